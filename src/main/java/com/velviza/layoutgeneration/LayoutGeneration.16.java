package com.velviza.layoutgeneration;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.calculation.StandardCalculation;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateHelper;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.orders.OrdersHelper;
import com.velviza.workorder.WorkOrderHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse, OnObjectReference {

	public List<Section> sections;
	protected Context context;
	protected AppCommonUtil commonUtil;
	public Map<String, Attribute> tagNameToAttribute;
	protected Map<String, JSONObject> tagNameToFormulaObject;
	protected List<String> drivingFormulaAttributes;
	protected Map<String, List<String>> tagNameToFormulaList;
	protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
	protected Map<String, List<String>> tagNameToAdvancedFormulaList;
	public FuncAttrDependency functionalDependency;
	public Map<String, Attribute> attrIdToAttribute;
	public EditText currentValueField;
	public long objectId;
	public Map<String, JSONObject> attributeIdToTagName;
	private String createTagName = null;
	private InvoiceHelper invoiceHelper;
	private EstimateHelper estimateHelper;
	private WorkOrderHelper workOrderHelper;
	private JSONObject indexObject = null;
	private OrdersHelper ordersHelper = null;
	boolean isEditPrivilge;

	/**
	 * Builds an input field with an action button for a single right-data entry. A null attribute
	 * returns the bare inflated layout.
	 */
	private LinearLayout getInputButtonField(Attribute attribute, String isFrom, String progressIndicatorValue, boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_input_button, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		EditText valueField = (EditText) rootLayout.findViewById(R.id.et_value);
		TextView tv_currencyType = (TextView) rootLayout
				.findViewById(R.id.tv_currency);
		Button actionButton = (Button) rootLayout
				.findViewById(R.id.apply_action);
		View viewMandatory = rootLayout.findViewById(R.id.view_mandatory);
		View separatorView = rootLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) rootLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) rootLayout.findViewById(R.id.value_layout);
		if (attribute != null) {
			String label = attribute.getModifiedLabel();
			attribute.setAttributeView(rootLayout);
			labelView.setText(label);
			commonUtil.setToolTipToLabel(rootLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			List<Attribute.Right> dataList = attribute.getRightData();
			// Only the first right-data entry is used. An empty list throws here.
			Attribute.Right right = dataList.get(0);
			String tagType = right.getTagType();
			String tagName = right.getTagName();
			// Currency fields take decimal numbers and show the user's currency code beside the
			// value as a read-only label.
			if ("currency".equals(tagType)) {
				valueField.setHint("0.00");
				valueField.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				tv_currencyType.setVisibility(View.VISIBLE);
				tv_currencyType.setEnabled(false);
				tv_currencyType.setText(DefaultConstants
						.getDefaultConstantsInstance().getUserData()
						.getCurrencyCode());
			} else {
				valueField.setHint(label);
			}
			// Every part gets a tag of the form tagName plus a fixed suffix, so parts can be found
			// by tag name.
			labelView.setTag(tagName + "~label");
			viewMandatory.setTag(tagName + "~view");
			separatorView.setTag(tagName + "~separator~view");
			labelLayout.setTag(tagName + "~label~layout");
			valueLayout.setTag(tagName + "~value~layout");
			actionButton.setTag(tagName);
			// The container tag must match the containerTagName stored in the JSON below; both use
			// the same "~container" or "~container~<progressIndicatorValue>" form.
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(tagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(tagName + "~container");
			}
			try {
				JSONObject tag = new JSONObject();
				if (isSectionRight && progressIndicatorValue != null) {
					tag.put("containerTagName", tagName + "~container~" + progressIndicatorValue);
				} else {
					tag.put("containerTagName", tagName + "~container");
				}
				tag.put("tagType", right.getTagType());
				// Rule maps are filled only with edit privilege. tagNameToAttribute below is
				// filled either way.
				if(isEditPrivilge){
					if (isSectionRight && progressIndicatorValue != null) {
						// Right-section rows repeat per progressIndicatorValue, so the id is
						// suffixed ("id~value") to give each row its own entry. Without the suffix
						// a later row would replace an earlier one.
						attributeIdToTagName.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, tag);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId() + "~"
								+ progressIndicatorValue );
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tag);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId());
					}
				}
				tagNameToAttribute.put(tagName, attribute);
			} catch (JSONException jsonException) {
				Log.d("LayoutGeneration :: ", "getInputButtonField :: "
						+ jsonException.getMessage());
			}
			// Applied credits are shown but cannot be edited or applied from this field.
			if ("creditsApplied".equals(tagName)) {
				valueField.setEnabled(false);
				actionButton.setEnabled(false);
			}
			// In orders advanced search the promotion code is only a criterion, so its apply
			// button is hidden.
			if ("promotionCode".equals(tagName)
					&& "AdvancedSearch".equals(isFrom)
					&& objectId == AppConstants.OBJECT_ORDERS) {
				actionButton.setVisibility(View.GONE);
			}
			if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
				rootLayout.setVisibility(View.GONE);
			}
			setLabelVisibility(attribute.getIsShowLabel(),labelLayout,isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),rootLayout,isFrom);
			isHasEditPrivilege(rootLayout, attribute, isFrom);
			if(isEditPrivilge){
				setVisibilityData(attribute,rootLayout,isFrom,attribute.getVisibleObject(),progressIndicatorValue,isSectionRight);
				setMandatoryData(attribute,rootLayout,isFrom,attribute.getMandatoryObject(),progressIndicatorValue, isSectionRight);
				setValueData(attribute,rootLayout,isFrom,attribute.getValueObject(),progressIndicatorValue, isSectionRight);	
			}		
			
		}
		return rootLayout;
	}

	/**
	 * Builds an advanced search range (From/To) field. It registers nothing in the attribute maps;
	 * its inputs are tagged tagName + "From" / "To".
	 */
	private LinearLayout getSelectInputAdvancedSearchField(
			Attribute attribute, String isFrom, String progressIndicatorValue, boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.advanced_search_input_field, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		Spinner spinner = (Spinner) rootLayout.findViewById(R.id.sp_value);
		EditText et_fromValue = (EditText) rootLayout
				.findViewById(R.id.et_from_value);
		EditText et_toValue = (EditText) rootLayout
				.findViewById(R.id.et_to_value);
		if (attribute != null) {
			labelView.setText(attribute.getModifiedLabel());
			commonUtil.setToolTipToLabel(rootLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			et_fromValue.setHint("From");
			et_toValue.setHint("To");
			attribute.setAttributeView(rootLayout);
			// A disabled attribute disables both ends of the range.
			et_fromValue.setEnabled(!(attribute.isDisabledField()));
			et_toValue.setEnabled(!(attribute.isDisabledField()));
			Attribute.Right right = attribute.getRightData().get(0);
			String tagName = right.getTagName();
			labelView.setTag(tagName + "~label");
			spinner.setTag(tagName);
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(tagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(tagName + "~container");
			}
			if ("discountType".equals(tagName)) {
				List<String> selectSpinnerList = new ArrayList<String>();
				selectSpinnerList.add("selectOne");
				selectSpinnerList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
				ArrayAdapter<String> billingCountryAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				billingCountryAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(billingCountryAdapter);
				// Discount ranges accept decimal numbers only.
				et_fromValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				et_toValue.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			}
			et_fromValue.setTag(tagName + "From");
			et_toValue.setTag(tagName + "To");
		}
		return rootLayout;
	}

	// Builds the select - input field; handles formula dependencies and
	// header / line level discount.
	private LinearLayout getSectionSelectInputField(final ViewGroup viewGroup, Attribute attribute,
			final String isFrom,final String progressIndicatorValue,final boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_select_input, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		Spinner spinner = (Spinner) rootLayout.findViewById(R.id.sp_value);
		EditText valueField = (EditText) rootLayout.findViewById(R.id.et_value);
		View viewMandatory = rootLayout.findViewById(R.id.view_mandatory);
		View separatorView = rootLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) rootLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) rootLayout.findViewById(R.id.value_layout);
		if (attribute != null) {
			String label = attribute.getModifiedLabel();
			labelView.setText(label);
			commonUtil.setToolTipToLabel(rootLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			valueField.setHint(label);
			attribute.setAttributeView(rootLayout);
			valueField.setEnabled(!(attribute.isDisabledField()));
			List<Attribute.Right> dataList = attribute.getRightData();
			final Attribute.Right spinnerRightObject = dataList.get(0);
			final String spinnerTagName = spinnerRightObject.getTagName();
			// Select-input attributes need at least two right-data entries (spinner, then text),
			// or get(1) throws.
			final Attribute.Right editTextRightObject = dataList.get(1);
			final String editTextTagName = editTextRightObject.getTagName();
			labelView.setTag(spinnerTagName + "~label");
			// A keyed tag stores the Attribute without replacing the plain string tag set above.
			labelView.setTag(R.string.attribute_tag, attribute);
			viewMandatory.setTag(spinnerTagName + "~view");
			separatorView.setTag(spinnerTagName + "~separator~view");
			labelLayout.setTag(spinnerTagName + "~label~layout");
			valueLayout.setTag(spinnerTagName + "~value~layout");
			spinner.setTag(spinnerTagName);
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(spinnerTagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(spinnerTagName + "~container");
			}
			try {
				JSONObject tag = new JSONObject();
				if (isSectionRight && progressIndicatorValue != null) {
					tag.put("containerTagName", spinnerTagName + "~container~" + progressIndicatorValue);
				} else {
					tag.put("containerTagName", spinnerTagName + "~container");
				}
				tag.put("tagType", spinnerRightObject.getTagType());
				if(isEditPrivilge){
					if (isSectionRight && progressIndicatorValue != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, tag);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId() + "~"
								+ progressIndicatorValue );
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tag);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId());
					}
				}
				tagNameToAttribute.put(spinnerTagName, attribute);
				// The text half is mapped to the same Attribute, so a lookup by either tag name
				// resolves. It is skipped when that tag name is null or blank.
				if (editTextTagName != null && !editTextTagName.trim().isEmpty()) {
					tagNameToAttribute.put(editTextTagName, attribute);
				}
			} catch (JSONException jsonException) {
				Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: "
						+ jsonException.getMessage());
			}
			valueField.setTag(editTextTagName);
			if ("discountType".equals(spinnerTagName) && "discountValue".equals(editTextTagName)) {
				List<String> selectSpinnerList = AppCommonUtil.getDiscountSpinnerFileds(isFrom);
				ArrayAdapter<String> billingCountryAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				billingCountryAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(billingCountryAdapter);
				valueField.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
				valueField.setHint("0.00");
			}
			final EditText valueText = valueField;
			final Attribute currentAttribute = attribute;
			valueText.addTextChangedListener(new TextWatcher() {
				// Shared between the before and after callbacks of this one watcher.
				int len = 0;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// Length before the edit, so afterTextChanged can tell growth from deletion.
					len = valueText.getText().toString().length();
				}

				@Override
				public void afterTextChanged(Editable s) {
					if ("discountType".equals(spinnerTagName)	&& !"AdvancedSearch".equals(isFrom)) {
						setPrecisionValue(20, valueText);
						Editable editable = valueText.getText();
						// The 18th character typed gets a "." appended, so "123456789012345678"
						// becomes "123456789012345678." and further digits land after the point.
						// The append re-enters this watcher, but the length is then 19, so it does
						// not repeat. Deleting back to 18 does not re-append, because len is
						// larger than the new length.
						if (editable.length() == 18 && len < editable.length()) {
							editable.append(".");
						}
						setScaleValue(valueText, 20, 2, 18);
					}

					// Check Is Any FunctionalDependency on Numeric Field
					if (isRedirectionCompleted()	
							&& drivingFormulaAttributes.contains(editTextTagName)) {
						// This reduces to "not a formula tag, or not a Custom attribute".
						// Recalculation is skipped only for a Custom attribute whose spinner tag
						// type is formula.
						if (!("formula".equals(spinnerRightObject.getTagType())) || (( "formula".equals(spinnerRightObject.getTagType())  )
								&& !("Custom".equals(currentAttribute.getType())))) {

							
							// Advanced search fields hold search criteria, not record values, so
							// formulas are never recalculated from them.
							if (!("AdvancedSearch".equals(isFrom))) {
								functionalDependency.calculateNumericValue(context,
										viewGroup, tagNameToFormulaObject,
										drivingFormulaAttributes,
										tagNameToFormulaList,
										tagNameToAttribute, sections,
										editTextTagName, "layout",progressIndicatorValue,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
								functionalDependency.calculateAdvancedFormulaValue(context,viewGroup,
										tagNameToAttribute, spinnerTagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList,progressIndicatorValue);
							}
							
						}
					}

				}
			});

			valueText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View touchedView, MotionEvent event) {
					// Records the last touched field. Returning false lets the EditText still
					// handle the touch (focus, cursor).
					currentValueField = valueText;
					return false;
				}
			});

			valueText
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Rounds the discount value to 2 places when focus leaves, so typed
							// values such as "5" or "5.456" are normalised.
							if (!hasFocus) {
								if ("discountType".equals(spinnerTagName)) {
									setRoundingMethod(valueText, "0", 2, "");
								}
							}
						}
					});

			if (objectId == AppConstants.OBJECT_INVOICE
					|| objectId == AppConstants.OBJECT_ESTIMATES
					|| objectId == AppConstants.OBJECT_WORKODERS
					|| objectId == AppConstants.OBJECT_ORDERS) {
				String discountLevel = null;
				if (objectId == AppConstants.OBJECT_INVOICE) {
					// The helper for the current objectId must be set before this runs, or this
					// throws. indexObject is a field and is overwritten on each call.
					indexObject = invoiceHelper.getIndexObject();
				} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
					indexObject = estimateHelper.getIndexObject();
				} else if (objectId == AppConstants.OBJECT_WORKODERS) {
					indexObject = workOrderHelper.getIndexObject();
				} else if (objectId == AppConstants.OBJECT_ORDERS) {
					indexObject = ordersHelper.getIndexObject();
				}
				StandardCalculation calculation = new StandardCalculation(objectId, this);
				// On create the level comes from the object's helper. An invoice created from an
				// order or work order reads it from indexObject instead. The final else only ever
				// sees estimates, because objectId is limited to four objects above.
				if ("Create".equals(isFrom)) {
					if (objectId == AppConstants.OBJECT_INVOICE) {
						if (createTagName != null && ("FromOrder".equals(createTagName)
								|| "FromWorkOrder".equals(createTagName))) {
							discountLevel = commonUtil.getDiscountLevel(
									indexObject, context, objectId);
						} else {
							discountLevel = invoiceHelper.getDiscountLevel();
						}
					} else if (objectId == AppConstants.OBJECT_WORKODERS) {
						discountLevel = workOrderHelper.getDiscountLevel();
					} else if (objectId == AppConstants.OBJECT_ORDERS) {
						discountLevel = ordersHelper.getDiscountLevel();
					} else {
						discountLevel = estimateHelper.getDiscountLevel();
						// A Fixed_Estimate create always uses the header discount, whatever the
						// helper says.
						if ("Fixed_Estimate".equals(createTagName)) {
							discountLevel = "HEADER_LEVEL";
						}
					}

				} else {
					discountLevel = commonUtil.getDiscountLevel(indexObject,
							context, objectId);
				}
				
				// Right-section (row) discounts appear only at LINE_LEVEL, and only then is the
				// discount action wired. Header discounts appear only at HEADER_LEVEL. A null
				// level hides both.
				if(isSectionRight){
					if ("LINE_LEVEL".equals(discountLevel)) {
						rootLayout.setVisibility(View.VISIBLE);
						calculation.setDiscountAction(spinner, valueText,
								isFrom, context, sections, indexObject, createTagName,progressIndicatorValue);
					} else {
						rootLayout.setVisibility(View.GONE);
					}
				}else{
					if ("HEADER_LEVEL".equals(discountLevel)) {
						rootLayout.setVisibility(View.VISIBLE);
					}else{
						rootLayout.setVisibility(View.GONE);
					}
				}
			}
			
			// Sales return rows always get the discount action with no discount-level check.
			// indexObject here is whatever an earlier call left, possibly null.
			if (objectId == AppConstants.OBJECT_SALES_RETURN
					&& isSectionRight) {
				StandardCalculation calculation = new StandardCalculation(
						objectId, this);
				calculation.setDiscountAction(spinner, valueText, isFrom,
						context, sections, indexObject, createTagName,progressIndicatorValue);
			}
			
			// Label, search-mandatory and privilege handling run after discount visibility is
			// decided. The rule-driven data runs only with edit privilege.
			setLabelVisibility(attribute.getIsShowLabel(),labelLayout,isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),rootLayout,isFrom);
			isHasEditPrivilege(rootLayout, attribute, isFrom);
			if(isEditPrivilge){
				setVisibilityData(attribute,rootLayout,isFrom,attribute.getVisibleObject(),progressIndicatorValue,isSectionRight);
				setMandatoryData(attribute,rootLayout,isFrom,attribute.getMandatoryObject(),progressIndicatorValue, isSectionRight);
				setValueData(attribute,rootLayout,isFrom,attribute.getValueObject(),progressIndicatorValue, isSectionRight);	
			}						
		}
		return rootLayout;
	}

	// Builds the select - select field.
	private LinearLayout getSectionSelectSelectField(Attribute attribute,String isFrom, String progressIndicatorValue, boolean isSectionRight) {
		LinearLayout rootLayout = null;
		rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.create_select_select, null, false);
		TextView labelView = (TextView) rootLayout.findViewById(R.id.tv_label);
		Spinner spinnerOne = (Spinner) rootLayout.findViewById(R.id.sp_value1);
		Spinner spinnerTwo = (Spinner) rootLayout.findViewById(R.id.sp_value2);
		View viewMandatory = rootLayout.findViewById(R.id.view_mandatory);
		View separatorView = rootLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = (LinearLayout) rootLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = (LinearLayout) rootLayout.findViewById(R.id.value_layout);
		if (attribute != null) {
			labelView.setText(attribute.getModifiedLabel());
			attribute.setAttributeView(rootLayout);
			// Both spinners need a right-data entry, so two entries are required. This builder
			// registers nothing in tagNameToAttribute.
			List<Attribute.Right> dataList = attribute.getRightData();
			Attribute.Right spinnerOneRightObject = dataList.get(0);
			String spinnerOneTagName = spinnerOneRightObject.getTagName();
			Attribute.Right spinnerTwoRightObject = dataList.get(1);
			String spinnerTwoTagName = spinnerTwoRightObject.getTagName();
			labelView.setTag(spinnerOneTagName + "~label");
			viewMandatory.setTag(spinnerOneTagName + "~view");
			separatorView.setTag(spinnerOneTagName + "~separator~view");
			labelLayout.setTag(spinnerOneTagName + "~label~layout");
			valueLayout.setTag(spinnerOneTagName + "~value~layout");
			spinnerOne.setTag(spinnerOneTagName);
			spinnerTwo.setTag(spinnerTwoTagName);
			if (isSectionRight && progressIndicatorValue != null) {
				rootLayout.setTag(spinnerOneTagName + "~container~" + progressIndicatorValue);
			} else {
				rootLayout.setTag(spinnerOneTagName + "~container");
			}
			try {
				JSONObject tag = new JSONObject();
				if (isSectionRight && progressIndicatorValue != null) {
					tag.put("containerTagName", spinnerOneTagName + "~container~" + progressIndicatorValue);
				} else {
					tag.put("containerTagName", spinnerOneTagName + "~container");
				}
				tag.put("tagType", spinnerOneRightObject.getTagType());
				if(isEditPrivilge){
					if (isSectionRight && progressIndicatorValue != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, tag);
						attrIdToAttribute.put(attribute.getAttributeId() + "~"
								+ progressIndicatorValue, attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId() + "~"
								+ progressIndicatorValue );
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(),
								tag);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(),attribute.getAttributeId());
					}
				}
			} catch (JSONException jsonException) {
				Log.d("LayoutGeneration :: ", "getSectionSelectInputField :: "
						+ jsonException.getMessage());
			}
			// Month and year lists come from ordersHelper, which must be set when a credit card
			// expiry pair is built.
			if ("creditCardExpirationMonth".equals(spinnerOneTagName)
					&& "creditCardExpirationYear".equals(spinnerTwoTagName)) {
				List<String> selectSpinnerList = ordersHelper.getMonthsList();
				ArrayAdapter<String> monthListdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				monthListdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerOne.setAdapter(monthListdapter);
				selectSpinnerList = ordersHelper.getYearsList();
				ArrayAdapter<String> yearListAdapter = new ArrayAdapter<String>(
						context, android.R.layout.simple_spinner_item,
						selectSpinnerList);
				yearListAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerTwo.setAdapter(yearListAdapter);
			}
			setLabelVisibility(attribute.getIsShowLabel(),labelLayout,isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),rootLayout,isFrom);
			isHasEditPrivilege(rootLayout, attribute, isFrom);
			if(isEditPrivilge){
				setVisibilityData(attribute,rootLayout,isFrom,attribute.getVisibleObject(),progressIndicatorValue,isSectionRight);
				setMandatoryData(attribute,rootLayout,isFrom,attribute.getMandatoryObject(),progressIndicatorValue, isSectionRight);
				setValueData(attribute,rootLayout,isFrom,attribute.getValueObject(),progressIndicatorValue, isSectionRight);	
			}
		}
		return rootLayout;
	}	
}
