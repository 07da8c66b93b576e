/*
 * Decides whether one display condition holds for one form field's current value, returning true
 * when it does. The public entry method dispatches on the operator string, and private helpers
 * then branch on the field type. Numbers and currencies are compared as doubles. Text-like fields
 * are compared trimmed and case-insensitively. Check and multi-select fields are matched against a
 * JSON array of selected "attributeId" entries. Select and reference fields are matched by option
 * or reference ids. Dates are parsed with the condition's format or the user's default format.
 * Nothing is kept between calls, apart from reading today's date through AppCommonUtil and the
 * default format through DefaultConstants.
 */
package com.velviza.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Switch;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.customviews.RadioToggleGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every method is static and keeps no state, so calls for different fields can run in any order.
 */
public class ConditionalValidations {

	/**
	 * Entry point. selectedId is the id the user picked, and textFieldValue is the entered or
	 * shown text. fieldId, when non-empty, replaces the condition's option id in equality checks.
	 * viewGroup is read only for radio emptiness checks. checkAttributesJSONArray holds the
	 * selected check or multi-select entries. A null conditions object always gives false.
	 */
	public static boolean validateConditionBasedOnOperator(String fieldType,
			String operator, String fieldId, String selectedId, ConditionSetModel.Conditions conditions,
			String textFieldValue, ViewGroup viewGroup, Context context,
			JSONArray checkAttributesJSONArray, boolean isOptionLoadedFromCache) {

		// Read only by "Starts With" and "Ends With". When the condition has no value it stays
		// empty, and startsWith("") is true for any text, so those operators then pass.
		String conditionalValue = "";

		if (conditions != null) {

			if (conditions.getValue() != null
					&& !"".equals(conditions.getValue())) {
				conditionalValue = conditions.getValue();
			}

			// An operator left blank is treated as equality, so a condition saved without an
			// operator still takes the "=" route.
			if ("".equals(operator))
				operator = "=";

			// Operator strings are matched exactly and case-sensitively; an unknown operator falls
			// to the default branch and yields false.
			switch (operator) {
			case "=":
					return validateEqualTo(fieldId, conditions, fieldType, operator,
							selectedId, checkAttributesJSONArray,textFieldValue, context);
			case "<>":
					return validateNotEqualTo(fieldId, conditions, fieldType, operator,
							selectedId, checkAttributesJSONArray,textFieldValue, context);
			case "Is Empty":
			case "Is Not Empty":	
					return validateNullAndEmptyChecks(operator, fieldType,
							conditions, textFieldValue, checkAttributesJSONArray,viewGroup);

			case "IN":
			case "NOT IN":
					return validateInAndNotIn(fieldType, operator, conditions,
							checkAttributesJSONArray, isOptionLoadedFromCache, selectedId, textFieldValue);
			// Both contains operators use the case-insensitive text comparer whatever the field
			// type, so numbers and dates are searched as plain text here.
			case "Contains":
			case "Does Not Contains":		
					return validateInputValue(operator, conditions, textFieldValue);
			// Unlike "Contains", this check is case-sensitive and does not trim, so "Abc" does not
			// start with "a".
			case "Starts With":
					return textFieldValue.startsWith(conditionalValue);
			case "Ends With":
					return textFieldValue.endsWith(conditionalValue);

			// The four ordering operators send date fields to validateDate and compare every other
			// type numerically.
			case ">":
					return doGreaterThanOperation(conditions, fieldType,
							textFieldValue, operator, context);
			case "<":
					return doLessThanOperation(conditions, fieldType,
							textFieldValue, operator, context);

			case ">=":
					return doGreaterThanEqualToOperation(conditions, fieldType,
							textFieldValue, operator, context);

			case "<=":
					return doLessThanEqualToOperation(conditions, fieldType,
							textFieldValue, operator, context);

			// Only date fields support a range; for any other field type the condition is false.
			case "Range":
					return doRangeOperation(conditions, fieldType, textFieldValue,
							context);

			// Before and After are meaningful only for dates and rely on the relative offset
			// stored in the condition's option value and value2.
			case "Before":
			case "After":
					return doBeforeAndAfterOperation(conditions, fieldType,
							textFieldValue, operator, context);
			case "In the next":
					return doInTheNextOperation(conditions, fieldType,
							textFieldValue, operator, context);	
			case "In the last":	
					return doInTheLastOperation(conditions, fieldType,
							textFieldValue, operator, context);
			default:
					return false;
			}

		}

		// Reached only when conditions is null.
		return false;

	}

	/**
	 * 
	 * Do Validation using Equal To operator
	 * 
	 * @param fieldId
	 * @param conditions
	 * @param fieldType
	 * @param operator
	 * @param selectedId
	 * @param checkAttributesJSONArray
	 * @param textFieldValue
	 * @param context
	 * @return
	 */
	private static boolean validateEqualTo(String fieldId,
			ConditionSetModel.Conditions conditions, String fieldType,
			String operator, String selectedId, JSONArray checkAttributesJSONArray,String textFieldValue,
			Context context) {

		// The operator is always "=" here, but it is still passed on because the helpers are
		// shared with the not-equal path.
		switch (fieldType) {
		case "date":
			return validateDate(operator, conditions, textFieldValue, context);
		case "number":
		case "currency":	
			return checkEqualityForNumber(operator, conditions,
					textFieldValue);
		case "check":
			// An entry object whose "attributeId" is absent reads as "" through optString, so it
			// matches only options with an empty or missing id.
			if (checkAttributesJSONArray != null
					&& checkAttributesJSONArray.length() > 0) {
				return validateCheck(operator, conditions,
						checkAttributesJSONArray);
			} else {

				// No boxes are ticked. Because the operator here is always "=", this returns
				// false: an empty check field never equals a value.
				return "=".equals(operator) ? false : true;
			}

		case "toggle":
		case "on_off":
			return validateToggleValue(operator, conditions, textFieldValue);
		case "email":
		case "phone":
		case "link":
		case "counter":
		case "input":
		case "textarea":
		case "simpleTextarea":
		case "label":
				// Text-like types compare trimmed strings ignoring case, so " Yes " equals "yes".
				return validateInputValue(operator, conditions, textFieldValue);
		default:
                    // All remaining types, such as select, radio and reference, are compared by
                    // id, with select also matched on its shown text.
                    return validateEquality(fieldId, conditions,fieldType, operator,selectedId,textFieldValue);
		}
	}

	
	/**
	 * 
	 * Do Validation using Not Equal To operator
	 * 
	 * @param fieldId
	 * @param conditions
	 * @param fieldType
	 * @param operator
	 * @param selectedId
	 * @param checkAttributesJSONArray
	 * @param textFieldValue
	 * @param context
	 * @return
	 */
	private static boolean validateNotEqualTo(String fieldId,
			ConditionSetModel.Conditions conditions, String fieldType,
			String operator, String selectedId, JSONArray checkAttributesJSONArray,String textFieldValue,
			Context context) {

		// Mirrors validateEqualTo, and every helper reached here negates its match because the
		// operator is "<>".
		switch (fieldType) {
		case "date":
			return validateDate(operator, conditions, textFieldValue, context);
		case "number":
		case "currency":	
				return checkEqualityForNumber(operator, conditions,
						textFieldValue);
		case "check":
			if (checkAttributesJSONArray != null
					&& checkAttributesJSONArray.length() > 0) {
				return validateCheck(operator, conditions,
						checkAttributesJSONArray);
			} else {
				// With the operator "<>", this yields true: an unticked check field differs from
				// any condition value.
				return "=".equals(operator) ? false : true;
			}

		case "toggle":
		case "on_off":
				return validateToggleValue(operator, conditions, textFieldValue);

		case "email":
		case "phone":
		case "link":
		case "counter":
		case "input":
		case "textarea":
		case "simpleTextarea":
		case "label":
				return validateInputValue(operator, conditions, textFieldValue);
		default:
				return validateEquality(fieldId, conditions, fieldType, operator, selectedId, textFieldValue);
		}
	}

	/**
	 * 
	 * Do operation for greater Than operator
	 * 
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doGreaterThanOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {

		// The threshold is parsed before the type check, but the date path ignores it and compares
		// parsed dates instead.
		double conditionalValueForNumber = 0;

		if (conditions.getValue() != null
				&& !"".equals(conditions.getValue())) {
			conditionalValueForNumber = AppUtil.parseDouble(conditions
					.getValue());
		} else {
			// A missing condition value makes the threshold zero, so "> (blank)" means "positive".
			conditionalValueForNumber = AppUtil.parseDouble("0");
		}

		if ("date".equals(fieldType)) {
			return validateDate(operator, conditions, textFieldValue, context);
		} else {
			// An empty entry never satisfies the comparison. For example, text "12.5" against
			// condition "10" gives 12.5 > 10, so the result is true.
			if (!"".equals(textFieldValue)
					&& AppUtil.parseDouble(textFieldValue) > conditionalValueForNumber)
				return true;
		}
		return false;
	}
	
	/**
	 * Do operation for less than operator
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doLessThanOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {
		// Same threshold handling as doGreaterThanOperation; an empty entry is never less than the
		// threshold.
		double conditionalValueForNumber = 0;

		if (conditions.getValue() != null
				&& !"".equals(conditions.getValue())) {
			conditionalValueForNumber = AppUtil.parseDouble(conditions
					.getValue());
		} else {
			conditionalValueForNumber = AppUtil.parseDouble("0");
		}

		if ("date".equals(fieldType)) {
			return validateDate(operator, conditions, textFieldValue, context);
		} else {
			if (!"".equals(textFieldValue)
					&& AppUtil.parseDouble(textFieldValue) < conditionalValueForNumber)
				return true;
		}
		return false;
	}
	
	/**
	 * Do operation for greater than or equal to operator
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doGreaterThanEqualToOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {
		// Same as the strict version, except that equal values also pass; for example, "10"
		// against "10" is true.
		double conditionalValueForNumber = 0;

		if (conditions.getValue() != null
				&& !"".equals(conditions.getValue())) {
			conditionalValueForNumber = AppUtil.parseDouble(conditions
					.getValue());
		} else {
			conditionalValueForNumber = AppUtil.parseDouble("0");
		}

		if ("date".equals(fieldType)) {
			return validateDate(operator, conditions, textFieldValue, context);
		} else {
			if (!"".equals(textFieldValue)
					&& AppUtil.parseDouble(textFieldValue) >= conditionalValueForNumber)
				return true;
		}
		return false;
	}
	
	/**
	 * Do operation for less than or equal to operator
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doLessThanEqualToOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {
		// Same as the strict version, except that equal values also pass.
		double conditionalValueForNumber = 0;

		if (conditions.getValue() != null
				&& !"".equals(conditions.getValue())) {
			conditionalValueForNumber = AppUtil.parseDouble(conditions
					.getValue());
		} else {
			conditionalValueForNumber = AppUtil.parseDouble("0");
		}

		if ("date".equals(fieldType)) {
			return validateDate(operator, conditions, textFieldValue, context);
		} else {
			if (!"".equals(textFieldValue)
					&& AppUtil.parseDouble(textFieldValue) <= conditionalValueForNumber)
				return true;
		}
		return false;
	}
	
	/**
	 * Do operation for range condition
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param context
	 * @return
	 */
	private static boolean doRangeOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			Context context) {
		// The operator string is fixed to "Range" so that validateDate uses the condition's from
		// and to values.
		if ("date".equals(fieldType)) {
			return validateDate("Range", conditions, textFieldValue, context);
		} 
		return false;
	}
	
	/**
	 * Do operation for before and after operation
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doBeforeAndAfterOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {
		// Both operators compare the entered date with a date offset from today, worked out in
		// validateDate through getConvertedDate.
		if ("date".equals(fieldType)) {
			return validateDate(operator, conditions, textFieldValue, context);
		} 
		return false;
	}
	
	/**
	 * Do operation for In the next operator
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doInTheNextOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {
		// The window runs forward from today by the offset in the condition.
		if ("date".equals(fieldType)) {
			return validateDate(operator, conditions, textFieldValue, context);
		} 
		return false;
	}
	
	/**
	 * Do operation for In the last operator
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param operator
	 * @param context
	 * @return
	 */
	private static boolean doInTheLastOperation(ConditionSetModel.Conditions conditions, String fieldType, String textFieldValue,
			String operator, Context context) {
		// The window runs backward from today by the offset in the condition.
		if ("date".equals(fieldType)) { 
            return validateDate(operator, conditions, textFieldValue, context);
		}
		return false;
	}

	/**
	 * Do operation for IN and NOT IN operators
	 * @param fieldType
	 * @param operator
	 * @param conditions
	 * @param checkAttributesJSONArray
	 * @param isOptionLoadedFromCache
	 * @param selectedId
	 * @param textFieldValue
	 * @return
	 */
	private static boolean validateInAndNotIn(String fieldType, String operator,
			ConditionSetModel.Conditions conditions, JSONArray checkAttributesJSONArray,
			boolean isOptionLoadedFromCache, String selectedId, String textFieldValue) {

		// Check and multi-select fields can hold several selections, so they are matched against
		// the selection array instead of one selectedId.
		boolean isMultipleValueField = "multiSelect".equals(fieldType) || "check".equals(fieldType);

		// A non-null array is used even when it is empty; in that case neither IN nor NOT IN finds
		// a match.
		if (isMultipleValueField && checkAttributesJSONArray != null) {
			return validateMultipleCheckBox(operator, conditions, checkAttributesJSONArray);
		}

		// No selection array is available, so the field is treated as having nothing selected: NOT
		// IN holds and IN fails.
		if (isMultipleValueField && isOptionLoadedFromCache) {
			return "NOT IN".equals(operator);
		}

		boolean isValidField;

		// Reference fields match selectedId against each reference's object id. IN succeeds at the
		// first match, and NOT IN fails at the first match. For example, with references [A, B]
		// and selectedId B, IN returns true on the second pass. An empty or missing list gives
		// false for both operators.
		if ("reference".equals(fieldType)) {
			List<ConditionSetModel.RefAppValues> refAppValues = conditions
					.getRefAppValues();
			if (refAppValues != null && refAppValues.size() > 0) {
				// The starting value is the answer when nothing matches: true for NOT IN and false
				// for IN.
				isValidField = "NOT IN".equals(operator);
				for (int k = 0; k < refAppValues.size(); k++) {
					ConditionSetModel.RefAppValues refAppValuesObject = refAppValues.get(k);
					if (refAppValuesObject != null) {
						String objectRefId = refAppValuesObject.getObjectRefId() != null ? refAppValuesObject
								.getObjectRefId() : "";
						if ("IN".equals(operator)) {
							isValidField = objectRefId.equals(selectedId);
							if (isValidField) {
								return true;
							}
						} else if (objectRefId.equals(selectedId)) {
							return false;
						}
					}
				}
				return isValidField;
			}
			return false;
		}

		List<ConditionSetModel.OptionValues> optionValues = conditions
				.getOptionValues();
		if (optionValues != null && !optionValues.isEmpty()) {
			// Same scheme as for references. The result falls back to true for NOT IN and to false
			// for IN when no option matches.
			isValidField = "NOT IN".equals(operator);
			for (int k = 0; k < optionValues.size(); k++) {
				ConditionSetModel.OptionValues optionValuesObject = optionValues.get(k);
				if (optionValuesObject != null) {
					String optionId = optionValuesObject.getOptionId() != null ? optionValuesObject
							.getOptionId() : "";
					// For select fields the option value is matched as well as the id
					boolean isSelectValueMatched = fieldType != null && "select".equals(fieldType)
							&& textFieldValue != null && optionValuesObject.getOptionValue() != null
							&& textFieldValue.equals(optionValuesObject.getOptionValue());
					if ("IN".equals(operator)) {
						isValidField = optionId.equals(selectedId);
						if (isValidField) {
							return true;
						}
						// For select fields, an id mismatch can still pass when the shown text
						// equals the option's value, so an option chosen by label also counts.
						if (fieldType != null && "select".equals(fieldType) && textFieldValue != null
								&& optionValuesObject.getOptionValue() != null) {
							isValidField = isSelectValueMatched;
							if (isValidField) {
								return true;
							}
						}
					} else if (optionId.equals(selectedId) || isSelectValueMatched) {
						return false;
					}
				}
			}
			return isValidField;
		}

		// With no option values the condition is read as a reference typed as text, and the entry
		// is compared with the first reference's name.
		return validateReferenceWithTypeAsInput(operator, conditions, textFieldValue);
	}

	/**
	 * 
	 * @param operator
	 * @param conditions
	 * @param fieldType
	 * @param textFieldValue
	 * @param selectedId
	 * @return
	 */
	private static boolean validateEquality(String fieldId,
			ConditionSetModel.Conditions conditions, String fieldType,
			String operator, String selectedId,String textFieldValue) {
		// Value for null validation
		boolean isValidField = false;
		// The comparison id is taken in this order: a non-empty fieldId, then the single option
		// value's id, then the first id in the option list, then the raw condition value.
		String conditionalOptionValuesId = "";

		/**
		 * Get Option Value
		 */
		ConditionSetModel.OptionValues optionValuesObject = conditions
				.getOptionValue();

		if ("".equals(fieldId)) {
			if (optionValuesObject != null) {

				conditionalOptionValuesId = optionValuesObject.getOptionId() != null ? optionValuesObject
						.getOptionId() : "";

			} else {

				/**
				 * Get Option Values
				 */
				List<ConditionSetModel.OptionValues> optionValues = conditions
						.getOptionValues();
				if (optionValues != null && !optionValues.isEmpty()) {
					optionValuesObject = optionValues.get(0);
					if (optionValuesObject != null) {
						conditionalOptionValuesId = optionValuesObject
								.getOptionId() != null ? optionValuesObject
								.getOptionId() : "";
					}

				} else {

					conditionalOptionValuesId = conditions.getValue() != null ? conditions
							.getValue() : "";
				}

			}
		} else {
			conditionalOptionValuesId = fieldId;
		}

		// Only "=" and "<>" reach this method; any other operator would leave the result false.
		if ("=".equals(operator)) {
			isValidField = conditionalOptionValuesId.equals(selectedId);
		} else if ("<>".equals(operator)) {
			isValidField = !conditionalOptionValuesId.equals(selectedId);
		}

		// Select fields get a second try by text, but only when the id check failed. For example,
		// "=" with ids "7" and "9" still passes if the shown text equals the option's value. For
		// "<>", this runs only when the ids are equal, and it turns true when the text differs.
		if (fieldType != null && "select".equals(fieldType)) {
			if (!isValidField) {
				if (textFieldValue != null && optionValuesObject != null
						&& optionValuesObject.getOptionValue() != null) {
					if ("=".equals(operator)) {
						isValidField = textFieldValue
								.equals(optionValuesObject.getOptionValue());
					} else if ("<>".equals(operator)) {
						isValidField = !textFieldValue
								.equals(optionValuesObject.getOptionValue());
					}
				}

			}
		}
		return isValidField;
	}
	
	/**
	 * 
	 * @param fieldType
	 * @param operator
	 * @param conditions
	 * @param fieldValue
	 * @param checkAttributesJSONArray
	 * @return
	 */
	private static boolean validateNullAndEmptyChecks(String operator,
			String fieldType, ConditionSetModel.Conditions conditions,
			String fieldValue, JSONArray checkAttributesJSONArray, ViewGroup viewGroup) {

		boolean isFieldNull = false;

		// Each field type decides emptiness in its own way, and the result is already inverted for
		// "Is Not Empty".
		switch (fieldType) {
		case "on_off":
		case "toggle":
			// A switch that is off ("N" or no value) counts as empty, as in checkForRadioEmpty.
			if (("Is Empty").equals(operator)) {
				// A null value is not "Y", so it counts as empty as well.
				isFieldNull = !"Y".equalsIgnoreCase(fieldValue);
			} else {
				isFieldNull = "Y".equalsIgnoreCase(fieldValue);
			}
			break;
		case "radio":
			           // When the view is available, the radio buttons' checked state is used;
			           // otherwise the stored text decides.
			           if (viewGroup != null) {
			               isFieldNull = checkForRadioEmpty(viewGroup, operator, fieldType);
			           } else if (("Is Empty").equals(operator)) {
			               isFieldNull = fieldValue == null || "".equals(fieldValue);
			           } else {
			               isFieldNull = fieldValue != null && !"".equals(fieldValue);
			           }
			           break;
		case "multiSelect":
		case "check":
				// Emptiness means no selection entries, and a null array counts the same as an
				// empty one.
				if (("Is Empty").equals(operator)) {
					isFieldNull = checkAttributesJSONArray == null
							|| checkAttributesJSONArray.length() == 0 ? true
							: false;
				} else {
					isFieldNull = checkAttributesJSONArray != null
							&& checkAttributesJSONArray.length() > 0 ? true
							: false;
				}
				break;
		default:
			// The placeholder "select one", in any case, counts as empty, so an untouched dropdown
			// is treated as blank.
			if (("Is Empty").equals(operator)) {
				isFieldNull = ("".equals(fieldValue) || "select one"
						.equalsIgnoreCase(fieldValue)) ? true : false;
			} else {
				isFieldNull = (!"".equals(fieldValue) && !"select one"
						.equalsIgnoreCase(fieldValue)) ? true : false;
			}
			break;
		}
		return isFieldNull;
	}

	/*
	 * Validate a text input value against the operator
	 */
	private static boolean validateInputValue(String operator,
			ConditionSetModel.Conditions conditions, String value) {
		boolean isValidField = false;
		if (conditions != null) {
			// Both sides are trimmed, and a null entry becomes "", so whitespace-only input counts
			// as empty.
			String enteredValue = value == null ? "" : value.trim();
			String conditionValue = conditions.getValue() != null ? conditions
					.getValue() : "";
			conditionValue = conditionValue.trim();
			switch (operator) {
			/**
			 * Operation for Equality
			 */
			case "=":
				// Case-insensitive, so "ABC" equals "abc" once both are trimmed.
				isValidField = conditionValue.equalsIgnoreCase(enteredValue);
				break;
			/**
			 * Operation for Not Equality
			 */
			case "<>":
				isValidField = conditionValue.equalsIgnoreCase(enteredValue);
				isValidField = !isValidField;
				break;
			/**
			 * Operation for Contains
			 */
			case "Contains":
			case "Does Not Contains":

				if (enteredValue != null && conditionValue != null) {
					// Both sides are lower-cased, so "Hello World" contains "WORLD". An empty
					// condition value is contained in any text, so "Contains" passes and "Does Not
					// Contains" fails.
					isValidField = enteredValue.toLowerCase().contains(
							conditionValue.toLowerCase()) ? true : false;
					if ("Does Not Contains".equals(operator)) {
						isValidField = !isValidField;
					}
				}
				break;

				// Check for null or empty
			case "Is Not Empty":
				isValidField = (!"".equals(enteredValue)) ? true : false;
				break;
			case "Is Empty":
				isValidField = "".equals(enteredValue) ? true : false;
				break;

			}

		}

		return isValidField;
	}

	/**
	 * Compares a toggle's stored "Y" or "N" value with the condition. The condition's first option
	 * value maps "true" to "Y" and anything else to "N". "=" and "IN" need a case-insensitive
	 * match, while "<>" and "NOT IN" need a mismatch. A null field value never matches, and
	 * missing options give false for every operator.
	 */
	private static boolean validateToggleValue(String operator,
			ConditionSetModel.Conditions conditions, String fieldValue) {
		boolean isValidField = false;

		if (conditions != null) {
			List<ConditionSetModel.OptionValues> optionValues = conditions
					.getOptionValues();
			if (optionValues != null && !optionValues.isEmpty()) {

				ConditionSetModel.OptionValues optionValue = optionValues.get(0);
				if (optionValue != null) {
					String conditionValue = optionValue.getOptionValue() != null ? optionValue
							.getOptionValue() : "";
					if (conditionValue.equals("true")) {
						conditionValue = "Y";
					} else {
						conditionValue = "N";
					}
					switch (operator) {
					/**
					 * Operation for Equality
					 */
					case "=":
					case "IN":

						/**
						 * Check For Valid or Invalid
						 */
						isValidField = conditionValue
								.equalsIgnoreCase(fieldValue);

						break;
					/**
					 * Operation for Not Equality
					 */
					case "<>":
					case "NOT IN":
						isValidField = !(conditionValue
								.equalsIgnoreCase(fieldValue));
						break;

					}

				}

			}

		}
		return isValidField;
	}

	/*
	 * Check the multiple checkbox values
	 */
	private static boolean validateMultipleCheckBox(String operator,
			ConditionSetModel.Conditions conditions,
			JSONArray checkAttributesJSONArray) {

		// IN returns true at the first condition option whose id appears among the selected
		// attributeIds. NOT IN is true only if none of the options is selected. For example, with
		// options [a, b] and selection [b], IN returns true on b, and NOT IN is false. An empty
		// option list gives false for both operators.
		boolean isSpecified = false;

		if (conditions != null) {
			/**
			 * Get Option Values
			 */
			List<ConditionSetModel.OptionValues> optionValues = conditions
					.getOptionValues();
			if (optionValues != null && !optionValues.isEmpty()) {
				ConditionSetModel.OptionValues optionValuesObject = null;
				// Declared outside the option loop, so once any option is found selected it stays
				// set, which makes NOT IN false.
				boolean isExists = false;
				for (int k = 0; k < optionValues.size(); k++) {
					optionValuesObject = optionValues.get(k);

					if (optionValuesObject != null) {
						String conditionalOptionValuesId = optionValuesObject
								.getOptionId() != null ? optionValuesObject
								.getOptionId() : "";

						for (int i = 0; i < checkAttributesJSONArray.length(); i++) {
							JSONObject selectedValuesJSONObject = checkAttributesJSONArray
									.optJSONObject(i);

							if (selectedValuesJSONObject != null) {
								String selectedId = selectedValuesJSONObject
										.optString("attributeId");
								if (selectedId
										.equals(conditionalOptionValuesId)) {
									if ("IN".equals(operator))
										isSpecified = true;

									isExists = true;

									break;
								}
							}
						}

						if ("IN".equals(operator) && isExists) {
							return isSpecified;
						}
					}

				}

				if ("NOT IN".equals(operator) && !isExists) {
					isSpecified = true;
				}

			}
		}

		return isSpecified;

	}

	
	/**
	 * Check operations for Input type of Reference field
	 * @param operator
	 * @param conditions
	 * @param value
	 * @return
	 */
	private static boolean validateReferenceWithTypeAsInput(String operator, ConditionSetModel.Conditions conditions,
            String value) {
		// The entered text is trimmed but the reference name is not, and the comparison ignores
		// case. If there is no reference, the name is null and every operator, including "Is
		// Empty", yields false.
		boolean  result = false;
		if(conditions != null){
		  String enteredValue = value == null ? "" : value.trim();
		  String conditionValue = getConditionalValueFromRefAppValues(conditions);
		  if(conditionValue !=null){
			  
			  switch(operator){
				    
			  case "Is Not Empty":
				    result =  "".equals(enteredValue);
				    result = !result;
				    break;
				   //Check for null or empty	    
			  case "Is Empty":
				    result =  "".equals(enteredValue);
				    break; 
			  case "IN":
				    result = conditionValue.equalsIgnoreCase(enteredValue);
					break;
			  
			 case "NOT IN":
				    result = conditionValue.equalsIgnoreCase(enteredValue);
				    result = !result;
					break;
					
			 default:break;  
				  
			  }		 
		  } 
		}		
		return result;
	}
	
	/**
	 * Get RefAppValues value
	 * @param conditions
	 * @return
	 */
	private static String getConditionalValueFromRefAppValues(ConditionSetModel.Conditions conditions) {
		// Only the first reference's name is used; any further references are ignored here.
		String value = null;
		if (conditions != null) {

			/**
			 * Get Ref App Values
			 */
			List<ConditionSetModel.RefAppValues> refAppValues = conditions
					.getRefAppValues();
			if (refAppValues != null && refAppValues.size() > 0) {

				ConditionSetModel.RefAppValues refAppValuesObject = refAppValues.get(0);

				value = refAppValuesObject.getObjectRefName();
			}

		}
		return value;
	}
	


	/**
	 * 
	 * @param operator
	 * @param conditions
	 * @param checkAttributesJSONArray
	 * @return
	 */
	private static boolean validateCheck(String operator,
			ConditionSetModel.Conditions conditions,
			JSONArray checkAttributesJSONArray) {
		// Starts true, so an empty option list or a null array counts as a match. "=" needs every
		// condition option to be among the selections. "<>" fails if any condition option is
		// selected. For example, with options [a, b] and selections [a], "=" is false because b
		// reaches the last entry without a match.
		boolean isConditionMatched = true; // Value for null validation
		if (conditions != null && checkAttributesJSONArray != null) {
			List<ConditionSetModel.OptionValues> optionValues = conditions
					.getOptionValues();

			if (optionValues != null && !optionValues.isEmpty()) {
				ConditionSetModel.OptionValues optionValuesObject = null;

				for (int k = 0; k < optionValues.size(); k++) {
					optionValuesObject = optionValues.get(k);

					if (optionValuesObject != null) {
						String conditionalOptionValuesId = optionValuesObject
								.getOptionId();

						for (int i = 0; i < checkAttributesJSONArray.length(); i++) {
							JSONObject selectedValuesJSONObject = checkAttributesJSONArray
									.optJSONObject(i);

							if (selectedValuesJSONObject != null) {
								String selectedId = selectedValuesJSONObject
										.optString("attributeId");

								if (("=").equals(operator)) {
									if (selectedId
											.equals(conditionalOptionValuesId)) {
										break;
									} else if (i == checkAttributesJSONArray
											.length() - 1) {
										isConditionMatched = false;
										break;
									}
								}

								if (("<>").equals(operator)) {
									if (selectedId
											.equals(conditionalOptionValuesId)) {
										isConditionMatched = false;
										break;
									}
								}

							}
						}

					}

				}
			}
		}
		return isConditionMatched;

	}

	

	/*
	 * Validate date field
	 */
	private static boolean validateDate(String operator,
			ConditionSetModel.Conditions conditions, String fieldValue,
			Context context) {
		// The condition's own format takes priority; otherwise the logged-in user's date format is
		// used. Today's date and the stored values must all be written in that pattern.
		String dateFormat;

		if (conditions.getDateFormat() != null) {
			dateFormat = conditions.getDateFormat();
		} else {
			dateFormat = DefaultConstants.getDefaultConstantsInstance()
					.getUserData().getDateFormat();

		}
		SimpleDateFormat SDF = new SimpleDateFormat(dateFormat);

		boolean isValidField = false;
		try {
			// Today is parsed with the same pattern so that it compares on the same terms as the
			// entered date. The calendar copy is anchored to today for the relative offsets below.
			Date currentDate = SDF.parse(new AppCommonUtil(context)
					.getCurrentDate());
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(currentDate);
			Date maximumDate = null;
			ConditionSetModel.OptionValues optionValue = conditions
					.getOptionValue();
			// Relative operators keep the unit ("Days", "Weeks", "Months", "Years") in the option
			// value and the count in value2. A non-numeric value2 raises NumberFormatException,
			// which is not caught here and reaches the caller.
			if (optionValue != null) {
				String range = optionValue.getOptionValue() != null ? optionValue
						.getOptionValue() : "";

				/* Condition for Input value */
				int count = Integer
						.parseInt(conditions.getValue2() != null ? conditions
								.getValue2() : "0");
				maximumDate = getConvertedDate(range, count, calendar, operator);
			}

			/* Condition(Input value) for datefiled */
			if ("".equals(fieldValue) && "<>".equals(operator)) {
				isValidField = true;
			}

			/**
			 * Condition(Input value) for datefield
			 */
			if (fieldValue != null && !"".equals(fieldValue)) {
				Date givenDate = SDF.parse(fieldValue);

				if (givenDate != null) {
					switch (operator) {
					case "=":

						isValidField = givenDate.equals(SDF.parse(conditions
								.getValue()));
						break;
					case "<>":
						isValidField = !givenDate.equals(SDF.parse(conditions
								.getValue()));
						break;
					case ">":
						isValidField = givenDate.compareTo(SDF.parse(conditions
								.getValue())) > 0;
						break;
					case "<":
						isValidField = givenDate.compareTo(SDF.parse(conditions
								.getValue())) < 0;
						break;
					case ">=":

						java.util.Date conditionalDate = SDF.parse(conditions
								.getValue());
						isValidField = givenDate.compareTo(conditionalDate) > 0
								|| givenDate.equals(conditionalDate);

						break;
					case "<=":

						conditionalDate = SDF.parse(conditions.getValue());

						isValidField = givenDate.compareTo(conditionalDate) < 0
								|| givenDate.equals(conditionalDate);
						break;

					case "Range":
						java.util.Date fromDate = SDF.parse(conditions
								.getFromValue());
						java.util.Date toDate = SDF.parse(conditions
								.getToValue());
						// Both end dates are included. For example, a range from 1 to 5 March
						// accepts 1, 3 and 5 March, and rejects 6 March.
						isValidField = (givenDate.compareTo(fromDate) > 0 && givenDate
								.compareTo(toDate) < 0)
								|| (givenDate.compareTo(fromDate) == 0)
								|| (givenDate.compareTo(toDate) == 0);
						break;
					case "Before":
						// Passes only when the date is exactly the offset date. For example, with
						// today on 10 March, "Days" and a count of 3, only 7 March matches.
						isValidField = (givenDate.equals(maximumDate));
						break;
					case "After":

						// The offset is added here, so today on 10 March with 3 "Days" matches
						// only 13 March.
						isValidField = (givenDate.equals(maximumDate));

						break;
					case "In the next":
						// Strictly after today, up to and including the offset date. For example,
						// with today on 10 March and 3 "Days", 11 to 13 March match.
						isValidField = (givenDate.compareTo(maximumDate) <= 0 && givenDate
								.compareTo(currentDate) > 0);

						break;
					case "In the last":

						// From the offset date up to, but not including, today. For example, with
						// today on 10 March and 3 "Days", 7 to 9 March match.
						isValidField = (givenDate.compareTo(maximumDate) >= 0 && givenDate
								.compareTo(currentDate) < 0);

						break;

					}
				}
			}

		} catch (ParseException p) {
			// Any parse failure, whether of today's date, the entered date or the condition dates,
			// ends up here before a result is set, so the method returns false.
			Log.e("ParseException", p.getMessage());
		}
		return isValidField;
	}

	/**
	 * Moves the given calendar by count units of range and returns the new date. "After" and "In
	 * the next" move forward, and every other operator moves backward. The calendar passed in is
	 * changed. An unknown unit returns the current system time instead of the shifted date.
	 */
	private static Date getConvertedDate(String range, int count,
			Calendar calendar, String operator) {
		int signedOffset;
		Date convertedDate = new Date();

		if ("After".equals(operator) || "In the next".equals(operator)) {
			signedOffset = count;
		} else {
			signedOffset = -count;
		}

		switch (range) {
		case "Days":

			calendar.add(Calendar.DAY_OF_YEAR, signedOffset);
			convertedDate = calendar.getTime();
			break;
		case "Weeks":

			calendar.add(Calendar.WEEK_OF_YEAR, signedOffset);
			convertedDate = calendar.getTime();
			break;
		case "Months":

			calendar.add(Calendar.MONTH, signedOffset);
			convertedDate = calendar.getTime();
			break;
		case "Years":

			calendar.add(Calendar.YEAR, signedOffset);
			convertedDate = calendar.getTime();
			break;
		}

		return convertedDate;

	}

	

	/*
	 * Check for Number Equality
	 */
	private static boolean checkEqualityForNumber(String operator,
			ConditionSetModel.Conditions conditions, String filedValue) {
		// A missing condition value is read as "0". Any operator other than "=" is treated as
		// not-equal. Exact double equality is used, so "10" and "10.0" are equal once parsed.
		double attributeNumber = 0;
		if (filedValue != null) {
			attributeNumber = AppUtil.parseDouble(filedValue);
		} else {
			attributeNumber = AppUtil.parseDouble("");
		}

		String conditionValue = conditions.getValue() != null ? conditions
				.getValue() : "0";
		conditionValue = conditionValue.trim();
		double conditionalNumber = AppUtil.parseDouble(conditionValue);
		if (("=").equals(operator)) {
			return (attributeNumber == conditionalNumber);
		} else {
			return !(attributeNumber == conditionalNumber);
		}
	}

	

	/*
	 * Check for radio button empty
	 */
	private static boolean checkForRadioEmpty(ViewGroup viewGroup,
			String operator, String fieldType) {

		// The result starts at "no selection found": true for "Is Empty", false for "Is Not
		// Empty". It flips as soon as any RadioButton or Switch child of the container is checked.
		// If the container with id rg_value_container is missing, the starting value is returned.
		boolean checkForRadioSelection = false;
		checkForRadioSelection = "Is Empty".equals(operator);

		if (viewGroup != null && "radio".equals(fieldType)) {

			View childView = null;

			RadioToggleGroup radioGroup = (RadioToggleGroup) viewGroup
					.findViewById(R.id.rg_value_container);

			if (radioGroup != null) {

				// Only RadioButton and Switch children are examined; any other child view is
				// skipped.
				for (int k = 0; k < radioGroup.getChildCount(); k++) {

					childView = radioGroup.getChildAt(k);

					if (childView instanceof RadioButton) {

						RadioButton selectedRadioButton = (RadioButton) radioGroup
								.getChildAt(k);
						if (selectedRadioButton != null) {
							if (!"Is Empty".equals(operator)) {
								if (selectedRadioButton.isChecked()) {
									checkForRadioSelection = true;
									break;
								} else {
									continue;
								}
							} else {

								if (selectedRadioButton.isChecked()) {
									checkForRadioSelection = false;
									break;
								}
							}
						} else {
							continue;
						}

					} else if (radioGroup.getChildAt(k) instanceof Switch) {
						Switch selectedRadioButton = (Switch) radioGroup
								.getChildAt(k);
						if (selectedRadioButton != null) {
							if (!"Is Empty".equals(operator)) {
								if (selectedRadioButton.isChecked()) {
									checkForRadioSelection = true;
									break;
								}
							} else {
								if (selectedRadioButton.isChecked()) {
									checkForRadioSelection = false;
									break;
								}
							}
						} else {
							continue;
						}
					}

				}
			}
		}

		return checkForRadioSelection;
	}

}
