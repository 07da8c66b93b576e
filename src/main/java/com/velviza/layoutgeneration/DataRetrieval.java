package com.velviza.layoutgeneration;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.States;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.DataUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.Validation;
import com.velviza.cases.CaseConstants;
import com.velviza.contacts.ContactConstants;
import com.velviza.customers.CustomerConstants;
import com.velviza.customviews.RadioToggleGroup;
import com.velviza.customviews.RichEditor;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.leads.LeadConstants;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the values entered in the sections of a layout form into the JSON payload
 * used for create, edit and advanced search.
 */
public class DataRetrieval implements OnAlertResponse {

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

    //will decides the assignee type based on that we are showing the select or select search field.
    private CaseConstants caseConstants;
    /**
     * Like caseConstants, these hold a per-app setting that is only compared against "MULTIPLE".
     * That comparison decides between a select-search and a search-select field for assignees and
     * territories.
     */
    private WorkOrderConstants workOrdersConstants;

    /**
     * Returns whatever the chosen routine returns. It returns true without calling any routine
     * when the attribute has no right data, is hidden, or matches no branch. Branch order matters
     * because several conditions overlap, and the first match wins.
     */
    private boolean retriveAttributeFromPageContainer(Attribute item, Context context,
                                              JSONObject sectionJSONObj, JSONArray attributeValueArray,
                                              JSONArray salutationValueArray, JSONArray countryValueArray,
                                              JSONArray stateValueArray, JSONArray searchJsonArray,
                                              StringBuilder htmlBuilder, JSONArray phoneJSONValuesArray,
                                              JSONArray emailJSONValuesArray, String retrieveSource,
                                              long objectId, JSONObject appInfoJson, boolean isEditable,
                                              JSONArray currenciesJSONArray, JSONObject pageObjectJson,
                                              String paginationDirection, String currentPage, String nextPage, Section section) throws JSONException {

        // Only the first right-data entry supplies the tag type and tag name. A second entry, when
        // present, only supplies the companion tag type that identifies two-part fields.
        List<Attribute.Right> rightDataList = item.getRightData();
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right attributeRightData = rightDataList.get(0);
            String attributeTagType = attributeRightData.getTagType();
            String attributeTagName = attributeRightData.getTagName();
            boolean isVisible = true;
            // A "referenceField" tag type counts as a reference for the hiding rule below. It also
            // acts as a fallback input field later.
            boolean isReferenceName = "referenceField".equals(attributeTagType);
            boolean isAccount = "account".equals(attributeTagType);
            // Custom reference fields in advanced search and account fields of these apps are not rendered as regular fields.
            if (("reference".equals(attributeTagType) || isReferenceName) && "Custom".equals(item.getType()) && "AdvancedSearch".equals(retrieveSource) && (objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                // A hidden attribute skips all dispatch below except the contact check, so it ends
                // at the final return true.
                isVisible = false;
            } else if (((objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) && (isAccount)) {
                // Account fields of contacts, customers, leads and opportunities are hidden in
                // every source, not only in advanced search.
                isVisible = false;
            }
            // This check runs before isVisible is consulted, so a contact-type attribute is built
            // even when the rules above hid it.
            if ("contact".equals(item.getAttributeNameType())) {
                return retriveContactField(item, context,
                        sectionJSONObj, salutationValueArray, countryValueArray, phoneJSONValuesArray, emailJSONValuesArray,
                        retrieveSource);
            }

            // When this is false, the attribute skips the main dispatch and can only match the
            // fallback branches at the end.
            boolean isExternalView = isFollowUpDetailsAvailable(retrieveSource, objectId, attributeTagName);
            // Audit fields are kept out of the main dispatch. They are only built by the fallback
            // branch below: in advanced search for cases, events, call logs, tasks and extended
            // apps, and in any source for notes.
            boolean isCustomCreatedBy = "createdByName".equals(attributeTagName) ||
                    "lastUpdatedByName".equals(attributeTagName) ||
                    "creationDate".equals(attributeTagName) ||
                    "lastUpdateDate".equals(attributeTagName);
            boolean isExpense = "expenseRate".equals(attributeTagName);
            // The responded flag is excluded only for customers, contacts and leads. For other
            // apps it goes through normal dispatch.
            boolean isFollowUpDiscussion = "isResponded".equals(attributeTagName) && (objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_LEADS);
            if (!isCustomCreatedBy && isExternalView && !isExpense && !isFollowUpDiscussion && isVisible) {
                // Two right-data entries describe a composite field. The pair of tag types picks
                // the widget, and an unmatched pair falls through to return true.
                if (rightDataList.size() > 1) {
                    String attributeTagType1 = rightDataList.get(1).getTagType();
                    if ((("input".equals(attributeTagType) || "link".equals(attributeTagType) ||
                            "reference".equals(attributeTagType)) && "search".equals(attributeTagType1))) {
                        // Contact category and label always use the select-search field, whatever
                        // the source or object.
                        if ("contactCategoryName".equals(attributeTagName) || "label".equals(attributeTagName)) {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        } else if ((AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId)) && "assignedObjectRefName".equals(attributeTagName) &&
                                "MULTIPLE".equals(caseConstants.getAssigneeType()) &&
                                !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        } else if (AppConstants.OBJECT_WORKODERS == objectId && "assigneeObjectRefName".equals(attributeTagName) &&
                                "MULTIPLE".equals(workOrdersConstants.getAssigneeType()) &&
                                !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        } else if (objectId == AppConstants.OBJECT_TIMESHEETS && "employeeName".equals(attributeTagName) && !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        } else if ("territoryName".equals(attributeTagName) || "territories".equals(attributeTagName)) {
                            // Each app's own territory setting applies only to that app. For
                            // example, a customer territory is only affected by the customer
                            // setting. Advanced search always falls back to search-select.
                            if ((("MULTIPLE".equals(customerConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CUSTOMERS) || ("MULTIPLE".equals(contactConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CONTACTS || ("MULTIPLE".equals(leadConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_LEADS || ("MULTIPLE".equals(opportunitiesConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_OPPORTUNITIES)))) && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            } else {
                                return retriveSectionSearchSelectField(item, context,
                                        sectionJSONObj, attributeValueArray, htmlBuilder, objectId,
                                        retrieveSource, appInfoJson, isEditable, currenciesJSONArray,
                                        pageObjectJson, paginationDirection, currentPage, nextPage, section);
                            }
                        } else {
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId,
                                    retrieveSource, appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        }
                    } else if ((("number".equals(attributeTagType) || "currency".equals(attributeTagType) || "formula".equals(attributeTagType)) || ("duration".equals(attributeTagType) && "AdvancedSearch".equals(retrieveSource))) && "select".equals(attributeTagType1)) {
                        return retriveSectionCurrencyField(item, context,
                                sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                isEditable, currenciesJSONArray, pageObjectJson, paginationDirection,
                                currentPage, nextPage, section);
                    } else if (("select".equals(attributeTagType) || "salutation".equals(attributeTagType)) && ("input".equals(attributeTagType1) || "number".equals(attributeTagType1))) {
                        // Discount type gets a dedicated advanced-search field only for estimates,
                        // work orders and orders. Everywhere else the generic select-input is
                        // used.
                        if ((objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS) && "AdvancedSearch".equals(retrieveSource) && "discountType".equals(attributeTagName)) {
                            return retriveSelectInputAdvancedSearchField(item, sectionJSONObj, retrieveSource, paginationDirection, nextPage, appInfoJson);
                        } else {
                            return retriveSectionSelectInputField(item, context,
                                    sectionJSONObj, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        }
                    } else if ("radio".equals(attributeTagType)) {
                        return retriveSectionRadioGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage,
                                nextPage, sectionJSONObj, section);
                    } else if ("check".equals(attributeTagType)) {
                        return retriveSectionCheckGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if (("input".equals(attributeTagType) || "currency".equals(attributeTagType)) && "button".equals(attributeTagType1)) {
                        return retriveInputButtonField(item, context,
                                sectionJSONObj, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, attributeValueArray, section);
                    } else if ("select".equals(attributeTagType) && "select".equals(attributeTagType1) && "creditCardExpirationMonth".equals(attributeTagName)) {
                        return retriveSectionSelectSelectField(item, context, sectionJSONObj,
                                htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if ("select".equals(attributeTagType) && "search".equals(attributeTagType1)) {
                        return retriveSectionSearchSelectField(item, context,
                                sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                appInfoJson, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if (isReferenceName) {
                        return retriveSectionInputField(item, context, sectionJSONObj,
                                attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                    }
                } else {
                    // Single-entry fields are matched by tag type alone. Tag name and object id
                    // refine the choice inside each type.
                    if ("radio".equals(attributeTagType)) {
                        return retriveSectionRadioGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage,
                                nextPage, sectionJSONObj, section);
                    } else if ("check".equals(attributeTagType)) {
                        return retriveSectionCheckGroup(item, context,
                                attributeValueArray, retrieveSource, isEditable, currenciesJSONArray,
                                pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if ("input".equals(attributeTagType) || "number".equals(attributeTagType) || "link".equals(attributeTagType) || isReferenceName || "textarea".equals(attributeTagType) || "simpleTextarea".equals(attributeTagType) || ("label".equals(attributeTagType) && !"AdvancedSearch".equals(retrieveSource)) || "counter".equals(attributeTagType)) {
                        AppCommonUtil commonUtil = new AppCommonUtil(context);
                        // Reference-named prices show a currency amount, so they use the currency
                        // field rather than an input.
                        if (isReferenceName && ("unitPrice".equals(attributeTagName) || "supplierItemPrice".equals(attributeTagName))) {
                            return retriveSectionCurrencyField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if (commonUtil.isRTELayout(item, retrieveSource, attributeTagName, attributeTagType) || ("rowNote".equals(attributeTagName) && objectId == AppConstants.OBJECT_PURCHASE_ORDERS)) {
                            return retrieveRichTextField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if ("invoiceDate".equals(attributeTagName) && "AdvancedSearch".equals(retrieveSource) && objectId == AppConstants.OBJECT_ORDERS) {
                            return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                        } else if ("templateName".equals(attributeTagName) && objectId == AppConstants.OBJECT_PROJECTS || ("uom".equals(attributeTagName) && objectId == AppConstants.OBJECT_ORDERS && "AdvancedSearch".equals(retrieveSource)) || ("employeeName".equals(attributeTagName) && objectId == AppConstants.OBJECT_INVOICE)) {
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        }
                    } else if ("select".equals(attributeTagType) || "span".equals(attributeTagType) || ("label".equals(attributeTagType) || "toggle".equals(attributeTagType) || "on_off".equals(attributeTagType)) && "AdvancedSearch".equals(retrieveSource) && isToggleRetrieve(attributeTagName)) {
                        // Phone and email names on sales documents, and note template names, leave
                        // the generic search-select path.
                        if ((objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS || objectId == AppConstants.OBJECT_SALES_RETURN) && ("phoneNumber".equals(attributeTagName) || "emailAddress".equals(attributeTagName)
                                || "phoneNumbers".equals(attributeTagName) || "emailAddresses".equals(attributeTagName) ||
                                "orderEmail".equals(attributeTagName) || "orderPhone".equals(attributeTagName)) || (objectId == AppConstants.ACTIVITY_NOTE && "templateName".equals(attributeTagName))) {
                            // In advanced search, phone and email values are searched as free
                            // text, so they use an input. Outside it they are spinners. A note
                            // template name is always a spinner because it is not in this name
                            // list.
                            if ("AdvancedSearch".equals(retrieveSource) && ("phoneNumber".equals(attributeTagName) || "emailAddress".equals(attributeTagName) ||
                                    "emailAddresses".equals(attributeTagName) || "phoneNumbers".equals(attributeTagName)
                                    || "orderEmail".equals(attributeTagName) || "orderPhone".equals(attributeTagName))) {
                                return retriveSectionInputField(item, context, sectionJSONObj,
                                        attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                            }
                            return retrieveSpinnerField(item, context, sectionJSONObj, htmlBuilder, objectId,
                                    retrieveSource, isEditable, currenciesJSONArray, pageObjectJson,
                                    paginationDirection, currentPage, nextPage, salutationValueArray, countryValueArray);
                        }
                        return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                    } else if ("date".equals(attributeTagType) || ("dateTime".equals(attributeTagType) && objectId == AppConstants.ACTIVITY_FOLLOWUP)) {
                        // Order matters: cases and extended apps in advanced search take a
                        // date-duration range before the lead and follow-up checks are reached.
                        if ((objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) && "AdvancedSearch".equals(retrieveSource)) {
                            return retrieveSectionDateDurationField(item, attributeValueArray, sectionJSONObj, objectId, section);
                        } else if (objectId == AppConstants.OBJECT_LEADS && "AdvancedSearch".equals(retrieveSource)) {
                            return renderLeadDateAttribute(item, attributeValueArray, sectionJSONObj, objectId, section);
                        } else if ("dateTime".equals(attributeTagType) && objectId == AppConstants.ACTIVITY_FOLLOWUP) {
                            return retriveDateTimeValue(item, context, retrieveSource, nextPage, paginationDirection, sectionJSONObj, section);
                        } else if (("lastContactedDate".equals(attributeTagName)) && !"AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        } else {
                            return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                        }
                    } else if ((("dateTime".equals(attributeTagType)) || ("time".equals(attributeTagType))) && "Custom".equals(item.getType()) && !"AdvancedSearch".equals(retrieveSource)) {
                        return retriveCustomDateTimeValue(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                    } else if ("currency".equals(attributeTagType) || "currencyCode".equals(attributeTagType) || ("formula".equals(attributeTagType)) || "numberwithlabel".equals(attributeTagType) || ("duration".equals(attributeTagType) && "AdvancedSearch".equals(retrieveSource))
                            || ("time".equals(attributeTagType) && objectId == AppConstants.OBJECT_PROJECTS && !"hoursEstimated".equals(attributeTagName) && !"hoursLogged".equals(attributeTagName))) {
                        // In advanced search, these totals and quantities of estimates, work
                        // orders, orders and purchase orders are searched as plain inputs rather
                        // than currency fields.
                        if (("subTotal".equals(attributeTagName) || "discountAmount".equals(attributeTagName) || "taxAmount".equals(attributeTagName) || "total".equals(attributeTagName) || "totalAmount".equals(attributeTagName) || "taxTotal".equals(attributeTagName) || "discount".equals(attributeTagName) || "promoCodeAmount".equals(attributeTagName) || "quantity".equals(attributeTagName) || "totalBackorderQuantity".equals(attributeTagName)
                                || "totalOrderQuantity".equals(attributeTagName) || "totalShippedQuantity".equals(attributeTagName)) && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS || objectId == AppConstants.OBJECT_ORDERS || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) && "AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        } else if ("formula".equals(attributeTagType) && "AdvancedSearch".equals(retrieveSource) && "Custom".equals(item.getType())) {
                            return retriveSectionInputField(item, context, sectionJSONObj,
                                    attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                        }
                        return retriveSectionCurrencyField(item, context,
                                sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                isEditable, currenciesJSONArray, pageObjectJson, paginationDirection,
                                currentPage, nextPage, section);
                    } else if ("select_search".equals(attributeTagType) || "multiObjectList".equals(attributeTagType)) {
                        // This follows the same per-app territory rule as the two-part branch
                        // above.
                        if ("territoryName".equals(attributeTagName) || "territories".equals(attributeTagName)) {
                            if ((("MULTIPLE".equals(customerConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CUSTOMERS) || ("MULTIPLE".equals(contactConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_CONTACTS || ("MULTIPLE".equals(leadConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_LEADS || ("MULTIPLE".equals(opportunitiesConstants.getTerritoryType()) && objectId == AppConstants.OBJECT_OPPORTUNITIES))))
                                    && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            }
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if (("assignedObjectRefName".equals(attributeTagName) || "assignees".equals(attributeTagName)) && (AppConstants.OBJECT_CASES == objectId || AppConstants.extendedAppMap.containsKey(objectId))) {
                            if ("MULTIPLE".equals(caseConstants.getAssigneeType()) && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            }
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if (("assigneeObjectRefName".equals(attributeTagName) || "assignees".equals(attributeTagName)) && objectId == AppConstants.OBJECT_WORKODERS) {
                            if ("MULTIPLE".equals(workOrdersConstants.getAssigneeType()) && !"AdvancedSearch".equals(retrieveSource)) {
                                return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                        searchJsonArray, retrieveSource, isEditable,
                                        currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                        nextPage, section);
                            }
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else if ("assignedToList".equals(attributeTagName)
                                && (objectId != AppConstants.ACTIVITY_FOLLOWUP)
                                && "AdvancedSearch".equals(retrieveSource)) {
                            return retriveSectionSearchSelectField(item, context,
                                    sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                                    appInfoJson, isEditable, currenciesJSONArray,
                                    pageObjectJson, paginationDirection, currentPage, nextPage, section);
                        } else {
                            return retriveSectionSelectSearchField(item, context, objectId, sectionJSONObj,
                                    searchJsonArray, retrieveSource, isEditable,
                                    currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                    nextPage, section);
                        }
                    } else if ("on_off".equals(attributeTagType) || "toggle".equals(attributeTagType)) {
                        if (!"AdvancedSearch".equals(retrieveSource) || objectId == AppConstants.OBJECT_PROPERTIES) {
                            return retriveSectionSwitchField(item, context, sectionJSONObj, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                        }
                    } else if ("upload".equals(attributeTagType) || "fileUpload".equals(attributeTagType)) {
                        return retriveSectionUploadField(item, context, sectionJSONObj, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, attributeValueArray, section);
                    } else if ("email".equals(attributeTagType) || "phone".equals(attributeTagType)) {
                        return retriveCustomPhoneAndEmail(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, salutationValueArray, countryValueArray, phoneJSONValuesArray, emailJSONValuesArray, section);
                    } else if ("duration".equals(attributeTagType)) {
                        return retriveDurationValue(item, context, retrieveSource, nextPage, paginationDirection, section);
                    } else if ("textLink".equals(attributeTagType) && !"AdvancedSearch".equals(retrieveSource)) {
                        return retriveReminderView(item, context, retrieveSource, nextPage, paginationDirection, section);
                    } else if ("select_dropdown".equals(attributeTagType)) {
                        return retriveSelectDropdownValue(item, context, retrieveSource, nextPage, paginationDirection, section);
                    } else if ("time".equals(attributeTagType) && objectId == AppConstants.OBJECT_WORKODERS && !"AdvancedSearch".equals(retrieveSource)) {
                        return retriveSectionTimeField(item, context, sectionJSONObj, retrieveSource, paginationDirection, nextPage, section);
                    } else if ("label".equals(attributeTagType) && "employeeNumber".equals(attributeTagName) && objectId == AppConstants.OBJECT_TIMESHEETS && "AdvancedSearch".equals(retrieveSource)) {
                        return retriveSectionInputField(item, context, sectionJSONObj,
                                attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable,
                                currenciesJSONArray, pageObjectJson, paginationDirection, currentPage,
                                nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
                    } else if ("multiSelect".equals(attributeTagType)) {
                        return retriveSectionMultiSelectField(item, context, retrieveSource, paginationDirection, nextPage, attributeValueArray, currenciesJSONArray, isEditable, section);
                    }
                }
            } else if (((isCustomCreatedBy && "AdvancedSearch".equals(retrieveSource) && (objectId == AppConstants.OBJECT_CASES || objectId == AppConstants.ACTIVITY_EVENT || objectId == AppConstants.ACTIVITY_CALLLOG || objectId == AppConstants.ACTIVITY_TASK || AppConstants.extendedAppMap.containsKey(objectId)))|| objectId == AppConstants.ACTIVITY_NOTE)) {
                // Creation and update dates are date-duration ranges for cases and extended apps,
                // and plain dates for the other objects that reach here.
                if ("creationDate".equals(attributeTagName) || "lastUpdateDate".equals(attributeTagName)) {
                    if (objectId == AppConstants.OBJECT_CASES || AppConstants.extendedAppMap.containsKey(objectId)) {
                        return retrieveSectionDateDurationField(item, attributeValueArray, sectionJSONObj, objectId, section);
                    } else {
                        return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                    }
                } else if ("input".equals(attributeTagType)) {
                    return retriveSectionSearchSelectField(item, context,
                            sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource,
                            appInfoJson, isEditable, currenciesJSONArray,
                            pageObjectJson, paginationDirection, currentPage, nextPage, section);

                }
            } else if ("textarea".equals(attributeTagType) && "followUpDescription".equals(attributeTagName) && "AdvancedSearch".equals(retrieveSource) && (objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                return retriveSectionInputField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, objectId, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, salutationValueArray, countryValueArray, stateValueArray, section);
            } else if (("date".equals(attributeTagType) && ("followUpDate".equals(attributeTagName)||"creationDate".equals(attributeTagName)||"lastUpdateDate".equals(attributeTagName)) && "AdvancedSearch".equals(retrieveSource)) && (objectId == AppConstants.OBJECT_LEADS ||objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_PROJECTS || objectId == AppConstants.OBJECT_CONTACTS)) {
                // Follow-up date is a plain date only for leads. For the other listed objects it
                // matches neither inner branch and builds nothing.
                if("followUpDate".equals(attributeTagName) && objectId == AppConstants.OBJECT_LEADS) {
                    return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                }else if("creationDate".equals(attributeTagName) || "lastUpdateDate".equals(attributeTagName)) {
                    // Project audit dates use a plain date. Leads use their own renderer, and the
                    // remaining objects get a date-duration range.
                    if(objectId == AppConstants.OBJECT_PROJECTS) {
                        return retriveSectionDateField(item, context, sectionJSONObj, attributeValueArray, htmlBuilder, retrieveSource, isEditable, currenciesJSONArray, pageObjectJson, paginationDirection, currentPage, nextPage, objectId, section);
                    } else if (objectId == AppConstants.OBJECT_LEADS && "AdvancedSearch".equals(retrieveSource)) {
                        return renderLeadDateAttribute(item, attributeValueArray, sectionJSONObj, objectId, section);
                    }
                    return retrieveSectionDateDurationField(item, attributeValueArray, sectionJSONObj, objectId, section);
                }
            }
        }
        // Reached when no branch called a retrieval routine, including hidden attributes and
        // attributes without right data.
        return true;
    }

    /**
     * Reads one rich-text field into the custom values, the table-row arrays or dataObject. It
     * returns false only after showing a mandatory or advanced-search alert.
     */
    private boolean retrieveRichTextField(Attribute attribute, Context context, JSONObject dataObject, JSONArray customValues, StringBuilder mandatoryFields, long objectId, String screenType, boolean isParentWorkflow, JSONArray updatedRows, JSONObject updatedRow, String rowReferenceKey, String flexRowReference, String section, final Section richTextSection) throws JSONException {
        // Table rows inside a named section keep their views in LayoutGeneration.attributeToView
        // under section + "_" + attributeId; for example, section "s1" and attribute "a9" give
        // "s1_a9". Every other case, including advanced search, uses the attribute's own view.
        View view = "table".equals(rowReferenceKey) && section != null && !"".equals(section) && !"AdvancedSearch".equals(screenType) ? LayoutGeneration.attributeToView.get(section + "_" + attribute.getAttributeId()) : attribute.getAttributeView();
        // With no view there is nothing to read, so the field passes.
        if (view == null) return true;
        String richText = "";
        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            Attribute.Right right = rightData.get(0);
            String key = right.getTagName();
            String attributeId = right.getTagId();
            String tagType = right.getTagType();

            View container = null;
            if (section != null && !"".equals(section)) {
                // Section containers are tagged key~container~section, and fields outside a
                // section are tagged key~container.
                container = pageContainer.findViewWithTag(key + "~container~" + section);
                getIsMandatoryForRow(container, attribute);
            } else {
                container = pageContainer.findViewWithTag(key + "~container");
            }
            if (view instanceof RichEditor) {
                richText = ((RichEditor) view).getText();
            }
            if (richText != null && !"".equals(richText.trim())) {
                getRichTextValue(attribute, richText, dataObject, customValues, tagType, isParentWorkflow, updatedRows, updatedRow, rowReferenceKey, flexRowReference, key, attributeId);
            } else {
                // Alerts the user when value for mandatory fields are empty.
                if ("true".equals(attribute.getIsMandatory()) && container != null && container.getVisibility() == View.VISIBLE && richTextSection != null && richTextSection.getId() != null && isSectionContainerVisible(richTextSection.getId()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType)) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, view);
                    return false;
                }
            }
            // An empty editor still writes an empty string, so the key is present and a stored
            // value can be cleared. This also runs for advanced search, where the mandatory alert
            // above is skipped.
            if (richText == null || "".equals(richText.trim())) {
                getRichTextValue(attribute, "", dataObject, customValues, tagType, isParentWorkflow, updatedRows, updatedRow, rowReferenceKey, flexRowReference, key, attributeId);
            }
            // This check runs after the value has already been written, so a false return leaves
            // that value in the JSON.
            if (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenType, richText) && container != null && container.getVisibility() == View.VISIBLE && richTextSection != null && richTextSection.getId() != null && isSectionContainerVisible(richTextSection.getId())) {
                new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, view);
                return false;
            }
        }
        return true;
    }

    private void getRichTextValue(Attribute attribute, String richText, JSONObject jsonData, JSONArray customValues, String type, boolean isParentWorkflow, JSONArray updatedRows, JSONObject updatedRow, String rowReferenceKey, String flexRowReference, String key, String attributeId) throws JSONException {
        if ("Custom".equals(attribute.getType())) {
            JSONObject customObject = getCustomAttributeObject(attributeId, key, null, richText, type, isParentWorkflow, null, null, null);
            customObject.put(key, richText);
            // Custom values for table rows are collected in updatedRows, and all others in
            // customValues.
            if (!"".equals(rowReferenceKey) && "table".equals(rowReferenceKey))
                updatedRows.put(customObject);
            else customValues.put(customObject);
        } else {
            // Standard fields in a standard table row are written under both their own key and
            // "notes".
            if (!"".equals(rowReferenceKey) && "table".equals(rowReferenceKey) && "Standard".equals(flexRowReference)) {
                updatedRow.put(key, richText);
                updatedRow.put("notes", richText);
            } else jsonData.put(key, richText);
        }
    }

    private boolean retriveSectionAddress(long objectId, Attribute attribute, Context context, JSONArray addresses, JSONArray addressUpdateArray, String sectionType, JSONArray removedAddress, String screenType, Section addressSection) throws JSONException {
        View view = attribute.getAttributeView();
        if (view != null && view instanceof LinearLayout) {
            String addressAttributeId = attribute.getAddressAttributeId();
            // "address_section_attr_id" means the view holds several address rows, each validated
            // in turn. Any other id treats the view itself as one address row.
            return "address_section_attr_id".equals(addressAttributeId) ? iterateAddressContainer(objectId, (ViewGroup) view, attribute, addresses, addressUpdateArray, removedAddress, screenType, sectionType) : retriveAddressField(objectId, attribute, context, addresses, addressUpdateArray, view, removedAddress, screenType, sectionType);
        } else return true;
    }

    private boolean iterateAddressContainer(long objectId, ViewGroup container, Attribute attribute, JSONArray addresses, JSONArray addressUpdateArray, JSONArray removedAddress, String screenType, String sectionType) throws JSONException {
        boolean isValidationSuccess = true;
        int childCount = container.getChildCount();
        LinearLayout addressContainer = (LinearLayout) container;
        for (int j = 0; j < childCount; j++) {
            View addressView = addressContainer.getChildAt(j);

            if (addressView instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) addressView;
                isValidationSuccess = retriveAddressField(objectId, attribute, context, addresses, addressUpdateArray, layout, removedAddress, screenType, sectionType);
                // Stops at the first row that fails, so later rows are neither read nor added.
                if (!isValidationSuccess) return isValidationSuccess;
            }
        }
        return isValidationSuccess;
    }

    /**
     * Builds one address object from a row view and adds it to removedAddress, addresses or
     * addressUpdateArray. It returns false on the first required or search field left empty.
     */
    private boolean retriveAddressField(long objectId, Attribute attribute, Context context, JSONArray addresses, JSONArray addressUpdateArray, View view, JSONArray removedAddress, String screenType, String sectionType) throws JSONException {
        // The row view's tag is the row id and must not be null. It becomes addressAttributeId and
        // is part of every field-container tag in this row.
        String rowId = view.getTag().toString();
        List<Attribute> addressData = attribute.getAddressData();
        boolean isMandatoryFieldsEmpty = false;
        JSONObject address = new JSONObject();
        String addressKey;

        String tagName = null;
        int size;
        // The address object is put into its target array before its fields are filled. JSONArray
        // keeps the reference, so the fields added below still show up in the array. On an early
        // false return, the partly filled object stays in the array.
        address.put("addressAttributeId", rowId);
        ImageView removeIcon = (ImageView) view.findViewById(R.id.iv_remove);
        boolean isStandardAddress;
        // Checks whether the address is a predefined(Billing/Shipping) or Dynamic address and add it to the respective array.
        if (removeIcon != null) {
            // A visible remove icon on a row that is GONE marks an address the user deleted. It
            // goes to removedAddress whatever its fields hold.
            if (removeIcon.getVisibility() == View.VISIBLE && view.getVisibility() == View.GONE)
                removedAddress.put(address);
            else {
                isStandardAddress = isStandardAddresses(objectId, screenType, attribute);
                if (isStandardAddress) {
                    if (addresses != null) addresses.put(address);
                } else addressUpdateArray.put(address);
            }
        } else {
            isStandardAddress = isStandardAddresses(objectId, screenType, attribute);
            if (isStandardAddress) {
                if (addresses != null) addresses.put(address);
            } else addressUpdateArray.put(address);
        }
        // tagName is declared outside the loop and is not reset per entry, so an entry without
        // right data reuses the previous entry's tag name and container.
        for (int k = 0, addressDataSize = addressData.size(); k < addressDataSize; k++) {
            Attribute attribute1 = addressData.get(k);
            List<Attribute.Right> right = attribute1.getRightData();
            if (right != null && right.size() > 0) {
                tagName = (right.get(0)).getTagName();

            }
            // The district field's container is tagged as county.
            if ("district".equals(tagName)) addressKey = "county";
            else addressKey = tagName;
            // Field containers are tagged key~rowId~container, for example "city~r2~container".
            // Fields without such a container are skipped.
            View addressContainer = view.findViewWithTag(addressKey + "~" + rowId + "~container");
            if (addressContainer != null && addressContainer instanceof ViewGroup) {
                String isMandatory = attribute1.getIsMandatory();
                View editText = addressContainer.findViewById(R.id.et_value);
                View spinner = addressContainer.findViewById(R.id.sp_value);
                if (editText != null) {
                    String email;
                    size = ((TextView) editText).getText().toString().trim().length();
                    email = ((TextView) editText).getText().toString().trim();
                    address.put(addressKey, email);
                    if (size == 0 && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                        isMandatoryFieldsEmpty = true;

                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                        // The flag was set just above, so this always returns false and stops at
                        // the first empty required field.
                        return !isMandatoryFieldsEmpty;
                    }
                    if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, email) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, editText);
                        return false;
                    }
                } else if (spinner != null) {
                    if ("addressType".equals(tagName)) {
                        // On Edit screens, the address-type spinner's tag holds a JSON string with
                        // the stored addressId and accountAddressId. Each one is copied only when
                        // it is non-empty. A tag that is not valid JSON throws JSONException to
                        // the caller.
                        if (spinner.getTag() != null && "Edit".equals(screenType)) {
                            String addType = (String) spinner.getTag();
                            JSONObject tagObject = new JSONObject(addType);
                            String addressId = tagObject.optString("addressId");
                            if (!"".equals(addressId)) address.put("addressId", addressId);
                            String addressAttributeId = tagObject.optString("accountAddressId");
                            if (!"".equals(addressAttributeId)) address.put("accountAddressId", addressAttributeId);
                        }
                    }
                    // Falls back to "Address1" when the group name is missing or blank. It is
                    // rewritten for every spinner field in the row.
                    String addressGroupName = attribute != null && attribute.getAddressGroupName() != null && !"".equals(attribute.getAddressGroupName().trim()) ? attribute.getAddressGroupName() : "Address1";
                    address.put("addressGroupName", addressGroupName);
                    Object selectedItem = ((Spinner) spinner).getSelectedItem();
                    if (selectedItem instanceof DropDown) {
                        DropDown dropDown = (DropDown) selectedItem;
                        // "Select One" is the placeholder and is never stored. Other values go
                        // under tagName and tagName + "Code", for example "addressType" and
                        // "addressTypeCode".
                        if (!"Select One".equals(dropDown.getName())) {
                            address.put(tagName, dropDown.getName());
                            String name = tagName + "Code";
                            address.put(name, dropDown.getTypeCode());
                        }

                        if ("Select One".equals(dropDown.getName()) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && spinner.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {

                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                            return false;
                        }
                        if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, dropDown.getName()) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, null);
                            return false;
                        }
                    } else if (selectedItem instanceof States) {
                        States state = (States) selectedItem;
                        String stateName = state.getStateName();
                        if ("Select One".equals(stateName) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && spinner.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                            return false;
                        }
                        // A chosen state is stored under addressKey and addressKey + "Code", for
                        // example "state" and "stateCode". The placeholder stores an empty string
                        // so an edit can clear the state, but advanced search leaves the key out.
                        if (!"Select One".equals(stateName)) {
                            String stateCode = addressKey + "Code";
                            address.put(stateCode, state.getStateCode());
                            address.put(addressKey, stateName);
                        } else {
                            if (!"AdvancedSearch".equals(screenType)) address.put(tagName, "");
                        }
                        if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, state.getStateName()) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {
                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, null);
                            return false;
                        }
                    } else if (selectedItem instanceof AppComCountry) {
                        AppComCountry country = (AppComCountry) selectedItem;
                        // Country always uses the fixed keys countryName, countryCode and
                        // countryId, whatever the field's tag name.
                        if (!"Select One".equals(country.getCountryName())) {
                            address.put("countryName", country.getCountryName());
                            address.put("countryCode", country.getCountryCode());
                            address.put("countryId", country.getCountryId());
                        }

                        if ("Select One".equals(country.getCountryName()) && "true".equals(isMandatory) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType) && spinner.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {

                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please select " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, editText);
                            return false;
                        }
                        if (isMandatoryAdvancedSearch(attribute1.getSearchObject(), screenType, country.getCountryName()) && addressContainer.getVisibility() == View.VISIBLE && sectionType != null && isSectionContainerVisible(sectionType)) {

                            new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute1.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, null);
                            return false;
                        }
                    }
                } // End of else
            }
        }
        return !isMandatoryFieldsEmpty;
    }

    private boolean isStandardAddresses(long objectId, String screenType, Attribute attribute) {
        // Billing and shipping need both the attribute id and the matching group name. Service
        // location counts only for estimates and work orders in advanced search. Standard
        // addresses go to addresses, which is skipped when null, and all others go to
        // addressUpdateArray.
        return ("billing_address_attr_id".equals(attribute.getAttributeId()) && "Billing Address".equals(attribute.getAddressGroupName())) || ("shipping_address_attr_id".equals(attribute.getAttributeId()) && "Shipping Address".equals(attribute.getAddressGroupName())) || ("service_location_attr_id".equals(attribute.getAddressAttributeId()) && "service Location Address".equals(attribute.getAddressGroupName()) && (objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS) && "AdvancedSearch".equals(screenType));
    }

    /**
     * Collects the phone or email rows of one contact attribute into added and removed arrays. It
     * returns false on the first empty required row, invalid email or advanced-search alert.
     */
    private boolean retriveContactField(Attribute attribute, Context context, JSONObject jsonData, JSONArray phoneArray, JSONArray emailArray, JSONArray removedPhone, JSONArray removedEmail, String screenType) throws JSONException {
        View attrView = attribute.getAttributeView();
        if (attrView instanceof LinearLayout) {
            List<Attribute.Right> right = attribute.getRightData();
            String tagName = null;
            if (right != null && right.size() > 0) tagName = (right.get(0)).getTagName();
            String attributetype = attribute.getIsMandatory();
            int contactViewCount = ((ViewGroup) attrView).getChildCount();
            for (int k = 0; k < contactViewCount; k++) {
                View contactView = ((LinearLayout) attrView).getChildAt(k);
                if (contactView instanceof ViewGroup) {
                    Spinner spType = (Spinner) contactView.findViewById(R.id.sp_value);
                    EditText etValue = (EditText) contactView.findViewById(R.id.et_value);
                    ImageView removeIcon = (ImageView) contactView.findViewById(R.id.iv_remove);
                    // Every child group must contain et_value, which is read without a null check.
                    // The first empty required row stops the whole method.
                    if ("true".equals(attributetype) && "".equals(etValue.getText().toString().trim()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenType)) {
                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, etValue);
                        return false;
                    }
                    // Only the "phoneType" tag selects phone handling; any other tag name is
                    // treated as email.
                    if ("phoneType".equals(tagName)) {
                        JSONObject phoneObject = new JSONObject();
                        phoneObject.put("phoneNumber", etValue.getText().toString().trim());
                        // If the selected type cannot be read as a DropDown, that is only logged
                        // and the entry is kept without a type.
                        if (new AppCommonUtil(context).isSelectedValueExist(spType)) {
                            try {
                                DropDown dropDown = (DropDown) spType.getSelectedItem();
                                if (!"Select One".equals(dropDown.getName())) {
                                    phoneObject.put("phoneType", dropDown.getName());
                                    phoneObject.put("phoneTypeCode", dropDown.getTypeCode());
                                }
                            } catch (IndexOutOfBoundsException | ClassCastException e) {
                                Log.d("DataRetrieval::", "retriveContactField: " + e.getMessage());
                            }
                        }
                        String contactId = contactView.getTag().toString();
                        phoneObject.put("id", contactId);
                        // communicationId comes from the remove icon's tag and is sent only on
                        // Edit screens.
                        if ("Edit".equals(screenType) && removeIcon.getTag() != null && !"".equals((removeIcon.getTag().toString()).trim())) {
                            Object communicationId = removeIcon.getTag();
                            phoneObject.put("communicationId", communicationId);
                        }
                        // Removed rows always go to removedPhone. A non-empty number goes to
                        // phoneArray on any screen. An empty number on a non-Create screen is sent
                        // as removed so the stored number is deleted, and on Create it is dropped.
                        if (removeIcon.getVisibility() == View.VISIBLE && contactView.getVisibility() == View.GONE)
                            removedPhone.put(phoneObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && "Create".equals(screenType))
                            phoneArray.put(phoneObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            phoneArray.put(phoneObject);
                        else if ("".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            removedPhone.put(phoneObject);
                    } else {
                        boolean isValidEmail;
                        JSONObject emailObject = new JSONObject();
                        String value = etValue.getText().toString().trim();
                        JSONObject tagData = attribute.getAttributeData();
                        boolean isValidationNeed = false;
                        // emailValidation takes precedence over enableEmailValidation. When
                        // neither key is present, the value is not validated.
                        if (tagData.has("emailValidation")) {
                            isValidationNeed = tagData.optBoolean("emailValidation");
                        } else if (tagData.has("enableEmailValidation")){
                            isValidationNeed = tagData.optBoolean("enableEmailValidation");
                        }

                        Validation validation = new Validation(context);
                        // Empty values and advanced search skip the format check.
                        if(isValidationNeed && !"AdvancedSearch".equals(screenType) && !"".equals(value))
                            isValidEmail = validation.isValidEmail(value, attrView, "Please enter valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".");
                        else isValidEmail = true;

                        if (!isValidEmail) { return false;}

                        emailObject.put("emailAddress", value);
                        if (new AppCommonUtil(context).isSelectedValueExist(spType)) {
                            try {
                                DropDown dropDown = (DropDown) spType.getSelectedItem();
                                if (!"Select One".equals(dropDown.getName())) {
                                    emailObject.put("emailType", dropDown.getName());
                                    emailObject.put("emailTypeCode", dropDown.getTypeCode());
                                }
                            } catch (IndexOutOfBoundsException | ClassCastException e) {
                                Log.d("DataRetrieval::", "retriveContactField: " + e.getMessage());
                            }
                        }

                        String contactId = contactView.getTag().toString();
                        emailObject.put("id", contactId);
                        if ("Edit".equals(screenType) && removeIcon.getTag() != null && !"".equals((removeIcon.getTag().toString()).trim())) {
                            Object communicationId = removeIcon.getTag();
                            emailObject.put("communicationId", communicationId);
                        }
                        if (removeIcon.getVisibility() == View.VISIBLE && contactView.getVisibility() == View.GONE)
                            removedEmail.put(emailObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && "Create".equals(screenType))
                            emailArray.put(emailObject);
                        else if (!"".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            emailArray.put(emailObject);
                        else if ("".equals(etValue.getText().toString().trim()) && !"Create".equals(screenType))
                            removedEmail.put(emailObject);
                    } // End of else
                    // Runs after the entry has been placed in its array, using the untrimmed text.
                    if (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenType, etValue.getText().toString())) {
                        new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, etValue);
                        return false;
                    }
                }
            }
        }
        return true;
    }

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

  /**
   * Copies the selected spinner item into the request JSON according to the app id. An app id not
   * listed here writes nothing.
   */
  private boolean retrieveSpinnerField(Attribute attribute, Context mContext, JSONObject jsonObject,
                                      StringBuilder appBarTitle, long appid, String layoutName,
                                      boolean isMobileLabelEnabled, JSONArray customFields,
                                      JSONObject rowData, String appName,
                                      String sectionType, String tableContainerId, JSONArray phoneNumbersArray, JSONArray emailAddressesArray) throws JSONException {

    Spinner spinner = null;
    View view = attribute.getAttributeView();
    JSONArray associatesForDependents = new JSONArray();

    if (view != null) {
      spinner = view.findViewById(R.id.sp_value);
      String tagName = "";
      String tagId = "";
      String attributeId = attribute.getAttributeId();
      List<Attribute.Right> rights = attribute.getRightData();
      if (rights != null && rights.size() > 0) {
        Attribute.Right rightWriteData = rights.get(0);
        tagName = rightWriteData.getTagName();
        tagId = rightWriteData.getTagId();
      }
      InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();

      if (appid == AppConstants.OBJECT_INVOICE.longValue()) {
        String spinnerValue = null;
        // The invoice spinner holds plain items, so its text is used as the lookup key. The other
        // apps expect DropDown items.
        if (spinner.getSelectedItem() != null) {
          spinnerValue = spinner.getSelectedItem().toString();
        }
        if ("Billing Address".equals(attribute.getAddressGroupName())) {
          if (invoiceConstants.getBillingList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            // Invoice entries are found by the spinner's displayed text, so that text must be the
            // key in the invoice constant lists. Anything not found writes nothing.
            DropDown dropDown = invoiceConstants.getBillingList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              jsonObject.put("billingAddressId", dropdownId);
            }
          }
        } else if ("Shipping Address".equals(attribute.getAddressGroupName())) {
          if (invoiceConstants.getShippingList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            DropDown dropDown = invoiceConstants.getShippingList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              jsonObject.put("shippingAddressId", dropdownId);
            }
          }
        } else if ("emailAddress".equals(tagName)) {
          if (invoiceConstants.getEmailList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            DropDown dropDown = invoiceConstants.getEmailList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              if (dropdownId != null && !"".equals(dropdownId)) {
                // Invoices send the chosen id twice: as a scalar and as a one-element id array.
                JSONArray invoiceEmailArray = new JSONArray();
                invoiceEmailArray.put(dropdownId);
                jsonObject.put("emailAddressId", dropdownId);
                jsonObject.put("emailAddress", dropdownValue);
                jsonObject.put("invoiceEmailAddressIds", invoiceEmailArray);
              }
            }
          }
        } else if ("phoneNumber".equals(tagName)) {
          if (invoiceConstants.getPhoneList() != null && spinnerValue != null && !"".equals(spinnerValue)) {
            DropDown dropDown = invoiceConstants.getPhoneList().get(spinnerValue);
            if (dropDown != null) {
              String dropdownId = dropDown.getId();
              String dropdownValue = dropDown.getName();
              if (dropdownId != null && !"".equals(dropdownId)) {
                JSONArray invoicePhoneArray = new JSONArray();
                invoicePhoneArray.put(dropdownId);
                jsonObject.put("phoneNumberId", dropdownId);
                jsonObject.put("phoneNumber", dropdownValue);
                jsonObject.put("invoicePhoneNumberIds", invoicePhoneArray);
              }
            }
          }
        }

      } else if (appid == AppConstants.OBJECT_ESTIMATES.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            if ("Billing Address".equals(attribute.getAddressGroupName())) {
              jsonObject.put("billingAddressId", dropdownId);
            } else if ("Shipping Address".equals(attribute.getAddressGroupName())) {
              jsonObject.put("shippingAddressId", dropdownId);
            } else if ("emailAddresses".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("emailAddress", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("emailTypeCode", dropDownObject.getTypeCode());
              object.put("emailType", dropDownObject.getType());
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              // emailAddressesArray belongs to the caller and is shared across calls. Each
              // selection appends one entry, and the whole array is put back into jsonObject, so
              // it holds every entry gathered so far.
              emailAddressesArray.put(object);
              jsonObject.put("emailAddressId", dropdownId);
              jsonObject.put("emailAddresses", emailAddressesArray);
            } else if ("phoneNumbers".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              object.put("phoneNumber", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("phoneType", dropDownObject.getType());
              object.put("phoneTypeCode", dropDownObject.getTypeCode());
              phoneNumbersArray.put(object);
              jsonObject.put("phoneNumberId", dropdownId);
              jsonObject.put("phoneNumber", dropdownValue);
              jsonObject.put("phoneNumbers", phoneNumbersArray);
            }

          }
        }
      } else if (appid == AppConstants.OBJECT_PURCHASE_ORDERS.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            if ("emailAddress".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("emailAddress", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("emailTypeCode", dropDownObject.getTypeCode());
              object.put("emailType", dropDownObject.getType());
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              emailAddressesArray.put(object);
              jsonObject.put("emailAddressId", dropdownId);
              jsonObject.put("emailAddress", dropdownValue);
              jsonObject.put("emailAddresses", emailAddressesArray);
            } else if ("phoneNumber".equals(tagName)) {
              JSONObject object = new JSONObject();
              object.put("id", tagId);
              object.put("attributeId", attributeId);
              object.put("phoneNumber", dropdownValue);
              object.put("communicationId", dropdownId);
              object.put("phoneType", dropDownObject.getType());
              object.put("phoneTypeCode", dropDownObject.getTypeCode());
              phoneNumbersArray.put(object);
              jsonObject.put("phoneNumberId", dropdownId);
              jsonObject.put("phoneNumber", dropdownValue);
              jsonObject.put("phoneNumbers", phoneNumbersArray);
            }

          }
        }
      } else if (appid == AppConstants.OBJECT_WORKODERS.longValue()) {
        if ("service Location Address".equals(attribute.getAddressGroupName())) {
          Object spinnerObject = spinner.getSelectedItem();
          if (spinnerObject instanceof DropDown) {
            DropDown dropDownObject = (DropDown) spinnerObject;
            String dropdownId = dropDownObject.getId();
            String dropdownValue = dropDownObject.getName();
            if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
              jsonObject.put("serviceLocationAddressId", dropdownId);
              jsonObject.put("serviceLocationId", dropdownId);
              jsonObject.put("serviceLocationName", dropdownValue);
              // The full address object is sent only when editing. Other layouts send just the ids
              // and the name.
              if ("Edit".equals(layoutName)) {
                jsonObject.put("serviceLocationAddress", dropDownObject.getJsonObject());
              }
            }
          }
        }
      } else if (appid == AppConstants.OBJECT_ORDERS.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          // The "Select One" placeholder is blanked so it fails the non-empty check below and no
          // value is written.
          if ("Select One".equals(dropdownValue)) {
            dropdownValue = "";
          }
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            // Orders store the chosen name under the tag name itself. Only orderPhone and
            // orderEmail also get an id key.
            jsonObject.put(tagName, dropdownValue);
            if ("orderPhone".equals(tagName)) {
              jsonObject.put("orderPhoneId", dropdownId);
            } else if ("orderEmail".equals(tagName)) {
              jsonObject.put("orderEmailId", dropdownId);
            }
          }
        }
      } else if (appid == AppConstants.OBJECT_SALES_RETURN.longValue()) {
        Object spinnerObject = spinner.getSelectedItem();

        if (spinnerObject instanceof DropDown) {
          DropDown dropDownObject = (DropDown) spinnerObject;
          String dropdownId = dropDownObject.getId();
          String dropdownValue = dropDownObject.getName();
          if (dropdownId != null && dropdownValue != null && !"".equals(dropdownId) && !"".equals(dropdownValue)) {
            if ("emailAddress".equals(tagName)) {
              jsonObject.put("emailAddressId", dropdownId);
              jsonObject.put("emailAddress", dropdownValue);
            } else if ("phoneNumber".equals(tagName)) {
              jsonObject.put("phoneNumberId", dropdownId);
              jsonObject.put("phoneNumber", dropdownValue);
            }
          }
        }
      }
    }
    // This method always returns true. It only copies selections and never blocks saving.
    return true;
  }

  private boolean retriveSelectInputAdvancedSearchField(Attribute attribute, JSONObject jsonObject,
                                                       String layoutName, String appName,
                                                       String tableContainerId, JSONObject rowData) throws JSONException {
    View view;
    Spinner spinnerValue = null;

    if ("table".equals(appName) && tableContainerId != null && !"".equals(tableContainerId) && !"AdvancedSearch".equals(layoutName)) {
      String viewkey = tableContainerId + "_" + attribute.getAttributeId();
      view = LayoutGeneration.attributeToView.get(viewkey);
    } else {
      view = attribute.getAttributeView();
    }
    if (view != null) {
      spinnerValue = view.findViewById(R.id.sp_value);
      EditText value1 = view.findViewById(R.id.et_from_value);
      EditText value2 = view.findViewById(R.id.et_to_value);

      // The first right must exist and carries the search tag. Both from/to fields and the spinner
      // must exist in the view.
      String searchOption = attribute.getRightData().get(0).getTagName();
      String spinnerOption = spinnerValue.getSelectedItem().toString();
      String input1 = value1.getText().toString().trim();
      String input2 = value2.getText().toString().trim();


      String discountType = "";
      // Any choice other than "Please Choose" writes a one-element discountIds array. An option
      // that is neither "%" nor "Fixed" yields an empty-string element.
      if (!"Please Choose".equals(spinnerOption)) {
        if ("%".equals(spinnerOption)) {
          discountType = "%";
        } else if ("Fixed".equals(spinnerOption)) {
          discountType = "Fixed";
        }
        JSONArray discountArrayType = new JSONArray();
        discountArrayType.put(discountType);
        rowData.put("discountIds", discountArrayType);
      }
      // Each bound is optional and written independently, so a one-sided range is possible.
      if (!"".equals(input1)) {
        jsonObject.put("discountValueFrom", input1);
      }
      if (!"".equals(input2)) {
        jsonObject.put("discountValueTo", input2);
      }
    }
    return true;
  }

  private boolean retriveSectionSelectSelectField(Attribute attribute, Context mContext, JSONObject jsonObject,
                                                 StringBuilder appBarTitle, long appid, String layoutName,
                                                 boolean isMobileLabelEnabled, JSONArray customFields,
                                                 JSONObject rowData, String appName,
                                                 String sectionType, String tableContainerId, Section section) throws JSONException {
    Spinner sp_value1 = null;
    Spinner sp_value2 = null;
    View view;

    // A table attribute has one view per row, so its view is looked up by
    // "tableContainerId_attributeId". The advanced search layout and non-table fields use the
    // attribute's own view instead.
    if ("table".equals(appName) && tableContainerId != null && !"".equals(tableContainerId) && !"AdvancedSearch".equals(layoutName)) {
      String viewkey = tableContainerId + "_" + attribute.getAttributeId();
      view = LayoutGeneration.attributeToView.get(viewkey);
    } else {
      view = attribute.getAttributeView();
    }
    if (view != null) {
      sp_value1 = view.findViewById(R.id.sp_value1);
      sp_value2 = view.findViewById(R.id.sp_value2);
      List<Attribute.Right> rights = attribute.getRightData();

      // Rights must hold at least two entries: the month tag first, then the year tag.
      String option1 = rights.get(0).getTagName();
      String option2 = rights.get(1).getTagName();

      View tableViewMandatory;
      String tagNameForId = option1;

      if (tableContainerId != null && !"".equals(tableContainerId)) {
        // The tag format must match the tag given to the field container when it was built:
        // "tagName~container~tableContainerId" inside a table, "tagName~container" elsewhere. If
        // there is no match, tableViewMandatory is null and every mandatory check below is
        // skipped.
        String idNameForSection = tagNameForId + "~" + "container" + "~" + tableContainerId;
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
        // For table rows, the row's own mandatory marker overwrites the attribute's isMandatory
        // flag, so the mandatory checks below follow the row rather than the attribute's original
        // setting.
        getIsMandatoryForRow(tableViewMandatory, attribute);
      } else {
        String idNameForSection = tagNameForId + "~" + "container";
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
      }

      Object objectMonth = sp_value1.getSelectedItem();
      Object objectYear = sp_value2.getSelectedItem();


      if ("creditCardExpirationMonth".equals(option1) && "creditCardExpirationYear".equals(option2)) {
        OrderConstants ordersConstants = OrderConstants.getOrdersConstantsInstance();
        // Only String items are handled. If either spinner holds another type, nothing is written
        // and no check runs.
        if (objectMonth instanceof String && objectYear instanceof String) {
          String month = objectMonth.toString();
          String year = objectYear.toString();

          // This default is what Integer.parseInt sees if the month map is null or empty, because
          // then monthValue is never reassigned.
          String monthValue = "1";
          if (!"selectOne".equals(month)) {
            HashMap<String, String> monthMap = ordersConstants.getMonthMap();
            if (monthMap != null && monthMap.size() > 0) {
              monthValue = monthMap.get(month);
              jsonObject.put(option1, monthValue);
              jsonObject.put("creditCardExpirationMonthId", monthValue);
            }
          }
          if (!"selectOne".equals(year)) {
            jsonObject.put(option2, year);
            jsonObject.put("creditCardExpirationYearId", year);
          }

          // The expiry check runs before the mandatory check, so an expired card is reported even
          // when the field is not mandatory. Both month and year must be chosen for it to run.
          if (!"selectOne".equals(month) && !"selectOne".equals(year)) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to make January 1, matching the 1-based
            // monthValue that defaults to "1".
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int backEndYear = Integer.parseInt(year);
            int backEndMonth = Integer.parseInt(monthValue);
            // Only a card expiring in the current year is compared month by month. For example, in
            // March (currentMonth 3) a month value of 2 raises the alert and returns false, while
            // 3 passes.
            if (backEndYear == currentYear) {
              if (currentMonth > backEndMonth) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(mContext, null, "Credit card validity expired.", 1, this, "MandatoryCheck", 0, null);
                return false;
              }
            }
          }
          // Mandatory only applies when the container and its section are visible, and never while
          // copying a row or in advanced search.
          if ("true".equals(attribute.getIsMandatory()) && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE &&
              section != null && section.getId() != null && isSectionContainerVisible(section.getId()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(layoutName)) {
            if ("selectOne".equals(month) || "selectOne".equals(year)) {
              AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
              alertDialogUtil.alertDialogBuilder(mContext, null, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, null);
              return false;
            }
          }
        }
      }
    }
    return true;

  }

  private boolean retriveSectionSelectInputField(Attribute attribute, Context mContext, JSONObject jsonObject,
                                                StringBuilder appBarTitle, long appid, String layoutName,
                                                boolean isMobileLabelEnabled, JSONArray customFields,
                                                JSONObject rowData, String appName,
                                                String sectionType, String tableContainerId, Section section) throws JSONException {
    Spinner spinner = null;
    View view;
    EditText et_value = null;

    if ("table".equals(appName) && tableContainerId != null && !"".equals(tableContainerId) && !"AdvancedSearch".equals(layoutName)) {
      String viewkey = tableContainerId + "_" + attribute.getAttributeId();
      view = LayoutGeneration.attributeToView.get(viewkey);
    } else {
      view = attribute.getAttributeView();
    }
    if (view != null) {
      spinner = view.findViewById(R.id.sp_value);
      et_value = view.findViewById(R.id.et_value);
      List<Attribute.Right> rights = attribute.getRightData();
      Attribute.Right writeRight = rights.get(0);
      View tableViewMandatory;
      String tagNameForId = writeRight.getTagName();
      if (tableContainerId != null && !"".equals(tableContainerId)) {
        String idNameForSection = tagNameForId + "~" + "container" + "~" + tableContainerId;
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
        getIsMandatoryForRow(tableViewMandatory, attribute);
      } else {
        String idNameForSection = tagNameForId + "~" + "container";
        tableViewMandatory = pageContainer.findViewWithTag(idNameForSection);
      }

      String writeTagName = tagNameForId;
      Object spinnerObject = spinner.getSelectedItem();
      // The "Select" and "Select One" placeholders are treated as no selection.
      if (spinnerObject instanceof DropDown
          && !"Select".equals(((DropDown) spinnerObject).getName())
          && !"Select One".equals(((DropDown) spinnerObject).getName())) {
        // Fields of a Standard section inside a table go into the row object. All others go into
        // the top-level object.
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(writeTagName, ((DropDown) spinnerObject).getName());
        } else {
          jsonObject.put(writeTagName, ((DropDown) spinnerObject).getName());
        }

        // The display symbol is mapped to a type name. Any other option gives an empty name.
        if ("discountType".equals(writeTagName) && (appid == AppConstants.OBJECT_INVOICE.longValue()
            || appid == AppConstants.OBJECT_ESTIMATES.longValue()
            || appid == AppConstants.OBJECT_WORKODERS.longValue())) {
          String discountTypeName = "";
          if ("%".equals(((DropDown) spinnerObject).getName())) {
            discountTypeName = "PERCENTAGE";
          } else if ("Fixed".equals(((DropDown) spinnerObject).getName())) {
            discountTypeName = "FIXED";
          }
          if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
            rowData.put("discountTypeName", discountTypeName);
          } else {
            jsonObject.put("discountTypeName", discountTypeName);
          }
        }
        // The app bar title gathers each chosen value followed by a space. For "title", the id is
        // appended as well.
        appBarTitle.append(((DropDown) spinnerObject).getName());
        appBarTitle.append(" ");
        if ("title".equals(writeTagName)) {
          jsonObject.put("title_id", ((DropDown) spinnerObject).getId());
          appBarTitle.append(((DropDown) spinnerObject).getId());
          appBarTitle.append(" ");
        }
      } else if (spinnerObject instanceof DropDown && "Edit".equals(layoutName)) {
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(writeTagName, "");
        } else {
          jsonObject.put(writeTagName, "");
        }
      } else if (spinnerObject instanceof String) {
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(writeTagName, spinnerObject.toString());
        } else {
          jsonObject.put(writeTagName, spinnerObject.toString());
        }
        appBarTitle.append(spinnerObject.toString());
        appBarTitle.append(" ");
      }

      // The first visible discount type decides whether discounts apply per line or to the whole document
      if ("discountType".equals(writeTagName) && (appid == AppConstants.OBJECT_INVOICE.longValue() || appid == AppConstants.OBJECT_ESTIMATES.longValue())
          && discountLevel == null && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE
          && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
        // Only null is tested here, so an empty tableContainerId still gives LINE_LEVEL.
        // discountLevel is never reset in this class, so the first qualifying field fixes the
        // level for the life of this object.
        if (tableContainerId != null) {
          discountLevel = "LINE_LEVEL";
        } else {
          discountLevel = "HEADER_LEVEL";
        }
      }

      // The second right is the numeric part of this select-plus-input pair.
      String numberTagName = rights.get(1).getTagName();
      String numberTagType = rights.get(1).getTagType();

      String amountZertoValue = et_value.getText().toString().trim();

      // If the field is empty, the mandatory check comes first and returns false before anything
      // is written.
      if ("".equals(amountZertoValue)) {
        if ("true".equals(attribute.getIsMandatory()) && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE &&
            section != null && section.getId() != null && isSectionContainerVisible(section.getId()) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(layoutName)) {
          AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
          alertDialogUtil.alertDialogBuilder(mContext, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, et_value);
          return false;
        } else if ("Edit".equals(layoutName)) {
          if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
            // In Edit, an empty number-typed value becomes "0". Other types store the empty
            // string.
            if ("".equals(amountZertoValue) && "number".equals(numberTagType)) {
              rowData.put(numberTagName, "0");
            } else {
              rowData.put(numberTagName, amountZertoValue);
            }
          } else {
            if ("".equals(amountZertoValue) && "number".equals(numberTagType)) {
              jsonObject.put(numberTagName, "0");
            } else {
              jsonObject.put(numberTagName, amountZertoValue);
            }
          }
        } else if ("".equals(amountZertoValue) && "number".equals(numberTagType)) {
          if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
            rowData.put(numberTagName, "0");
          } else {
            jsonObject.put(numberTagName, "0");
          }
          if (isMandatoryAdvancedSearch(attribute.getSearchObject(), layoutName, amountZertoValue) && tableViewMandatory != null && tableViewMandatory.getVisibility() == View.VISIBLE &&
              section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(mContext, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, et_value);
            return false;
          }
        }
      } else {
        if (!"".equals(appName) && "table".equals(appName) && "Standard".equals(sectionType)) {
          rowData.put(numberTagName, amountZertoValue);
        } else {
          jsonObject.put(numberTagName, amountZertoValue);
        }
        appBarTitle.append(amountZertoValue);
        appBarTitle.append(" ");
      }

    }


    return true;
  }

  /**
   * Sets isMandatory to the string "true" or "false" from the row's view_mandatory marker. A null
   * view leaves the flag unchanged.
   */
  private void getIsMandatoryForRow(View componentView, Attribute attribute) {
    if (componentView != null) {
      View mandatoryForTableView = componentView.findViewById(R.id.view_mandatory);
      if (mandatoryForTableView != null && mandatoryForTableView.getVisibility() == View.VISIBLE) {
        attribute.setIsMandatory("true");
      } else {
        attribute.setIsMandatory("false");
      }
    }
  }

	/**
	 * Row mode of the form being read. When it is "copyRow", every "Please select/enter" mandatory
	 * alert below is skipped. The advanced-search mandatory alerts still apply.
	 */
	private String rowType;

	/**
	 * Root view searched by tag for each attribute's container. The container's visibility decides
	 * whether a mandatory rule applies at all.
	 */
	private ViewGroup pageContainer;

	/**
	 * Retrived value from RadioGroup Attribute.
	 *
	 * @param attribute the attribute
	 * @param context   the context
	 * @param customObj - JSONArray value will sent to server.
	 * @throws JSONException the jSON exception
	 */
	private boolean retriveSectionRadioGroup(Attribute attribute,
											 Context context, JSONArray customObj, String type,
											 boolean isDependant, JSONArray tableArray, JSONObject contact,
											 String tableTag, String parentId, String rowId, JSONObject rowObject, Section section)
			throws JSONException {

		// A table row keeps one view per row, so the attribute's own view is replaced by the
		// per-row entry. For example, rowId "7" and attribute id "a1" give the key "7_a1".
		// Advanced search always uses the attribute's own view.
		boolean tablerow = false;
		if ("table".equals(tableTag)) {
			tablerow = true;
		}
		JSONObject jsonObj;
		View itemView = attribute.getAttributeView();
		if (tablerow && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(type)) {
			itemView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		}
		RadioButton radioButton;
		Switch switchButton;
		boolean isSelected = false;
		String selectedId = null;
		List<Attribute.Right> attributeRightData = attribute.getRightData();
		// Assumes the attribute has at least one right entry; an empty list throws here.
		String tagName = attributeRightData.get(0).getTagName();
		View radioLayout;
		// Row containers carry the row id as a suffix. For example, tag "status" in row "7" gives
		// "status~container~7", and outside a row it is "status~container".
		if (rowId != null && !"".equals(rowId)) {
			radioLayout = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
			getIsMandatoryForRow(radioLayout, attribute);
		} else {
			radioLayout = pageContainer.findViewWithTag(tagName + "~container");
		}
		// Any view that is not a RadioToggleGroup is skipped and the method reports success.
		if (itemView != null && itemView instanceof RadioToggleGroup) {
			jsonObj = new JSONObject();
			RadioToggleGroup mRadioToggleGroup = (RadioToggleGroup) itemView;
			for (int count = 0; count < mRadioToggleGroup.getChildCount(); count++) {
				boolean isRadio;
				// Children may be RadioButtons or Switches; any other child is ignored.
				if (mRadioToggleGroup.getChildAt(count) != null && mRadioToggleGroup.getChildAt(count) instanceof RadioButton) {
					isRadio = true;
				} else {
					isRadio = false;
				}
				if (isRadio) {
					radioButton = (RadioButton) mRadioToggleGroup.getChildAt(count);
					if (isDependant && selectedId == null) {
						selectedId = radioButton.getTag().toString();
					} else {
						selectedId = radioButton.getTag().toString();
					}
					if (radioButton.getVisibility() == View.VISIBLE && radioButton.isChecked()) {
						isSelected = true;
						if ("Custom".equals(attribute.getType())) {
							// The button tag must contain "||". Part 0 and part 1 are passed
							// separately, and a tag without the separator throws
							// ArrayIndexOutOfBoundsException.
							jsonObj = getCustomAttributeObject(attribute.getAttributeId(), tagName,
									((String) radioButton.getTag()).split("\\|\\|")[0], radioButton.getText().toString(), "radio", isDependant, null,
									null, ((String) radioButton.getTag()).split("\\|\\|")[1]);
							if (!"".equals(tableTag) && "table".equals(tableTag)) {
								tableArray.put(jsonObj);
							} else {
								customObj.put(jsonObj);
							}
						} else {
							if ("propertyForRentOrSale".equals(tagName)) {
								rowObject.put(tagName, radioButton.getText());
							}
						}
						// Only the first visible checked button is taken, so at most one entry is
						// added per group.
						break;
					}
				} else {
					if (mRadioToggleGroup.getChildAt(count) instanceof Switch) {
						switchButton = (Switch) mRadioToggleGroup.getChildAt(count);
						if (isDependant && selectedId == null) {
							selectedId = switchButton.getTag().toString();
						} else {
							selectedId = switchButton.getTag().toString();
						}
						if (switchButton.getVisibility() == View.VISIBLE && switchButton.isChecked()) {
							isSelected = true;
							if ("Custom".equals(attribute.getType())) {
								jsonObj = getCustomAttributeObject(attribute.getAttributeId(), tagName,
										((String) switchButton.getTag()).split("\\|\\|")[0], switchButton.getText().toString(), "radio", isDependant, null,
										null, ((String) switchButton.getTag()).split("\\|\\|")[1]);
								if (!"".equals(tableTag) && "table".equals(tableTag)) {
									tableArray.put(jsonObj);
								} else {
									customObj.put(jsonObj);
								}
							} else {
								if ("propertyForRentOrSale".equals(tagName)) {
									rowObject.put(tagName, switchButton.getText());
								}
							}
							break;
						}
					}
				}
				// Runs only when the loop did not break. After the loop, isSelected is true only
				// if a visible checked child was found.
				isSelected = false;
			}
			// The advanced-search mandatory rule is checked before the normal one. Both require
			// the container and its section to be visible.
			if (isMandatoryAdvancedSearch(attribute.getSearchObject(), type, ((isSelected) ? "selected" : ""))
					&& radioLayout != null && radioLayout.getVisibility() == View.VISIBLE && section != null && section.getId() != null
					&& isSectionContainerVisible(section.getId())) {
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, itemView);
				return false;
			}
			// The selection is detected by the key written by getCustomAttributeObject. The
			// initial empty jsonObj never has it, so a group with no visible checked button fails
			// this test.
			if (!(jsonObj.has("customAttributeName")) && "true".equals(attribute.getIsMandatory()) && radioLayout != null && radioLayout.getVisibility() == View.VISIBLE && section != null && section.getId() != null
					&& isSectionContainerVisible(section.getId())
					&& !"copyRow".equals(rowType)
					&& !"AdvancedSearch".equals(type)) {
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, itemView);
				return false;
			}
		}

		return true;
	}


	/**
	 * Reads a group of checkboxes. In non-dependent mode it builds one entry with an id/value
	 * array. In dependent mode it builds one entry holding attributeValues.
	 */
	private boolean retriveSectionCheckGroup(Attribute attribute, Context context, JSONArray customObj, String type, boolean isDependant,
											 JSONArray tableArray, JSONObject contact, String tableTag, String parentId, String rowId, Section section)
			throws JSONException {
		boolean tablerow = false;
		if ("table".equals(tableTag)) {
			tablerow = true;
		}
		boolean isSelected = false;
		JSONObject jsonObj;
		View itemView = attribute.getAttributeView();
		if (tablerow && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(type)) {
			itemView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		}
		List<Attribute.Right> attributeRightData = attribute.getRightData();
		CheckBox checkBox;
		String tagName = attributeRightData.get(0).getTagName();
		View checkGroupLayout;
		if (rowId != null && !"".equals(rowId)) {
			checkGroupLayout = pageContainer.findViewWithTag(tagName + "~container~" + rowId);
			getIsMandatoryForRow(checkGroupLayout, attribute);
		} else {
			checkGroupLayout = pageContainer.findViewWithTag(tagName + "~container");
		}
		if (itemView != null && itemView instanceof LinearLayout) {
			if (!isDependant) {
				JSONObject checkbox;
				JSONArray checkArray = new JSONArray();
				// Every child is cast to CheckBox, so any other child type throws
				// ClassCastException.
				for (int count = 0; count <= ((LinearLayout) itemView).getChildCount() - 1; count++) {
					checkbox = new JSONObject();
					checkBox = (CheckBox) ((LinearLayout) itemView).getChildAt(count);
					if (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
						checkbox.put("attributeId", checkBox.getTag());
						checkbox.put("attributeValue", checkBox.getText().toString().trim());
						checkArray.put(checkbox);
						isSelected = true;
					}
				}
				// This order matters. An empty mandatory group alerts before the Edit branch below
				// could send an empty list.
				if (checkArray.length() > 0) {
					jsonObj = getCustomAttributeObject(attribute.getAttributeId(), tagName, null, "", "check", isDependant, checkArray, null, null);
					if (!"".equals(tableTag) && "table".equals(tableTag)) {
						tableArray.put(jsonObj);
					} else {
						customObj.put(jsonObj);
					}
				} else if ("true".equals(attribute.getIsMandatory()) && checkGroupLayout != null && checkGroupLayout.getVisibility() == View.VISIBLE && section != null && section.getId() != null
						&& isSectionContainerVisible(section.getId())
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(type)) {

					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, itemView);
					return false;
				} else if (checkArray.length() == 0 && "Edit".equals(type)) {
					jsonObj = getCustomAttributeObject(attribute.getAttributeId(), tagName, null, "", "check", isDependant, checkArray, null, null);
					if (!"".equals(tableTag) && "table".equals(tableTag)) {
						tableArray.put(jsonObj);
					} else {
						customObj.put(jsonObj);
					}
				}
			} else {
				// The dependent entry is added to the output before the mandatory check. A failed
				// check therefore leaves that entry in tableArray or customObj.
				jsonObj = getCustomAttributeObject(attribute.getAttributeId(), tagName, null, "", "check", isDependant, null, null, null);
				JSONArray values = new JSONArray();
				for (int count = 0; count <= ((LinearLayout) itemView).getChildCount() - 1; count++) {
					checkBox = (CheckBox) ((LinearLayout) itemView).getChildAt(count);
					if (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
						addCustomObjectAttrValue(values, (String) checkBox.getTag(), checkBox.getText().toString());
					}
				}
				jsonObj.put("attributeValues", values);
				if (!"".equals(tableTag) && "table".equals(tableTag)) {
					tableArray.put(jsonObj);
				} else {
					customObj.put(jsonObj);
				}
				if (values.length() == 0
						&& "true".equals(attribute.getIsMandatory())
						&& checkGroupLayout != null && checkGroupLayout.getVisibility() == View.VISIBLE && section != null && section.getId() != null
						&& isSectionContainerVisible(section.getId())
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(type)) {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, itemView);
					return false;
				}
			}
			// isSelected is set only in the non-dependent branch. A dependent group always passes
			// "" here.
			if (isMandatoryAdvancedSearch(attribute.getSearchObject(), type, ((isSelected) ? "selected" : ""))
					&& checkGroupLayout != null && checkGroupLayout.getVisibility() == View.VISIBLE && section != null && section.getId() != null
					&& isSectionContainerVisible(section.getId())) {
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, itemView);
				return false;
			}
		}

		return true;
	}

	/**
	 * Retrive phone and email address from attribute value.
	 *
	 * @param attribute the attribute
	 * @param context   the context
	 * @param contact   the contact
	 * @param customObj - JSONArray value will sent to server.
	 * @throws JSONException the jSON exception
	 */
	private boolean retriveCustomPhoneAndEmail(Attribute attribute, Context context, JSONObject contact, JSONArray customObj,
											   StringBuilder selectedAttributeIdStrBuilder, long objectTypeId, String type, boolean isDependant, JSONArray tableArray, JSONObject rowObject,
											   String tableTag, String parentId, String rowId, JSONArray phone, JSONArray email, JSONArray deletePhone,
											   JSONArray deleteEmail, Section section) throws JSONException {
		boolean tablerow = false;
		if ("table".equals(tableTag)) {
			tablerow = true;
		}

		View itemView = attribute.getAttributeView();
		if (tablerow && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(type)) {
			itemView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
		}
		// With no view there is nothing to read, and the attribute counts as valid.
		if (itemView == null) {
			return true;
		}
		String tagName = null;
		String tagId = null;
		String dataType = null;
		List<Attribute.Right> attributeRightData;
		View itemContainer = null;
		attributeRightData = attribute.getRightData();
		// If there is no right data, itemContainer stays null, which turns off every mandatory
		// check for this attribute.
		if (attributeRightData != null && attributeRightData.size() > 0) {
			Attribute.Right right = attributeRightData.get(0);
			tagName = right.getTagName();
			tagId = right.getTagId();
			dataType = right.getTagType();
			if (rowId != null && !"".equals(rowId)) {
				// Unlike the radio and check groups, the container tag here is built from the
				// attribute id, not the tag name.
				itemContainer = pageContainer.findViewWithTag(attribute.getAttributeId() + "~container~" + rowId);
				getIsMandatoryForRow(itemContainer, attribute);
			} else {
				itemContainer = pageContainer.findViewWithTag(attribute.getAttributeId() + "~container");
			}
		}

		if (itemView instanceof EditText) {
			String attrValue = ((EditText) itemView).getText().toString().trim();
			JSONObject jsonObj = null;
			// The custom-attribute entry is built for normal saves, and for advanced search only
			// inside a table.
			if (!"".equals(attrValue) && "Custom".equals(attribute.getType()) && (!"AdvancedSearch".equals(type) || "table".equals(tableTag))) {
				jsonObj = getCustomAttributeObject(tagId, tagName, null, attrValue, dataType, isDependant, null, null, null);
				// A table search keeps the value only in attributeValues, which is added just
				// below.
				if ("table".equals(tableTag) && "AdvancedSearch".equals(type)) {
					jsonObj.remove("customAttributeValue");
				}
				if (!"".equals(tableTag) && "table".equals(tableTag)) {
					if (!"".equals(attrValue)) {
						JSONObject value = new JSONObject();
						value.put("id", tagId);
						value.put(tagName, attrValue);
						value.put("attributeId", tagId);
						value.put("attributeValue", attrValue);
						JSONArray array = new JSONArray();
						array.put(value);
						jsonObj.put("attributeValues", array);
					}
					tableArray.put(jsonObj);
				} else {
					customObj.put(jsonObj);
				}
			}
			DropDown item = null;
			DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
			JSONObject obj;
			if (!"".equals(attrValue)) {
				if ("emailAddress".equals(tagName)) {
					obj = new JSONObject();
					JSONObject jsonObject = attribute.getAttributeData();
					boolean isEmailValidationRequired = false;
					// "emailValidation" takes precedence; "enableEmailValidation" is read only
					// when the first key is absent.
					if (jsonObject.has("emailValidation")) {
						isEmailValidationRequired = jsonObject.optBoolean("emailValidation");
					} else if (jsonObject.has("enableEmailValidation")) {
						isEmailValidationRequired = jsonObject.optBoolean("enableEmailValidation");
					}
					Validation validation = new Validation(context);
					if (!"AdvancedSearch".equals(type)) {
						boolean isEmailValid = true;
						if (isEmailValidationRequired && !"".equals(attrValue)) {
							isEmailValid = validation.isValidEmail(attrValue, itemView, "Please enter valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".");
						}
						if (isEmailValid) {
							obj.put("id", tagId);
							obj.put("emailAddress", attrValue);
							obj.put("attributeId", tagId);
							// Type defaults to Business, then to the first configured email type.
							// In Edit it takes the values stored in the view's tag, so the tag
							// always wins.
							String enteredEmailType = "Business";
							String enteredEmailTypeCode = "BUSINESS";
							List<DropDown> emailTypeList = defaultConstants.getEmailTypes();
							if (emailTypeList != null && emailTypeList.size() > 0) {
								item = emailTypeList.get(0);
								if (item != null) {
									enteredEmailType = item.getName();
									enteredEmailTypeCode = item.getTypeCode();
								}
							}
							// In Edit the view's tag holds the existing entry. Its communicationId
							// is copied so the entry refers to that existing item.
							if ("Edit".equals(type) && itemView.getTag() != null && itemView.getTag() instanceof JSONObject) {
								JSONObject tagObj = (JSONObject) itemView.getTag();
								String communicationId = tagObj.optString("communicationId");
								String alternateEmailType = tagObj.optString("emailType");
								String alternateEmailCode = tagObj.optString("emailTypeCode");
								if (communicationId != null && !"".equals(communicationId)) {
									obj.put("communicationId", communicationId);
								}
								if (!"".equals(alternateEmailType)) {
									enteredEmailType = alternateEmailType;
								}
								if (!"".equals(alternateEmailCode)) {
									enteredEmailTypeCode = alternateEmailCode;
								}
							}
							if ("Custom".equals(attribute.getType())) {
								obj.put("emailType", enteredEmailType);
								obj.put("emailTypeCode", enteredEmailTypeCode);
							}
							email.put(obj);
						} else {
							return false;
						}
					} else {
						// Search builds email filters only for custom attributes outside tables.
						if ("Custom".equals(attribute.getType()) && !"table".equals(tableTag)) {
							obj.put("id", tagId);
							obj.put("emailAddress", attrValue);
							obj.put("attributeId", tagId);
							String advanceSearchEmailType = "Business";
							String advanceSearchEmailTypeCode = "BUSINESS";
							List<DropDown> emailTypeList = defaultConstants.getEmailTypes();
							if (emailTypeList != null && emailTypeList.size() > 0) {
								item = emailTypeList.get(0);
								if (item != null) {
									advanceSearchEmailType = item.getName();
									advanceSearchEmailTypeCode = item.getTypeCode();
								}
							}
							// Expense reports and the listed activity types get no email type
							// fields in a search.
							if (objectTypeId != AppConstants.OBJECT_EXPENSE_REPORT && objectTypeId != AppConstants.ACTIVITY_FOLLOWUP
									&& objectTypeId != AppConstants.ACTIVITY_NOTE && objectTypeId != AppConstants.ACTIVITY_TASK && objectTypeId != AppConstants.ACTIVITY_EVENT) {
								obj.put("emailType", advanceSearchEmailType);
								obj.put("emailTypeCode", advanceSearchEmailTypeCode);
							}
							email.put(obj);
						}
					}
					// Reassigns the same array each time; earlier entries are kept.
					contact.put("emailAddresses", email);
				} else {
					if ("phoneNumber".equals(tagName)) {
						obj = new JSONObject();
						obj.put("id", tagId);
						obj.put("phoneNumber", attrValue);
						obj.put("attributeId", tagId);
						String typecode = "PHONE_BUSINESS";
						String phoneType = "Business";
						List<DropDown> phoneTypeList = defaultConstants.getPhoneTypes();
						if (phoneTypeList != null && phoneTypeList.size() > 0) {
							item = phoneTypeList.get(0);
							if (item != null) {
								phoneType = item.getName();
								typecode = item.getTypeCode();
							}
						}
						if ("Edit".equals(type) && itemView.getTag() != null && itemView.getTag() instanceof JSONObject) {
							JSONObject tagObj = (JSONObject) itemView.getTag();
							String communicationId = tagObj.optString("communicationId");
							String alternatePhoneType = tagObj.optString("phoneType");
							String alternatePhoneTypeCode = tagObj.optString("phoneTypeCode");
							if (communicationId != null && !"".equals(communicationId)) {
								obj.put("communicationId", communicationId);
							}
							if (!"".equals(alternatePhoneType)) {
								phoneType = alternatePhoneType;
							}
							if (!"".equals(alternatePhoneTypeCode)) {
								typecode = alternatePhoneTypeCode;
							}
						}
						// Type fields are added for custom phones, except in a search on an
						// expense report or one of the listed activity types.
						if ("Custom".equals(attribute.getType()) && (!"AdvancedSearch".equals(type) ||
								objectTypeId != AppConstants.OBJECT_EXPENSE_REPORT && objectTypeId != AppConstants.ACTIVITY_FOLLOWUP
										&& objectTypeId != AppConstants.ACTIVITY_NOTE && objectTypeId != AppConstants.ACTIVITY_TASK && objectTypeId != AppConstants.ACTIVITY_EVENT)) {
							obj.put("phoneType", phoneType);
							obj.put("phoneTypeCode", typecode);
						}
						// Non-custom phones are never appended, and neither are table-row phones
						// in a search. contact still receives the array.
						if ("Custom".equals(attribute.getType()) && (!"table".equals(tableTag) || !"AdvancedSearch".equals(type))) {
							phone.put(obj);
						}
						contact.put("phoneNumbers", phone);
					}
				}
			} else {
				// An empty field fails only if it is mandatory, its container and section are
				// visible, and the form is not in copyRow or search mode.
				if ("true".equals(attribute.getIsMandatory()) && itemContainer != null && itemContainer.getVisibility() == View.VISIBLE && section != null && section.getId() != null
						&& isSectionContainerVisible(section.getId())
						&& !"copyRow".equals(rowType)
						&& !"AdvancedSearch".equals(type)) {
					AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
					alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, itemView);
					return false;
				}
			}
			// Clearing a field in Edit queues its previous entry, taken from the view tag, for
			// deletion.
			if ("".equals(attrValue) && "Edit".equals(type)) {
				Object itemTag = itemView.getTag();
				if (itemTag != null && itemTag instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) itemView.getTag();
					if ("emailAddress".equals(tagName)) {
						deleteEmail.put(jsonObject);
					} else if ("phoneNumber".equals(tagName)) {
						deletePhone.put(jsonObject);
					}
				}
			}
			// The search mandatory rule runs last, after any entries have already been appended.
			if (isMandatoryAdvancedSearch(attribute.getSearchObject(), type, attrValue)
					&& itemContainer != null && itemContainer.getVisibility() == View.VISIBLE && section != null && section.getId() != null
					&& isSectionContainerVisible(section.getId())) {
				AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
				alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, itemView);
				return false;
			}
		}
		return true;
	}

    /**
     * Reads one attribute's input from the form into the request JSON and validates it. Returns
     * false after showing an alert on the first failed rule, and true otherwise, including when
     * the field has no view. Standard table rows write into tableJsonObject; everything else
     * writes into jsonObject. Custom attributes go into the custom-field arrays instead.
     */
    private boolean retriveSectionInputField(Attribute attribute,
            Context context, JSONObject jsonObject,
            JSONArray customFieldsArray,  StringBuilder searchTextStringBuilder,
            long objectId, String mode, boolean isEditOnly,
            JSONArray tableCustomFieldsArray, JSONObject tableJsonObject,
            String parentType, String formType, String tableId,
            JSONArray phoneNumbersArray, JSONArray emailAddressesArray,
            JSONArray customNumbersAlphabetArray,Section section) throws JSONException {
           View parentView = null;
            // Table rows, outside search, are looked up per row as tableId + "_" + attributeId.
            // Otherwise the attribute keeps its own view.
            if ("table".equals(parentType)
                && (tableId != null && !"".equals(tableId))
                    &&  !"AdvancedSearch".equals(mode)){
                parentView = LayoutGeneration.attributeToView.get(tableId+"_"+attribute.getAttributeId());

                } else {
                    parentView =   attribute.getAttributeView();
                }
            // No view means nothing to read. This counts as passing, so validation of other fields
            // goes on.
            if(parentView == null){
                return  true;
            }
            /**Flag to determine whether isFormulaAttribute is true. **/
            boolean isAutoGeneratedValueType = false;

            if(attribute.getAttributeData().optBoolean("isFormulaAttribute")){
                isAutoGeneratedValueType = true;
            }
        JSONObject selectedAttributeObject = attribute.getSelectedAttribute();
        String tagName;
        View containerView = null, inputFiledView;
        String tagType = null;
        String tagId;
        attribute.getTextCase();
        List<Attribute.Right> rightDataList = attribute.getRightData();
        // Only the first right-data entry is used. With none, tagName and tagId stay null and only
        // the generic paths below apply.
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            tagId = rightData.getTagId();
            tagType = rightData.getTagType();
            // Containers are tagged tagName~container, with ~tableId added for table rows.
            // Visibility checks below use this container.
            if (tableId != null && !"".equals(tableId)) {
                containerView = pageContainer.findViewWithTag(tagName
                        + "~container~" + tableId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName
                        + "~container");
            }
            // A formula input linked to another attribute is filled from that attribute. Its
            // amount and currency are converted to words into every field listed under the source
            // attribute id. Search mode and an empty link skip this.
            if ("input".equals(rightData.getTagType()) && isAutoGeneratedValueType && selectedAttributeObject!= null
                    && selectedAttributeObject.length() != 0
                    && !"AdvancedSearch".equals(mode)) {
                if(layoutGeneration != null) {
                    String attributeId = selectedAttributeObject.optString("attributeId");
                    List<String> tagNameList = layoutGeneration.tagNametoWordsList.get(attributeId);
                    // find mapped child attribute through parentAttributeId (attributeId)
                    Attribute childAttribute = layoutGeneration.attrIdToAttribute.get(attributeId);
                    if(childAttribute != null) {
                        String childAttrTagName = childAttribute.getRightData().get(0).getTagName();
                        // check isTableAttribute value
                        String isTablAttr = childAttribute.getIsTableAttribute();
                        String fieldType = null;
                            if (selectedAttributeObject != null && selectedAttributeObject.length() != 0) {
                                fieldType = selectedAttributeObject.optString("attributeTag");
                            }
                        LinearLayout linearLayout = null;
                        EditText amtEditText;
                        TextView tvValueCurrency;
                        Spinner spinnerCurrency ;
                        String amtText = "";
                        String currencyCode = "";
                        if ("true".equals(isTablAttr)) {
                            // The source container is looked up per row for table attributes, and
                            // by its plain tag otherwise.
                            linearLayout = (LinearLayout) pageContainer.findViewWithTag(childAttrTagName+"~container"+tableId);
                        } else {
                            linearLayout = (LinearLayout) pageContainer.findViewWithTag(childAttrTagName+"~container");
                        }
                        if(linearLayout != null) {
                            // If the source container is missing, the amount stays "" and the
                            // currency stays "".
                            amtEditText = linearLayout.findViewById(R.id.et_value);
                            amtText = amtEditText.getText().toString();
                            tvValueCurrency = linearLayout.findViewById(R.id.tv_currency);
                            // The currency label wins when visible; the spinner is used only when
                            // the label is hidden or absent.
                            if(tvValueCurrency != null && View.VISIBLE == tvValueCurrency.getVisibility()){
                                currencyCode = tvValueCurrency.getText().toString().trim();
                            } else {
                                spinnerCurrency = linearLayout.findViewById(R.id.sp_currency);
                                if(spinnerCurrency != null && View.VISIBLE == spinnerCurrency.getVisibility()) {
                                    currencyCode = (String) spinnerCurrency.getSelectedItem();
                                }
                            }
                        }
                        for (int i = 0; i < tagNameList.size(); i++) {
                            String atrTagName = tagNameList.get(i);
                            if ("true".equals(isTablAttr)) {
                                linearLayout = (LinearLayout) pageContainer.findViewWithTag(atrTagName
                                        + "~container" + tableId);
                            } else {
                                linearLayout = (LinearLayout) pageContainer.findViewWithTag(atrTagName
                                        + "~container");
                            }
                            if (linearLayout != null) {
                                EditText editText = linearLayout.findViewById(R.id.et_value);
                                // Number and formula targets always use the signed-in user's
                                // currency code, replacing the one read from the source.
                                if (fieldType.equals("number") || fieldType.equals("formula")) {
                                    currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData()
                                            .getCurrencyCode();
                                }
                                String convertedValue = layoutGeneration.convertToWord(amtText, atrTagName, fieldType, currencyCode);
                                if (editText != null) {
                                    // Targets are made multi-line and disabled, so the generated
                                    // words cannot be edited by hand.
                                    editText.setSingleLine(false);
                                    editText.setEnabled(false);
                                    editText.setText(convertedValue);
                                }
                            }
                        }
                    }
                }
            }
            // Numbers above the attribute's maximum are cleared and rejected. A maximum of 0 means
            // no limit: with a maximum of 100, "150" is cleared and returns false, and "90"
            // passes.
            if ("number".equals(rightData.getTagType())
                    && !"AdvancedSearch".equals(mode)) {
                try {
                    EditText number = parentView.findViewById(R.id.et_value);
                    double maxRange = attribute.getMaxRange();
                    double valiablevalue = AppUtil.parseDouble(number.getText().toString());
                    if (maxRange != 0 && (valiablevalue > maxRange)) {
                        number.setText("");
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil
                                .alertDialogBuilder(
                                        context,
                                        "Alert",
                                        "The value entered cannot exceed the maximum range."
                                                + " (Maximum range set for this field is "
                                                + maxRange + ")",
                                        1, this, null,
                                        0, null);
                        return false;
                    }
                } catch (Exception e) {
                    Log.d("DataRetrieval:", "onFocusChange: " + e.getMessage());
                }
            }
        } else {
            tagName = null;
            tagId = null;
        }
        // In search a probability view holds a from/to pair, so the from box is read. Every other
        // input is the parent view itself.
        if (tagName != null && "probability".equals(tagName) && "AdvancedSearch".equals(mode)) {
            inputFiledView = parentView.findViewById(R.id.et_value);
        } else {
            inputFiledView = parentView;
        }
        // The SLA on cases and extended apps comes from the DropDown on tv_case_sla. Only
        // non-empty name and id are written.
        if (parentView != null && tagName != null &&
                "slaName".equals(tagName) && (objectId == AppConstants.OBJECT_CASES
            || AppConstants.extendedAppMap.containsKey(objectId))) {
            TextView slaTextView = parentView.findViewById(R.id.tv_case_sla);
            if (slaTextView != null && slaTextView.getTag() != null
                    && slaTextView.getTag() instanceof DropDown) {
                String slaId = ((DropDown) slaTextView.getTag()).getDependentId();
                String slaName = ((DropDown) slaTextView.getTag()).getSubject();
                // Standard table rows write into the row object; all other cases write into the
                // record object.
                if (!"".equals(parentType)
                        && ("table".equals(parentType)
                        && ("Standard".equals(formType)))) {
                    if (slaName != null && !"".equals(slaName)) {
                        tableJsonObject.put(
                                "slaName",((DropDown) slaTextView.getTag()).getSubject());
                    }
                    if (slaId != null && !"".equals(slaId)) {
                        tableJsonObject.put("slaId", slaId);
                    }
                } else {
                    if (slaName != null && !"".equals(slaName)) {
                        jsonObject.put("slaName", ((DropDown) slaTextView.getTag()).getSubject());
                    }
                    if (slaId != null && !"".equals(slaId)) {
                        jsonObject.put("slaId", slaId);
                    }
                }
            }
        }
        // lastContactedDate is read only when editing or searching. On create the whole text-input
        // branch is skipped for it, so nothing is written.
        boolean isOnlyCreateEdit = true;
        if (tagName != null && "lastContactedDate".equals(tagName)
                && !"Edit".equals(mode)
                && !"AdvancedSearch".equals(mode)) {
            isOnlyCreateEdit = false;
        }
        if (inputFiledView instanceof EditText && isOnlyCreateEdit) {
            EditText inputEditText = (EditText) inputFiledView;
            String value = inputEditText.getText().toString().trim();
            String value1 = null;
            // value1 is the view's String tag, which holds ids for lookup fields. It stays null
            // only for custom reference fields, whose tag is a JSONObject that is read separately
            // below. A non-String tag also leaves it null.
            if (!"referenceField".equals(tagType)
                    || !"Custom".equals(attribute.getType())) {
                if (inputFiledView.getTag() != null
                        && (inputFiledView.getTag() instanceof String)) {
                    value1 = (String) inputFiledView.getTag();
                } else {
                    value1 = null;
                }
            }
            if (tagName != null
                    && "customerNumber".equals(tagName)
                    && containerView != null
                    && containerView.getVisibility() == View.VISIBLE
                    && section!= null && section.getId() != null
                    && isSectionContainerVisible(section.getId())
                    && "true".equals(attribute.getIsMandatory())
                    && !"Y".equals(customerNumberIsAutoGenerate)
                    && "".equals(value)
                    && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(mode)) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context,
                        "Alert", "Please enter " +
                            attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+ ".",
                        1, this,
                        "MandatoryCheck", 0, inputFiledView);
                return false;
            }

            // Gate for reading the value. The value is read when any one of these holds: the field
            // is customerNumber (checked above), it is hidden or in a hidden section, it is one of
            // the listed number fields, it is not mandatory, it is non-empty, the row is a copy,
            // or this is a search. Only a visible, mandatory, empty, non-exempt field falls to the
            // "Please enter" alert in the final else branch.
            if ((tagName != null && "customerNumber".equals(tagName)) || (containerView == null
                    || containerView.getVisibility() != View.VISIBLE)
                    || (section == null || section.getId() == null)
                    || (!isSectionContainerVisible(section.getId()))
                    || "caseNumber".equals(tagName)
                    || "expenseReportNumber".equals(tagName)
                    || "invoiceNumber".equals(tagName)
                    || "estimateNumber".equals(tagName)
                    || "workOrderNumber".equals(tagName)
                    || "inventoryTransactionNumber".equals(tagName)
                    || "purchaseOrderNumber".equals(tagName)
                    || "orderNumber".equals(tagName)
                    || "supplierNumber".equals(tagName)
                    || "inventoryTransactionNumber".equals(tagName)
                    || "propertyNumber".equals(tagName)
                    || "srNumber".equals(tagName)
                    || !"true".equals(attribute.getIsMandatory()) || (!"".equals(value))
                    || "copyRow".equals(rowType) || "AdvancedSearch".equals(mode)) {
                String toValue = null;
                // For social URL fields an empty box or the bare prefix ("facebook.com/") counts
                // as empty. If mandatory and visible, an alert is shown and the method returns
                // false. In Edit an empty string is written so the stored link is cleared. On
                // create nothing is written.
                if ("faceBookURL".equals(tagName)) {
                    if ("".equals(value) || "facebook.com/".equals(value)) {
                        if (("true".equals(attribute.getIsMandatory()))
                        && (containerView != null
                                && containerView.getVisibility() == View.VISIBLE)
                        && (section!= null && section.getId() != null
                        && isSectionContainerVisible(section.getId()))
                                && ("".equals(value) || "facebook.com/".equals(value))
                                        && !"copyRow".equals(rowType)
                                        && !"AdvancedSearch".equals(mode)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Alert",
                                    "Please enter a valid "+ attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
                                +".", 1, this,
                                    "MandatoryCheck", 0, inputFiledView);
                            return false;
                        }
                        if("Edit".equals(mode)){
                            if ((!"".equals(parentType)
                                    && ("table".equals(parentType)
                                    && ("Standard".equals(formType))))) {
                                tableJsonObject.put("faceBookURL", "");
                            }else{
                                jsonObject.put("faceBookURL", "");
                            }

                        }
                    } else {
                        if (!("table".equals(parentType)
                                && "Standard".equals(formType))) {
                            jsonObject.put("faceBookURL", value);
                        } else {
                            tableJsonObject.put("faceBookURL", value);
                        }
                    searchTextStringBuilder.append(value);
                    searchTextStringBuilder.append(" ");
                }
                } else if ("linkedInURL".equals(tagName)) {
                    // Same rule as the Facebook field: an empty box or the bare "linkedin.com/"
                    // prefix counts as empty.
                    if ("".equals(value) || "linkedin.com/".equals(value)) {
                        if ("true".equals(attribute.getIsMandatory()) && containerView != null && containerView.getVisibility() == View.VISIBLE
                                && (section!= null && section.getId() != null
                                && isSectionContainerVisible(section.getId()))
                            && ("".equals(value) || "linkedin.com/".equals(value)) && !"copyRow".equals(rowType)
                                    && !"AdvancedSearch".equals(mode)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Alert",
                                    "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
                                            + ".", 1, this,
                                    "MandatoryCheck", 0, inputFiledView);
                            return false;
                        }
                        if("Edit".equals(mode)){
                            if ((!"".equals(parentType)
                                    && ("table".equals(parentType)
                                    && ("Standard".equals(formType))))) {
                                tableJsonObject.put("linkedInURL", "");
                            }else{
                                jsonObject.put("linkedInURL", "");
                            }

                        }
                    } else {
                        if (!("table".equals(parentType) && "Standard"
                                .equals(formType))) {
                            jsonObject.put("linkedInURL", value);
                        } else {
                            tableJsonObject.put("linkedInURL",
                                    value);
                        }
                        searchTextStringBuilder.append(value);
                        searchTextStringBuilder.append(" ");
                    }
                } else if ("twitterURL".equals(tagName)) {
                    // Same rule as the Facebook field: an empty box or the bare "twitter.com/"
                    // prefix counts as empty.
                    if ("".equals(value) || "twitter.com/".equals(value)) {
                        if ("true".equals(attribute.getIsMandatory()) && containerView != null && containerView.getVisibility() == View.VISIBLE
                                && (section!= null && section.getId() != null
                                && isSectionContainerVisible(section.getId()))
                                && ("".equals(value) || "twitter.com/".equals(value)) && !"copyRow".equals(rowType)
                                        && !"AdvancedSearch".equals(mode)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Alert",
                                    "Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+
                                            ".", 1, this,
                                    "MandatoryCheck", 0, inputFiledView);
                            return false;
                        }
                        if("Edit".equals(mode)){
                            if ((!"".equals(parentType)
                                    && ("table".equals(parentType)
                                    && ("Standard".equals(formType))))) {
                                tableJsonObject.put("twitterURL", "");
                            }else{
                                jsonObject.put("twitterURL", "");
                            }

                        }
                    } else {
                        if (!("table".equals(parentType) && "Standard"
                                .equals(formType))) {
                            jsonObject.put("twitterURL", value);
                        } else {
                            tableJsonObject.put("twitterURL", value);
                        }
                        searchTextStringBuilder.append(value);
                        searchTextStringBuilder.append(" ");
                    }
                } else if ("probability".equals(tagName)) {
                    // A blank or lone "." probability becomes "0" before parsing. Any other text
                    // must parse as a double, or the parse below throws out of the method.
                    if (".".equals(value.trim()) || "".equals(value.trim())) {
                        value = "0";
                    }
                    // In search, probability is a range. The upper bound goes under tagName +
                    // "To", as "" when blank or ".", and is also used for the mandatory-search
                    // check at the end.
                    if ("AdvancedSearch".equals(mode)){
                        EditText toValueEditText = parentView.findViewById(R.id.et_to_value);
                        toValue = toValueEditText.getText().toString().trim();
                        if ("".equals(toValue) || ".".equals(toValue)) {
                            toValue = "";
                        }
                        if ((!"".equals(parentType)
                                && ("table".equals(parentType)
                                && ("Standard".equals(formType))))) {
                            tableJsonObject.put(tagName + "To", toValue);
                        } else {
                            jsonObject.put(tagName + "To", toValue);
                        }
                    }
                    // Non-negative values are stored with the pattern "##.00". The raw text, not
                    // the formatted one, goes into the search text.
                    if (Double.parseDouble(value.trim()) >= 0) {
                        String formattedValue = new AppCommonUtil(context).decimalFormat(value,"##.00");

                        if (!("table"
                                .equals(parentType) && "Standard"
                                .equals(formType))) {
                            jsonObject.put(tagName, formattedValue);
                        } else {
                            tableJsonObject.put(tagName, formattedValue);
                        }
                        searchTextStringBuilder.append(value);
                        searchTextStringBuilder.append(" ");
                    } else {
                        // A negative probability is rejected when mandatory and visible; otherwise
                        // it is stored as 0. In search a negative value writes nothing.
                        if (!"AdvancedSearch".equals(mode)) {
                            if ("true".equals(attribute.getIsMandatory())
                                    && containerView != null
                                    && containerView.getVisibility() == View.VISIBLE
                                    && (section!= null && section.getId() != null
                                    && isSectionContainerVisible(section.getId()))
                                    && !"copyRow".equals(rowType)) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil
                                        .alertDialogBuilder(
                                                context,
                                                "Alert",
                                                "Please enter a valid "
                                                        +attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
                                                        + ".",
                                                1, this,
                                                "MandatoryCheck", 0, inputFiledView);
                                return false;
                            }
                            if (!("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))) {
                                jsonObject.put(tagName, Double.parseDouble("0"));
                            } else {
                                tableJsonObject
                                        .put(tagName, Double.parseDouble("0"));
                            }
                            searchTextStringBuilder.append(value);
                            searchTextStringBuilder.append(" ");
                        }
                    }

                } else if ("expenseQuantity".equals(tagName)) {
                    // A blank or lone "." expense quantity is stored as the string "0".
                    if (".".equals(value.trim()) || "".equals(value.trim())) {
                        value = "0";
                    }
                    if (!("table"
                            .equals(parentType) && "Standard"
                            .equals(formType))){
                        jsonObject.put(tagName, value);
                    } else {
                        tableJsonObject.put(tagName, value);
                    }
                    searchTextStringBuilder.append(value);
                    searchTextStringBuilder.append(" ");

                } else if ((("quantity".equals(tagName)) || ("supplierItemQuantity".equals(tagName)))
                        && ((objectId == AppConstants.OBJECT_ORDERS)
                            || (objectId == AppConstants.OBJECT_INVOICE)
                            || (objectId == AppConstants.OBJECT_MOVE_TRANSACTION)
                            || (objectId == AppConstants.OBJECT_PURCHASE_ORDERS)
                            || (objectId == AppConstants.OBJECT_RECEIVING))) {
                        // Quantity on orders, invoices, move transactions, purchase orders and
                        // receiving. The view's tag carries a bound when it differs from tagName.
                        // On orders an entry below it is reset to the bound and rejected: tag "5"
                        // with entry "3" sets the field to "5.0" and returns false. On receiving
                        // an entry above it is rejected only when a supplier item DropDown is
                        // selected. The tag must be non-null here.
                        if (!"AdvancedSearch".equals(mode)) {
                            double quantity;
                            if (".".equals(value.trim()) || "".equals(value.trim())) {
                                value = "0";
                            }
                            double minQuantity;
                            String tagValue = inputFiledView.getTag().toString();
                            if (!tagName.equals(tagValue) &&
                                    (!"AdvancedSearch".equals(mode)) &&
                                    (!"copyRow".equals(rowType))) {
                                if ((objectId == AppConstants.OBJECT_ORDERS
                                        || objectId == AppConstants.OBJECT_RECEIVING)) {
                                    minQuantity = Double.parseDouble(tagValue);
                                    quantity = Double.parseDouble(value);
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    if((objectId == AppConstants.OBJECT_ORDERS)){
                                        if (quantity < minQuantity) {
                                            inputEditText.setText(String.valueOf(minQuantity));
                                            alertDialogUtil.alertDialogBuilder(context,
                                                    "Quantity should not be less than minimum order quantity.",
                                                    1, null, null, 0, null);
                                            return false;
                                        }
                                    }
                                    // With a supplier item selected, the quantity cannot exceed the tag value.
                                    if(objectId == AppConstants.OBJECT_RECEIVING){
                                        View supplierItem = (LinearLayout) pageContainer
                                                .findViewWithTag("objectRefName1~container");
                                        TextView supplierItemValue;
                                        boolean isTrue = false;
                                        if (supplierItem != null) {
                                            supplierItemValue = supplierItem
                                                    .findViewById(R.id.tv_value);
                                            if (supplierItemValue != null) {
                                                if (supplierItemValue.getTag() instanceof DropDown) {
                                                    isTrue = true;
                                                }
                                            }
                                        }
                                        if(quantity >minQuantity && isTrue){
                                            alertDialogUtil.alertDialogBuilder(context,
                                                    "Received quantity should be less than available order quantity.",
                                                    1, null, null, 0, null);
                                            return false;
                                        }
                                    }
                                }
                            }
                            // Outside search and copied rows, a visible quantity of zero is always
                            // rejected, even when the field is not mandatory. The message says
                            // hours instead of quantity when the tag id is timesheet_hours_text.
                            if (Double.parseDouble(value) == 0	&& containerView != null
                                    && containerView.getVisibility() == View.VISIBLE
                                    && (section!= null && section.getId() != null
                                    && isSectionContainerVisible(section.getId()))
                                    && !"copyRow".equals(rowType)
                                    && !"AdvancedSearch".equals(mode)) {
                                String message;
                                if (tagId != null && "timesheet_hours_text".equals(tagId)) {
                                    message = "Please enter hours greater than zero.";
                                } else {
                                    message = "Please enter quantity greater than zero.";
                                }
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(context,
                                        "Alert", message,
                                        1, this,
                                        "MandatoryCheck", 0, inputFiledView);
                                return false;
                            }
                            if (! ("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))) {
                                jsonObject.put(tagName, value);
                            } else {
                                tableJsonObject.put(tagName, value);
                            }
                        } else {
                            // In AdvancedSearch a blank or lone "." quantity becomes null, and
                            // org.json's put with a null value removes the key, so the search
                            // carries no quantity condition at all rather than a zero.
                            if (".".equals(value.trim()) || "".equals(value.trim())) {
                                value = null;
                            }
                            if (! ("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))) {
                                jsonObject.put(tagName, value);
                            } else {
                                tableJsonObject.put(tagName, value);
                            }
                        }
                    } else if ("uom".equals(tagName)
                            && (objectId == AppConstants.OBJECT_ORDERS.longValue())) {
                        // The unit's view tag is its id. A tag equal to tagName means no unit was
                        // chosen, and nothing is written. Only table rows also get "uomId".
                        String uomId = inputFiledView.getTag().toString();
                        if (!tagName.equals(uomId)) {
                            if (("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))) {
                                tableJsonObject.put(tagName, value);
                                tableJsonObject.put("uomId", uomId);
                            } else {
                                jsonObject.put(tagName, value);
                            }
                        }
                    } else if (("salesRepName".equals(tagName))
                            &&((objectId == AppConstants.OBJECT_INVOICE)
                                    || (objectId == AppConstants.OBJECT_SALES_RETURN))) {
                        String salesRepName = "";
                        String salesRepId = "";

                        // The tag holds "id||objectId".
                        if (value1 != null && !"".equals(value1) &&
                                (value1.contains("||"))) {
                            // Tag "12||7" gives salesRepId "12" and "7" as the second part. Sales
                            // returns store the second part as "salesRepNameObjectId"; invoices
                            // store it as "salesRepObjectId".
                            salesRepId = value1.split("\\|\\|")[0];
                            salesRepName =value1.split("\\|\\|")[1];
                        }
                        if (!"".equals(parentType)
                                && ("table"
                                .equals(parentType) && "Standard"
                                .equals(formType))) {
                            tableJsonObject.put(tagName, value);
                            if (salesRepId != null
                                    && !"".equals(salesRepId)) {
                                tableJsonObject.put("salesRepId", salesRepId);
                            }
                            if (salesRepName != null
                                    && !"".equals(salesRepName)) {
                                if(objectId == AppConstants.OBJECT_SALES_RETURN){
                                    tableJsonObject.put("salesRepNameObjectId", salesRepName);
                                }else {
                                    tableJsonObject.put("salesRepObjectId", salesRepName);
                                }
                            }

                        } else {
                            jsonObject.put(tagName, value);
                            if (salesRepId != null
                                    && !"".equals(salesRepId)) {
                                jsonObject.put("salesRepId", salesRepId);
                            }
                            if (salesRepName != null
                                    && !"".equals(salesRepName)) {
                                if(objectId == AppConstants.OBJECT_SALES_RETURN){
                                    jsonObject.put("salesRepNameObjectId", salesRepName);
                                }else {
                                    jsonObject.put("salesRepObjectId", salesRepName);
                                }
                            }
                        }
                    } else if (("approverObjectRefName".equals(tagName)
                            && (objectId == AppConstants.OBJECT_WORKODERS))||
                            ("approverName".equals(tagName)
                            && (objectId == AppConstants.OBJECT_TIMESHEETS))) {
                        String approverContactName = "";
                        String approverContactId = "";

                        if (value1 != null && !"".equals(value1) &&
                                (value1.contains("||"))) {
                            approverContactId = value1.split("\\|\\|")[0];
                            approverContactName =value1.split("\\|\\|")[1];
                        }
                        if (! ("table"
                                .equals(parentType) && "Standard"
                                .equals(formType))) {
                            // At record level the approver is written only when non-empty, and the
                            // name is also copied to "approverName". Table rows always write the
                            // name and add the ids only when present.
                            if (value != null && !"".equals(value)) {
                                jsonObject.put(tagName, value);
                                jsonObject.put("approverName", value);
                                if (approverContactId != null
                                        && !"".equals(approverContactId)) {
                                    jsonObject.put("approverObjectRefId",approverContactId);
                                }
                                if (approverContactName != null
                                        && !"".equals(approverContactName)) {
                                    jsonObject.put("approverObjectId",approverContactName);
                                }
                            }
                        } else {
                            tableJsonObject.put(tagName, value);
                            if (approverContactId != null
                                    && !"".equals(approverContactId)) {
                                tableJsonObject.put("approverObjectRefId",approverContactId);
                            }
                            if (approverContactName != null
                                    && !"".equals(approverContactName)) {
                                tableJsonObject.put("approverObjectId",approverContactName);
                            }
                        }
                    } else if ("employeeName".equals(tagName)
                            && (objectId == AppConstants.OBJECT_TIMESHEETS)) {
                        String employeeNameName = "";
                        String employeeNameId = "";

                        if (value1 != null && !"".equals(value1) &&
                                (value1.contains("||"))) {
                            employeeNameId = value1.split("\\|\\|")[0];
                            employeeNameName = value1.split("\\|\\|")[1];
                        }
                        if (! ("table"
                                .equals(parentType) && "Standard"
                                .equals(formType))) {
                            // Same pattern as the approver: record level writes only a non-empty
                            // name, and it is also copied to "employeeName".
                            if (value != null && !"".equals(value)) {
                                jsonObject.put(tagName, value);
                                jsonObject.put("employeeName", value);
                                if (employeeNameId != null
                                        && !"".equals(employeeNameId)) {
                                    jsonObject.put("employeeId",employeeNameId);
                                }
                                if (employeeNameName != null
                                        && !"".equals(employeeNameName)) {
                                    jsonObject.put("employeeObjectId",employeeNameName);
                                }
                            }
                        } else {
                            tableJsonObject.put(tagName, value);
                            if (employeeNameId != null
                                    && !"".equals(employeeNameId)) {
                                tableJsonObject.put("employeeId",employeeNameId);
                            }
                            if (employeeNameName != null
                                    && !"".equals(employeeNameName)) {
                                tableJsonObject.put("employeeObjectId",employeeNameName);
                            }
                        }
                    } else if ("itemName".equals(tagName) && value1 != null) {
                        // The item name of a table row goes into tableJsonObject, a record's own
                        // item name (inventory) into jsonObject. The line id is added only in
                        // Edit, and only when the tag is not the tagName placeholder.
                        ("table".equals(parentType) ? tableJsonObject : jsonObject).put(tagName, value);
                        if (objectId == AppConstants.OBJECT_ESTIMATES) {
                            if (!"".equals(parentType)
                                    && ("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))) {
                                if (!value1.contains(tagName)
                                        && "Edit"
                                        .equals(mode)) {
                                    tableJsonObject.put("id", value1);
                                }
                            }
                        } else if (objectId == AppConstants.OBJECT_WORKODERS
                                || objectId == AppConstants.OBJECT_INVOICE) {
                            if (!"".equals(parentType)
                                    && ("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))
                                    && !value1.contains(tagName)
                                    && "Edit".equals(mode)) {
                                String itemId = "";
                                String serviceTaskName = "";
                                String serviceTaskId = "";

                                // The tag holds "itemId||serviceTaskId||serviceTaskName".
                                if (value1 != null && !"".equals(value1) &&
                                        (value1.contains("||"))) {
                                    // The split needs all three parts. A tag containing "||" with
                                    // fewer than three parts throws
                                    // ArrayIndexOutOfBoundsException.
                                    itemId = value1.split("\\|\\|")[0];
                                    serviceTaskId = value1.split("\\|\\|")[1];
                                    serviceTaskName = value1.split("\\|\\|")[2];
                                }
                                if (itemId != null && !"".equals(itemId)) {
                                    tableJsonObject.put("id", itemId);
                                }
                                if (serviceTaskId != null && !"".equals(serviceTaskId)) {
                                    tableJsonObject.put("serviceTaskId", serviceTaskId);
                                }
                                if (serviceTaskName != null && !"".equals(serviceTaskName)) {
                                    tableJsonObject.put("serviceTaskName", serviceTaskName);
                                }
                            }
                        }
                    } else if (("serviceNote".equals(tagName)) || ("itemNote".equals(tagName)
                            || ("timesheetNote".equals(tagName)))) {
                        // Notes are kept only for Standard table rows and are duplicated under
                        // "notes". An empty note writes nothing.
                        if (!"".equals(value)) {
                            if (("table".equals(parentType))
                                    && "Standard".equals(formType)) {
                                tableJsonObject.put(tagName, value);
                                tableJsonObject.put("notes", value);
                            }
                        }
                    } else if ("phoneNumbers".equals(tagName)) {
                        // Each non-empty phone number is appended to the shared array with the
                        // right-data tag id as its id.
                        if (!"".equals(value)) {
                            JSONObject phoneNumberObject = new JSONObject();
                            phoneNumberObject.put("id", tagId);
                            phoneNumberObject.put("phoneNumber", value);
                            phoneNumbersArray.put(phoneNumberObject);
                        }
                    } else if ("emailAddresses".equals(tagName)) {
                        // Each non-empty email is appended to the shared array with the right-data
                        // tag id as its id.
                        if (!"".equals(value)) {
                            JSONObject emailAddressesObject = new JSONObject();
                            emailAddressesObject.put("id", tagId);
                            emailAddressesObject.put("emailAddress", value);
                            emailAddressesArray.put(emailAddressesObject);
                        }
                    } else if ("lastContactedDate".equals(tagName)) {
                        // The field shows "Not Contacted" when there is no date, so that text is
                        // first turned back into blank. The branch is reached only in Edit or
                        // AdvancedSearch, because the create path is excluded when
                        // isOnlyCreateEdit is set.
                        if ("Not Contacted".equals(value)) {
                            value = "";
                        }
                        // For opportunities, contacts and leads a blank date is sent as "Not
                        // Contacted". For customers it becomes null, so the put below removes the
                        // key. Other objects get "".
                        if ((objectId == AppConstants.OBJECT_OPPORTUNITIES
                                || objectId == AppConstants.OBJECT_CONTACTS
                                || objectId == AppConstants.OBJECT_CUSTOMERS
                                || objectId == AppConstants.OBJECT_LEADS) && "".equals(value)){
                            value = "Not Contacted";
                            if (objectId == AppConstants.OBJECT_CUSTOMERS) {
                                value = null;
                            }
                        }
                        jsonObject.put(tagName, value);
                    } else if ("salesCycleName".equals(tagName)) {
                        if (containerView.getVisibility() == View.VISIBLE
                                && (section!= null && section.getId() != null
                                && isSectionContainerVisible(section.getId()))
                                && !"".equals(value)
                                && !"".endsWith(value1)) {
                            jsonObject.put(tagName, value);
                            jsonObject.put("salesCycleId", value1);
                        } else {
                            // A hidden, empty or out-of-section sales cycle puts null, which
                            // removes "salesCycleId" from the object instead of sending an empty
                            // id.
                            jsonObject.put("salesCycleId", null);
                        }

                    } else if ("qualificationCycleName".equals(tagName)) {
                        if (containerView.getVisibility() == View.VISIBLE
                                && (section!= null && section.getId() != null
                                && isSectionContainerVisible(section.getId()))
                                && !"".equals(value)
                                && !"".endsWith(value1)) {
                            jsonObject.put(tagName, value);
                            jsonObject.put("qualificationCycleId", value1);
                        } else {
                            // As with the sales cycle, this null removes "qualificationCycleId"
                            // rather than storing it.
                            jsonObject.put("qualificationCycleId", null);
                        }

                    } else if ("itemProjectName".equals(tagName) && "table".equals(parentType)) {

                        tableJsonObject.put(tagName, value);
                        // The project id is taken from the view tag. A null tag removes
                        // "projectId" instead of storing a null value.
                        tableJsonObject.put("projectId", inputFiledView.getTag());

                    } else if ("milestoneName".equals(tagName) && "table".equals(parentType)) {

                        tableJsonObject.put(tagName, value);
                        // Same as the project id: the milestone's tag becomes "objectRefId", and a
                        // null tag removes the key.
                        tableJsonObject.put("objectRefId", inputFiledView.getTag());

                    } else {
                        // Default path for every other field. Custom attributes go into the
                        // custom-field arrays and standard ones go into the record or row object.
                        if (!"".equals(value)) {
                            if ("Custom".equals(attribute.getType())) {
                                // A lone "." in a custom field whose name contains "number" is
                                // sent as "0.00".
                                if (tagName != null && (tagName.contains("number")) && ".".equals(value)) {
                                    value = "0.00";
                                }
                                JSONObject attObject = getCustomAttributeObject(
                                        tagId, tagName, null, value, tagType,
                                        isEditOnly, null, null, null);
                                if ("referenceField"
                                        .equals(tagType) && !"AdvancedSearch".equals(mode)) {

                                    // Reference fields enrich attObject from the view's tag. That
                                    // tag must be a JSONObject, or the cast fails.
                                    getReferenceFieldValue(attObject, (JSONObject) inputFiledView
                                                    .getTag(), value, tagName, phoneNumbersArray,
                                            emailAddressesArray,attribute, tagId, customNumbersAlphabetArray,
                                            parentType, null);
                                }
                                // Custom fields of any table go to the row array whenever
                                // parentType is "table". Unlike standard fields, formType does not
                                // matter here.
                                if (!"".equals(parentType) && "table".equals(parentType)) {
                                    tableCustomFieldsArray.put(attObject);
                                } else {
                                    customFieldsArray.put(attObject);
                                }
                            } else {
                                // On expense reports the employee label always sends the signed-in
                                // user's employee id. The plain put below writes the same name
                                // again.
                                if ("label".equals(tagType)
                                        && "employeeName".equals(tagName)
                                        && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

                                    DefaultConstants mDefaultConstants = DefaultConstants
                                            .getDefaultConstantsInstance();
                                    if (!"".equals(parentType)
                                            && ("table"
                                            .equals(parentType) && "Standard"
                                            .equals(formType))) {
                                        tableJsonObject.put(tagName, value);
                                        tableJsonObject
                                                .put("employeeId", mDefaultConstants.getUserData()
                                                        .getEmployeeId());
                                    } else {
                                        jsonObject.put(tagName, value);
                                        jsonObject
                                                .put("employeeId", mDefaultConstants.getUserData()
                                                        .getEmployeeId());
                                    }
                                } else if ("label"
                                        .equals(tagType)
                                        && "departmentName".equals(tagName)
                                        && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {

                                    // The department id comes from the String tag. At record level
                                    // it is written even when value1 is null, which removes
                                    // "departmentId".
                                    if (!"".equals(parentType)
                                            && ("table"
                                            .equals(parentType) && "Standard"
                                            .equals(formType)) && value1 != null) {
                                        tableJsonObject.put(tagName, value);
                                        tableJsonObject.put("departmentId", value1);
                                    } else {
                                        jsonObject.put(tagName, value);
                                        jsonObject.put("departmentId", value1);
                                    }
                                }

                                if (!"".equals(parentType)
                                        && ("table"
                                        .equals(parentType) && "Standard"
                                        .equals(formType))) {
                                    tableJsonObject.put(tagName, value);
                                } else {
                                    jsonObject.put(tagName, value);
                                }
                            }
                        } else {
                            // An empty, mandatory, visible field is rejected unless it is in
                            // search, is a copied row, or is one of the listed number fields. The
                            // exempt list is the same as in the read gate above.
                            if ("true".equals(attribute.getIsMandatory())
                                    && containerView != null
                                    && containerView.getVisibility() == View.VISIBLE
                                    && (section!= null && section.getId() != null
                                    && isSectionContainerVisible(section.getId()))
                                    && !"AdvancedSearch".equals(mode)
                                    && ((!"customerNumber".equals(tagName))
                                    && (!"caseNumber".equals(tagName)))
                                    && !"expenseReportNumber".equals(tagName)
                                    && !"invoiceNumber".equals(tagName)
                                    && !"estimateNumber".equals(tagName)
                                    && !"workOrderNumber".equals(tagName)
                                    && !"purchaseOrderNumber".equals(tagName)
                                    && !"inventoryTransactionNumber".equals(tagName)
                                    && ((!"orderNumber".equals(tagName))
                                    && (!"supplierNumber".equals(tagName)))
                                    && !"inventoryTransactionNumber"
                                    .equals(tagName)
                                    && !"propertyNumber".equals(tagName)
                                    && !"srNumber".equals(tagName)
                                    && !"copyRow".equals(rowType)) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil
                                        .alertDialogBuilder(
                                                context,
                                                "Alert",
                                                "Please enter a valid "
                                                        + attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
                                                        + ".",
                                                1, this,
                                                "MandatoryCheck", 0, inputFiledView);
                                return false;
                            }
                            // When editing, an empty field is still sent with an explicit empty
                            // value so the stored value is cleared. Custom attributes get a
                            // hand-built object, and empty standard "number" fields are sent as
                            // "0".
                            if ("Edit".equals(mode)) {
                                if ("Custom".equals(attribute.getType())) {
                                    JSONObject attributeObject1 = new JSONObject();
                                    attributeObject1.put("id", tagId);
                                    attributeObject1
                                            .put("customAttributeId", tagId);
                                    attributeObject1.put("customAttributeName",
                                            tagName);
                                    attributeObject1.put(
                                            "customAttributeTagName", tagName);
                                    attributeObject1.put(
                                            "customAttributeValue", value);
                                    attributeObject1
                                            .put("customAttributeType", tagType);
                                    // Update the tag Id to the customAttributeId.
                                    if("referenceField"
                                            .equals(tagType)){
                                        JSONObject associateObject = attribute.getAssociateObject();
                                        if(associateObject != null){
                                            attributeObject1.put("fieldType",associateObject
                                                    .optString("referenceAttributeTag"));
                                            if ("radio"
                                                    .equals(associateObject.optString("referenceAttributeTag"))) {
                                                attributeObject1.put("id", attribute.getAttributeId());
                                                attributeObject1.put("customAttributeId",
                                                        attribute.getAttributeId());
                                                attributeObject1
                                                        .put("customAttributeName", tagName);
                                            }
                                        }
                                    }
                                    if (!"".equals(parentType)
                                            && "table"
                                            .equals(parentType)) {
                                        tableCustomFieldsArray.put(attributeObject1);
                                    } else {
                                        customFieldsArray.put(attributeObject1);
                                    }
                                } else {
                                    if ("number".equals(tagType) && "".equals(value)) {
                                        value = "0";
                                    }
                                    if (!"".equals(parentType)
                                            && ("table"
                                            .equals(parentType) && "Standard"
                                            .equals(formType))) {
                                        tableJsonObject.put(tagName, value);
                                    } else {
                                        jsonObject.put(tagName, value);
                                    }
                                }
                            } else {
                                // Outside Edit, empty fields send nothing except counter custom
                                // fields. Those get the placeholder "Auto generated number",
                                // except in AdvancedSearch where the value is left out.
                                if ("counter".equals(tagType)) {
                                    JSONObject attributeObject1 = new JSONObject();
                                    attributeObject1.put("id", tagId);
                                    attributeObject1
                                            .put("customAttributeId", tagId);
                                    attributeObject1.put("customAttributeName",
                                            tagName);
                                    if(!"".equals(value)) {
                                        attributeObject1.put(
                                                "customAttributeValue", value);
                                    } else{
                                        if(!"AdvancedSearch".equals(mode)) {
                                            attributeObject1.put("customAttributeValue", "Auto generated number");
                                        }
                                    }
                                    attributeObject1
                                            .put("customAttributeType", tagType);
                                    attributeObject1.put("customAttributeTagName",
                                            tagName);
                                    // Table rows outside search use attribute.getId() as the id,
                                    // replacing the tag id set above.
                                    if ((!"".equals(parentType))
                                            && "table"
                                            .equals(parentType) && !"AdvancedSearch".equals(mode)) {
                                        attributeObject1.put("id", attribute.getId());
                                        tableCustomFieldsArray.put(attributeObject1);
                                    } else {
                                        customFieldsArray.put(attributeObject1);
                                    }
                                }
                            }
                        }
                    }
                // In search, the alert fires only when isMandatoryAdvancedSearch holds for both
                // the entered text and toValue. toValue is null for every field except probability
                // ranges.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), mode, inputEditText.getText().toString())
                        && (isMandatoryAdvancedSearch(attribute.getSearchObject(), mode, toValue))) {
                    if (containerView != null
                            && containerView.getVisibility() == View.VISIBLE
                            && (section!= null && section.getId() != null
                            && isSectionContainerVisible(section.getId()))) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil
                                .alertDialogBuilder(
                                        context,
                                        "Alert",
                                        "Please enter "
                                                +attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + " to search.",
                                        1,
                                        this,
                                        "MandatoryCheck", 0, inputFiledView);
                        return false;
                    }
                }
            } else {
                /*
                 * if mandatory then.
                 */
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                // Reached only for a visible, mandatory, empty field that is not exempt, outside
                // search and copied rows.
                alertDialogUtil.alertDialogBuilder(context,
                        "Alert", "Please enter "
                                +attribute.getModifiedLabel().toLowerCase(Locale.getDefault())+ ".",
                        1, this,
                        "MandatoryCheck", 0, inputFiledView);
                return false;
            }
        } else if (inputFiledView != null
                && inputFiledView instanceof ViewGroup) {

            // Composite inputs are read only when they are editable currency-type reference app
            // fields. The amount comes from et_value. The currency comes from the visible label
            // or, failing that, the spinner, and the spinner's "Select One"/"Select" placeholders
            // leave it null.
            if (new AppCommonUtil(context).isEditableCurrencyTypeReferenceAppField(attribute)){
                EditText amountEditText = inputFiledView.findViewById(R.id.et_value);
                String amount = "";
                if(amountEditText != null){
                    amount = amountEditText.getText().toString();
                }
                TextView tvCurrency = inputFiledView.findViewById(R.id.tv_currency);
                Spinner spCurrency = inputFiledView.findViewById(R.id.sp_currency);
                String currencyCode = null;
                if(tvCurrency != null && View.VISIBLE == tvCurrency.getVisibility()) {
                    currencyCode = tvCurrency.getText().toString();
                } else if(spCurrency != null && View.VISIBLE == spCurrency.getVisibility()) {
                    Object spSelectedCurrency = spCurrency.getSelectedItem();
                    if(spSelectedCurrency != null && spSelectedCurrency instanceof String
                            && !"Select One".equals(spSelectedCurrency)
                            && !"Select".equals(spSelectedCurrency)){
                        currencyCode = spSelectedCurrency.toString();
                    }
                }
                // A non-empty amount is written only for custom attributes. Standard attributes of
                // this kind write nothing here.
                if(amount != null && !"".equals(amount)){
                    if ("Custom".equals(attribute.getType())) {
                        if (tagName != null && (tagName.contains("number")) && ".".equals(amount)) {
                            amount = "0.00";
                        }
                        JSONObject attObject = getCustomAttributeObject(
                                tagId, tagName, null, amount, tagType,
                                isEditOnly, null, null, null);
                        // The reference lookup runs only when the amount box's tag is a
                        // JSONObject, so other tags skip enrichment rather than failing the cast.
                        if ("referenceField"
                                .equals(tagType) && !"AdvancedSearch".equals(mode) && amountEditText.getTag() != null
                                && amountEditText.getTag() instanceof JSONObject) {

                            getReferenceFieldValue(attObject, (JSONObject) amountEditText.getTag(),
                                    amount, tagName, phoneNumbersArray,
                                    emailAddressesArray ,attribute, tagId, customNumbersAlphabetArray,
                                    parentType, currencyCode);
                        }
                        if (!"".equals(parentType) && "table".equals(parentType)) {
                            tableCustomFieldsArray.put(attObject);
                        } else {
                            customFieldsArray.put(attObject);
                        }
                    }
                }else {
                    // Same mandatory rule and exempt list as for plain text inputs, applied to the
                    // amount.
                    if ("true".equals(attribute.getIsMandatory())
                            && containerView != null
                            && containerView.getVisibility() == View.VISIBLE
                            && (section != null && section.getId() != null
                            && isSectionContainerVisible(section.getId()))
                            && !"AdvancedSearch".equals(mode)
                            && ((!"customerNumber".equals(tagName))
                            && (!"caseNumber".equals(tagName)))
                            && !"expenseReportNumber".equals(tagName)
                            && !"invoiceNumber".equals(tagName)
                            && !"estimateNumber".equals(tagName)
                            && !"workOrderNumber".equals(tagName)
                            && !"purchaseOrderNumber".equals(tagName)
                            && !"inventoryTransactionNumber".equals(tagName)
                            && ((!"orderNumber".equals(tagName))
                            && (!"supplierNumber".equals(tagName)))
                            && !"inventoryTransactionNumber"
                            .equals(tagName)
                            && !"propertyNumber".equals(tagName)
                            && !"srNumber".equals(tagName)
                            && !"copyRow".equals(rowType)) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil
                                .alertDialogBuilder(
                                        context,
                                        "Alert",
                                        "Please enter a valid "
                                                + attribute.getModifiedLabel().toLowerCase(Locale.getDefault())
                                                + ".",
                                        1, this,
                                        "MandatoryCheck", 0, inputFiledView);
                        return false;
                    }
                    // Edit sends an explicit empty amount so the stored value is cleared, using
                    // the same object layout as plain text fields.
                    if ("Edit".equals(mode)) {
                        if ("Custom".equals(attribute.getType())) {
                            JSONObject attributeObject1 = new JSONObject();
                            attributeObject1.put("id", tagId);
                            attributeObject1
                                    .put("customAttributeId", tagId);
                            attributeObject1.put("customAttributeName",
                                    tagName);
                            attributeObject1.put(
                                    "customAttributeTagName", tagName);
                            attributeObject1.put(
                                    "customAttributeValue", amount);
                            attributeObject1
                                    .put("customAttributeType", tagType);
                            // Update the tag Id to the customAttributeId.
                            if("referenceField"
                                    .equals(tagType)){
                                JSONObject associateObject = attribute.getAssociateObject();
                                if(associateObject != null){
                                    if ("radio"
                                            .equals(associateObject.optString("referenceAttributeTag"))) {
                                        attributeObject1.put("id", attribute.getAttributeId());
                                        attributeObject1.put("customAttributeId",
                                                attribute.getAttributeId());
                                        attributeObject1
                                                .put("customAttributeName", tagName);
                                    }
                                }
                            }
                            if (!"".equals(parentType)
                                    && "table"
                                    .equals(parentType)) {
                                tableCustomFieldsArray.put(attributeObject1);
                            } else {
                                customFieldsArray.put(attributeObject1);
                            }
                        } else {
                            if ("number".equals(tagType) && "".equals(amount)) {
                                amount = "0";
                            }
                            if (!"".equals(parentType)
                                    && ("table"
                                    .equals(parentType) && "Standard"
                                    .equals(formType))) {
                                tableJsonObject.put(tagName, amount);
                            } else {
                                jsonObject.put(tagName, amount);
                            }
                        }
                    } else {
                        // Outside Edit only counter fields are sent, with the same placeholder and
                        // table id rule as plain text fields.
                        if ("counter".equals(tagType)) {
                            JSONObject attributeObject1 = new JSONObject();
                            attributeObject1.put("id", tagId);
                            attributeObject1
                                    .put("customAttributeId", tagId);
                            attributeObject1.put("customAttributeName",
                                    tagName);
                            if(!"".equals(amount)) {
                                attributeObject1.put(
                                        "customAttributeValue", amount);
                            } else{
                                if(!"AdvancedSearch".equals(mode)) {
                                    attributeObject1.put("customAttributeValue", "Auto generated number");
                                }
                            }
                            attributeObject1
                                    .put("customAttributeType", tagType);
                            attributeObject1.put("customAttributeTagName",
                                    tagName);
                            if ((!"".equals(parentType))
                                    && "table"
                                    .equals(parentType) && !"AdvancedSearch".equals(mode)) {
                                attributeObject1.put("id", attribute.getId());
                                tableCustomFieldsArray.put(attributeObject1);
                            } else {
                                customFieldsArray.put(attributeObject1);
                            }
                        }
                    }
                }
            }
        }
        // Every rule passed, or the field had nothing to check.
        return true;
    }

    /**
     * Returns false only after showing an alert, and the caller should stop then. Otherwise it
     * returns true, having written the value into jsonObject, productRowDataJsonObject or one of
     * the custom arrays. The value is also appended to searchValueText.
     */
    private boolean retriveSectionDateField(Attribute attribute, Context context, JSONObject jsonObject,
                                            JSONArray customAttributeArray, StringBuilder searchValueText,
                                            String screenName, boolean isUseSQL, JSONArray productCustomAttributeArray,
                                            JSONObject productRowDataJsonObject, String attributeViewType, String layoutType,
                                            String rowId, long objectId, Section section) throws JSONException {
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        View fieldView = null;
        // Table rows keep their own views, keyed by rowId + "_" + attributeId, for example "7_" +
        // id for row 7. Advanced search always uses the attribute's own view.
        if ("table".equals(attributeViewType) && rowId != null && (!"".equals(rowId)) && !"AdvancedSearch".equals(screenName)) {
            fieldView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            fieldView = attribute.getAttributeView();
        }
        // With no view there is nothing to read, and the field counts as passing.
        if (fieldView == null) {
            return true;
        }
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        List<Attribute.Right> rightDataList = attribute.getRightData();
        String tagName = null;
        String tagType = null;
        String tagId = null;
        String valueStr = null;
        String customToValueStr = null;
        View containerView = null;
        // Only the first right-hand entry is used. Without one, tagName stays null and no
        // container is found, so visibility-based mandatory checks cannot fire.
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            tagId = rightData.getTagId();
            tagType = rightData.getTagType();
            if (rowId != null && (!"".equals(rowId))) {
                // Row containers are tagged "name~container~rowId". A field whose container is
                // absent or not visible is never reported as missing.
                containerView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        if ("AdvancedSearch".equals(screenName)) {
            // In advanced search, the attribute view wraps two text views: tv_value holds the from
            // value and tv_to_value holds the to value.
            fieldView = fieldView.findViewById(R.id.tv_value);
        }
        // This check depends on recurringChargePeriod already being in jsonObject, so the period
        // field must be retrieved before this one. It casts fieldView to TextView before the
        // instanceof test below.
        if ("recurringChargeStartDate".equals(tagName)) {
            String recurringCharge = jsonObject.optString("recurringChargePeriod");
            if (recurringCharge != null && (!"".equals(recurringCharge)) && "".equals(((TextView) fieldView).getText().toString().trim())
                    && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Warning", "Please enter recurring payment start date.",
                        1, null,
                        null, 0, null);
                return false;
            }
        }
        if (fieldView instanceof TextView) {
            TextView valueTextView = (TextView) fieldView;
            // An empty value outside advanced search falls through to the mandatory check at the
            // end. In advanced search, empty values are still written so the range keys exist.
            if (("".equals(valueTextView.getText().toString().trim())) && !"AdvancedSearch".equals(screenName)) {
            } else {
                if ("AdvancedSearch".equals(screenName)) {
                    View toValueTextViewView = attribute.getAttributeView();
                    TextView toValueTextView = (TextView) toValueTextViewView.findViewById(R.id.tv_to_value);
                    customToValueStr = toValueTextView.getText().toString().trim();
                }
                boolean isDateValidated = true;
                // Custom attributes go into an attribute array rather than onto the record itself.
                // Table rows use the product array.
                if ("Custom".equals(attribute.getType())) {
                    JSONObject singleObject = getCustomAttributeObject(tagId, tagName, null,
                            valueTextView.getText().toString().trim(), tagType, isUseSQL, null, customToValueStr, null);
                    if ("".equals(attributeViewType) || (!"table".equals(attributeViewType))) {
                        customAttributeArray.put(singleObject);
                    } else {
                        productCustomAttributeArray.put(singleObject);
                    }
                } else {
                    valueStr = valueTextView.getText().toString().trim();
                    if ("AdvancedSearch".equals(screenName)) {
                        // This routing also sends table fields to jsonObject whenever layoutType
                        // is not "Standard". The custom-attribute routing above has no such layout
                        // test.
                        if ("".equals(attributeViewType) || (!"table".equals(attributeViewType)) || (!"Standard".equals(layoutType))) {
                            jsonObject.put(tagName + "To", customToValueStr);
                        } else {
                            productRowDataJsonObject.put(tagName + "To", customToValueStr);
                        }
                    }
                    // The end date is compared with the start date already placed in jsonObject.
                    // The start date must be collected first; if it is absent, the check is
                    // skipped and the end date passes.
                    if ("recurringChargeEndDate".equals(tagName) && (!"AdvancedSearch".equals(screenName))) {
                        String recurringCharge = jsonObject.optString("recurringChargeStartDate");
                        if (recurringCharge != null && (!"".equals(recurringCharge))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), recurringCharge,
                                    valueStr, "invoiceDataRetrieval");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", "Recurring payment end date should be greater " +
                                            "than start date.", 1, null,
                                    null, 0, null);
                            return false;
                        }
                    }
                    // A service or response date may not precede the reported date collected
                    // earlier in jsonObject.
                    if (("serviceDate".equals(tagName) || "responseDate".equals(tagName)) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("reportedDate");
                        if (reportedDate != null && (!"".equals(reportedDate)) && valueStr != null && (!"".equals(valueStr))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", attribute.getModifiedLabel() + " should not be less" +
                                            " than reported date.", 1, null,
                                    null, 0, null);
                            return false;
                        }
                    }
                    // Applies only to orders, with the order date as the lower bound.
                    if (("needByDate".equals(tagName)) && (objectId == AppConstants.OBJECT_ORDERS) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("orderDate");
                        if (reportedDate != null && (!"".equals(reportedDate)) && (!"".equals(valueStr))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", "Need by date should be greater than ordered date.",
                                    1, null, null,
                                    0, null);
                            return false;
                        }
                    }
                    // Applies only to projects. The message allows the end date to equal the start
                    // date.
                    if (("endDate".equals(tagName)) && (objectId == AppConstants.OBJECT_PROJECTS) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("startDate");
                        if (reportedDate != null && (!"".equals(reportedDate)) && (!"".equals(valueStr))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, "Warning", "End date should be greater than or equal to start date.",
                                    1, null, null, 0, null);
                            return false;
                        }
                    }
                    // Here the entered date is passed as the start and today as the end, so the
                    // check fails when the entered date lies after today. Only checkExpiryDate
                    // uses the "timeSheet" option.
                    if (("expenseDate".equals(tagName) || "dateOfIssue".equals(tagName) || "checkExpiryDate".equals(tagName)) && (!"AdvancedSearch".equals(screenName))) {
                        String todayDate = appCommonUtil.getCurrentDate();
                        if (!"".equals(valueStr)) {
                            String dateOption = "followUp";
                            if ("checkExpiryDate".equals(tagName)) {
                                dateOption = "timeSheet";
                            }
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), valueStr,
                                    todayDate, dateOption);
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            String msg = "Expense date cannot be greater than current date.";
                            if ("dateOfIssue".equals(tagName)) {
                                msg = "Invalid check issue date.";
                            } else if ("checkExpiryDate".equals(tagName)) {
                                msg = "Check expired.";
                            }
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

                            alertDialogUtil.alertDialogBuilder(context, "Warning", msg,
                                    1, null,
                                    null, 0, null);
                            return false;
                        }
                    }

                    if (("expirationDate".equals(tagName)) && (!"AdvancedSearch".equals(screenName))) {
                        String reportedDate = jsonObject.optString("estimateDate");
                        if (reportedDate != null && (!"".equals(reportedDate))) {
                            isDateValidated = appCommonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reportedDate,
                                    valueStr, "followUp");
                        }
                        if (!isDateValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();

                            // Falls back to "Estimate" when no singular name is configured for the
                            // estimates app.
                            String singularEstimateName = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) : "Estimate";
                            alertDialogUtil.alertDialogBuilder(context, "Warning", singularEstimateName + " expiry date should be after estimate date.",
                                    1, null, null, 0, null);
                            return false;
                        }
                    }
                    // In advanced search for estimates, the from value goes under tagName +
                    // "From". It pairs with tagName + "To" written above, so a tag "x" yields
                    // "xFrom" and "xTo".
                    if ("".equals(attributeViewType) || (!"table".equals(attributeViewType)) || (!"Standard".equals(layoutType))) {
                        if (("AdvancedSearch".equals(screenName)) && (objectId == AppConstants.OBJECT_ESTIMATES)) {
                            jsonObject.put(tagName + "From", valueStr);
                        } else {
                            jsonObject.put(tagName, valueStr);
                        }
                    } else {
                        productRowDataJsonObject.put(tagName, valueStr);
                    }
                    // Each value is followed by a space, so the collected search text is
                    // space-separated.
                    searchValueText.append(valueTextView.getText().toString().trim());
                    searchValueText.append(" ");

                    // For a follow-up date, the view's tag carries the completion flag, which is
                    // copied beside the date.
                    if (("followUpDate").equals(tagName) && (fieldView.getTag() != null)) {
                        if ("".equals(attributeViewType) || (!"table".equals(attributeViewType)) || (!"Standard".equals(layoutType))) {
                            jsonObject.put("isFollowupCompleted", fieldView.getTag());
                        } else {
                            productRowDataJsonObject.put("isFollowupCompleted", fieldView.getTag());
                        }
                    }
                }

                // In advanced search, the from and to values are both tested, and the alert fires
                // only when the field's container and section are visible. Passing this and
                // "MandatoryCheck" routes the dialog response back to this class with the field
                // view.
                if ((isMandatoryAdvancedSearch(attribute.getSearchObject(), screenName, valueTextView.getText().toString())
                        && (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenName, customToValueStr))
                        && containerView != null) && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck",
                            0, fieldView);
                    return false;
                }

                return true;
            }
        }
        // Reached for an empty value or a view that is not a TextView. Copy rows and advanced
        // search never alert here.
        if (("true").equals(attribute.getIsMandatory()) && (containerView) != null
                && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
            if ("copyRow".equals(rowType)) {
                return true;
            } else {
                if ("AdvancedSearch".equals(screenName)) {
                    return true;
                }
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, this, "MandatoryCheck",
                        0, fieldView);
                return false;
            }
        }
        return true;
    }

    /**
     * Collects checked items of a multi-select field. Only Custom attributes produce output, as an
     * entry whose values array lists the checked items.
     */
    private boolean retriveSectionMultiSelectField(Attribute attribute, Context context, String screenName,
                                                   String attributeViewType, String rowId, JSONArray customAttributeArray,
                                                   JSONArray productCustomAttributeArray, boolean isUseSQL, Section section) throws JSONException {
        View fieldView = null;

        if ("table".equals(attributeViewType) && rowId != null && (!"".equals(rowId)) && !"AdvancedSearch".equals(screenName)) {
            fieldView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            fieldView = attribute.getAttributeView();
        }
        if (fieldView == null) {
            return true;
        }
        List<Attribute.Right> rightDataList = attribute.getRightData();
        String tagName = null;
        String tagType = null;
        String tagId = null;
        String options = null;
        View containerView = null;
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            tagType = rightData.getTagType();
            tagId = attribute.getAttributeId();
            options = rightData.getOptions();
            if (rowId != null && (!"".equals(rowId))) {
                containerView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName + "~container");
            }
        }
        if (fieldView instanceof LinearLayout) {
            TextView valueTextView = (TextView) fieldView.findViewById(R.id.tv_multi_value);
            JSONArray values = new JSONArray();
            if (valueTextView != null) {
                // The text view's tag holds the full item list with its checked state. A missing
                // or empty list gives an empty values array.
                List<DropDown> multiSelectItemsList = (List) valueTextView.getTag();
                if (multiSelectItemsList != null && multiSelectItemsList.size() > 0) {
                    for (int i = 0; i < multiSelectItemsList.size(); i++) {
                        DropDown item = multiSelectItemsList.get(i);
                        if (item.isChecked()) {
                            JSONObject valuesJsonObject = new JSONObject();
                            valuesJsonObject.put("attributeId", item.getId());
                            valuesJsonObject.put("attributeValue", item.getName());
                            if (options != null && (!"".equals(options.trim()))) {
                                try {
                                    JSONArray optionArr = new JSONArray(options);
                                    if (optionArr.length() > 0) {
                                        // The id is taken from the options array at the item's
                                        // position in the full list, not among the checked items
                                        // only. optString gives "" when that index is past the
                                        // end. A parse failure is ignored, and the entry simply
                                        // has no id.
                                        valuesJsonObject.put("id", optionArr.optString(i));
                                    }
                                } catch (Exception e) {
                                }
                            }
                            values.put(valuesJsonObject);
                        }
                    }
                }

                if ("Custom".equals(attribute.getType())) {
                    // The value is left as "" and the checked items go into the values array. The
                    // tag name is also set to "" on the entry.
                    JSONObject multiJsonObject = getCustomAttributeObject(tagId, tagName, null, "", tagType, isUseSQL, values, null, null);
                    multiJsonObject.put(tagName, "");
                    if ("".equals(attributeViewType) || (!"table".equals(attributeViewType))) {
                        customAttributeArray.put(multiJsonObject);
                    } else {
                        // In advanced search, a table-row multi-select with nothing checked is
                        // left out of the product array. Outside tables, an empty entry is still
                        // added.
                        if ("AdvancedSearch".equals(screenName) && values.length() == 0) {

                        } else {
                            productCustomAttributeArray.put(multiJsonObject);
                        }
                    }
                }
                // The mandatory test looks at the text shown in the view, not at the checked
                // items. A Custom entry has already been added to the arrays by the time this
                // returns false.
                if (("true").equals(attribute.getIsMandatory()) && (containerView) != null &&
                        containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())
                        && ("").equals(valueTextView.getText().toString()) && !"copyRow".equals(rowType)
                        && !"AdvancedSearch".equals(screenName)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                            1, this, "MandatoryCheck",
                            0, valueTextView);
                    return false;
                }
                // The advanced-search mandatory check runs even when the value is present. Its
                // result depends on the attribute's search object.
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), screenName, valueTextView.getText().toString())
                        && containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck",
                            0, valueTextView);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Validates service start and end times against the service date and each other. Valid values
     * are written into jsonObjectData as "yyyy-MM-dd HH:mm:ss".
     */
    private boolean retriveSectionTimeField(Attribute attribute, Context fragContext, JSONObject jsonObjectData, String screenName,
                                            String attributeViewType, String rowId,
                                            Section section) throws JSONException {
        AppCommonUtil appCommonUtil = new AppCommonUtil(fragContext);
        View fieldView = null;
        if ("table".equals(attributeViewType) && rowId != null && (!"".equals(rowId)) && !"AdvancedSearch".equals(screenName)) {
            fieldView = LayoutGeneration.attributeToView.get(rowId + "_" + attribute.getAttributeId());
        } else {
            fieldView = attribute.getAttributeView();
        }
        if (fieldView == null) {
            return true;
        }
        List<Attribute.Right> rightDataList = attribute.getRightData();
        String tagName = null;
        String valueStr = null;
        View containerView = null;
        if (rightDataList != null && rightDataList.size() > 0) {
            Attribute.Right rightData = rightDataList.get(0);
            tagName = rightData.getTagName();
            if (rowId != null && (!"".equals(rowId))) {
                containerView = pageContainer.findViewWithTag(tagName + "~container" + "~" + rowId);
                getIsMandatoryForRow(containerView, attribute);
            } else {
                containerView = pageContainer.findViewWithTag(tagName + "~container");
            }
        }

        // The start-time container is looked up without a row id, so this lookup only finds a
        // form-level field.
        ViewGroup startTimeView = (ViewGroup) pageContainer.findViewWithTag("serviceStartTime~container");
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if ("AdvancedSearch".equals(screenName)) {
            fieldView = fieldView.findViewById(R.id.tv_value);
        }
        if (fieldView != null && (fieldView instanceof TextView)) {
            TextView valueTextView = (TextView) fieldView;
            valueStr = valueTextView.getText().toString().trim();
            if ("".equals(valueStr)) {
                // An empty start time is an error once a service date has been entered.
                if ("serviceStartTime".equals(tagName)) {
                    String serviceDate = jsonObjectData.optString("serviceDate");
                    if (serviceDate != null) {
                        if (!"".equals(serviceDate)) {
                            if ("copyRow".equals(rowType)) {
                                return true;
                            } else {
                                if ("AdvancedSearch".equals(screenName)) {
                                    return true;
                                }
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service start time.",
                                        1, this, "MandatoryCheck",
                                        0, fieldView);
                                return false;
                            }
                        }
                    }
                } else if ("serviceEndTime".equals(tagName)) {
                    View containerSubView = pageContainer.findViewWithTag("serviceStartTime~container");
                    String serviceDate = jsonObjectData.optString("serviceDate");
                    String serviceStartTime = jsonObjectData.optString("serviceStartTime");
                    // With a service date present, a missing start time is reported first, and
                    // only while the start-time container is visible. After that, an empty end
                    // time alerts when its own container and section are visible.
                    if (!"".equals(serviceDate)) {
                        if ("".equals(serviceStartTime) && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                            if (startTimeView != null && startTimeView.getVisibility() == View.VISIBLE) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service start time and end time.",
                                        1, this, "MandatoryCheck",
                                        0, fieldView);
                                return false;
                            }
                        }
                        if (!"".equals(serviceDate) || (containerSubView != null && containerSubView.getVisibility() == View.VISIBLE && !"".equals(serviceStartTime))) {
                            if ("copyRow".equals(rowType)) {
                                return true;
                            } else {
                                if ("AdvancedSearch".equals(screenName)) {
                                    return true;
                                }
                                if (containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                    alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service end time.",
                                            1, this, "MandatoryCheck",
                                            0, fieldView);
                                    return false;
                                }
                            }
                        }
                    }
                }
                // An empty value in any other time field falls back to the plain mandatory rule.
                if (("true").equals(attribute.getIsMandatory()) && (containerView) != null
                        && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    if ("copyRow".equals(rowType)) {
                        return true;
                    } else {
                        if ("AdvancedSearch".equals(screenName)) {
                            return true;
                        }
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                                1, this, "MandatoryCheck",
                                0, fieldView);
                        return false;
                    }
                }
                return true;
            } else {
                // A non-empty start or end time needs a service date, since the stored value
                // combines the two.
                if ("serviceStartTime".equals(tagName) || "serviceEndTime".equals(tagName)) {
                    String serviceDate = jsonObjectData.optString("serviceDate");
                    if ((serviceDate == null || ("".equals(serviceDate))) && !"copyRow".equals(rowType)
                            && !"AdvancedSearch".equals(screenName)) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(fragContext, "Alert", "Please enter service date.",
                                1, this, "MandatoryCheck",
                                0, fieldView);
                        return false;
                    }
                    // The service date already stored in the data object is joined to the picked
                    // time. The pair is then parsed with the user's date format plus " hh:mm a".
                    // Re-formatting with "yyyy-MM-dd HH:mm:ss" turns a time of "09:30 PM" into
                    // "21:30:00" after the date part.
                    String networkDate = serviceDate + " " + valueStr;

                    SimpleDateFormat dateFormatType1 = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
                    SimpleDateFormat dateFormatType2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String dateOutput = "";
                    Date date;
                    // The value must hold a time and a marker separated by a space, as in "09:30
                    // PM". Without the space, index 1 is out of range and this line throws.
                    String time = valueStr.split(" ")[0];
                    boolean isAM = valueStr.split(" ")[1].equalsIgnoreCase("AM") ? true : false;
                    String[] timeFormat = time.split(":");
                    String hour = "12".equals(timeFormat[0]) ? timeFormat[0] : valueStr.split(":")[0];
                    String minute = timeFormat[1];
                    // If parsing fails, dateOutput stays "". A start time is then stored as "",
                    // and an end time is neither validated nor stored.
                    try {
                        date = dateFormatType1.parse(networkDate);
                        dateOutput = dateFormatType2.format(date);
                    } catch (ParseException e) {
                        Log.d("DataRetrieval", "retriveSectionTimeField: " + e.getMessage());
                    }

                    // The start time overwrites its own entry with the formatted value. End-time
                    // validation reads that entry back, so the start time must be retrieved before
                    // the end time, and the service date before both.
                    if ("serviceStartTime".equals(tagName)) {
                        jsonObjectData.put("serviceStartTime", dateOutput);
                    } else if ("serviceEndTime".equals(tagName)) {
                        String serviceStartTime = jsonObjectData.optString("serviceStartTime");
                        boolean isTimeValidated = true;
                        if (!"".equals(dateOutput)) {
                            if (serviceStartTime != null && (!"".equals(serviceStartTime))) {
                                // The pattern is fixed rather than the user's format because both
                                // values were produced by the "yyyy-MM-dd HH:mm:ss" formatter.
                                isTimeValidated = appCommonUtil.isEndDateValidation("yyyy-MM-dd HH:mm:ss", serviceStartTime, dateOutput, "followUp");
                            }

                            if (!isTimeValidated && !"copyRow".equals(rowType) && !"AdvancedSearch".equals(screenName)) {
                                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                                alertDialogUtil.alertDialogBuilder(fragContext, "Warning", "Start time should be less than or equal to end" +
                                                " time.", 1, null,
                                        null, 0, null);
                                return false;
                            } else {
                                jsonObjectData.put("serviceEndTime", dateOutput);
                            }
                        }

                    }
                }
            }
        }
        return true;
    }

    /**
     * To retrieve value for the Section Date Duration data in a section  and retrieves the data
     * and add it into jsonObject.
     */
    private boolean retrieveSectionDateDurationField(Attribute attribute, JSONArray customAttributeJSONArray, JSONObject jsonObject, long objectId, Section section) throws JSONException {
        View attributeView = attribute.getAttributeView();
        Map<String, String> datemap = new HashMap<>();
        // With no view there is nothing to read, so the field counts as valid.
        if (attributeView == null) {
            return true;
        }
        List<Attribute.Right> right = attribute.getRightData();
        String tagType = null, tagId = null, tagName = null;
        TextView valueTextView, toValueTextView, durationTextView;
        Spinner dateRangeSpinner, durationSpinner;
        // Only the first right entry is read; with none, tagId, tagName and tagType stay null.
        if (right != null && right.size() > 0) {
            Attribute.Right rightData = right.get(0);
            tagId = rightData.getTagId();
            tagName = rightData.getTagName();
            tagType = rightData.getTagType();
        }

        valueTextView = (TextView) attributeView
                .findViewById(R.id.tv_value);
        toValueTextView = (TextView) attributeView.findViewById(R.id.tv_to_value);
        durationTextView = (TextView) attributeView.findViewById(R.id.hrtv_value);
        dateRangeSpinner = (Spinner) attributeView
                .findViewById(R.id.sp_value);
        durationSpinner = (Spinner) attributeView.findViewById(R.id.duration_spinner_value);
        // Both lookups are keyed by the spinner's displayed text, so each spinner needs a selected
        // item.
        DropDown durationDropDown = caseConstants.getDurationList().get(durationSpinner.getSelectedItem().toString());
        DropDown dateRangeDropDown = caseConstants.getDateRangeList().get(dateRangeSpinner.getSelectedItem().toString());
        String valueText = valueTextView.getText().toString().trim();
        String toValueText = toValueTextView.getText().toString().trim();
        String durationText = durationTextView.getText().toString().trim();
        String operator = null;
        // Renamed before the operator is derived, so "dateResolved" yields the operator
        // "resolved".
        if ("dateResolved".equals(tagName)) {
            tagName = "resolvedDate";
        }
        if (tagName != null) {
            // Removes every "Date", e.g. "dueDate" gives "due". The checks below override this for
            // follow-up, creation and last-update dates.
            operator = tagName.replace("Date", "");
        }
        if ("followUpDate".equals(tagName)) {
            operator = "followup";
        }
        // Opportunities, leads, customers and contacts use the "...On" prefixes; other objects use
        // "createdBy"/"modifiedBy".
        if ("creationDate".equals(tagName)) {
            if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS) {
                operator = "creationOn";
            } else {
                operator = "createdBy";
            }
        } else if ("lastUpdateDate".equals(tagName)) {
            if (objectId == AppConstants.OBJECT_OPPORTUNITIES || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_CONTACTS) {
                operator = "lastUpdateOn";
            } else {
                operator = "modifiedBy";
            }
        }
        if ("Custom".equals(attribute.getType())) {
            // A custom field with all three inputs empty adds nothing to the array.
            if (!"".equals(valueText) || !"".equals(toValueText) || !"".equals(durationText)) {
                JSONObject objectDate = new JSONObject();
                objectDate.put("customAttributeId", tagId);
                objectDate.put("customAttributeType", tagType);
                objectDate.put("customAttributeTagName", tagName);
                objectDate.put("customAttributeName", tagName);
                JSONObject dateObject = new JSONObject();
                JSONObject rangeObject = new JSONObject();
                JSONObject durationObject = new JSONObject();

                rangeObject.put("id", dateRangeDropDown.getId());
                rangeObject.put("name", dateRangeDropDown.getName());
                objectDate.put("rangeType", rangeObject);
                dateObject.put("rangeType", rangeObject);
                objectDate.put("dateRangeTypeId", dateRangeDropDown.getId());
                // Range id "1" sends explicit from/to dates; any other range sends a duration
                // instead.
                if ("1".equals(dateRangeDropDown.getId())) {
                    if (!"".equals(valueText)) {
                        dateObject.put("from", valueText);
                        objectDate.put("customAttributeValue1", valueText);
                    }
                    if (!"".equals(toValueText)) {
                        dateObject.put("to", toValueText);
                        objectDate.put("customAttributeValue2", toValueText);
                    }
                } else {
                    if (!"".equals(durationText)) {
                        dateObject.put("duration", durationText);
                        objectDate.put("dateDuration", durationText);
                    } else {
                        // An empty duration is sent as "0" inside the nested date object only.
                        dateObject.put("dateDuration", "0");
                    }
                    // A duration option without an id falls back to the type id "D".
                    if (durationDropDown.getId() == null) {
                        objectDate.put("dateDurationTypeId", "D");
                    } else {
                        durationObject.put("id", durationDropDown.getId());
                        durationObject.put("name", durationDropDown.getName());
                        dateObject.put("durationType", durationObject);
                        objectDate.put("dateDurationTypeId", durationDropDown.getId());
                        objectDate.put("durationType", durationObject);
                    }
                }
                objectDate.put(tagName, dateObject);
                customAttributeJSONArray.put(objectDate);
            }
        } else {
            // With every input empty, the field only goes through the mandatory check and nothing
            // is added.
            if ("".equals(valueText) && "".equals(toValueText) && "".equals(durationText)) {
                if (isMandatoryAdvancedSearch(attribute.getSearchObject(), "AdvancedSearch", null)) {
                    if (attributeView != null
                            && attributeView.getVisibility() == View.VISIBLE) {
                        // The alert is raised only when both the field and its section container
                        // are visible, so hidden mandatory fields do not block the search.
                        if (section != null && section.getId() != null
                                && isSectionContainerVisible(section.getId())) {
                            AlertDialogUtil mandatoryalertUtil = new AlertDialogUtil();
                            mandatoryalertUtil.alertDialogBuilder(context, null,
                                    "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                                    1, this,
                                    "MandatoryCheck", 0,
                                    dateRangeSpinner);
                            return false;
                        }
                    }
                }
            } else if (objectId != AppConstants.OBJECT_CASES && !AppConstants.extendedAppMap.containsKey(objectId)) {
                // Start/end keys use the operator, but duration and type keys use the tag name.
                // For a lead's "creationDate" this gives "creationOnStartDate" and
                // "creationDateDuration".
                jsonObject.put(operator + "StartDate", valueText);
                jsonObject.put(operator + "EndDate", toValueText);
                if (!"1".equals(dateRangeDropDown.getId())) {
                    jsonObject.put(tagName + "Duration", durationText);
                    if (durationDropDown.getId() == null) {
                        jsonObject.put(tagName + durationDropDown.getType() + "TypeId", "D");
                    } else {
                        jsonObject.put(tagName + durationDropDown.getType() + "TypeId", durationDropDown.getId());
                    }
                }
                jsonObject.put(tagName + dateRangeDropDown.getType() + "TypeId", dateRangeDropDown.getId());
            } else {
                // Cases and extended apps store the untrimmed text, always include the duration,
                // and store "" instead of "D" when the duration option has no id.
                datemap.put(operator + "StartDate", valueTextView
                        .getText().toString());
                datemap.put(operator + "EndDate", toValueTextView.getText()
                        .toString());
                datemap.put(tagName + "Duration", durationTextView.getText()
                        .toString());
                if (durationDropDown.getId() == null) {
                    datemap.put(tagName + durationDropDown.getType() + "TypeId", "");
                } else {
                    datemap.put(tagName + durationDropDown.getType() + "TypeId", durationDropDown.getId());
                }
                datemap.put(tagName + dateRangeDropDown.getType() + "TypeId", dateRangeDropDown.getId());
                // Each call appends a new map, so the list grows with every date field read until
                // it is cleared elsewhere.
                caseAdvancedSearchDate.add(datemap);
            }
        }

        return true;
    }

	/**
	 * Reads one currency attribute from its view, validates it and writes it into the detail
	 * object, row record, columns or attachIds. Returns false right after showing an alert, and
	 * true otherwise, including when no view exists.
	 */
	private boolean retriveSectionCurrencyField(Attribute attribute, Context context,
												JSONObject detailObject, JSONArray attachIds,
												StringBuilder viewData, long objectId, String mode,
												boolean isAdvancedSearch, JSONArray columns, JSONObject record,
												String viewType, String columnViewType, String rowViewId,
												Section section) throws JSONException {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);

		View attributeView = null;

		// Table rows keep one view per row under the key rowViewId + "_" + attributeId. Advanced
		// search always reads the attribute's own view.
		if ("table".equals(viewType) && rowViewId != null && !"".equals(rowViewId) && !"AdvancedSearch".equals(mode)) {
			attributeView = LayoutGeneration.attributeToView.get(rowViewId + "_" + attribute.getAttributeId());
		} else {
			attributeView = attribute.getAttributeView();
		}

		// A missing or non-group view is skipped and counts as valid.
		if (attributeView != null && attributeView instanceof ViewGroup) {
			EditText currencyValue = (EditText) attributeView.findViewById(R.id.et_value);
			TextView currencyunit = (TextView) attributeView.findViewById(R.id.tv_currency);
			Spinner spCurrencyCode = (Spinner) attributeView.findViewById(R.id.sp_currency);

			String strAttrName = null;
			String strAttrId = null;
			String attrFieldType = null;
			View refAttrView = null;

			// Only the first right entry is read. Without one, the name, id and type stay null.
			List<Attribute.Right> rightsList = attribute.getRightData();
			if (rightsList != null && rightsList.size() > 0) {
				Attribute.Right rights = rightsList.get(0);
				strAttrName = rights.getTagName();
				strAttrId = rights.getTagId();
				attrFieldType = rights.getTagType();
				// Row containers are tagged "name~container~rowId", single fields
				// "name~container".
				if (rowViewId != null && !"".equals(rowViewId)) {
					refAttrView = pageContainer.findViewWithTag(strAttrName + "~container~" + rowViewId);
					getIsMandatoryForRow(refAttrView, attribute);
				} else {
					refAttrView = pageContainer.findViewWithTag(strAttrName + "~container");
				}
			}
			// A blank total is written back into the field as "0.00", so the screen shows the zero
			// that gets saved.
			if ("total".equals(strAttrName) || "totalAmount".equals(strAttrName)) {
				if ("".equals(currencyValue.getText().toString().trim())) {
					currencyValue.setText("0.00");
				}
			}
			String value = currencyValue.getText().toString().trim();
			String toValue = null;

			if ("AdvancedSearch".equals(mode)) {
				EditText toCurrencyValue = (EditText) attributeView.findViewById(R.id.et_to_value);
				toValue = toCurrencyValue.getText().toString().trim();
			}

			if ("Custom".equals(attribute.getType())) {
				boolean isNumericValue = true;
				String formulaType = attribute.getFormulaType();
				// A formula field with no formula type is handled as a numeric formula.
				if ("formula".equals(attrFieldType)) {
					if (formulaType == null) {
						formulaType = "numeric_formula";
					}
				}
				// Despite its name, isNumericValue ends up true when the value counts as empty: in
				// normal mode a value parsing to zero (for example "0" or "0.00") is true and any
				// non-zero amount is false. In advanced search it is always true.
				if (!"formula".equals(attrFieldType) || "numeric_formula".equals(formulaType)) {
					if (!"AdvancedSearch".equals(mode)
							&& (".".equals(value.trim())
							|| "".equals(value.trim()))) {
						value = "0.00";
					}
					if (!"AdvancedSearch".equals(mode)
							&& !".".equals(value.trim()) && !"".equals(value.trim())) {
						double amount = AppUtil.parseDouble(value);
						if (amount == 0) {
							isNumericValue = true;
						} else {
							isNumericValue = false;
						}
					} else {
						if ("AdvancedSearch".equals(mode)
								&& (".".equals(value.trim()))) {
							value = "0.00";
						}
						isNumericValue = true;
					}
				} else {
					if (!"AdvancedSearch".equals(mode)
							&& "".equals(value.trim())) {
						isNumericValue = true;
					} else {
						isNumericValue = false;
					}
					if ("formula".equals(attrFieldType)
							&& "date_formula".equals(formulaType)) {
						// For date formulas, a String tag of "false" on the value field stops the
						// save with the calendar-period alert.
						if(currencyValue.getTag() != null && currencyValue.getTag() instanceof String){
							if ("false".equals(currencyValue.getTag().toString())) {
								AlertDialogUtil alert = new AlertDialogUtil();
								alert.alertDialogBuilder(context, "Alert",
										"The selected date should be within the specified calendar period in the Ledger App, which can be generated under Ledger App 'Calendar' settings.", 1,
										this, "MandatoryCheck", 0, null);
								return false;
							}
						}
					}
				}
				// The mandatory alert only fires when the referenced container and its section are
				// both visible. It is skipped for copied rows and in advanced search.
				if (isNumericValue && "true".equals(attribute.getIsMandatory())) {
					if (refAttrView != null
							&& refAttrView.getVisibility() == View.VISIBLE
							&& section != null && section.getId() != null
							&& isSectionContainerVisible(section.getId())) {
						if (!"copyRow".equals(rowType) && !"AdvancedSearch".equals(mode)) {
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Alert",
									"Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
									this, "MandatoryCheck", 0, attributeView);
							return false;
						}
					}
				}

				// An empty value is only sent in advanced search when a to-value was entered.
				if (!"".equals(value)) {
					JSONObject currencyObj = getCustomAttributeObject(strAttrId, strAttrName, null, value, attrFieldType, isAdvancedSearch, null, toValue, null);
					// The currency code comes from the unit label when shown, otherwise from the
					// spinner. The "Select One" and "Select" placeholders are never sent.
					if (currencyunit.getVisibility() == View.VISIBLE) {
						currencyObj.put("currencyCode", currencyunit.getText().toString().trim());
					} else if (spCurrencyCode.getVisibility() == View.VISIBLE) {

						Object currency = spCurrencyCode.getSelectedItem();
						if (currency != null && currency instanceof String && !"Select One".equals(currency) && !"Select".equals(currency)) {
							currencyObj.put("currencyCode", "" + currency.toString());
						}
					}
					String formatType = attribute.getFormulaFormat();

					if("formula".equals(attrFieldType)
							&& (formatType != null)
							&& "CURRENCY".equals(formatType)){
						if(!"date_formula".equals(formulaType)){
							currencyObj.put("fieldType", "CURRENCY");
						}
					}

					// Table layouts collect custom fields as columns; other layouts collect them
					// in attachIds.
					if (!"".equals(viewType) && "table".equals(viewType)) {
						columns.put(currencyObj);
					} else {
						attachIds.put(currencyObj);
					}
				} else if ("AdvancedSearch".equals(mode) && !"".equals(toValue)) {

					JSONObject currencyObj = getCustomAttributeObject(strAttrId, strAttrName, null, value, attrFieldType, isAdvancedSearch, null,
							toValue, null);

					if (!"".equals(viewType)
							&& "table".equals(viewType)) {
						columns.put(currencyObj);
					} else {
						attachIds.put(currencyObj);
					}
				}
			} else {
				// A blank or lone "." blocks the save when the field is mandatory and visible.
				// Otherwise it becomes "0.00". Invoice and estimate itemAmount get the quantity
				// wording.
				if (".".equals(value.trim())
						|| "".equals(value.trim())) {
					if ("true".equals(attribute.getIsMandatory())) {
						if (!"copyRow".equals(rowType) && !"AdvancedSearch".equals(mode)
								&& refAttrView != null && refAttrView.getVisibility() == View.VISIBLE
								&& section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
							AlertDialogUtil alert = new AlertDialogUtil();
							if ("itemAmount".equals(strAttrName)
									&& (objectId == AppConstants.OBJECT_INVOICE
									|| objectId == AppConstants.OBJECT_ESTIMATES)) {
								alert.alertDialogBuilder(context, "Alert", "Please enter quantity greater than zero.", 1,
										this, "MandatoryCheck", 0, attributeView);
							} else {
								alert.alertDialogBuilder(context, "Alert",
										"Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
										this, "MandatoryCheck", 0, attributeView);
							}
							return false;
						}
					}
					value = "0.00";
				}
				// Line amount, tax and discount fields of the different line types are mirrored
				// into the row under the shared keys amount, lineTax and lineDiscount.
				if("serviceAmount".equals(strAttrName)
						|| "itemAmount".equals(strAttrName)
						|| "projectAmount".equals(strAttrName)
						|| "milestoneAmount".equals(strAttrName)
						|| "timesheetAmount".equals(strAttrName)){
					if("table".equals(viewType)){
						record.put("amount",value);
					}
				}else if(("serviceTax".equals(strAttrName)
						|| "itemTax".equals(strAttrName)
						|| "projectTax".equals(strAttrName)
						|| "milestoneTax".equals(strAttrName)
						|| "timesheetTax".equals(strAttrName))
						&& "table".equals(viewType)){
					record.put("lineTax", value);
				}else if(("serviceDiscount".equals(strAttrName)
						|| "itemDiscount".equals(strAttrName)
						|| "projectDiscount".equals(strAttrName)
						|| "milestoneDiscount".equals(strAttrName)
						|| "timesheetDiscount".equals(strAttrName))
						&& "table".equals(viewType)){
					record.put("lineDiscount", value);
				}
				if ("AdvancedSearch".equals(mode)) {
					// An empty to-value is sent as null.
					if (".".equals(toValue)
							&& "0.00".equals(toValue)
							|| "".equals(toValue)) {
						toValue = null;
					}
					// For orders, a unitPrice or totalAmount search with an upper bound but an
					// empty or zero lower bound gets a lower bound of "1".
					if (("unitPrice".equals(strAttrName)
							|| "totalAmount".equals(strAttrName))
							&& objectId == AppConstants.OBJECT_ORDERS) {
						if ((toValue != null)
								&& ("".equals(value) || "0.00"
								.equals(value))) {
							value = "1";
						}
					}
					if (!"".equals(viewType)
							&& "table".equals(viewType)
							&& "Standard".equals(columnViewType)) {
						record.put(strAttrName + "To", toValue);
					} else {
						detailObject.put(strAttrName + "To", toValue);
					}
				}
				if("".equals(value)){
					value = "0.00";
				}
				// Negative amounts only pass here for expenseAmount or formula fields. Every other
				// negative value goes to the branch below.
				if (AppUtil.parseDouble(value) >= 0
						|| strAttrName != null
						&& "expenseAmount"
						.equals(strAttrName)
						|| (attrFieldType != null
						&& "formula"
						.equals(attrFieldType))) {
					if ("AdvancedSearch".equals(mode)) {
						// In advanced search "0.00" means no lower bound, so nothing is written
						// for it. Order prices, contractValue, expense reports and properties use
						// a "From" key instead of the plain name.
						if (!"0.00".equals(value)) {
							if (!"".equals(viewType)
									&& "table".equals(viewType)
									&& "Standard".equals(columnViewType)) {
								if (("unitPrice".equals(strAttrName)
										|| "totalAmount".equals(strAttrName))
										&& objectId == AppConstants.OBJECT_ORDERS) {
									record.put(strAttrName + "From", value);
								} else {
									record.put(strAttrName, value);
								}
							} else if ("contractValue".equals(strAttrName)
									|| (objectId == AppConstants.OBJECT_EXPENSE_REPORT)
									|| (objectId == AppConstants.OBJECT_PROPERTIES)) {
								detailObject.put(strAttrName + "From",
										value);
							} else {
								detailObject.put(strAttrName, value);

							}
						}
						if (objectId == AppConstants.OBJECT_EXPENSE_REPORT
								&& "".equals(currencyValue.getText().toString()
								.trim())) {
							if (!"".equals(viewType)
									&& "table".equals(viewType)
									&& "Standard".equals(columnViewType)) {
								value = null;
								record.put(strAttrName + "From",
										null);
							} else {
								value = null;
								detailObject.put(strAttrName + "From",
										null);
							}
						}
					} else {
						// checkAmount returns null for amounts over the limit, and the save is
						// stopped with the maximum shown in the message.
						String checkedAmount = checkAmount(value);
						if (checkedAmount == null) {
							AlertDialogUtil alert = new AlertDialogUtil();
							alert.alertDialogBuilder(context, "Error",
									"Please enter maximum amount of 99999999999999999.99.", 1,
									this, "MandatoryCheck", 0, attributeView);
							return false;
						} else {
							// Non-negative amounts are only stored when positive, formula-typed,
							// expenseAmount, projectFee on projects, annualRevenue on leads, or
							// zero on the listed sales objects. Other zero amounts are left out of
							// the request entirely.
							if (AppUtil.parseDouble(checkedAmount.trim()) > 0
									|| (attrFieldType != null && "formula"
									.equals(attrFieldType))
									|| (strAttrName != null && "expenseAmount"
									.equals(strAttrName))
									|| ("projectFee".equals(strAttrName)
									&& objectId == AppConstants.OBJECT_PROJECTS)
									|| ("annualRevenue".equals(strAttrName)
									&& objectId == AppConstants.OBJECT_LEADS)
									|| ((objectId == AppConstants.OBJECT_ESTIMATES
									|| objectId == AppConstants.OBJECT_ORDERS
									|| objectId == AppConstants.OBJECT_PURCHASE_ORDERS
									|| objectId == AppConstants.OBJECT_WORKODERS
									|| objectId == AppConstants.OBJECT_INVOICE
									|| objectId == AppConstants.OBJECT_SALES_RETURN) && AppUtil
									.parseDouble(checkedAmount.trim()) >= 0)) {
								if (!"".equals(viewType)
										&& "table".equals(viewType)
										&& "Standard".equals(columnViewType)) {
									record.put(strAttrName,
											value);
								} else {
									detailObject.put(strAttrName, value);
								}
							}
						}
					}
				} else if (!"AdvancedSearch".equals(mode)) {
					// Negative amounts are rejected for visible mandatory fields, otherwise stored as zero
					if ("true".equals(attribute.getIsMandatory())
							&& refAttrView != null && refAttrView.getVisibility() == View.VISIBLE
							&& section != null && section.getId() != null && isSectionContainerVisible(section.getId())
							&& !"copyRow".equals(rowType) && !"AdvancedSearch".equals(mode)) {
						AlertDialogUtil alert = new AlertDialogUtil();
						if ("itemAmount".equals(strAttrName)
								&& (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES)) {
							alert.alertDialogBuilder(context, "Alert", "Please enter quantity greater than zero.", 1,
									this, "MandatoryCheck", 0, attributeView);
						} else {
							alert.alertDialogBuilder(context, "Alert",
									"Please enter a valid " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1,
									this, "MandatoryCheck", 0, attributeView);
						}
						return false;
					}
					if (!"".equals(viewType)
							&& "table".equals(viewType)
							&& "Standard".equals(columnViewType)) {
						record.put(strAttrName, Double.parseDouble("0.0"));
					} else {
						detailObject.put(strAttrName, Double.parseDouble("0.0"));
					}
				}
				// viewData collects the value and then its currency, each followed by a space.
				viewData.append(value).append(" ");
				// Potential, generic and expense amounts carry their currency code under both the
				// shared key and a per-field key, except on orders.
				if (("potentialAmount".equals(strAttrName)
						|| "amount".equals(strAttrName)
						|| "expenseAmount".equals(strAttrName))
						&& objectId != AppConstants.OBJECT_ORDERS) {
					if (currencyunit.getVisibility() == View.VISIBLE) {
						if (!"".equals(viewType)
								&& "table".equals(viewType)
								&& "Standard".equals(columnViewType)) {
							// Advanced search clears currencyCode instead of filtering on it.
							if ("AdvancedSearch".equals(mode))
								detailObject.put("currencyCode", "");
							else
								detailObject.put(strAttrName + "CurrencyCode",
										"" + currencyunit.getText());

							if ("expenseAmount".equals(strAttrName)) {
								record.put(strAttrName + "CurrencyCode", "" + currencyunit.getText());

								record.put("currencyCode", currencyunit.getText().toString().trim());
								detailObject.put("currencyCode", currencyunit.getText().toString().trim());
							}
						} else {
							if ("AdvancedSearch".equals(mode))
								detailObject.put("currencyCode", "");
							else {
								detailObject.put("currencyCode",
										"" + currencyunit.getText());
								detailObject.put(strAttrName + "CurrencyCode",
										"" + currencyunit.getText());
							}

							if ("expenseAmount".equals(strAttrName)) {
								detailObject.put(strAttrName + "CurrencyCode", "" + currencyunit.getText());
								detailObject.put("currencyCode", currencyunit.getText().toString().trim());
							}
						}
						viewData.append(currencyunit.getText()).append(" ");
					} else if (spCurrencyCode.getVisibility() == View.VISIBLE) {
						Object currency = spCurrencyCode.getSelectedItem();
						if (currency != null && currency instanceof String && !"Select One".equals(currency) && !"Select".equals(currency)) {
							if (!"".equals(viewType)
									&& "table".equals(viewType)
									&& "Standard".equals(columnViewType)) {
								record.put("currencyCode", currency.toString());
								if ("expenseAmount".equals(strAttrName)) {
									record.put(strAttrName + "CurrencyCode", "" + currency.toString());
								}
							} else {
								detailObject.put("currencyCode", currency.toString());
								if ("expenseAmount".equals(strAttrName)) {
									detailObject.put(strAttrName + "CurrencyCode", "" + currency.toString());
								}
							}
							viewData.append(currency.toString()).append(" ");
						}
					}
				} else if (appCommonUtil.tagNameCurrencyCode(objectId,strAttrName, mode)) {
					if (currencyunit.getVisibility() == View.VISIBLE) {

						if (!"".equals(viewType)
								&& "table".equals(viewType)
								&& "Standard".equals(columnViewType)) {
							record.put(strAttrName
											+ "CurrencyCode",
									"" + currencyunit.getText());
							if ("".equals(record
									.optString("currencyCode"))) {
								record.put(
										"currencyCode",
										"" + currencyunit.getText());
							}
						} else {
							if ("".equals(detailObject
									.optString("currencyCode"))) {
								if (objectId == AppConstants.OBJECT_WORKODERS
										|| objectId == AppConstants.OBJECT_INVOICE
										|| objectId == AppConstants.OBJECT_ESTIMATES
										|| objectId == AppConstants.OBJECT_ORDERS) {
									detailObject.put(
											"currencyCode",
											currencyunit.getText());
								}
							}
							detailObject.put(strAttrName
											+ "CurrencyCode",
									"" + currencyunit.getText());
						}
						viewData.append(currencyunit.getText()).append(" ");
					} else if (spCurrencyCode.getVisibility() == View.VISIBLE) {
						Object currency = spCurrencyCode.getSelectedItem();
						if (currency != null && currency instanceof String && !"Select One".equals(currency) && !"Select".equals(currency)) {
							if (!"".equals(viewType)
									&& "table".equals(viewType)
									&& "Standard".equals(columnViewType)) {
								record.put(strAttrName
												+ "CurrencyCode",
										"" + currency.toString());
							} else {
								detailObject.put(strAttrName
												+ "CurrencyCode",
										"" + currency.toString());
							}
							viewData.append(currency.toString()).append(" ");
						}
					}


					// Projects always take currencyCode from the unit label, whether or not the
					// label is visible.
					if (objectId == AppConstants.OBJECT_PROJECTS) {
						detailObject.put("currencyCode",
								currencyunit.getText());
					}
				}else if("numberOfPeriods".equals(strAttrName)
						& objectId == AppConstants.OBJECT_PROPERTIES){
					if (spCurrencyCode.getVisibility() == View.VISIBLE) {
						Object currency = spCurrencyCode.getSelectedItem();
						if (currency != null && currency instanceof String) {
							detailObject.put("propertyPeriodType", currency);
						}
					}
				}
			}
			// The search alert only shows when both the from text and the to-value fail the
			// mandatory search check.
			if(isMandatoryAdvancedSearch(attribute.getSearchObject(),mode,currencyValue.getText().toString())) {
				if(isMandatoryAdvancedSearch(attribute.getSearchObject(), mode, toValue)){
					if (refAttrView != null && refAttrView.getVisibility() == View.VISIBLE
							&& section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
						AlertDialogUtil alert = new AlertDialogUtil();
						alert.alertDialogBuilder(context, "Alert",
								"Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1,
								this, "MandatoryCheck", 0, currencyValue);
						return false;
					}
				}
			}
		}
		// True lets the caller continue collecting the remaining attributes.
		return true;
	}

    /**
     * Copies the selected entries of a multi-select container into layoutSectionAttributeData. It
     * returns false after showing an alert for a missing mandatory value. It returns true
     * otherwise, including when the view is absent or is not a LinearLayout.
     */
    private boolean retriveSectionSelectSearchField(Attribute attribute, Context context, Long objectId, JSONObject layoutSectionAttributeData,
                                                     JSONArray layoutSectionAttributeDataArray, String action, boolean searchFlag, JSONArray customAttributeList,
                                                     JSONObject customAttributeObject, String type, String typeMode, String rowId, Section section) throws JSONException {
        View treeView;
        View containerView ;
        // For a table row the view comes from the per-row map, keyed "rowId_attributeId". For
        // example, row "r2" and attribute "a7" give "r2_a7". Advanced search always uses the
        // attribute's own view.
        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else{
            treeView = attribute.getAttributeView();
        }

        if (treeView != null && treeView instanceof LinearLayout) {

            // Only the first right-data entry supplies the tag name, so the list must not be
            // empty.
            String labelId = attribute.getRightData().get(0).getTagName();
            if(rowId != null && !"".equals(rowId)){
                // Container tags are "<tag>~container~<rowId>" for table rows and
                // "<tag>~container" otherwise. The visibility checks below depend on finding the
                // view under this tag.
                containerView = pageContainer.findViewWithTag(labelId + "~container~" + rowId);
                // Called with the row's container before the mandatory checks below read
                // attribute.getIsMandatory().
                getIsMandatoryForRow(containerView,attribute);
            }else {
                containerView = pageContainer.findViewWithTag(labelId + "~container");
            }

            // The last child of the container is the input field, the others are the selected entries
            if ("true".equals(attribute.getIsMandatory()) && ((ViewGroup)treeView).getChildCount() <= 1 && !"copyRow".equals(this.rowType) && !"AdvancedSearch".equals(action)
                    && !("Edit".equals(action) && "assignedToList".equals(labelId) && AppConstants.ACTIVITY_FOLLOWUP.equals(objectId))
                    && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                // Reached when no entry is selected (one child or none), the field is mandatory
                // and shown, and it is not a copied row, an advanced search, or an assignedToList
                // edit on follow-up activities.
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                // The label is lower-cased with the default locale. "Tags" becomes "tag(s)" and
                // "Categories" becomes "category", so the alert reads, for example, "Please select
                // atleast one tag(s)."
                String attributeLabel = attribute.getModifiedLabel().toLowerCase(Locale.getDefault());
                if (attributeLabel.length() > 0 && "tags".equals(attributeLabel)) {
                    if (attributeLabel.charAt(attributeLabel.length() - 1) == 's') {
                        attributeLabel = attributeLabel.substring(0, attributeLabel.length() - 1)
                                + "(s)";
                    }
                }else if("categories".equals(attributeLabel)){
                    attributeLabel = "category";
                }
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select atleast one " + attributeLabel + ".", 1, this, "MandatoryCheck", 0,treeView);
                return false;
            }

            if ("tags".equals(labelId) || "labels".equals(labelId)) {
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                appCommonUtil.retrieveTagData(layoutSectionAttributeData, (ViewGroup) treeView, objectId);
                if(objectId == AppConstants.OBJECT_PROJECTS){
                    // For projects in advanced search, the label objects are reduced to their ids
                    // under "labelIds". For example, [{"id":"5"},{"id":"9"}] gives ["5","9"].
                    // Non-object entries are skipped, and labelIds is written only when labels is
                    // non-empty.
                    if("AdvancedSearch".equals(action) && layoutSectionAttributeData.has("labels")){
                        JSONArray labels = layoutSectionAttributeData.optJSONArray("labels");
                        JSONArray labelIdsArray = new JSONArray();
                        if(labels != null && labels.length()>0){
                            for(int labelIndex = 0; labelIndex < labels.length(); labelIndex++){
                                JSONObject labelInnerObject = labels.optJSONObject(labelIndex);
                                if(labelInnerObject != null){
                                    labelIdsArray.put(labelInnerObject.optString("id"));
                                }
                            }
                            layoutSectionAttributeData.put("labelIds",labelIdsArray);
                        }
                    }
                }
            }else if("assignees".equals(labelId) || "assigneeObjectRefName".equals(labelId) || "assignedObjectRefName".equals(labelId)) {
                View actvAssignedTo;

                JSONArray assignedToArray = new JSONArray();
                for (int childCount = 0; childCount < ((ViewGroup) treeView).getChildCount() - 1; childCount++) {
                    actvAssignedTo = ((ViewGroup) treeView).getChildAt(childCount).findViewById(R.id.text);

                    // Children whose text view carries no DropDown tag are skipped. Empty ids are
                    // left out, and assignedObjectId and objectId both take the dependent id.
                    DropDown dropDowntemp = (DropDown) actvAssignedTo.getTag();
                    if(dropDowntemp != null){
                        JSONObject assignedToObject = new JSONObject();
                        if(!"".equals(dropDowntemp.getId()))
                            assignedToObject.put("objectRefId", dropDowntemp.getId());
                        if(!"".equals(dropDowntemp.getDependentId()))
                            assignedToObject.put("assignedObjectId", dropDowntemp.getDependentId());
                        if(!"".equals(dropDowntemp.getDependentId()))
                            assignedToObject.put("objectId", dropDowntemp.getDependentId());
                        assignedToObject.put("objectRefName", dropDowntemp.getName());
                        assignedToObject.put("name", dropDowntemp.getName());

                        assignedToArray.put(assignedToObject);
                    }

                }
                // Only the first selected assignee fills the flat fields, and optString turns a
                // left-out id into "". Work orders use the assignee* keys for assignees and
                // assigneeObjectRefName, and every other case uses the assigned* keys.
                if (assignedToArray.length() > 0) {
                    JSONObject assignedToObj = assignedToArray.getJSONObject(0);
                    if(assignedToObj != null){
                        if("assigneeObjectRefName".equals(labelId) || "assignees".equals(labelId)){
                            if(Objects.equals(objectId, AppConstants.OBJECT_WORKODERS)){
                                layoutSectionAttributeData.put("assigneeObjectRefName", assignedToObj.optString("objectRefName"));
                                layoutSectionAttributeData.put("assigneeObjectId", assignedToObj.optString("objectId"));
                                layoutSectionAttributeData.put("assigneeObjectRefId", assignedToObj.optString("objectRefId"));
                            }else if(!Objects.equals(objectId, AppConstants.OBJECT_WORKODERS)) {
                                layoutSectionAttributeData.put("assignedObjectRefName", assignedToObj.optString("objectRefName"));
                                layoutSectionAttributeData.put("assignedObjectId", assignedToObj.optString("objectId"));
                                layoutSectionAttributeData.put("assignedObjectRefId", assignedToObj.optString("objectRefId"));
                            }
                        }else{
                            layoutSectionAttributeData.put("assignedObjectRefName", assignedToObj.optString("objectRefName"));
                            layoutSectionAttributeData.put("assignedObjectId", assignedToObj.optString("objectId"));
                            layoutSectionAttributeData.put("assignedObjectRefId", assignedToObj.optString("objectRefId"));
                        }
                    }
                }

                // Always written, even as an empty array, so clearing all assignees replaces any
                // earlier list.
                layoutSectionAttributeData.put("assignees", assignedToArray);
            }else if("territoryName".equals(labelId) || "territories".equals(labelId)){
                JSONArray territoriesArray = new JSONArray();
                // Territories are collected only for customers, leads, contacts and opportunities.
                // For other objects nothing is written.
                if(objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_OPPORTUNITIES){
                    View country;
                    for (int childCount = 0; childCount < ((ViewGroup) treeView).getChildCount() - 1; childCount++) {
                        country = ((ViewGroup) treeView).getChildAt(childCount).findViewById(R.id.text);
                        DropDown dropDownObjj = (DropDown) country.getTag();
                        if(dropDownObjj != null) {
                            JSONObject territory = new JSONObject();
                            territory.put("territoryName", dropDownObjj.getName());
                            territory.put("territoryId", dropDownObjj.getId());
                            territory.put("name", dropDownObjj.getName());

                            territoriesArray.put(territory);
                        }
                    }
                    layoutSectionAttributeData.put("territories", territoriesArray);
                }
            }else {
                // Any other select field is read as categories. Each id goes both into
                // contactCategoryIds and into a category object whose id and categoryId are equal,
                // and both arrays are written even when empty.
                View autoCompleteTextView ;
                JSONArray categoryArray = new JSONArray();
                JSONArray contactIds = new JSONArray();
                for (int childCount = 0; childCount < ((ViewGroup) treeView).getChildCount() - 1; childCount++) {
                    autoCompleteTextView = ((ViewGroup) treeView).getChildAt(childCount).findViewById(R.id.text);
                    DropDown dropDowntemp = (DropDown) autoCompleteTextView.getTag();
                    if (dropDowntemp != null) {
                        JSONObject categoryObj = new JSONObject();

                        contactIds.put(dropDowntemp.getId());
                        categoryObj.put("id", dropDowntemp.getId());
                        categoryObj.put("categoryId", dropDowntemp.getId());
                        categoryObj.put("categoryName", dropDowntemp.getName());
                        categoryArray.put(categoryObj);
                    }
                }
                layoutSectionAttributeData.put("contactCategoryIds", contactIds);
                layoutSectionAttributeData.put("categories", categoryArray);
            }

            // Children minus the input field below one means nothing is selected. In advanced
            // search this fails only if isMandatoryAdvancedSearch says so and the container exists
            // and is shown.
            if(((ViewGroup) treeView).getChildCount() - 1  < 1){
                if("AdvancedSearch".equals(action) && isMandatoryAdvancedSearch(attribute.getSearchObject(), action,null)){
                    if(containerView != null &&
                            containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, null,
                                "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, treeView);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Writes one switch state. isExpenseBillable and sameAsBilling take "true"/"false" and every
     * other switch takes "Y"/"N". Standard table rows write into customAttributeObject, and
     * everything else writes into layoutSectionAttributeData.
     */
    private boolean retriveSectionSwitchField(Attribute attribute, Context context, JSONObject layoutSectionAttributeData, StringBuilder booleanType,
                                              String action, boolean searchFlag, JSONArray customAttributeList, JSONObject customAttributeObject, String type,
                                              String typeMode, String rowId, long objectId, Section section) throws JSONException {
        View treeView;
        View containerView = null;
        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else{
            treeView = attribute.getAttributeView();
        }

        if(treeView == null){
            return true;
        }

        String labelString = null;

        labelString = attribute.getRightData().get(0).getTagName();
        if(rowId != null && !"".equals(rowId)){
            containerView = pageContainer.findViewWithTag(labelString + "~container~" + rowId);
            getIsMandatoryForRow(containerView,attribute);
        }else {
            containerView = pageContainer.findViewWithTag(labelString + "~container");
        }

        // A view that is not a Switch is handled as unchecked.
        if (treeView instanceof Switch && ((Switch) treeView).isChecked()) {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(typeMode)) {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    customAttributeObject.put(labelString , "true");
                }else{
                    customAttributeObject.put(labelString , "Y");
                }
            } else {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    layoutSectionAttributeData.put(labelString , "true");
                }else {
                    layoutSectionAttributeData.put(labelString , "Y");
                }
            }
            // booleanType gets one space-separated token per switch, and only isExpenseBillable
            // uses true/false here. A checked sameAsBilling therefore writes "true" to the data
            // but appends "Y " to booleanType.
            if("isExpenseBillable".equals(labelString))
                booleanType.append("true");
            else
                booleanType.append("Y");
            booleanType.append(" ");
        } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(typeMode)) {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    customAttributeObject.put(labelString, "false");
                }else{
                    customAttributeObject.put(labelString, "N");
                }
            } else {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    layoutSectionAttributeData.put(labelString, "false");
                }else if(!"AdvancedSearch".equals(action)) {
                    layoutSectionAttributeData.put(labelString, "N");
                }
            }
            if("isExpenseBillable".equals(labelString))
                booleanType.append("false");
            else
                booleanType.append("N");
            booleanType.append(" ");
            // A mandatory switch must be on. The alert is skipped for copied rows, advanced
            // search, and a missing or hidden container or section.
            if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(this.rowType) && !"AdvancedSearch".equals(action)
                    && containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0,treeView);
                return false;
            }

        }

        return true;
    }

    /**
     * Reads the uploaded files. Each child of ll_upload_container carries a JSONObject tag with
     * optional documentId, documentName and documentKey, and any missing key becomes "". Without
     * that container nothing is written and the method returns true.
     */
    private boolean retriveSectionUploadField(Attribute attribute, Context context, JSONObject layoutSectionAttributeData, StringBuilder booleanType, String action,
                                              boolean searchFlag, JSONArray customAttributeList, JSONObject customAttributeObject, String type, String typeMode, String rowId, JSONArray layoutSectionAttributeDataArray, Section section) throws JSONException {
        View treeView ;
        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else{
            treeView = attribute.getAttributeView();
        }
        String labelName;

        if (treeView == null) {
            return true;
        }
        labelName = attribute.getRightData().get(0).getTagName();
        String labelId = attribute.getRightData().get(0).getTagId();
        String attributeType = attribute.getRightData().get(0).getTagType();
        JSONArray uploadFileJsonArray = new JSONArray();
        JSONObject uploadFileJsonObj ;
        View containerView;
        if(rowId != null && !"".equals(rowId)){
            containerView = pageContainer.findViewWithTag(labelName + "~container~" + rowId);
            getIsMandatoryForRow(containerView,attribute);
        }else {
            containerView = pageContainer.findViewWithTag(labelName + "~container");
        }


        JSONArray customUploadChildValues = new JSONArray();
        JSONObject customUploadChild ;

        ViewGroup uploadName = treeView.findViewById(R.id.ll_upload_container);

        if (uploadName != null) {
            // The affiliate logo reads only the first child and writes flat id and
            // affiliateLogoName fields instead of a file list.
            if("affiliateLogoId".equals(labelName)) {

                View view = uploadName.getChildAt(0);
                if(view != null) {
                    TextView textView = view.findViewById(R.id.text);
                    JSONObject documentTag = (JSONObject) textView.getTag();
                    String id;
                    String name;
                    if (documentTag.has("documentId"))
                        id = documentTag.getString("documentId");
                    else
                        id = "";

                    if (documentTag.has("documentName"))
                        name = documentTag.getString("documentName");
                    else
                        name = "";

                    layoutSectionAttributeData.put(labelName, id);
                    layoutSectionAttributeData.put("affiliateLogoName", name);

                }
            }else {
                for (int childCount = 0; childCount < uploadName.getChildCount(); childCount++) {
                    uploadFileJsonObj = new JSONObject();
                    View view = uploadName.getChildAt(childCount);
                    TextView textView = view.findViewById(R.id.text);
                    JSONObject documentTag = (JSONObject) textView.getTag();
                    String id;
                    String name;
                    String key;

                    if (documentTag.has("documentId"))
                        id = documentTag.getString("documentId");
                    else
                        id = "";

                    if (documentTag.has("documentName"))
                        name = documentTag.getString("documentName");
                    else
                        name = "";

                    if (documentTag.has("documentKey"))
                        key = documentTag.getString("documentKey");
                    else
                        key = "";

                    uploadFileJsonObj.put("documentId", id);
                    uploadFileJsonObj.put("documentKey", key);
                    uploadFileJsonObj.put("documentName", name);
                    uploadFileJsonArray.put(uploadFileJsonObj);
                    if("Custom".equals(attribute.getType())){
                        customUploadChild = new JSONObject();
                        // Custom attribute ids join document id and key. For example, id "12" and
                        // key "k" give "12||k".
                        customUploadChild.put("attributeId", id+"||"+key);
                        customUploadChild.put("attributeValue", name);

                        customUploadChildValues.put(customUploadChild);
                    }
                }
            }
            // A custom upload carries both the id/value pairs and the full file list under its tag
            // name. Table rows go to customAttributeList and all others go to
            // layoutSectionAttributeDataArray.
            if("Custom".equals(attribute.getType())){
                JSONObject customuploadObj = getCustomAttributeObject(labelId, labelName, null, "", attributeType, false,
                        customUploadChildValues, null, null);
                customuploadObj.put(labelName, uploadFileJsonArray);
                if (!"".equals(type) && "table".equals(type))
                    customAttributeList.put(customuploadObj);
                else
                    layoutSectionAttributeDataArray.put(customuploadObj);
            }else{
                if(!"".equals(type) && "table".equals(type) && "Standard".equals(typeMode)){
                    customAttributeObject.put(labelName, uploadFileJsonArray);
                }else if(!"affiliateLogoId".equals(labelName)){
                    layoutSectionAttributeData.put(labelName, uploadFileJsonArray);
                }
                // Every non-custom upload appends "Y " to booleanType, whether or not files are
                // present.
                booleanType.append("Y");
                booleanType.append(" ");
            }

            // A mandatory upload with no files alerts only when the container and section are
            // shown.
            if (uploadFileJsonArray.length() == 0
                    && "true".equals(attribute.getIsMandatory())) {
                if (!"copyRow".equals(this.rowType) && !"AdvancedSearch".equals(action)
                        && containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0,treeView);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Always uses the attribute's own view, with no per-row lookup. The button text "Apply" or
     * "Remove" marks whether the value has been applied.
     */
    private boolean retriveInputButtonField(Attribute attribute, Context context, JSONObject layoutSectionAttributeData, StringBuilder booleanType, String action,
                                            boolean searchFlag, JSONArray customAttributeList, JSONObject customAttributeObject, String type, String typeMode, String rowId, JSONArray layoutSectionAttributeDataArray, Section section) throws JSONException {
        View treeView;
        View containerView = null;
        treeView = attribute.getAttributeView();

        if (treeView == null || !(treeView instanceof ViewGroup)) {
            return true;
        }

        EditText editText = treeView.findViewById(R.id.et_value);
        TextView buttontype = treeView.findViewById(R.id.tv_currency);
        Button button = treeView.findViewById(R.id.apply_action);

        String labelName = null;

        List<Attribute.Right> rightData = attribute.getRightData();
        if(rightData != null && rightData.size() > 0){
            labelName = rightData.get(0).getTagName();
            if(rowId != null && !"".equals(rowId)){
                containerView = pageContainer.findViewWithTag(labelName + "~container~" + rowId);
                getIsMandatoryForRow(containerView,attribute);
            }else {
                containerView = pageContainer.findViewWithTag(labelName + "~container");
            }
        }

        if ("promotionCode".equals(labelName)) {
            // An entered code that has not been applied yet blocks the save
            if (!"".equals(editText.getText().toString().trim()) && "Apply".equals(button.getText())
                    && !"AdvancedSearch".equals(action) && !"copyRow".equals(this.rowType)) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Apply the " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to avail discount and proceed", 1, this, "MandatoryCheck", 0,editText);
                return false;
            } else {
                // The code is kept only once applied (the button shows "Remove") or in advanced
                // search. Otherwise "" is written.
                boolean promoApplied = false;
                String promoCode = "";

                if ("Remove".equals(button.getText()) || "AdvancedSearch".equals(action) ) {
                    promoCode = editText.getText().toString().trim();
                    promoApplied = true;
                }
                // The discount amount travels as a String tag on the text field, and "0" is sent
                // when there is none.
                Object objectPromo = editText.getTag();
                String promoCodeAmount = "0";
                if(objectPromo != null && objectPromo instanceof String){
                    promoCodeAmount = (String) objectPromo;
                }
                layoutSectionAttributeData.put(labelName, promoCode);
                if (!"AdvancedSearch".equals(action)) {
                    layoutSectionAttributeData.put("promoCodeAmount", promoCodeAmount);
                    layoutSectionAttributeData.put("promoApplied", promoApplied);
                }
            }
        } else if ("creditsApplied".equals(labelName)) {
            // Credits are written only while the field is shown. The amount is sent only once
            // applied, and "0" is sent otherwise.
            if (treeView.getVisibility() == View.VISIBLE) {
                if ("Remove".equals(button.getText())) {
                    String creditAppliedAmount = editText.getText().toString().trim();
                    layoutSectionAttributeData.put("creditApplied", true);
                    layoutSectionAttributeData.put(labelName, creditAppliedAmount);
                } else {
                    layoutSectionAttributeData.put(labelName, "0");
                }
                layoutSectionAttributeData.put(labelName+"CurrencyCode", buttontype.getText()+"");
            }
        }
        // For every input-button field, the typed text decides whether advanced search treats it
        // as missing.
        if(isMandatoryAdvancedSearch(attribute.getSearchObject(), action,editText.getText().toString())){
            if(containerView != null &&
                    containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0,editText);
                return false;
            }
        }
        return true;
    }

    /**
     * Validates reminders. Child 0 of ll_container is not a reminder row, so rows start at index
     * 1.
     */
    private boolean retriveReminderView(Attribute attribute, Context context, String action, String rowId, String type, Section section) {
        View containerView;
        View treeView ;

        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else {
            treeView = attribute.getAttributeView();
        }
        String labelName = null;
        List<Attribute.Right> rightData = attribute.getRightData();
        if(rightData != null && rightData.size() > 0){
            labelName = rightData.get(0).getTagName();
            if (rowId != null && !"".equals(rowId)) {
                containerView = pageContainer.findViewWithTag(labelName + "~container~" + rowId);
                getIsMandatoryForRow(containerView,attribute);
            } else {
                containerView = pageContainer.findViewWithTag(labelName + "~container");
            }
        }else {
            containerView = null;
        }

        if (treeView == null || !"reminders".equals(labelName)) {
            return true;
        }

        LinearLayout attributeContainerll = treeView.findViewById(R.id.ll_container);
        // With two children or fewer the field counts as having no reminder, and a mandatory one
        // alerts without a view to attach to.
        if (attributeContainerll.getChildCount() > 2) {
            for (int remCount = 1; remCount < attributeContainerll.getChildCount(); remCount++) {
                View parentView = attributeContainerll.getChildAt(remCount);
                if (parentView instanceof ViewGroup) {
                    EditText reminderTime = parentView.findViewById(R.id.et_time);
                    if ("true".equals(attribute.getIsMandatory()) && containerView != null
                            && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                        // Stops at the first row with a blank time and hands that field to the
                        // dialog. Children that are not view groups are skipped.
                        if ("".equals(reminderTime.getText().toString().trim())
                                && !"copyRow".equals(this.rowType)
                                && !"AdvancedSearch".equals(action)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, reminderTime);
                            return false;
                        }
                    }
                }
            }
        } else if ("true".equals(attribute.getIsMandatory())) {
            if (containerView != null
                    && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                if (!"copyRow".equals(this.rowType)
                        && !"AdvancedSearch".equals(action)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, null);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean retriveDurationValue(Attribute attribute, Context context, String screen, String childAttrId,
                                         String prefixSuffix, Section sectionObject){
        boolean isValid = true;
        View commonAttributeView;
        // Inside a table row outside advanced search, the view is looked up by row id and
        // attribute id, for example "r2_attr7". Otherwise the attribute's own view is used.
        if("table".equals(prefixSuffix) && (childAttrId != null && !"".equals(childAttrId)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(childAttrId+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        List<Attribute.Right> right = attribute.getRightData();
        View sectionContainer = null;
        if (right != null && right.size() > 0) {
            Attribute.Right rightobj = right.get(0);
            final String tagName = rightobj.getTagName();

            if (childAttrId != null && ! "".equals(childAttrId)) {
                // Row containers are tagged "<tagName>~container~<rowId>", and page-level ones
                // "<tagName>~container".
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container~" + childAttrId);
                getIsMandatoryForRow(sectionContainer, attribute);

            } else {
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container" );
            }
        }
        String attrId = attribute.getAttributeId();
        if (commonAttributeView != null && commonAttributeView instanceof ViewGroup) {
            final EditText attrEditText = (EditText) commonAttributeView.findViewById(R.id.et_value);

            // Mandatory fails only when the field is blank after trimming and its container,
            // section and view are all visible. The check is skipped for copied rows, advanced
            // search and the actual-duration attribute.
            if ("true".equals(attribute.getIsMandatory()) && sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId())
                    && "".equals(attrEditText.getText().toString().trim()) && !"copyRow".equals(rowType)
                   && !"AdvancedSearch".equals(screen) && commonAttributeView.getVisibility() == View.VISIBLE && !"task_actual_duration_attr".equals(attrId)) {

                // The "MandatoryCheck" request code routes the dismissal to onAlertResponse, which
                // puts focus on this field.
                new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, this, "MandatoryCheck", 0, attrEditText);
                isValid = false;
            }

        }
        return isValid;
    }

    private boolean retriveSelectDropdownValue(Attribute attribute, Context context, String screen, String childAttrId,
                                               String prefixSuffix, Section sectionObject){
        boolean isValid = true;
        View commonAttributeView;
        if("table".equals(prefixSuffix) && (childAttrId != null && !"".equals(childAttrId)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(childAttrId+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        if (commonAttributeView != null && commonAttributeView instanceof TextView) {
            TextView selectTextView = (TextView) commonAttributeView;

            // A null tag on the select view means no option was chosen. This check does not apply
            // on the Edit, Add and AdvancedSearch screens.
            if (selectTextView.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId())
                    && selectTextView.getTag() == null
                    && !"Edit".equals(screen) && !"Add".equals(screen) && !"AdvancedSearch".equals(screen)) {
                // No callback is passed here, so focus does not move after this alert.
                new AlertDialogUtil().alertDialogBuilder(context, "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, null, null,
                        0, null);
                isValid = false;
            }else if (isMandatoryAdvancedSearch(attribute.getSearchObject(),screen, selectTextView.getText().toString()) && selectTextView.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId())) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search",
                        1, this, "MandatoryCheck", 0, selectTextView);
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Unlike the sibling methods, here value carries the "table" marker and prefixOrSuffix carries
     * the row id used in the view key and container tag.
     */
    private boolean retriveDateTimeValue(Attribute attribute,Context context,String screen, String prefixOrSuffix,
                                         String value, JSONObject reminderDateObject,Section sectionObject) {
        boolean isValidTime = true;
        String followUpDate = reminderDateObject.optString("followupDate");
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        View commonAttributeView;
        if("table".equals(value) && (prefixOrSuffix != null && !"".equals(prefixOrSuffix)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(prefixOrSuffix+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        List<Attribute.Right> right = attribute.getRightData();
        View sectionContainer = null;
        if (right != null && right.size() > 0) {
            Attribute.Right rightObject = right.get(0);
            final String tagName = rightObject.getTagName();
            rightObject.getTagId();
            rightObject.getTagType();
            if (prefixOrSuffix != null && ! "".equals(prefixOrSuffix)) {
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container~" + prefixOrSuffix);
                getIsMandatoryForRow(sectionContainer, attribute);

            } else {
                sectionContainer = pageContainer.findViewWithTag(tagName + "~container" );
            }
        }
        if (commonAttributeView != null && commonAttributeView instanceof TextView) {
            final TextView attrTextView = (TextView) commonAttributeView;
            // Any non-blank text returns true before the mandatory check below. That check only
            // runs when the field is blank or the view is not a TextView.
            if (!"".equals(attrTextView.getText().toString().trim())) {
                String enteredDateTime = attrTextView.getText().toString();
                // optString yields "" when followupDate is absent, so the reminder comparison is
                // skipped. reminderDateObject itself must be non-null.
                if (!"".equals(followUpDate) && !"".equals(enteredDateTime)) {
                    DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();
                    // The date comparison uses the user's date format and is skipped on the
                    // Reschedule screen and for hidden fields or sections.
                    boolean isTimeValidate = (attrTextView.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId()) && !appCommonUtil.isEndDateValidation(defaultConstantsInstance.getUserData().getDateFormat(), enteredDateTime,
                            followUpDate, "followUp") && !"Reschedule".equals(screen));
                    if (isTimeValidate) {
                        new AlertDialogUtil().alertDialogBuilder(context, "Follow Up date should not be less than Reminder date.",
                                1, null, null, 0, null);
                        isValidTime = false;
                        return false;
                    }
                    return isValidTime;
                }
                return isValidTime;
            }
        }
        if ("true".equals(attribute.getIsMandatory()) && sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId()) && !"copyRow".equals(rowType)
                && !"AdvancedSearch".equals(screen)) {
            new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                    1, this, "MandatoryCheck", 0, commonAttributeView);
            isValidTime = false;
            return isValidTime;
        }

        return isValidTime;
    }

    private boolean retriveCustomDateTimeValue(Attribute attribute, Context context, JSONObject totalTimeObject,
                                               JSONArray customAttrArray,  StringBuilder tableAttributeValue,
                                               String screen, boolean currencyType,
                                               JSONArray tableAttrArray, JSONObject tableObject,
                                               String tagName,String attrValue,String parentTag,long recordId, Section sectionObject) throws JSONException {
        boolean isValidTime = true;
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        View commonAttributeView;
        if("table".equals(tagName) && (parentTag != null && !"".equals(parentTag)) && !"AdvancedSearch".equals(screen)){
            commonAttributeView = LayoutGeneration.attributeToView.get(parentTag+ "_" + attribute.getAttributeId());
        }else {
            commonAttributeView = attribute.getAttributeView();
        }
        DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();

        List<Attribute.Right> right = attribute.getRightData();
        String dateAlteredTagId = null;
        String dateAlteredTagName = null;
        String timeAlteredTagName = null;
        String dateAlteredTagType = null;
        View sectionContainer = null;
        TextView alertDateEditText = null;
        if (right != null && right.size() > 0) {
            Attribute.Right rightObject = right.get(0);
            dateAlteredTagName = rightObject.getTagName();
            dateAlteredTagId = rightObject.getTagId();
            dateAlteredTagType = rightObject.getTagType();
            if (parentTag != null && ! "".equals(parentTag)) {
                sectionContainer = pageContainer.findViewWithTag(dateAlteredTagName + "~container~" + parentTag);
                getIsMandatoryForRow(sectionContainer, attribute);

            } else {
                sectionContainer = pageContainer.findViewWithTag(dateAlteredTagName + "~container" );
            }
        }
        if (sectionContainer != null) {
            alertDateEditText = (TextView) sectionContainer.findViewById(R.id.tv_date);
            TextView timecontainer = (TextView) sectionContainer.findViewById(R.id.tv_time);
            // The custom value is collected only when the time field is non-blank and the
            // attribute type is Custom. A date without a time falls through to the mandatory
            // check.
            if (timecontainer != null && !"".equals(timecontainer.getText().toString().trim())) {
                if ("Custom".equals(attribute.getType())) {
                    alertDateEditText = (TextView) sectionContainer.findViewById(R.id.tv_date);
                    TextView timeEditText = (TextView) sectionContainer.findViewById(R.id.tv_time);
                    // Time-only attributes read the time field; every other type reads the date
                    // field.
                    TextView attrEditText = "time".equals(dateAlteredTagType) ? timeEditText : alertDateEditText;

                    String dateString = alertDateEditText.getText().toString().trim();
                    String timeString = timeEditText.getText().toString().trim();
                    String valueString = attrEditText.getText().toString().trim();
                    JSONObject customAttrObj = getCustomAttributeObject(dateAlteredTagId, dateAlteredTagName,
                            null, valueString, dateAlteredTagType, currencyType, null, null,null);

                    if ("dateTime".equals(dateAlteredTagType)) {
                        String date = dateString + " " + timeString;
                        // The pattern is the user's date format plus a 12-hour clock with an AM/PM
                        // marker. Locale.ENGLISH keeps the AM/PM marker parsing the same on any
                        // device locale. Parsing uses the device's default time zone, and the
                        // output is rendered in UTC with a literal Z. For example, 02:30 PM
                        // entered on a device at UTC+5:30 comes out as 09:00:00.000Z.
                        SimpleDateFormat sdf= new SimpleDateFormat(defaultConstantsInstance.getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
                        SimpleDateFormat dateOutFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",Locale.ENGLISH);
                        String dateFormate;
                        try
                        {
                            Date dateVal = sdf.parse(date);
                            dateOutFormat.setTimeZone( TimeZone.getTimeZone("UTC"));
                            dateFormate = dateOutFormat.format(dateVal);
                        }
                        catch (ParseException e)
                        {
                            Log.d("DataRetrieval", "retriveSectionTimeField: " + e.getMessage());
                            // When parsing fails, an empty string is still written under the tag
                            // names, so the attribute is sent with a blank value rather than
                            // dropped.
                            dateFormate = "";
                        }

                        JSONObject customObject = right.get(0).getRightObject();
                        if (customObject != null && customObject.has("timeTagName")) {
                            timeAlteredTagName = customObject.optString("timeTagName");
                            customAttrObj.put(timeAlteredTagName, dateFormate);
                            customAttrObj.put("customAttributeTimeTagName", timeAlteredTagName);
                        }

                        // This replaces the {"from": value} object that getCustomAttributeObject
                        // stored under the same key. The final entry is the UTC string, or "" when
                        // parsing failed.
                        customAttrObj.put(dateAlteredTagName, dateFormate);
                        customAttrObj.put("customAttributeValue1", dateString);
                        customAttrObj.put("customAttributeValue2", timeString);
                    } else if ("time".equals(dateAlteredTagType)) {
                        customAttrObj.put(dateAlteredTagName, timeString);
                        // The time is stored both as entered text and as seconds under
                        // numberValue.
                        customAttrObj.put("numberValue", AppCommonUtil.convertToSeconds(timeString));
                    }
                    // Table rows collect into tableAttrArray, and everything else into
                    // customAttrArray.
                    if (!"".equals(tagName) && "table".equals(tagName)) {
                        tableAttrArray.put(customAttrObj);
                    } else {
                        customAttrArray.put(customAttrObj);
                    }
                }
            } else if ("true".equals(attribute.getIsMandatory()) && sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE && sectionObject != null && sectionObject.getId() != null && isSectionContainerVisible(sectionObject.getId()) && !"copyRow".equals(rowType)
                    && !"AdvancedSearch".equals(screen)) {
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".",
                        1, this, "MandatoryCheck", 0, alertDateEditText);
                isValidTime = false;
                return isValidTime;
            }
        }
        return isValidTime;
    }

    /**
     * Returns the amount unchanged, or null when the part before the last dot is longer than 17
     * characters. "" and "." become "0.00". For example, "123.45" has its dot at index 3 and
     * passes. Eighteen digits with no dot get a dot appended at index 18 and give null. amount
     * must be non-null.
     */
    public String checkAmount(String amount) {
        if (amount.equals("") || amount.equals(".")) {
            amount = "0.00";
        }
        int amountIndexOfDot;
        if (amount.contains(".")) {
            amountIndexOfDot = amount.lastIndexOf(".");
        } else {
            String dotString = amount.concat(".");
            amountIndexOfDot = dotString.lastIndexOf(".");
        }
        if (amountIndexOfDot >17) {
            return null;
        }
        return amount;
    }

    /**
     * Builds one custom attribute entry. With a null tagType the value goes in
     * customAttributeValue. Otherwise it goes in customAttributeValue1, with tagType in
     * customAttributeValue2. A non-empty value in customAttributeValue1 overwrites the currency
     * code set just below. attributeValues is always present, as an empty array by default.
     */
    private JSONObject getCustomAttributeObject(String dateAlteredTagId, String dateAlteredTagName, String customAttributeValueId,
                                                String attributeValue, String dateAlteredTagType, boolean currencyType,
                                                JSONArray selectValue, String tagType, String radioValueName) throws JSONException {
        JSONObject customAttObject = new JSONObject();

        if (currencyType && "currency".equals(dateAlteredTagType)) {
            customAttObject.put("customAttributeValue1", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
        }
        if (customAttributeValueId != null) {
            customAttObject.put("customAttributeValueId", customAttributeValueId);
        }
        if(selectValue != null){
            customAttObject.put("attributeValues", selectValue);
        }else{
            JSONArray selectArray = new JSONArray();
            customAttObject.put("attributeValues", selectArray);
        }
        customAttObject.put("customAttributeId", dateAlteredTagId);

        if("radio".equals(dateAlteredTagType)){
            customAttObject.put("customAttributeName", radioValueName);

        }else{
            customAttObject.put("customAttributeName", dateAlteredTagName);
        }
        if(tagType != null){
            if (!"".equals(attributeValue)){
                customAttObject.put("customAttributeValue1", attributeValue);
            }
            if(!"".equals(tagType)){
                customAttObject.put("customAttributeValue2", tagType);
            }
        }else{
            customAttObject.put("customAttributeValue", attributeValue);
        }

        JSONObject customAttributeRight = new JSONObject();
        if(!"".equals(attributeValue)){
            customAttributeRight.put("from", attributeValue);
        }
        // When tagType is null, this puts a null value. org.json does not keep a null mapping, so
        // only "from" can remain.
        if(!"".equals(tagType)){
            customAttributeRight.put("to", tagType);
        }

        customAttObject.put("customAttributeType", dateAlteredTagType);
        customAttObject.put("customAttributeTagName", dateAlteredTagName);
        // The from/to object is attached under the tag name only when at least one bound was set.
        if (!"{}".equals(customAttributeRight.toString()) && customAttributeRight.length() != 0) {
            customAttObject.put(dateAlteredTagName, customAttributeRight);
        }

        return customAttObject;
    }

    /**
     * Appends to the caller's array and returns that same array.
     */
    private JSONArray addCustomObjectAttrValue(JSONArray multiSelectAttributeValue, String id, String categoryValue) throws JSONException {
        JSONObject selectObject = new JSONObject();
        selectObject.put("attributeId", id);
        selectObject.put("attributeValue", categoryValue);
        multiSelectAttributeValue.put(selectObject);

        return multiSelectAttributeValue;
    }

    @Override
    public void onAlertResponse(int whichButton, String tag, View view) {
        // Only "MandatoryCheck" alerts move focus. The timesheet alert uses "mandatory" and does
        // not.
        if ("MandatoryCheck".equals(tag)) {
            AppCommonUtil.setFocusToField(view);
        }
    }
    /**
     * Returns true when the field is invalid. That is the case only on AdvancedSearch, when the
     * field is mandatory and enabled but its value is null, empty or the "Select One" placeholder.
     */
    private boolean isMandatoryAdvancedSearch(JSONObject searchObject, String screen, String value) {
        boolean isMandatoryAdvanceSearchInvalid = false;
        if (searchObject != null && "AdvancedSearch".equals(screen)) {
            JSONObject advancedObject = searchObject.optJSONObject("advanced");
            boolean isFieldMandatory = advancedObject.optBoolean("isMandatory", false);
            boolean isEnabled = advancedObject.optBoolean("isEnabled", false);
            if (isFieldMandatory && isEnabled && (value == null || "".equals(value)||"Select One".equals(value))){
                isMandatoryAdvanceSearchInvalid = true;
            }
        }
        return isMandatoryAdvanceSearchInvalid;
    }

    /**
     * Fixed list of field names handled as toggles.
     */
    private boolean isToggleRetrieve(String name) {
        return "employeeName".equals(name) || "departmentName".equals(name) || "approverObjectRefName".equals(name) || "isExpenseBillable".equals(name)
                || "slaName".equals(name) || "syncToGoogle".equals(name) || "isUnsubscribed".equals(name) || "isBillable".equals(name)
                || "allDayEvent".equals(name) || "isBounced".equals(name) || "isExistingCustomer".equals(name) || "isAffiliate".equals(name);
    }

    /**
     * Fills objectData with the timesheet task lists and total hours. It returns false only when
     * there are no task rows. With no page container or timesheet layout it returns true without
     * writing anything.
     */
    private boolean retrieveTimeSheetRow(Context context, JSONObject objectData, String screen) {
        if (pageContainer != null) {
            ViewGroup timeSheetLayout = (ViewGroup) pageContainer.findViewWithTag("task_hour_view");
            if (timeSheetLayout != null) {
                try {
                    LinearLayout taskContainerLayout = (LinearLayout) timeSheetLayout.findViewById(R.id.ll_task_container);
                    EditText totalTextView = (EditText) timeSheetLayout.findViewById(R.id.et_total);
                    int taskContaierCount = 0;
                    if (taskContainerLayout != null && taskContainerLayout.getChildCount() > 0) {
                        taskContaierCount = taskContainerLayout.getChildCount();
                    }else{
                        new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter atleast one task.",
                                1, this, "mandatory", 0, null);
                        return false;
                    }
                    JSONArray taskListArray = new JSONArray();
                    JSONArray taskWorkLogsArray = new JSONArray();
                    JSONArray taskHoursListArray = new JSONArray();
                    JSONArray taskIdListArray = new JSONArray();
                    // The task, hours and work-log arrays stay parallel, so index i refers to the
                    // same task in each. Rows whose task_container has no tag are skipped in all
                    // of them.
                    for (int i = 0; i < taskContaierCount; i++) {
                        LinearLayout taskLayout = (LinearLayout) taskContainerLayout.getChildAt(i);
                        LinearLayout thumbView = (LinearLayout) taskLayout.findViewById(R.id.task_container);
                        if (thumbView != null && thumbView.getTag() != null) {
                            JSONObject thumbViewObject = new JSONObject((String)thumbView.getTag());
                            JSONObject taskHourObject = thumbViewObject.optJSONObject("hoursObject");
                            JSONObject taskObject = thumbViewObject.optJSONObject("taskObject");
                            String taskHoursList = taskHourObject.optString("taskHoursList");
                            JSONArray taskWorkLogsList = taskHourObject.optJSONArray("taskWorkLogList");
                            if ("Edit".equals(screen)) {
                                String taskId = taskObject.optString("taskId");
                                if (taskId != null) {
                                    taskIdListArray.put(taskId);
                                } else {
                                    taskIdListArray.put("");
                                }
                            }
                            taskListArray.put(taskObject);
                            taskHoursListArray.put(taskHoursList);
                            taskWorkLogsArray.put(taskWorkLogsList);
                        }
                    }
                    String totalhrs = totalTextView.getText().toString();
                    // This is the same blank or lone-dot normalisation as checkAmount, without the
                    // length limit.
                    if ("".equals(totalhrs) || ".".equals(totalhrs)) {
                        totalhrs = "0.00";
                    }
                    objectData.put("taskList", taskListArray);
                    objectData.put("taskWorkLogList", taskWorkLogsArray);
                    objectData.put("taskHoursList", taskHoursListArray);
                    objectData.put("totalHours", totalhrs);
                    // The total field's tag must be a JSONObject holding "periods".
                    JSONObject periodObject = (JSONObject) totalTextView.getTag();
                    objectData.put("periods", periodObject.optJSONArray("periods"));
                    if ("Edit".equals(screen)) {
                        objectData.put("taskIdsList", taskIdListArray);
                    }
                } catch (JSONException e) {
                    Log.d("DateRetrieval", "retrieveTimeSheetRow: " + e.getMessage());
                }
            }
        }
        return true;
    }

    /**
     * Copies one reference field's values from attributeValueObject into reffieldsObject. Phone
     * and email entries are also appended to contactNumberArray or emailArray and indexed by
     * attributeId in referencePhone or referenceEmail. Address objects go to attributeArray and
     * referenceAddress. A null attributeValueObject leaves everything untouched.
     */
    private void getReferenceFieldValue(JSONObject reffieldsObject, JSONObject attributeValueObject, String refTagName, String tagName,
                                        JSONArray contactNumberArray, JSONArray emailArray, Attribute attribute, String attributeId,
                                        JSONArray attributeArray, String displayType, String toCodeName) {
        try {
            if (attributeValueObject != null) {
                reffieldsObject.put("attributeId", attributeValueObject.optString("attributeId"));
                if (!"".equals(attributeValueObject.optString("objectId"))) {
                    reffieldsObject.put("objectId", attributeValueObject.optString("objectId"));
                }
                String objectRefId = attributeValueObject.optString("objectRefId");
                if (objectRefId != null && !"".equals(objectRefId)) {
                    reffieldsObject.put("objectRefId", objectRefId);
                    reffieldsObject.put("refFieldObjectRefId", objectRefId);
                }
                reffieldsObject.put("fieldType", attributeValueObject.optString("inputType"));
                reffieldsObject.put("refFieldObjectRefName", attributeValueObject.optString("value"));
                reffieldsObject.put(tagName, attributeValueObject.optString("value"));
                reffieldsObject.put("customAttributeValue", attributeValueObject.optString("value"));
                if ("select_search".equals(refTagName)) {
                    JSONArray attributeValues = attributeValueObject.optJSONArray("attributeValues");
                    String value = attributeValueObject.optString("value");
                    // Requires value in the form code_key: "A_B" gives code "A" and key "B", and
                    // anything after a second underscore is ignored.
                    String key = value.split("_")[1];
                    String code = value.split("_")[0];
                    if (attributeValues != null && attributeValues.length() > 0) {
                        for (int j = 0; j < attributeValues.length(); j++) {
                            JSONObject attributeValuesObject = attributeValues.optJSONObject(j);
                            // Rewrites the caller's entries in place. attributeId is read from the
                            // field named by key, and attributeValue from the field named by code.
                            attributeValuesObject.put("attributeId", attributeValuesObject.optString(key));
                            attributeValuesObject.put("attributeValue", attributeValuesObject.optString(code));
                        }
                    }
                    reffieldsObject.put("attributeValues", attributeValues);
                    // For select_search, tagName holds the value array rather than the string set
                    // above, and customAttributeValue is cleared.
                    reffieldsObject.put(tagName, attributeValues);
                    reffieldsObject.put("customAttributeValue", "");
                }
                if ("radio".equals(attributeValueObject.optString("inputType"))) {
                    // Radio fields store refTagName under tagName, not the display value, and drop
                    // refFieldObjectRefName.
                    reffieldsObject.put(tagName, refTagName);
                    if (!"".equals(attributeValueObject.optString("referenceTagName"))) {
                        reffieldsObject.put(attributeValueObject.optString("referenceTagName"), refTagName);
                    }
                    reffieldsObject.put("customAttributeId", attribute.getAttributeId());
                    reffieldsObject.put("customAttributeValueId", attributeValueObject.optString("customAttributeValueId"));
                    reffieldsObject.put("customAttributeName", attributeValueObject.optString("customAttributeName"));
                    reffieldsObject.put("customAttributeTagName", attributeValueObject.optString("customAttributeName"));
                    reffieldsObject.remove("refFieldObjectRefName");
                } else {
                    // dateTime, phoneEmail and title values all end with tagName cleared and the
                    // raw values carried in customAttributeValue1 and customAttributeValue2.
                    if ("dateTime".equals(attributeValueObject.optString("inputType")) || (attributeValueObject.has("type")
                            && ("phoneEmail".equals(attributeValueObject.optString("type")) || "title".equals(attributeValueObject.optString("type"))))) {
                        if ("phoneEmail".equals(attributeValueObject.optString("type"))) {
                            reffieldsObject.put("customAttributeValue", "");
                            JSONObject textFieldSettings = attribute.getReferenceObject();
                            if (textFieldSettings != null) {
                                // refTagName is replaced by the reference object's tag, which
                                // decides between the phone and email branches below.
                                refTagName = textFieldSettings.optString("referenceTagName");
                                JSONObject obj = new JSONObject();
                                String value = attributeValueObject.optString("customAttributeValue1");
                                obj.put("id", attributeId);
                                obj.put("attributeId", attributeId);
                                if (!"".equals(attributeValueObject.optString("communicationId"))) {
                                    obj.put("communicationId", attributeValueObject.optString("communicationId"));
                                }
                                if ("phoneNumber".equals(refTagName) || "phoneType".equals(refTagName)) {
                                    // Missing phone type and code default to "Business" and
                                    // "PHONE_BUSINESS".
                                    String type = !"".equals(attributeValueObject.optString("phoneType")) ? attributeValueObject.optString("phoneType") : "Business";
                                    String code = !"".equals(attributeValueObject.optString("phoneTypeCode"))
                                            ? attributeValueObject.optString("phoneTypeCode") : "PHONE_BUSINESS";
                                    obj.put("phoneType", type);
                                    obj.put("phoneTypeCode", code);
                                    obj.put("phoneNumber", value);
                                    contactNumberArray.put(obj);
                                    // Keyed by attributeId, so a repeated attributeId replaces the
                                    // map entry while contactNumberArray keeps both entries.
                                    referencePhone.put(attributeId, obj);
                                    // Only table layouts with a phoneType reference also get
                                    // attributeValues. That is the incoming object itself,
                                    // modified and wrapped in a one-element array.
                                    if (!"".equals(displayType) && "table".equals(displayType)) {
                                        if (textFieldSettings != null && "phoneType".equals(textFieldSettings.optString("referenceTagName"))) {
                                            if (attributeValueObject != null) {
                                                JSONArray array = new JSONArray();
                                                attributeValueObject.put("id", attributeId);
                                                attributeValueObject.put("attributeValue", attributeValueObject.optString("customAttributeValue1"));
                                                attributeValueObject.put("phoneNumber", attributeValueObject.optString("customAttributeValue1"));
                                                array.put(attributeValueObject);
                                                reffieldsObject.put("attributeValues", array);
                                            }
                                        }
                                    }
                                } else if ("emailAddress".equals(refTagName) || "emailType".equals(refTagName)) {
                                    // Missing email type and code default to "Business" and
                                    // "BUSINESS".
                                    String type = !"".equals(attributeValueObject.optString("emailType")) ? attributeValueObject.optString("emailType") : "Business";
                                    String code = !"".equals(attributeValueObject.optString("emailTypeCode"))
                                            ? attributeValueObject.optString("emailTypeCode") : "BUSINESS";
                                    obj.put("emailAddress", value);
                                    obj.put("emailType", type);
                                    obj.put("emailTypeCode", code);
                                    emailArray.put(obj);
                                    referenceEmail.put(attributeId, obj);
                                    if (!"".equals(displayType) && "table".equals(displayType)) {
                                        if (textFieldSettings != null && "emailType".equals(textFieldSettings.optString("referenceTagName"))) {
                                            if (attributeValueObject != null) {
                                                JSONArray array = new JSONArray();
                                                attributeValueObject.put("id", attributeId);
                                                attributeValueObject.put("attributeValue", attributeValueObject.optString("customAttributeValue1"));
                                                attributeValueObject.put("emailAddress", attributeValueObject.optString("customAttributeValue1"));
                                                array.put(attributeValueObject);
                                                reffieldsObject.put("attributeValues", array);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for dateTime and title as well as phoneEmail, even when no
                        // reference object was found.
                        reffieldsObject.put(tagName, "");
                        reffieldsObject.put("customAttributeValue1", attributeValueObject.optString("customAttributeValue1"));
                        reffieldsObject.put("customAttributeValue2", attributeValueObject.optString("customAttributeValue2"));
                    } else if ("address".equals(attributeValueObject.optString("type"))) {
                        if (attributeValueObject.has("addressObject")) {
                            JSONObject addressObj = attributeValueObject.optJSONObject("addressObject");
                            if (addressObj != null) {
                                // Tags the incoming address object in place, so the same instance
                                // sits in attributeArray and referenceAddress.
                                addressObj.put("addressAttributeId", attributeId);
                                attributeArray.put(addressObj);
                                referenceAddress.put(attributeId, addressObj);
                            }
                        }
                    } else if ("currency".equals(attributeValueObject.optString("inputType"))) {
                        reffieldsObject.put("currencyCode", attributeValueObject.optString("currencyCode"));
                        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                        boolean isCurrencyReference = appCommonUtil.isEditableCurrencyTypeReferenceAppField(attribute);
                        // Editable currency references override the value and currency code set
                        // above with refTagName and toCodeName.
                        if (isCurrencyReference) {
                            reffieldsObject.put("refFieldObjectRefName", refTagName);
                            reffieldsObject.put("customAttributeValue", refTagName);
                            reffieldsObject.put(tagName, refTagName);
                            reffieldsObject.put("currencyCode", toCodeName);
                            reffieldsObject.put(tagName + "CurrencyCode", toCodeName);
                        }
                    }
                }
                if (attributeValueObject.has("customAttributeValueId")) {
                    reffieldsObject.put("customAttributeValueId", attributeValueObject.optString("customAttributeValueId"));
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and reffieldsObject keeps whatever was put before it.
            Log.d("DataRetrieval", "getReferenceFieldValue: " + e.getMessage());
        }
    }

    /**
     * To render date field.
     * Returns false when a mandatory search field is left empty.
     */
    private boolean renderLeadDateAttribute(Attribute attribute, JSONArray attributes, JSONObject attachments, long selectedLeadID,
                                            Section section) throws JSONException {
        View rowView = attribute.getAttributeView();
        if (rowView == null) {
            return true;
        }
        String attributeTagName = null;
        String attributeTagId = null;
        String attributeType = null;
        List<Attribute.Right> rights = attribute.getRightData();
        if (rights != null && rights.size() > 0) {
            // Only the first right supplies the tag id, name and type.
            Attribute.Right attributeRight = rights.get(0);
            attributeTagId = attributeRight.getTagId();
            attributeTagName = attributeRight.getTagName();
            attributeType = attributeRight.getTagType();
        }
        TextView tvValueText = (TextView) rowView.findViewById(R.id.tv_value);
        TextView tvValueToText = (TextView) rowView.findViewById(R.id.tv_to_value);
        TextView hrTvValueText = (TextView) rowView.findViewById(R.id.hrtv_value);

        TextView startRanvegeValueHrTv = (TextView) rowView.findViewById(R.id.et_start_range_value);
        TextView endRanvegeValueHrTv = (TextView) rowView.findViewById(R.id.et_end_range_value);

        Spinner spinnerDateRange = (Spinner) rowView.findViewById(R.id.sp_value);
        Spinner durationSpinner = (Spinner) rowView.findViewById(R.id.duration_spinner_value);
        // The selected duration item must be non-null and present in the duration list.
        DropDown durationSpinnerDropDown = leadConstants.getDurationList().get(durationSpinner.getSelectedItem().toString());

        String previousCondition = "";
        /*  Date format actual operator */
        DropDown actualOperator = null;

        // lastContactedDate has its own range list, so its operator ids are offset from the other
        // date fields (see the id checks below).
        if ("lastContactedDate".equals(attributeTagName)) {
            actualOperator = leadConstants.getLastContactedDateRange().get(spinnerDateRange.getSelectedItem().toString());
        } else {
            actualOperator = leadConstants.getDateRangeList().get(spinnerDateRange.getSelectedItem().toString());
        }


        String tvValue = tvValueText.getText().toString().trim();
        String tvFromValue = tvValueToText.getText().toString().trim();

        String hrTvValue = hrTvValueText.getText().toString().trim();

        String tvStartRangeValue = startRanvegeValueHrTv.getText().toString().trim();
        String tvEndRangeValue = endRanvegeValueHrTv.getText().toString().trim();

        if (actualOperator != null && !actualOperator.getName().equals("Select One")) {
            // Names are expected as "A - B", and the condition sent is the trimmed "B".
            String[] actualOperatorValues = actualOperator.getName().split("-");
            if (actualOperatorValues != null && actualOperatorValues.length >= 1) {
                previousCondition = actualOperatorValues[1].trim();
            }
        }
        // The operator id must be numeric. It is parsed even when "Select One" is chosen.
        int durationDate = Integer.parseInt(actualOperator.getId());

        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();


        if (!actualOperator.getName().equals("Select One")) {

            // A condition is started if any input is filled or the operator needs no input. That
            // covers ids 0 and 4 to 7, plus 12 and 13 (only 12 for lastContactedDate).
            if (!"".equals(tvValue) || !"".equals(tvFromValue) || !"".equals(hrTvValue)
                    || !"".equals(tvStartRangeValue)
                    || !"".equals(tvEndRangeValue)
                    || (durationDate >= 4 && durationDate <= 7) || durationDate == 0 || ((durationDate == 12 || durationDate == 13)
                    && !"lastContactedDate".equals(attributeTagName))
                    || (durationDate == 12 && "lastContactedDate".equals(attributeTagName))

                    ) {
                JSONObject objectValue = new JSONObject();
                JSONObject object = new JSONObject();
                JSONObject label = new JSONObject();
                objectValue.put("attributeId", attribute.getAttributeId());
                objectValue.put("attributeTag", attributeType);
                label.put("modifiedLabel", attribute.getModifiedLabel());
                objectValue.put("label", label);
                objectValue.put("modifiedLabel", attribute.getModifiedLabel());
                objectValue.put("tagName", attributeTagName);
                objectValue.put("type", attribute.getType());
                object.put("attribute", objectValue);
                String json = "" + object;

                // Re-parsing the string gives a separate object, so the puts below never touch
                // object.
                JSONObject conditionJsonObject = new JSONObject(json);
                conditionJsonObject.put("booleanValue", "false");

                conditionJsonObject.put("dateFormat", defaultConstants.getUserData().getDateFormat());
                conditionJsonObject.put("objectId", AppConstants.OBJECT_LEADS);
                conditionJsonObject.put("condition", previousCondition);
                conditionJsonObject.put("dateType", actualOperator.getType());
                // "Not Contacted" carries its own text as the value.
                if (previousCondition.equals("Not Contacted")) {
                    conditionJsonObject.put("value", previousCondition);
                }
                boolean isCheckCondition = false;
                // Id 11 is a from/to pair, and each end is sent only when filled.
                if (durationDate == 11) {
                    if (!"".equals(tvValue)) {
                        conditionJsonObject.put("fromValue", tvValue);
                    }
                    if (!"".equals(tvFromValue)) {
                        conditionJsonObject.put("toValue", tvFromValue);
                    }
                } else if (durationDate == 1 || durationDate == 3 || durationDate == 8 || durationDate == 10) {
                    if ("".equals(hrTvValue) || "Please Choose".equals(durationSpinnerDropDown.getName())) {
                        conditionJsonObject = new JSONObject();
                    } else {
                        conditionJsonObject.put("value2", hrTvValue);
                        isCheckCondition = true;
                    }

                } else if (durationDate == 2 || durationDate == 9) {
                    if ("".equals(tvStartRangeValue) || ("".equals(tvEndRangeValue) || "Please Choose".equals(durationSpinnerDropDown.getName()))) {
                        conditionJsonObject = new JSONObject();
                    } else {
                        conditionJsonObject.put("fromValue", tvStartRangeValue);
                        conditionJsonObject.put("toValue", tvEndRangeValue);
                        isCheckCondition = true;
                    }
                } else if (durationDate >= 14 && durationDate <= 19 && !"lastContactedDate".equals(attributeTagName)
                        || (durationDate >= 13 && durationDate <= 18 && "lastContactedDate".equals(attributeTagName))) {
                    if (!"".equals(tvValue)) {
                        conditionJsonObject.put("value", tvValue);
                    } else {
                        conditionJsonObject = new JSONObject();
                    }
                }
                if (isCheckCondition) {
                    JSONObject optionValue = new JSONObject();
                    // Parentheses are stripped and the id is upper-cased: "(Days)" gives
                    // optionValue "Days" and optionId "DAYS".
                    String dropDownValue = durationSpinnerDropDown.getName().replace("(", "").replace(")", "");
                    optionValue.put("optionId", dropDownValue.toUpperCase());
                    optionValue.put("optionValue", dropDownValue);
                    conditionJsonObject.put("optionValue", optionValue);
                }
                // An empty object marks an incomplete condition and is not added. The shared array
                // is re-put under "conditions" on every addition.
                if (conditionJsonObject.length() != 0) {
                    conditions.put(conditionJsonObject);
                    leadAdvancedSearchData.put("conditions", conditions);
                }
            }
        }
        // The alert and the false result apply only when the row and its section container are
        // both visible, so hidden rows never block the search.
        if (isMandatoryAdvancedSearch(attribute.getSearchObject(), "AdvancedSearch", null)) {
            if (rowView != null && rowView.getVisibility() == View.VISIBLE) {
                if (section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    // This class receives the dialog response under the tag "MandatoryCheck".
                    new AlertDialogUtil().alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.",
                            1, this, "MandatoryCheck", 0, spinnerDateRange);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sections are looked up by the view tag "<sectionId>~section". A missing container,
     * pageContainer or id counts as not visible.
     */
    private boolean isSectionContainerVisible(String sectionId) {
        if (pageContainer == null || sectionId == null) {
            return false;
        }
        String tag = sectionId + "~section";
        View sectionContainer = pageContainer.findViewWithTag(tag);
        return sectionContainer != null && sectionContainer.getVisibility() == View.VISIBLE;
    }
}
