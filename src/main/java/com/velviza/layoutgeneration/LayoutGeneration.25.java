package com.velviza.layoutgeneration;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.customviews.RichEditor;
import com.velviza.expensereport.CategorizedExpenses;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills and restricts form fields built from attribute metadata. Views are found by tags of the
 * form "<field>~container~<rowId>".
 */
public class LayoutGeneration implements OnHttpResponse,
		OnObjectSelect, OnAlertResponse, OnObjectReference {

	/**
	 * This field is static, so it is shared by every instance, and setAttachedDocumentView reads
	 * it without an instance.
	 */
	private static ViewGroup optionPageContainer;

	private String itemId;

	protected Context context;

	public long objectId;

	private ViewGroup container = null;

	private String selectedCurrencyCode;

	private DataPopulation dataPopulation = null;

	private String createTagName = null;

	private LinearLayout itemizedContainer;

	private String invoiceRowId = null;


	protected AppCommonUtil commonUtil;

	private String actionType;

	/**
	 * This flag helps to find the pricing and on tab is applied or not.
	 *
	 * @param container the container of field.
	 * @param resultObject  the resultObject for populated data.
	 */

	private void setPricingAloneAppliedTag(ViewGroup container, JSONObject resultObject) {
		// The flag is set only for results with priceListItems, and never when the pricing view is
		// tagged as having had its currency changed. An absent currency tag counts as unchanged.
		if(resultObject.has("priceListItems")) {
			TextView pricing = container.findViewWithTag("tv_bom~" + invoiceRowId);
			if(pricing != null) {
				if(pricing.getTag(R.string.is_currency_changed) != null) {
					boolean isCurrencyChanged = (boolean) pricing.getTag(R.string.is_currency_changed);
					if (!isCurrencyChanged) {
						pricing.setTag(R.string.is_pricing_alone_applied, true);
					}
				} else {
					pricing.setTag(R.string.is_pricing_alone_applied, true);
				}
			}
		}
	}
	/**
	 * Item id should not be occupied more than one time.
	 *
	 * @param expenseName expense String.
	 * @param itemId arrayList.
	 *
	 * @return boolean.
	 */
	private boolean searchItem(String expenseName, List<String> itemId) {
		// Returns true when no entry carries this expense, and also when the list is null or
		// empty. A false result means the expense is already used in a row.
		boolean result = true;
		int i;
		if(itemId !=null && itemId.size() > 0 && !itemId.isEmpty()) {
			for(i = 0; i < itemId.size(); i ++) {
				String item = expenseName;
				// Entries have the form "expenseId-rowId", and only the text before the first
				// hyphen is compared with expenseName.
				String[] res = itemId.get(i).split("-");
				if (item.equals(res[0])) {
					break;
				}
			}
			if(i == itemId.size()) {
				return result;
			} else {
				return false;
			}
		} else {
			return result;
		}
	}

	/**
	 * While item is remove it should be update itemId list.
	 *
	 * @param itemName is selected by expense item.
	 */

	private void deleteItemId(String itemName) {
		if (ExpenseReportCreate.itemId != null && (ExpenseReportCreate.itemId.size() > 0) && !ExpenseReportCreate.itemId.isEmpty()) {
			for (int i = 0; i < ExpenseReportCreate.itemId.size(); i++) {
				String item = itemName;
				String[] res = ExpenseReportCreate.itemId.get(i).split("-");
				// Here the row id after the first hyphen is compared, not the expense id.
				if (item.equals(res[1])) {
					ExpenseReportCreate.itemId.remove(i);
				}
			}
		}
	}

	/*
	 * This method used for setting the selected page currency code.
	 *
	 * @param selectedCurrencyCode
	 */
	private void setSelectedCurrencyCode(String selectedCurrencyCode) {
		this.selectedCurrencyCode = selectedCurrencyCode;
	}

	/*
	 * This method used for get the selected page currency code.
	 *
	 * @return selectedCurrencyCode
	 */

	private String getSelectedCurrencyCode() {
		return selectedCurrencyCode;
	}

	/**
	 * Adds a new row to the section layout by calling renderAddNewRow() and populates it with the
	 * selected data. For expense reports the category, itemized lines and inner sections are filled;
	 * for invoices the timesheet related fields are filled.
	 *
	 * @param expenseId
	 *            key value for customAttributes.
	 * @param data
	 *            expense item related data.
	 * @param layoutGeneration
	 *            instance for the LayoutGeneration
	 * @param pageContainer
	 *            where we need to search the section layout
	 * @param section
	 *            Section object.
	 * @param fragmentManager
	 *            FragmentManager.
	 * @param sectionLayout
	 *            where we need to add the new view(section linear layout).
	 * @param dropDownFields
	 *            dropDownFields.
	 * @param dependentFields
	 *            dependentFields.
	 * @param absoluteLayouts
	 *            absoluteLayouts.
	 */

	public void searchAndSelectExpense(String expenseId, String data,
                                       LayoutGeneration layoutGeneration, ViewGroup pageContainer,
                                       Section section, FragmentManager fragmentManager,
                                       LinearLayout sectionLayout, List<DropDown> dropDownFields,
                                       List<DropDown> dependentFields, List<DropDown> absoluteLayouts,
                                       String pageType, boolean isEdit, String sectionIdTableRowId) {
		try {
			JSONObject resultsObj = new JSONObject(data);
			JSONArray customAttributes = resultsObj.optJSONArray("customAttributes");
			// The new row must be rendered first, because the steps below read it back as the last
			// child of sectionLayout and use its tag as the row id in every view tag lookup.
			renderAddNewRow(layoutGeneration, context, pageContainer,
					fragmentManager, sectionLayout, dropDownFields,
					dependentFields, absoluteLayouts,null, pageType, isEdit, section, sectionIdTableRowId);
			ExpenseReportHelper expenseReportHelper = new ExpenseReportHelper(context);
			ViewGroup sectionAttributeContainer = (ViewGroup) sectionLayout
					.getChildAt(sectionLayout.getChildCount() - 1);
			Object selectSectionRowId = sectionAttributeContainer.getTag();

			dataPopulation.populateSectionAttribute(context, sectionAttributeContainer, section.getAttributes(),
					resultsObj, customAttributes, null, dependentFields,absoluteLayouts, null, selectSectionRowId.toString());

            if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                // Records the expense against its row as "expenseId-rowId", which is the format
                // searchItem and deleteItemId split on.
                ExpenseReportCreate.itemId.add(expenseId + "-" + selectSectionRowId.toString());
                if (selectSectionRowId instanceof String) {
                    ViewGroup expenseCategory = pageContainer.findViewWithTag("expenseCategoryName~container" + "~" + selectSectionRowId);
                    if (expenseCategory != null) {

                        String expenseCategoryId = resultsObj.optString("expenseCategoryId");
                        String expenseCategoryName = resultsObj.optString("expenseCategoryName");
                        String defaultExpenseCategoryId;
                        // The category is set only when both its id and name are non-empty.
                        // getUpdatedSetting may return a different id from the enabled category
                        // list, and the raw id is used when it returns null.
                        if (expenseCategoryId != null && !"".equals(expenseCategoryId) && expenseCategoryName != null && !"".equals(expenseCategoryName)) {
                            defaultExpenseCategoryId = commonUtil.getUpdatedSetting(expenseCategoryId, expenseCategoryName, expenseReportHelper
                                    .getExpenseReportCategoriesListEnabled());
                            if (defaultExpenseCategoryId != null) {
                                DataPopulation.populateSelectField(expenseCategory, expenseReportHelper.getExpenseReportCategoriesListEnabled(),
                                        defaultExpenseCategoryId, true);
                            } else {
                                DataPopulation.populateSelectField(expenseCategory, expenseReportHelper.getExpenseReportCategoriesListEnabled(),
                                        expenseCategoryId, true);
                            }
                        }
                    }
                    JSONArray resultArray = resultsObj.optJSONArray("itemizedExpenseLines");
                    itemizedContainer = pageContainer.findViewWithTag(sectionAttributeContainer.getTag() + "~itemizedConatiner");
                    CategorizedExpenses categorizedExpenses = new CategorizedExpenses(context, sectionLayout, pageContainer, itemizedContainer,
                            "table".equals(section.getSectionType()), (String) sectionAttributeContainer.getTag());
                    categorizedExpenses.renderTrackingModeAttributes(resultsObj.optString("expenseCategoryId"), section, false);
                    if (resultArray != null && resultArray.length() > 0) {
                        for (int i = 0; i < resultArray.length(); i++) {
                            JSONObject resultObj = resultArray.optJSONObject(i);
                            String id = resultObj.optString("id");
                            String itemId = resultObj.optString("itemName");
                            String itemValue = resultObj.optString("amount");
                            // Itemized amounts are matched to their fields by item name within
                            // this row, and lines with no matching field are skipped.
                            ViewGroup attributeContainer = pageContainer.findViewWithTag(itemId + "~container~" + sectionAttributeContainer.getTag());
                            if (attributeContainer != null) {
                                EditText editText = attributeContainer.findViewById(R.id.et_value);
                                editText.setText(itemValue);
                            }

                        }
                    }
                    List<Section> sectionList = section.getInnerSections();
                    if (sectionList != null && sectionList.size() > 0) {
                        for (int sectionCount = 0; sectionCount < sectionList.size(); sectionCount++) {
                            Section section1 = sectionList.get(sectionCount);
                            String sectionEnabled = section1.getIsEnabled();
                            ViewGroup sectionAttributeContainer1 = pageContainer.findViewWithTag(section1.getId() + "~" + sectionAttributeContainer.getTag());
                            // Inner sections are filled only when their isEnabled value is the
                            // string "true".
                            if ("true".equals(sectionEnabled)) {
                                dataPopulation.populateSectionAttribute(context, sectionAttributeContainer1, section1.getAttributes(),
                                        resultsObj, customAttributes, null, null, null, null, (String) sectionAttributeContainer.getTag());
                            }
                        }

                    }
                }
            } else if (objectId == AppConstants.OBJECT_INVOICE) {
                if(selectSectionRowId instanceof String){
                    ViewGroup expenseItemNameContainer = pageContainer.findViewWithTag("employeeName~container~" + selectSectionRowId);
					ViewGroup quantityContainer = pageContainer.findViewWithTag("quantity~container~" + selectSectionRowId);
					ViewGroup ratecontainer = pageContainer.findViewWithTag("unitPrice~container~" + selectSectionRowId);

					if(quantityContainer != null) {
						EditText etValue  = quantityContainer.findViewById(R.id.et_value);
						// Quantity comes from numberOfMinutes, except for invoices created from
						// timesheets and for timesheet lines in Edit, which use totalHours. Either
						// value defaults to "0", and the field is locked afterwards.
						String numberOfMinutes = resultsObj.optString("numberOfMinutes", "0");
						if (!(this.createTagName == null) && "InvoiceFromTimesheet".equals(this.createTagName)) {
							numberOfMinutes = resultsObj.optString("totalHours", "0");
						} else if (resultsObj.has("timesheetId") && this.actionType != null && "Edit".equals(this.actionType)) {
							numberOfMinutes = resultsObj.optString("totalHours", "0");
						}
						etValue.setText(numberOfMinutes);
						etValue.setEnabled(false);
					}
					if(ratecontainer != null){
						EditText etValue = ratecontainer.findViewById(R.id.et_value);
						etValue.setText(resultsObj.optString("rate", "0"));
					}

					if(expenseItemNameContainer != null) {
						String timesheetId = resultsObj.optString("timesheetId");
						// appHrEmployee holds the name under the key "emplyeeName" as spelled
						// here.
						JSONObject appHrEmployeeObject = resultsObj.optJSONObject("appHrEmployee");//emplyeeName
						String employeeName = "";
						String employeeId = "";
						if(appHrEmployeeObject != null) {
							employeeName = appHrEmployeeObject.optString("emplyeeName");
							employeeId = appHrEmployeeObject.optString("employeeId");
						}
						if (!(this.createTagName == null) && "InvoiceFromTimesheet".equals(this.createTagName)) {
							employeeName = resultsObj.optString("employeeName");
							employeeId = resultsObj.optString("employeeId");
						} else if (resultsObj.has("timesheetId") && this.actionType != null && "Edit".equals(this.actionType)) {
							employeeName = resultsObj.optString("employeeName");
							employeeId = resultsObj.optString("employeeId");
						}
						// The employee is written only when both a trimmed name and an id are
						// present.
						if(!"".equals(employeeName.trim())) {
							if(!"".equals(employeeId)) {
								DataPopulation.updateSearchSelectValue(expenseItemNameContainer, employeeName, timesheetId, employeeId);
							}
						}
						TextView tvValue = expenseItemNameContainer.findViewById(R.id.tv_value);
						ImageView ivRemove = expenseItemNameContainer.findViewById(R.id.iv_remove);
						ViewGroup rlValueContainer = expenseItemNameContainer.findViewById(R.id.rl_value_container);
						// Once a dropdown value is selected, the value, its remove icon and its
						// container stop accepting changes.
						if (!"".equals(tvValue.getText()) && tvValue.getTag() != null) {
							if ((tvValue.getTag() instanceof DropDown)) {
								tvValue.setEnabled(false);
								ivRemove.setVisibility(View.GONE);
								rlValueContainer.setClickable(false);
							}
						}
					}
					
					ViewGroup extendedAmountContainer = pageContainer.findViewWithTag("timesheetAmount~container~" + selectSectionRowId);
					if(extendedAmountContainer != null) {
						EditText extendedAmountEditText = extendedAmountContainer.findViewById(R.id.et_value);
						TextView tvLabel = extendedAmountContainer.findViewById(R.id.tv_label);
						String extendedAmount = resultsObj.optString("amount");
						extendedAmount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(("".equals(extendedAmount) && ".".equals(extendedAmount)) ? "0.0" : extendedAmount));
						String scale = (String) tvLabel.getTag(R.string.scale_tag);
						// The scale comes from the label's tag, and the amount is printed with
						// Locale.ENGLISH, so scale "2" and 12.5 give "12.50".
						extendedAmountEditText.setText(String.format(Locale.ENGLISH, "%."+ scale +"f", AppUtil.parseDouble(extendedAmount)));
					}
				}
            }
		} catch (Exception e) {
			// Any failure is logged and the method returns, leaving in place whatever was already
			// added or filled.
			Log.d("LayoutGeneration", "onObjectSelect:" + e.getMessage());
		}

	}

	/**
	 * If advanced search is mandatory then show the mandatory symbols, otherwise the label in red color.
	 *
	 * @param lobj
	 * @param container
	 * @param pageType
	 */
	protected void advancedSearchMandatory(JSONObject lobj, ViewGroup container, String pageType){
		if(lobj != null && container != null) {
			// Mandatory markers apply only on AdvancedSearch pages.
			if("AdvancedSearch".equals(pageType)) {
				JSONObject advanced = lobj.optJSONObject("advanced");
				boolean isMandatory = advanced.optBoolean("isMandatory", false);
				if (isMandatory) {
					View mandatorySymbol = container.findViewById(R.id.view_mandatory);
					View mandatorySymbolBetweenTo = container.findViewById(R.id.view_mandatory_to);
					if (mandatorySymbol != null) {
						mandatorySymbol.setVisibility(View.VISIBLE);
						if(mandatorySymbolBetweenTo != null){
							mandatorySymbolBetweenTo.setVisibility(View.VISIBLE);
						}
					} else {
						// When no mandatory symbol view exists, the label turns red instead.
						TextView tvLabel = container.findViewById(R.id.tv_label);
						if(tvLabel != null){
							tvLabel.setTextColor(Color.RED);
						}
					}
				}
			}
		}
	}

	/**
	 * Advanced search privilege and enable check
	 * @param attribute - attribute
	 * @param pageType - pageType
	 * @param attributeId - whether the privilege check is skipped
	 * @return whether the field is enabled for advanced search
	 */

	protected boolean advancedSearchFieldPrivilegeEnabling(Attribute attribute, String pageType, boolean attributeId) {
		boolean privilegeCheck;
		boolean advancedSearchEnabled;
		// Pages other than AdvancedSearch, and attributes without a search object, are always
		// enabled.
		if ("AdvancedSearch".equals(pageType)) {
			JSONObject lobj = attribute.getSearchObject();
			if(!attributeId) {
				if (lobj == null) {
					return true;
				}
				privilegeCheck = true;
				JSONObject advanced = lobj.optJSONObject("advanced");
				JSONObject privilege;
				if (advanced.has("privilege")) {
					privilege = advanced.optJSONObject("privilege");
					String privilegeName = privilege.optString("name");
					// "Select one" or an id of "-1" means no privilege is set, so the check is
					// skipped and passes.
					if (!"Select one".equalsIgnoreCase(privilegeName) && !"-1".equals(privilege.optString("id"))) {
						privilegeCheck = AppUtil.checkPrivilege(privilegeName);
					}
				}
				// isEnabled is read only when the privilege check passed. Without isEnabled, the
				// privilege result decides.
				if (advanced.has("isEnabled") && privilegeCheck) {
					advancedSearchEnabled = advanced.optBoolean("isEnabled", false);
				} else {
					advancedSearchEnabled = privilegeCheck;
				}
				// Both branches also require that the attribute is not marked noPrivilege for
				// editing.
				boolean allowEdit = isAllowEdit(attribute, "Edit");
				return (advancedSearchEnabled && allowEdit);
			} else  {
				if(lobj == null) {
					return true;
				}
				// In this branch no privilege is checked, and a missing isEnabled means the field
				// is enabled.
				JSONObject advanced = lobj.optJSONObject("advanced");
				if (advanced.has("isEnabled")) {
					advancedSearchEnabled = advanced.optBoolean("isEnabled", false);
				} else  {
					advancedSearchEnabled = true;
				}
				boolean allowEdit = isAllowEdit(attribute, "Edit");
				return (advancedSearchEnabled && allowEdit);
			}

		}
		return true;
	}
	/**
	 * Only the field labels are will be hidden
	 * @param isVisible - result
	 * @param container - container
	 * @param pageType - pageType
	 */

	protected void setLabelVisibility(String isVisible, ViewGroup container, String pageType){
		if("false".equals(isVisible)){
			if(!"AdvancedSearch".equals(pageType)) {
				if(container != null) {
					// INVISIBLE keeps the space of the hidden container so the layout does not
					// shift, and AdvancedSearch pages keep the label shown.
					container.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	/**
	 * Privilege Check
	 * @param privilege - privilege
	 * @param pageType - pageType
	 * @return privilegeCheck
	 */

	protected boolean createFieldPrivilege(JSONObject privilege, String pageType){
		// Create privileges apply only outside Edit and AdvancedSearch pages. A missing privilege,
		// a missing name, "Select one" or an id of "-1" all allow the field.
		if(!"Edit".equals(pageType) && !"AdvancedSearch".equals(pageType)) {
			if(privilege != null && privilege.has("name")){
				String privilegeName = privilege.optString("name");
				if(!"Select one".equalsIgnoreCase(privilegeName) && !"-1".equals(privilege.optString("id"))) {
					/**
					 * return false when not have the create privilege.
					 */
					return AppUtil.checkPrivilege(privilegeName);
				}
			}
		}
		return true;
	}
	/**
	 * check the privilege for edit
	 * @param has_privilege - has_privilege
	 * @param privilegeType - privilegeType
	 */

	protected void isHasEditPrivilege(ViewGroup has_privilege, Attribute attributes, String privilegeType) {
		if ("Edit".equals(privilegeType)) {
			String getSelectedEdit = attributes.getSelectedEditPrivilege();
			String getSelectedview = attributes.getSelectedViewPrivilege();
			String editType = commonUtil.editFieldPrivilege(getSelectedEdit, getSelectedview);
			switch (editType) {
				case "noPrivilege":
					// noPrivilege removes the whole field, and viewOnly disables it through the
					// tag name of the first right-data entry. Any other result leaves the field
					// editable.
					has_privilege.setVisibility(View.GONE);
					break;
				case "viewOnly":
					String tagName = ((Attribute.Right) attributes.getRightData().get(0)).getTagName();
					setFieldEnabling(has_privilege,tagName);
					break;
			}
		}
	}
	/**
	 * check the privilege for edit
	 * @param attributes - attributes
	 * @param privilegeType - privilegeType
	 * @return has_privilege
	 */
	protected boolean isAllowEdit(Attribute attributes, String privilegeType){
		boolean has_privilege = true;
		if("Edit".equals(privilegeType)){
			String getSelectedEdit = attributes.getSelectedEditPrivilege();
			String getSelectedview = attributes.getSelectedViewPrivilege();
			String editType = commonUtil.editFieldPrivilege(getSelectedEdit, getSelectedview);
			if(editType.equals("noPrivilege")) {
				has_privilege = false;
			}
		}
		return has_privilege;
	}
	/**
	 * Set the Enabling false
	 * @param has_privilege - has_privilege
	 * @param tagName - tagName
	 *
	 */
	private void setFieldEnabling(ViewGroup has_privilege, String tagName) {
		if(has_privilege != null) {
			View view;
			// For phone and email type fields only the label is disabled.
			if("phoneType".equals(tagName)|| "emailType".equals(tagName)){
				TextView phoneEmailTypeLabel = has_privilege.findViewById(R.id.tv_label);
				phoneEmailTypeLabel.setEnabled(false);
			} else {
				view = has_privilege.findViewWithTag(tagName);
				LinearLayout valueLayout = has_privilege.findViewWithTag(tagName + "~value~layout");
				// title and followupRemindar are never disabled directly. Like fields whose tagged
				// view is missing, they fall back to disabling the children of the value layout.
				if (view != null && !"title".equals(tagName) && !"followupRemindar".equals(tagName)) {
					if (view instanceof EditText || view instanceof Spinner || view instanceof TextView || view instanceof ImageView) {
						view.setEnabled(false);
					} else if (view instanceof RichEditor) {
						RichEditor richEditor = (RichEditor) view;
						richEditor.setInputEnabled(false);
						richEditor.clearFocusEditor();
					} else if (view instanceof LinearLayout) {
						LinearLayout linearLayout = (LinearLayout) view;
						commonUtil.childViewEnabling(linearLayout,"disable");
					}
				} else if (valueLayout != null) {
					commonUtil.childViewEnabling(valueLayout,"disable");
				}
			}
		}
	}
	/**
	 * Restricts the number precision of the field.
	 * @param numberPrecision - number precision
	 * @param editText - EditText
	 *
	 */
	private void setPrecisionValue(int numberPrecision, EditText editText) {
		InputFilter[] filterArray = new InputFilter[1];
		// The limit counts every character, including the sign and the point, so a precision of 5
		// allows "123.4" but not "123.45". It also replaces any other filter on the field.
		filterArray[0] = new InputFilter.LengthFilter(numberPrecision);
		editText.setFilters(filterArray);
	}

	/**
	 * Restricts the number scale of the field.
	 * @param editText - EditText
	 * @param numberPrecision - number precision
	 * @param numberScale - number scale
	 * @param numberDigit - numberDigit
	 *
	 */
	private void setScaleValue(final EditText editText, final int numberPrecision, final int numberScale, final int numberDigit) {
		// setFilters replaces every existing filter, so a length limit set by setPrecisionValue
		// does not survive this call, and the reverse is also true.
		editText.setFilters(new InputFilter[]{
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start,
											   int end, Spanned dest, int dstart, int dend) {
						String result = null;
						// Only insertions are checked, and deletions always pass. Returning null
						// keeps the typed text, and returning "" drops it.
						if (end > start) {
							String destTxt = dest.toString();
							String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
							// The text after the edit must be an optional minus sign and then
							// either at most numberDigit digits with no point, or at most
							// numberPrecision digits, a point and at most numberScale decimals.
							// With numberDigit 3, numberPrecision 5 and numberScale 2, "123" and
							// "12345.67" pass and "1234" is rejected.
							String patterns = "^\\-?(\\d{0,"+ numberDigit +"}|\\d{0,"+ numberPrecision +"}\\.\\d{0,"+numberScale+"})$";
							String scale;
							// Once the current text is longer than numberDigit characters, the
							// integer part is held to numberDigit digits and a point is required.
							// The length counts the sign too, so with numberDigit 3 the text
							// "-123" already switches to this stricter pattern.
							if(editText.getText().toString().length() > numberDigit){
								scale = "^\\-?(\\d{0,"+ numberDigit +"}\\.\\d{0,"+numberScale+"})$";
							} else {
								scale = patterns;
							}
							if (!resultingTxt.matches(scale)) {
								result = "";
							}
						}
						return result; }} });
	}
	/** formatNumber() is used for to format the number based on the scale value.
	 * @param scale represents the number of decimal places
	 * @param number represents the value.
	 * @return formattedNumber
	 */
	private String formatNumber(int scale, double number) {
		// The "#" integer part prints no leading zero, so 0.5 with scale 2 gives ".50", and
		// callers prepend "0" for that reason. DecimalFormat rounds half-even by default, so 0.125
		// with scale 2 gives ".12".
		StringBuilder pattern = new StringBuilder(scale + 2);
		pattern.append("#.");
		for (int index = 0; index < scale; index++) {
			pattern.append("0");
		}

		// Locale.ENGLISH keeps the decimal separator a point whatever the device locale is.
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		format.applyPattern(pattern.toString());

		return format.format(number);
	}
	/** setRoundingMethod() is used for to set the rounding method of value.
	 * @param lEditText represents the value.
	 * @param rounding_method represents the rounding method.
	 * @param scale represents number scale.
	 * @param number_type represents number type.
	 */
	private void setRoundingMethod(EditText lEditText, String rounding_method, int scale, String number_type) {
		String value = lEditText.getText().toString();

		// An empty field or a lone point is formatted as zero instead of failing to parse.
		if ("".equals(value) || ".".equals(value)) {
			value = "0";
		}

		// With no rounding method, fields whose type is not "number" are still padded to the
		// scale, while "number" fields are left as typed.
		if ("".equals(rounding_method) && !"number".equals(number_type)) {
			double valueDouble = AppUtil.parseDouble(value);
			String formattedNumber  = formatNumber(scale, valueDouble);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		}

		// Method "0" only pads or rounds to the scale, so with scale 2 the value 2.4 becomes
		// "2.40".
		if ("0".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			String formattedNumber  = formatNumber(scale, valueDouble);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		} else if ("1".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			double roundOffValue = Math.round(valueDouble);
			String formattedNumber  = formatNumber(scale, roundOffValue);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		} else if ("2".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			double roundOffValue = Math.ceil(valueDouble);
			String formattedNumber  = formatNumber(scale, roundOffValue);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		} else if ("3".equals(rounding_method)) {
			double valueDouble = AppUtil.parseDouble(value);
			double roundOffValue = Math.floor(valueDouble);
			String formattedNumber  = formatNumber(scale, roundOffValue);
			if(formattedNumber != null && formattedNumber.startsWith(".")) {
				lEditText.setText("0" + formattedNumber);
			} else {
				lEditText.setText(formattedNumber);
			}
		}
	}
	/**
	 * Following method helps to set the attached document into the upload container of the field.
	 *
	 * @param context - context
	 * @param resultObject - resultObject
	 * @param selectedSectionRowId - selectedSectionRowId
	 * @param fieldTag - fieldTag
	 */
	public static void setAttachedDocumentView(Context context, JSONObject resultObject, String selectedSectionRowId, String fieldTag) {
		// optionPageContainer must be set beforehand, and nothing happens when it or the result is
		// null.
		if(resultObject != null && optionPageContainer != null) {
			View attachmentContainer;
			LinearLayout uploadCaptureContainer;
			// Table rows tag their fields with a "~rowId" suffix, while fields outside a table
			// have none.
			if (selectedSectionRowId != null && !"".equals(selectedSectionRowId)) {
				attachmentContainer = optionPageContainer.findViewWithTag(fieldTag + "~container" + "~" + selectedSectionRowId);
			} else {
				attachmentContainer = optionPageContainer.findViewWithTag(fieldTag + "~container");
			}
			if(attachmentContainer != null) {
				uploadCaptureContainer = attachmentContainer.findViewById(R.id.ll_upload_capture_container);
				LinearLayout uploadContainer = uploadCaptureContainer.findViewById(R.id.ll_upload_container);
				// affiliateLogoId holds one document, so it replaces whatever is shown, while
				// other fields add to the list.
				if ("affiliateLogoId".equals(fieldTag)) {
					setDocumentView(context, resultObject, uploadContainer, true);
				} else {
					setDocumentView(context, resultObject, uploadContainer, false);
				}
			}
		}
	}

	/**
	 * Following method helps to add a view for the attached document.
	 *
	 * @param context - context
	 * @param jsonObject - jsonObject
	 * @param llAttachmentContent - llAttachmentContent
	 * @param isReplaceAll - whether existing views are removed first
	 */
	private static void setDocumentView(Context context, JSONObject jsonObject, final ViewGroup llAttachmentContent, boolean isReplaceAll) {
		if(jsonObject != null && llAttachmentContent != null) {
			final View attachedDocuments = LayoutInflater
					.from(context).inflate(R.layout.attendees_and_association,
							llAttachmentContent, false);
			TextView docName = attachedDocuments.findViewById(androidx.media.R.id.text);
			ImageView removeDocument = attachedDocuments.findViewById(R.id.remove);
			ImageView appIcon = attachedDocuments.findViewById(R.id.app_icon);
			appIcon.setVisibility(View.GONE);
			String documentName = jsonObject.optString("documentName");
			// The result object is kept on the name view's tag.
			docName.setTag(jsonObject);
			docName.setText(documentName);
			docName.setTextColor(Color.BLACK);
			removeDocument.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					llAttachmentContent.removeView(attachedDocuments);
				}
			});
			if(isReplaceAll) {
				llAttachmentContent.removeAllViews();
				llAttachmentContent.addView(attachedDocuments, 0);
			} else {
				// The new document goes before the last child, so that child stays last.
				llAttachmentContent.addView(attachedDocuments, llAttachmentContent.getChildCount() - 1);
			}
		}
	}
	/**
	 * Set place holder for Scale if the result is 0
	 *
	 * @param editText - editText
	 * @param attributes - attributes
	 */
	private void setPlaceHolder(EditText editText, Attribute attributes){
		String scale = attributes.getScale();

		int numberScale = 0;
		try {
			// An empty or "." scale means no decimals, and a non-numeric one falls back to 2.
			if(!"".equals(scale) && !".".equals(scale)) {
					try {
						numberScale = Integer.parseInt(scale);
					} catch (Exception ex) {
						numberScale = 2;
					}

			} else {
				numberScale = 0;
			}
		} catch (NumberFormatException nfe) {
			/**
			 * nothing is handled as default scale will be applied
			 */
		}
		// A hint is set only for a positive scale, so scale 3 gives "0.000".
		if(numberScale > 0) {
			String formattedNumber = formatNumber(numberScale, Double.parseDouble("0"));
			if (formattedNumber.startsWith(".")) {
				editText.setHint("0" + formattedNumber);
			} else {
				editText.setHint(formattedNumber);
			}
		}
	}

}
