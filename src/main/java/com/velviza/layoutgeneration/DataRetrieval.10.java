package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the alert callback with the "MandatoryCheck" key.
 */
public class DataRetrieval implements OnAlertResponse {

	private ViewGroup pageContainer;

	/**
	 * A value of "copyRow" suppresses the mandatory-field alerts.
	 */
	private String rowType ;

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
}
