package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.Validation;
import com.velviza.customviews.RadioToggleGroup;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link DataRetrieval} reads the values of the attributes from the generated layout.
 */
public class DataRetrieval implements OnAlertResponse {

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

}
