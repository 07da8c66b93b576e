/*
 * Turns a layout definition in JSON into Section and Attribute objects for building forms.
 * jsonToClass reads the layout's object id and name, then hands each entry of its sections array
 * to jsonToSectionObject, which recurses into table sub-sections and passes each attribute entry
 * to setAttributeDetails. Parsing leaves state on the instance that callers read afterwards: the
 * first matching address field list, a list of table attribute ids, and flags for whether certain
 * number fields are mandatory. Call setIsSyncEnabledFirm before parsing so that syncToGoogle
 * fields are kept, because the object id and layout type set by jsonToClass steer the later rules.
 */
package com.velviza.apputil;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;

import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Section;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToView {
	/**
	 * Used for drawable lookups and to build AppCommonUtil instances; when null, attribute image
	 * ids stay 0.
	 */
	private Context context;
	/**
	 * Read only while parsing attributes: when false, any attribute tagged syncToGoogle is
	 * dropped, so set it before calling jsonToClass.
	 */
	private boolean isSyncEnabledFirm =  false;
	/**
	 * Reset to null at the start of each jsonToClass call, then set once to the first address list
	 * whose first entry has addressAttributeId "address_section_attr_id"; later lists never
	 * replace it.
	 */
	private List<Attribute> addressFields = null;
	private boolean isCustomerNumberMandatory = false;
	private boolean isExpenseNumberMandatory = false;
	private boolean isInvoiceNumberMandatory = false;
	/**
	 * One-shot switch reset to true by jsonToClass and cleared by the first section that receives
	 * the common advanced search attributes, so they are added at most once per parse.
	 */
	private boolean advancedSearchAttributes = true;
	private boolean isEstimateNumberMandatory = false;
	/**
	 * Both are taken from the layout root by jsonToClass and select the special cases for
	 * projects, orders and activity objects; they keep their last values between calls when the
	 * root cannot be read.
	 */
	private long objectId = 0;
	private String objectName= "";
	private String layoutType = null;
	/**
	 * Collects the attributeId of every attribute marked isTableAttribute; it is never cleared, so
	 * repeated parses on one instance append the same ids again.
	 */
	public List<String> tableAttributes;
	private boolean isWorkOrderNumberMandatory = false;
	/**
	 * Unlike the other mandatory flags, this one and isPOMandatory are only ever set to true, so
	 * once set they stay true for the life of the instance.
	 */
	private boolean isOrderNumberMandatory;
	private boolean isPOMandatory = false;
	public JsonToView(Context mContext) {
		context = mContext;
		tableAttributes = new ArrayList<>();
	}

	/**
	 * Returns null when the layout cannot be read, has no sections key, or its sections array is
	 * empty; otherwise it returns a list that can still be empty. A JSONException while walking
	 * the array is logged and ends the loop, so the sections built before it are returned. Only
	 * sections that come back with at least one attribute are kept, which drops any section whose
	 * isEnabled is not "true".
	 */
	public List<Section> jsonToClass(String layoutDetails, String sectionLayoutType) throws JSONException {
		JSONArray jsSectionArray = null;
		Section section=null;
		List<Section> sections = null;
		JsonNode node = null;
		try {
			node = AppCommonUtil.getJsonNode(layoutDetails);
			if(node.has("sections")) {
				// The sections node is turned back into text and parsed again so it can be walked
				// as an org.json JSONArray rather than a Jackson node.
				jsSectionArray = AppCommonUtil.getJSONArrayThrowsJsonProcessingException(AppCommonUtil.getJsonNode(String.valueOf(node.get("sections"))).toString());
			}
		} catch (IOException ioException) {
			// A failed read leaves node and jsSectionArray null, so the method ends up returning
			// null.
			Log.d("JsonToView", "::jsonToClass::"+ ioException.getLocalizedMessage());
		}
		if(node != null) {
			// Stored before any section is parsed because jsonToSectionObject and
			// setAttributeDetails compare against these values.
			objectId = node.has("objectId")?node.get("objectId").asLong():0;
			objectName = node.has("objectName")?node.get("objectName").asText():"";
		}
		// Per-call state is set here, before the loop, so each parse starts with the advanced
		// search attributes available again and no address list captured.
		layoutType = sectionLayoutType;
        addressFields = null;
		advancedSearchAttributes = true;
		if (jsSectionArray != null) {
			try {
				if (jsSectionArray.length() > 0) {
					sections = new ArrayList<>();
					for (int i = 0; i < jsSectionArray.length(); i++) {
						JSONObject jsSection = jsSectionArray.getJSONObject(i);
						boolean addSection = true;
						boolean isValidLayout = true;
						// For the projectBudget layout only the section with id
						// "budget_inf_section" is parsed; every other section is skipped without
						// being converted.
						if("projectBudget".equals(sectionLayoutType) && !"budget_inf_section".equals(jsSection.optString("id"))) {
							addSection = false;
							isValidLayout =false;
						} else {
							isValidLayout = true;
						}
						if (isValidLayout) {
							section = jsonToSectionObject(jsSection);
						}
						// The section variable outlives each pass, so the isValidLayout and
						// addSection checks keep a skipped entry from adding the section built on
						// an earlier pass.
						if(isValidLayout && section != null && section.getAttributes()!= null && section.getAttributes().size() != 0 && addSection) {
							sections.add(section);
						}
					}
				}
			} catch (JSONException jsonException) {
				Log.d("JsonToView", "::jsonToClass::"+jsonException.getLocalizedMessage());
			}
		}
		return sections;
	}

	/**
	 * Despite the name, this returns true when no entry in the array has attributeId
	 * "address_district_attr", meaning a district field still has to be added. Entries that are
	 * not objects are ignored, and an empty array returns true.
	 */
	private boolean isDistrictAttrPresent(JSONArray addressArray) {
		boolean addDistrictAttr = true;
		for(int i=0; i < addressArray.length(); i++ ) {
			JSONObject addressObj = addressArray.optJSONObject(i);
			if(addressObj != null) {
				String attributeId = addressObj.optString("attributeId");
				if("address_district_attr".equals(attributeId)) {
					addDistrictAttr = false;
					break;
				}
			}
		}
		return addDistrictAttr;
	}

	/**
	 * Builds one Section from a section object and, for enabled sections, its attribute list.
	 * Table sections recurse into their nested sections, and those nested sections share this
	 * instance's state, such as the advanced search switch and the mandatory flags. Attributes
	 * stay unset unless isEnabled is exactly the string "true" and the attributes array has
	 * entries, and jsonToClass drops such sections.
	 */
	public Section jsonToSectionObject(JSONObject jSection) throws JSONException {
		String isSectionEnable = jSection.optString("isEnabled");
		
		String privilegeEnabled = jSection.optString("isPrivilegeEnabled");
		String sectionType = jSection.optString("sectionType");
        String type = jSection.optString("type");
		String lineType = jSection.optString("lineType");
		String isTitleEnabled = jSection.optString("isTitleEnabled", "true");
		boolean isVisible = jSection.optBoolean("isVisible", true);
		JSONObject visibleObject = jSection.optJSONObject("visible");
		// Inner sections are those listed under a table section; the flag is copied onto each
		// attribute further down.
		String isInnerSection = jSection.optString("isInnerSection", "N"); // whether section is inner section or not
		String parentSectionId = jSection.optString("parentSectionId", "");
		Section section = new Section();
		String sectionId = jSection.optString("id");
		section.setId(sectionId);
		section.setIsEnabled(isSectionEnable);
		section.setTitleEnable(isTitleEnabled);
		section.setSectionType(sectionType);
        section.setType(type);
		section.setLineType(lineType);
		section.setIsVisible(isVisible);
		// The raw visibility object is stored as is, and also turned into a condition set and
		// mapped by Gson into a ConditionSetModel for evaluation.
		if (visibleObject != null) {
			section.setVisibleObject(visibleObject);
			if (visibleObject != null) {
				AppCommonUtil appCommonUtil = new AppCommonUtil(context);
				JSONObject formedVisibleConditionSet = appCommonUtil.formConditionSet(visibleObject);
				Gson gson = new Gson();
				java.lang.reflect.Type type1 = new TypeToken<ConditionSetModel>() {
				}.getType();
				ConditionSetModel conditionSetModel = gson.fromJson(formedVisibleConditionSet.toString(), type1);
				section.setVisibilityModel(conditionSetModel);
			}
		}
		// A missing or "false" privilege flag grants view, edit and create. With "true", each
		// right comes from its own privilege code through AppUtil.checkPrivilege. Any other value
		// calls none of the three setters.
		if(("".equals(privilegeEnabled) || "false".equals(privilegeEnabled))) {
			section.setViewPrivilege(true);
			section.setEditPrivilege(true);
			section.setCreatePrivilege(true);
		} else if("true".equals(privilegeEnabled)) {
			String createPrivilegeCode = jSection.optString("createPrivilegeCode");
			String editPrivilegeCode = jSection.optString("editPrivilegeCode");
			String viewPrivilegeCode = jSection.optString("viewPrivilegeCode");
			boolean editPrivilege = AppUtil.checkPrivilege(editPrivilegeCode);
			boolean viewPrivilege = AppUtil.checkPrivilege(viewPrivilegeCode);
			boolean createPrivilege = AppUtil.checkPrivilege(createPrivilegeCode);
			section.setViewPrivilege(viewPrivilege);
			section.setEditPrivilege(editPrivilege);
			section.setCreatePrivilege(createPrivilege);
		}
		// Table sections are drawn light grey and carry their actions array; each nested section
		// is parsed by a recursive call and also coloured light grey.
		if("table".equals(sectionType)) {
			section.setColor(Color.LTGRAY);
			JSONArray actionsArray = jSection.optJSONArray("actions");
			section.setActions(actionsArray); // table actions
			JSONArray sectionArray = jSection.optJSONArray("sections");
			List<Section> innerSections = new ArrayList<>();
			Section tableObject = null;
			if(sectionArray != null && sectionArray.length()>0) {
			 	for(int i = 0 ; i < sectionArray.length() ; i++) {
					JSONObject sectionJSONObject = sectionArray.optJSONObject(i);
					try {
						// A JSONException from the nested parse is logged, and the loop moves on
						// to the next entry.
						tableObject = jsonToSectionObject(sectionJSONObject);	
						tableObject.setColor(Color.LTGRAY);
					} catch (JSONException jsonException) {
						Log.d("JsonToView:","jsonToSectionObject: "+jsonException.getMessage());
					}
			 		innerSections.add(tableObject);
					tableObject = null;
				}
			 	section.setInnerSections(innerSections);
			}
		}
		if ("true".equals(isSectionEnable)) {
			section.setLabel(jSection.optString("label"));
			JSONArray jsAtrributeArray  = null;
			if(jSection.has("attributes")) {
				// getJSONArray throws if attributes is present but is not an array, and that
				// exception ends the whole parse in jsonToClass.
				jsAtrributeArray = jSection.getJSONArray("attributes");
			}
			List<Attribute> attributes = new ArrayList<Attribute>();
			if(jsAtrributeArray != null && jsAtrributeArray.length() > 0) {
				// On the advanced search layout of an appointment, task or call log object,
				// matched by id or by name, the common advanced search attributes go first, before
				// the section's own attributes. Only the first qualifying section gets them,
				// because the switch is cleared at once.
				if((objectId == AppConstants.ACTIVITY_EVENT || ("appointment").equals(objectName)
						|| (objectId == AppConstants.ACTIVITY_TASK || ("Task").equals(objectName))
						|| (objectId == AppConstants.ACTIVITY_CALLLOG || ("Call Log").equals(objectName)))
						&& advancedSearchAttributes && "AdvancedSearch".equals(layoutType)) {
					advancedSearchAttributes = false;
					JSONArray  advanceSearchCommonAttributeArray = AppCommonUtil.getAdvancedSearchAttribute();
					if(advanceSearchCommonAttributeArray != null ) {
						for(int i=0 ;i<advanceSearchCommonAttributeArray.length() ;i++) {
							attributes.add(setAttributeDetails(new Attribute(),advanceSearchCommonAttributeArray.optJSONObject(i),false));
						}
					}
				}
				Attribute projectTemplate = null;
			 	for (int j = 0; j < jsAtrributeArray.length(); j++) {
			 		Attribute attribute = new Attribute();
					JSONObject jsAttrObj = jsAtrributeArray.getJSONObject(j);
					attribute.setSectionId(sectionId);
					attribute.setSectionType(sectionType);
					// The section type was set from the section just above; inner sections
					// override it with "table" so the attribute is handled as part of its parent
					// table.
					if("Y".equals(isInnerSection)) { // If the section is inner section
						// add the inner section details in attribute
						attribute.setIsInnerSection(isInnerSection);
						attribute.setParentSectionId(parentSectionId);
						attribute.setSectionType("table");
					}
					// An entry with addressList becomes one address attribute whose addressData
					// holds a parsed Attribute for each address field.
					if (jsAttrObj.has("addressList")) {

						String addrAttrId = jsAttrObj.optString("attributeId");
						String addressGroupName = jsAttrObj.optString("addressGroupName");
						attribute.setAttributeId(addrAttrId);
						attribute.setAddressGroupName(addressGroupName);

						JSONArray jsAddressArray = jsAttrObj.getJSONArray("addressList");
						List<Attribute> addressList = new ArrayList<Attribute>();

						// Whether the whole address group is shown depends only on the first
						// field's isEnabled; an empty addressList makes getJSONObject(0) throw,
						// which ends the parse in jsonToClass.
						String addressIsEnable = jsAddressArray.getJSONObject(0).optString("isEnabled");
						boolean addDistrictAttr = isDistrictAttrPresent(jsAddressArray);

						for (int k = 0; k < jsAddressArray.length(); k++) {
							JSONObject jsAddressObj = jsAddressArray.getJSONObject(k);
							String addressAttrId = jsAddressObj.optString("addressAttributeId");
							String attributeId = jsAddressObj.optString("attributeId");
							// Overwritten on each pass, so the group attribute ends with the
							// addressAttributeId of the last address field.
							attribute.setAddressAttributeId(addressAttrId);
							addressList.add(setAttributeDetails(new Attribute(), jsAddressObj, true));

							// Add the district attribute after the city when the address list has none
							if(addDistrictAttr && "address_city_attr".equals(attributeId)) {
								addressList.add(setAttributeDetails(new Attribute(), getDistrictObject(), true));
							}

						}

						// The list always has at least one entry here, since the first address
						// field was added in the loop, so get(0) is in range.
						if("address_section_attr_id".equals(addressList.get(0).getAddressAttributeId())) {
							if(addressFields == null) {
								addressFields = addressList;
							}
						}

						if ("true".equals(addressIsEnable)) {
							attribute.setAddressAttribute(true);
							attribute.setAddressData(addressList);
							attributes.add(attribute);
						}

					} else {
						boolean isEnable = false;
						boolean setAttribute = false;
						String field_isEnable = jsAttrObj.optString("isEnabled");
						String attributeId = jsAttrObj.optString("attributeId");
						String attributeTag = jsAttrObj.optString("tagName");
						// Placeholder ids from a drag and drop layout are never treated as
						// enabled, even when isEnabled is "true".
						if ("true".equals(field_isEnable) && !attributeId.contains("custom_drag_drop_placeholder_id")) {
							isEnable = true;
						}
						// A disabled field is still kept when AppCommonUtil.setDefaultVisibility
						// accepts its tag for the current object id.
						if (isEnable || AppCommonUtil.setDefaultVisibility(attributeTag, objectId)) {
							setAttribute = true;
						}
						if (setAttribute) {
							attribute.setAddressAttribute(false);
							if (!isSyncEnabledFirm && "syncToGoogle".equals(attributeTag)) { // If sync is not enabled, skip the syncToGoogle field.
								// Skipping here comes before setAttributeDetails, so the dropped
								// field also never reaches tableAttributes or the mandatory flags.
								continue;
							}
							Attribute fileAttribute = setAttributeDetails(attribute, jsAttrObj, false);
							// The project template field of the project info section is held back
							// here so it can be put in front of all other attributes once the loop
							// ends.
							if(objectId == AppConstants.OBJECT_PROJECTS && "project_inf_section".equals(sectionId) && attributeTag.equals("templateName")) {
								projectTemplate = fileAttribute;
							} else {
								attributes.add(fileAttribute);
							}
						}
					}
				}
				// Add Project Template at the top always
				if(objectId == AppConstants.OBJECT_PROJECTS && "project_inf_section".equals(sectionId) && projectTemplate != null ) {
					// Inserted at index 0 after the loop, so it comes first no matter where it
					// appeared in the array.
					attributes.add(0, projectTemplate);
				}
				section.setAttributes(attributes); }
		}
		return section;
	}

	/**
	 * Copies the settings of one attribute entry into the given Attribute and returns that same
	 * object. It also updates the instance's table attribute list and mandatory number flags as a
	 * side effect. It is used for normal fields, for each address field and for the common
	 * advanced search attributes; the isAddress argument is not read in the body.
	 */
	public Attribute setAttributeDetails(Attribute attribute,
			JSONObject jsAttrObj,boolean isAddress) throws JSONException {
		   attribute.setAttributeData(jsAttrObj);
				String attrType = jsAttrObj.optString("type");
				String attrNameType = jsAttrObj.optString("attributeNameType");
				String validateType = jsAttrObj.optString("validateType");
				String attrId = jsAttrObj.optString("attributeId");
				String isEnabled = jsAttrObj.optString("isEnabled");
			String isMultiFile = jsAttrObj.optString("isMultiFile");
			// The string is compared case-insensitively below, so "TRUE" also counts as a table
			// attribute.
			String isTableAttribute = jsAttrObj.optString("isTableAttribute", "false");
			attribute.setIsMultiFile(isMultiFile);

			JSONObject jsOnSearchObj = jsAttrObj.optJSONObject("_search");
			JSONObject selectedEditPrivilege = null;
			JSONObject selectedViewPrivilege = null;
			JSONObject createPrivilege = null;
			String fieldPrivilegEnable = jsAttrObj.optString("isPrivilegeEnabled");
			// The three privilege objects are only read when isPrivilegeEnabled is "true";
			// otherwise the attribute gets nulls for all of them.
			if("true".equals(fieldPrivilegEnable)) {
				 selectedEditPrivilege = jsAttrObj.optJSONObject("selectedEditPrivilege");
				 selectedViewPrivilege = jsAttrObj.optJSONObject("selectedViewPrivilege");
				 createPrivilege = jsAttrObj.optJSONObject("createPrivilege");
			}

				JSONObject jsonMobDataObj = jsAttrObj.optJSONObject("dataTableColumn");
				String scale = jsAttrObj.optString("scale");
				String roundingMethod = jsAttrObj.optString("roundingMethod");
				String precision = jsAttrObj.optString("precision");
				JSONObject jsonRefObj = jsAttrObj.optJSONObject("referenceObject");
				JSONObject jsonAssociatedObj = jsAttrObj.optJSONObject("associatedField");
				JSONObject jsUserObj = jsAttrObj.optJSONObject("object");
				String tagName = jsAttrObj.optString("tagName");
				String attributeTag = jsAttrObj.optString("attributeTag");
				attribute.setAttributeTag(attributeTag);
				// These two fields get a fixed precision that replaces whatever the layout sends:
				// 10 for a project's estimated cost and 4 for an order's CVV number.
				if("estimatedCost".equals(tagName) && objectId == AppConstants.OBJECT_PROJECTS) {
					precision = "10";
				}
				if("cvvNumber".equals(tagName) && objectId == AppConstants.OBJECT_ORDERS) {
					precision = "4";
				}
				String addressAttribute = jsAttrObj.optString("addressAttributeId");
				attribute.setAddressAttributeId(addressAttribute);
				attribute.setAttributeId(attrId);
				attribute.setAttributeNameType(attrNameType);
				attribute.setColumn(jsAttrObj.optString("column"));
				attribute.setIsEnabled(isEnabled);
				attribute.setSearchObject(jsOnSearchObj);
				attribute.setSelectedEditPrivilege(selectedEditPrivilege);
			    attribute.setSelectedViewPrivilege(selectedViewPrivilege);
			    attribute.setCreatePrivilege(createPrivilege);
				attribute.setDataTableColumn(jsonMobDataObj);
				attribute.setScale(scale);
				attribute.setPrecision(precision);
				attribute.setRoundingMethod(roundingMethod);
				String mandatory = jsAttrObj.optString("isMandatory");
				String isShowLabel = jsAttrObj.optString("showLabel", "true");
				attribute.setReferenceObject(jsonRefObj);
				attribute.setAssociatedObject(jsonAssociatedObj);
				attribute.setObject(jsUserObj);
				attribute.setIsTableAttribute(isTableAttribute);
				if("true".equalsIgnoreCase(isTableAttribute)) {
					tableAttributes.add(attrId);
				}
				attribute.setTextAreaMessage(jsAttrObj.optString("textAreaMessage"));
				// For customer, expense, invoice, estimate and work order numbers, each matching
				// field sets its flag to its own mandatory value, so the last matching field
				// parsed decides the getter's result.
				if("customerNumber".equals(tagName) && "true".equals(mandatory)) {
					isCustomerNumberMandatory = true;
				} else if("customerNumber".equals(tagName)) {
					isCustomerNumberMandatory = false;
				}
				// The associated-with and assigned-to lists are always mandatory
				if("associatedWithList".equals(tagName) || "assignedToList".equals(tagName)) {
					// Forced before the rest of the method runs, so the attribute and every right
					// entry built below carry "true" for these two tags.
					mandatory = "true";
				}
				if("expenseReportNumber".equals(tagName) && "true".equals(mandatory)) {
					isExpenseNumberMandatory = true;
				} else if("expenseReportNumber".equals(tagName)) {
					isExpenseNumberMandatory = false;
				}
				if("invoiceNumber".equals(tagName) && "true".equals(mandatory)) {
					isInvoiceNumberMandatory = true;
				} else if("invoiceNumber".equals(tagName)) {
					isInvoiceNumberMandatory = false;
				}
				if("EstimateNumber".equals(tagName) && "true".equals(mandatory)) {
					isEstimateNumberMandatory = true;
				} else if("EstimateNumber".equals(tagName)) {
					isEstimateNumberMandatory = false;
				}
				if("workOrderNumber".equals(tagName) && "true".equals(mandatory)) {
					isWorkOrderNumberMandatory = true;
				} else if("workOrderNumber".equals(tagName)) {
					isWorkOrderNumberMandatory = false;
				}
				if("orderNumber".equals(tagName) && "true".equals(mandatory)) {
					isOrderNumberMandatory = true;
				}
				if("PurchaseOrderNumber".equals(tagName) && "true".equals(mandatory)) {
					isPOMandatory = true;
				}
				attribute.setIsMandatory(mandatory);
				attribute.setValidateType(validateType);
				attribute.setType(attrType);
				attribute.setIsShowLabel(isShowLabel);
				String maxRangeText = null;
				if(jsAttrObj.has("maxRange")) {
					// The value is read only when the key is present; text such as "25" becomes
					// 25, while text that is not a whole number is logged and maxRange is left
					// unset.
					maxRangeText = jsAttrObj.optString("maxRange", "0");
				}
				if(maxRangeText != null && !"".equals(maxRangeText)) {

					try {
						attribute.setMaxRange(Integer.parseInt(maxRangeText));
					} catch (NumberFormatException numFormatExcep) {
						Log.d("JsonToView", "Number format exception: " + numFormatExcep.getMessage());
					}
				}

				JSONObject jsLabelObj = null;
				if(jsAttrObj.has("label")) {
					// getJSONObject throws if label is present but not an object, and the
					// exception leaves this method.
					jsLabelObj = jsAttrObj.getJSONObject("label");
				}
				String modifiedLabelTxt = null;
				if (jsLabelObj != null) {
					attribute.setLabelId(jsLabelObj.optString("labelId"));
					String imgClass = jsLabelObj.optString("imageClass");
					if(imgClass != null && !"".equalsIgnoreCase(imgClass.trim())) {
						// Only the first space-separated class is kept; for "icon-user big" that
						// is "icon-user", which is then passed to
						// AppCommonUtil.replaceAllCharacters with "-" and "_" before the drawable
						// lookup.
						String imgSt[] = imgClass.split(" ");
						imgClass = imgSt[0];
						imgClass = AppCommonUtil.replaceAllCharacters(imgClass, "-", "_");
					}
					int imageClass = 0;
					if(context != null) {
						// getIdentifier returns 0 when no drawable of that name exists in the app
						// package, so unknown classes give image id 0.
						imageClass = context.getResources().getIdentifier(imgClass, "drawable",
								context.getPackageName());
					}
					attribute.setImageClass(imageClass);
					modifiedLabelTxt = jsLabelObj.optString("modifiedLabel");
					// Strips HTML markup and entities, so "Name &amp; Title" becomes "Name &
					// Title". Each right entry gets the raw text instead.
					attribute.setModifiedLabel(Html.fromHtml(modifiedLabelTxt).toString());
					String originalLabelTxt = jsLabelObj.optString("originalLabel");
					attribute.setOriginalLabel(originalLabelTxt);

				}

				JSONArray jsRightArray = null;
				if(jsAttrObj.has("right")) {
					jsRightArray = jsAttrObj.getJSONArray("right");
				}
				// Stays null when right is missing or empty, so consumers of getRightData must
				// handle null rather than an empty list.
				List<Attribute.Right> rightList = null;
				if (jsRightArray != null && jsRightArray.length() > 0) {
					rightList = new ArrayList<Attribute.Right>();
					for (int i = 0; i < jsRightArray.length(); i++) {
						Attribute.Right right = new Attribute.Right();
						JSONObject jsObj = jsRightArray.getJSONObject(i);
						String tag = jsObj.optString("tag");
						String rightTag = jsObj.optString("tagName");
						String tagId = jsObj.optString("tagId");
						right.setRightObject(jsObj);
						String maxLength = jsObj.optString("maxLength");
						right.setMaxLength(maxLength);
						String options = jsObj.optString("options");
						right.setTagId(tagId);
						right.setTagName(rightTag);
						// Each right entry takes the attribute's final mandatory value and the raw
						// modified label, which is null when the attribute has no label object.
						right.setIsMandatory(mandatory);
						right.setModifiedLabel(modifiedLabelTxt);
						right.setTagType(tag);
						right.setValue(jsObj.optString("value"));
						right.setOptions(options);
						 right.setIsEnabled(jsObj.optString("isEnabled"));
						right.setOptionValueList(jsObj.optJSONArray("optionValueList"));
						right.setPlaceHolder(jsObj.optString("placeHolder"));

						rightList.add(right);
					}
				}
				attribute.setRightData(rightList);

			// An object default is kept as its JSON text; otherwise any non-empty string form of
			// defaultValue is used, and an empty one leaves the default unset.
			JSONObject objDefaultValue = jsAttrObj.optJSONObject("defaultValue");
			if(objDefaultValue != null) {
				attribute.setDefaultData(objDefaultValue.toString());
				}else {

				String defaultData = jsAttrObj.optString("defaultValue");
				if(defaultData != null && !defaultData.isEmpty()) {
					attribute.setDefaultData(defaultData);
				}
			}

			attribute.setIsVisible(jsAttrObj.optBoolean("isVisible", true));
			//To enable or disable the salutation
			if(jsAttrObj.has("showSalutation")) {
				attribute.setIsSalutationEnabled(jsAttrObj.optBoolean("showSalutation"));
			} else {
				attribute.setIsSalutationEnabled(true);
			}

			// Order matters: a non-empty helpText enables help and sets the message, and then
			// explicit isHelpTextEnabled and helpMessage keys, when present, override both.
			if(jsAttrObj.has("helpText") && !"".equals(jsAttrObj.optString("helpText",""))) {
				attribute.setIsHelpTextEnabled(true);
				attribute.setHelpMessage(jsAttrObj.optString("helpText", ""));
			}

			if(jsAttrObj.has("isHelpTextEnabled")) {
				attribute.setIsHelpTextEnabled(jsAttrObj.optBoolean("isHelpTextEnabled", false));
			}

			if(jsAttrObj.has("helpMessage")) {
				attribute.setHelpMessage(jsAttrObj.optString("helpMessage", ""));
			}

		JSONObject visibleObject = jsAttrObj.optJSONObject("visible");
		if (visibleObject != null) {
			attribute.setVisibleObject(visibleObject);
		}
		JSONObject mandatoryObject = jsAttrObj.optJSONObject("mandatory");
		if (mandatoryObject != null) {
			attribute.setMandatoryObject(mandatoryObject);
		}
		JSONObject valueObject = jsAttrObj.optJSONObject("value");
		if (valueObject != null) {
			attribute.setValueObject(valueObject);
		}
		// Called with the objects whether or not they are null; each null one is skipped inside,
		// so only the conditions present get a model.
		setMandatoryVisibilityModel(visibleObject, mandatoryObject, valueObject, attribute);

		JSONObject selectedAttribute = jsAttrObj.optJSONObject("selectedAttribute");
		if (selectedAttribute != null && selectedAttribute.length() != 0) {
			attribute.setSelectedAttrubute(selectedAttribute);
		}
		// Only the case type's name is stored, taken from its name key.
		JSONObject wordCaseType = jsAttrObj.optJSONObject("wordCaseType");
		if (wordCaseType != null && wordCaseType.length() != 0) {
			attribute.setTextCase(wordCaseType.optString("name"));
		}

			JSONObject formulaObject = jsAttrObj.optJSONObject("formula");
			if(formulaObject != null) {
				attribute.setFormulaObject(formulaObject);
				// A formula without a formulaType object defaults to "numeric_formula"; the format
				// code is stored only when a format object is present.
				JSONObject formulaTypeObj = jsAttrObj.optJSONObject("formulaType");
				if(formulaTypeObj != null) {
					attribute.setFormulaType(formulaTypeObj.optString("id"));
				} else {
					attribute.setFormulaType("numeric_formula");
				}

				JSONObject formatObj = jsAttrObj.optJSONObject("format");
				if(formatObj != null) {
					attribute.setFormulaFormat(formatObj.optString("code"));
				}
			}

			JSONObject advancedFormulaObject = jsAttrObj.optJSONObject("advancedFormula");
			if(advancedFormulaObject != null) {
				attribute.setAdvancedFormulaObject(advancedFormulaObject);
			}

			return attribute;
	}

	/**
	 * Each of the three condition objects that is not null goes through formConditionSet and is
	 * then mapped by Gson into a ConditionSetModel, stored as the visibility, mandatory or value
	 * model. One AppCommonUtil is shared by all three.
	 */
	private void setMandatoryVisibilityModel(JSONObject visibleObject, JSONObject mandatoryObject,
											 JSONObject valueObject, Attribute attribute) {
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		if (visibleObject != null) {
			JSONObject formedVisibleConditionSet = appCommonUtil.formConditionSet(visibleObject);
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<ConditionSetModel>() {}.getType();
			ConditionSetModel conditionSetModel = gson.fromJson(formedVisibleConditionSet.toString(), type);
			attribute.setVisibilityModel(conditionSetModel);
		}
		if (mandatoryObject != null) {
			JSONObject formedMandatoryConditionSet = appCommonUtil.formConditionSet(mandatoryObject);
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<ConditionSetModel>() {}.getType();
			ConditionSetModel conditionSetModel = gson.fromJson(formedMandatoryConditionSet.toString(), type);
			attribute.setMandatoryModel(conditionSetModel);
		}
		if (valueObject != null) {
			JSONObject valueConditionSet = appCommonUtil.formConditionSet(valueObject);
			Gson gson = new Gson();
			java.lang.reflect.Type type = new TypeToken<ConditionSetModel>() {}.getType();
			ConditionSetModel conditionSetModel = gson.fromJson(valueConditionSet.toString(), type);
			attribute.setValueModel(conditionSetModel);
		}
	}

	/**
	 * Builds the district field that jsonToSectionObject inserts when an address list has none.
	 * Its addressAttributeId matches the one that marks the address list kept in addressFields.
	 */
	private JSONObject getDistrictObject() {
		String json = "  {\n" +
				"    \"validateType\": \"\",\n" +
				"    \"inAdvanceSearch\": \"true\",\n" +
				"    \"column\": \"two\",\n" +
				"    \"label\": {\n" +
				"      \"modifiedLabel\": \"District\",\n" +
				"      \"isEditable\": \"true\",\n" +
				"      \"labelId\": \"address_district_lbl\",\n" +
				"      \"imageClass\": \"\",\n" +
				"      \"originalLabel\": \"District\"\n" +
				"    },\n" +
				"    \"right\": [\n" +
				"      {\n" +
				"        \"hasDefaultValue\": \"false\",\n" +
				"        \"tagClass\": \"\",\n" +
				"        \"tagId\": \"address_district_select\",\n" +
				"        \"tag\": \"select\",\n" +
				"        \"tagName\": \"county\",\n" +
				"        \"createTagClass\": \"\",\n" +
				"        \"mobileTagClass\": \"\",\n" +
				"        \"value\": \"\",\n" +
				"        \"placeHolder\": \"District\",\n" +
				"        \"maxLength\": \"\",\n" +
				"        \"viewTagClass\": \"\"\n" +
				"      }\n" +
				"    ],\n" +
				"    \"tagName\": \"county\",\n" +
				"    \"type\": \"Standard\",\n" +
				"    \"addressAttributeId\": \"address_section_attr_id\",\n" +
				"    \"attributeId\": \"address_district_attr\",\n" +
				"    \"sortColumn\": \"addresses.county\",\n" +
				"    \"isDefaultDashboardColumn\": \"false\",\n" +
				"    \"attributeTag\": \"select\",\n" +
				"    \"isFilterSearchExists\": false,\n" +
				"    \"isEnabled\": true,\n" +
				"    \"isAddressAttribute\": true,\n" +
				"    \"isMandatory\": false,\n" +
				"    \"canBulkUpdate\": \"false\"\n" +
				"  }";

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException jsonException) {
			// If the fixed text fails to parse, an empty object is returned, so the inserted field
			// then has no id, label or rights.
			jsonException.printStackTrace();
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}

	/**
	 * Must be called before jsonToClass to take effect, since the flag is read only while
	 * attributes are parsed.
	 */
	public void setIsSyncEnabledFirm(boolean isSyncEnabledFirm) {
		this.isSyncEnabledFirm = isSyncEnabledFirm;
	}

	/**
	 * Returns null until a parse has met an address list of the marked kind, and null again after
	 * a new jsonToClass call finds none.
	 */
	public List<Attribute> getAddressFields() {
		return addressFields;
	}

	/**
	 * These getters report state from the most recent parse that met the field, and stay at their
	 * last values when a later parse does not contain it.
	 */
	public boolean isCustomerNumberMandatory() {
		return isCustomerNumberMandatory;
	}

	public boolean isExpenseNumberMandatory() {
		return isExpenseNumberMandatory;
	}

	public boolean isInvoiceNumberMandatory() {
		return isInvoiceNumberMandatory;
	}

	public boolean isEstimateNumberMandatory() {
		return isEstimateNumberMandatory;
	}

	public boolean isWorkOrderNumberMandatory() {
		return isWorkOrderNumberMandatory;
	}

	public boolean isOrderNumberMandatory() {
		return isOrderNumberMandatory;
	}

	public boolean isPONumberMandatory() {
		return isPOMandatory;
	}
}
