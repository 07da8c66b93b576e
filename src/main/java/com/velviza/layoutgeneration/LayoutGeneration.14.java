package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.common.ObjectCreate;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.invoice.InvoiceCreate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutGeneration implements OnHttpResponse,
		OnObjectSelect, OnAlertResponse,OnObjectReference {
	public long objectId;
	protected Context context;
	public List<Section> sections;
	public Map<String, Attribute> attrIdToAttribute;
	protected Map<String, JSONObject> tagNameToFormulaObject;
	protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
	protected List<String> drivingFormulaAttributes;
	protected Map<String, List<String>> tagNameToFormulaList;
	protected Map<String, List<String>> tagNameToAdvancedFormulaList;
	public Map<String, Attribute> tagNameToAttribute;
	protected Map<String, JSONObject> tagNameToDateObject;
	protected Map<String, List<String>> tagNameToDateList;
	protected List<String> drivingDateAttributes;
	public List<String> dateformulaAttribute;
	public Map<String, JSONObject> tagNameToDynamicDate;
	public Map<String, List<String>> tagNameToDynamicDateList;
	public List<String> drivingDynamicDateAttr;
	public FuncAttrDependency functionalDependency;
	private boolean isDateTouch;
	public Map<String, JSONObject> attributeIdToTagName;
	protected AppCommonUtil commonUtil;
	private ObjectCreate objectCreate;
	private String actionType;
	private InvoiceCreate invoiceCreate = null;

	// Builds a single date field row for a form layout, wiring its labels, tags, listeners
	// and dependent-field updates.
	private LinearLayout getSectionDateField(final Attribute attribute,
			final FragmentManager fragmentManager,
			final String isFrom,
			final String rowId, final boolean isRowLayout,
			final ViewGroup pageContainer,
			final ViewGroup parentGroup) {

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.
				create_date, null, false);
		final TextView labelTextView = linearLayout.findViewById(R.id.tv_label);
		final TextView valueTextView = linearLayout.findViewById(R.id.tv_value);
		View viewMandatory = linearLayout.findViewById(R.id.view_mandatory);
		View separator = linearLayout.findViewById(R.id.separator);
		LinearLayout labelLayout = linearLayout.findViewById(R.id.label_layout);
		LinearLayout valueLayout = linearLayout.findViewById(R.id.value_layout);

		if (attribute != null) {
			labelTextView.setText(attribute.getModifiedLabel());
			commonUtil.setToolTipToLabel(linearLayout,
					attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(),
					isFrom);
			// The hint shows the user's date format in lower case.
			valueTextView.setHint(DefaultConstants.getDefaultConstantsInstance().
					getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
			valueTextView.setEnabled(!attribute.isDisabledField());

			attribute.setAttributeView(valueTextView);
			List<Attribute.Right> rightData = attribute.getRightData();
			// Without right data, the field gets no tags, listeners or defaults, but the label,
			// visibility and mandatory settings after this block still apply.
			if (rightData != null && rightData.size() > 0) {
				final Attribute.Right right = rightData.get(0);
				final String tagName = right.getTagName();
				labelTextView.setTag(tagName + "~label");
				viewMandatory.setTag(tagName + "~view");
				separator.setTag(tagName + "~separator~view");
				labelLayout.setTag(tagName + "~label~layout");
				valueLayout.setTag(tagName + "~value~layout");
				valueTextView.setTag(tagName);
				if (isRowLayout && rowId != null) {
					linearLayout.setTag(tagName + "~container~" + rowId);
				} else {
					linearLayout.setTag(tagName + "~container");
				}
				// The checks that follow only hide or disable the field and never undo one
				// another, so any single matching rule is enough to lock or hide it.
				if (!commonUtil.isAttributeVisible(objectId, tagName, isFrom)) {
					linearLayout.setVisibility(View.GONE);
				}

				if ("Edit".equals(isFrom) && "followUpDate".equals(tagName)) {
					valueTextView.setEnabled(false);
				}
				if (("paymentDate".equals(tagName) ||
						"authorizedOn".equals(tagName)) && objectId == AppConstants.OBJECT_ORDERS) {
					linearLayout.setVisibility(View.GONE);
				}
				if (tagName != null && ("approvedOn".equals(tagName) ||
						"approvedDate".equals(tagName))) {
					// Approval dates are always hidden on create; approvedDate is also hidden when
					// an expense report is converted.
					if ("Create".equals(isFrom) || ("approvedDate".equals(tagName)
							&& "CustomConversion".equals(isFrom) && objectId ==
							AppConstants.OBJECT_EXPENSE_REPORT)) {
						linearLayout.setVisibility(View.GONE);
					} else if ("Edit".equals(isFrom)) {
						valueTextView.setEnabled(false);
					}
				}
				if (!commonUtil.isAttributeEnabled(objectId, tagName, isFrom)) {
					valueTextView.setEnabled(false);
				}

				try {
					JSONObject object = new JSONObject();
					if (isRowLayout && rowId != null) {
						object.put("containerTagName", tagName + "~container" + "~" + rowId);
					} else {
						object.put("containerTagName", tagName + "~container");
					}
					object.put("tagType", right.getTagType());
					// Row entries get the rowId suffix so each repeated row keeps its own entry;
					// tagNameToAttribute below is keyed by tag name only, so the last row built
					// replaces earlier ones.
					if (isRowLayout && rowId != null) {
						attributeIdToTagName.put(attribute.getAttributeId() + "~" + rowId, object);
						attrIdToAttribute.put(attribute.getAttributeId() + "~" + rowId, attribute);
						formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId() +
								"~" + rowId);
					} else {
						attributeIdToTagName.put(attribute.getAttributeId(), object);
						attrIdToAttribute.put(attribute.getAttributeId(), attribute);
						formAttrToAttList(attribute.getAttributeId(), attribute.getAttributeId());
					}
					tagNameToAttribute.put(tagName, attribute);
				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ", "getSectionDateField :: " +
							e.getMessage());
				}
				final JSONObject attributeData = attribute.getAttributeData();
				valueTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For opportunities, the picker does not open when allowNotesPopup refuses
						// the action.
						if (objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue() &&
								!objectCreate.allowNotesPopup(actionType, context)) {
							return;
						}
						// Disabling the field blocks a second tap from opening another picker; it
						// is re-enabled 100 ms later, whatever the picker is doing.
						valueTextView.setEnabled(false);
						AppCommonUtil.hideSoftKeyboard(context, v);
						// The picker is created with false for dateOfBirth and true for every
						// other tag.
						boolean isBirthdayVisible = !"dateOfBirth".equals(tagName);
						String pastDatesRestriction = attributeData != null
								? attributeData.optString("restrictPastDates") : "";
						clearCurrentFieldFocus();
						DatePicker newFragment;
						// Invoice recurring charge dates, and fields whose restrictPastDates is
						// "true", use the four-argument picker.
						if ((objectId == AppConstants.OBJECT_INVOICE &&
								("recurringChargeStartDate".equals(tagName) ||
										"recurringChargeEndDate".equals(tagName))) ||
								pastDatesRestriction.equalsIgnoreCase("true")) {
							newFragment = new DatePicker(valueTextView, isBirthdayVisible,
									null, false);
						} else {
							newFragment = new DatePicker(valueTextView, isBirthdayVisible,
									null);
						}
						newFragment.show(fragmentManager, "datePicker");
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								valueTextView.setEnabled(true);
							}
						}, 100); // Delay time in Milliseconds
					}
				});
				valueTextView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A touch marks the next text change as user-driven; text set by code,
						// such as the defaults below, never sets this flag.
						isDateTouch = true;
						return false;
					}
				});
				final TextWatcher textWatcher = new TextWatcher() {
					public void afterTextChanged(Editable s) {

						if (isRedirectionCompleted() &&
								drivingFormulaAttributes.contains(tagName) &&
								!"formula".equals(right.getTagType()) &&
								!"AdvancedSearch".equals(isFrom)) {
							functionalDependency.calculateNumericValue(context, pageContainer,
									tagNameToFormulaObject, drivingFormulaAttributes,
									tagNameToFormulaList, tagNameToAttribute, sections, tagName,
									"layout", rowId, tagNameToAdvancedFormulaObject,
									tagNameToAdvancedFormulaList);
							functionalDependency.calculateAdvancedFormulaValue(context, pageContainer
									, tagNameToAttribute, tagName, "layout",
									tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
						}
						if (drivingDateAttributes.contains(tagName) &&
								!"AdvancedSearch".equals(isFrom) &&
								!"formula".equals(right.getTagType())) {
							functionalDependency.populateFunctionDateField(context, pageContainer,
									tagNameToDateList, tagNameToDateObject, tagNameToAttribute,
									sections, tagName, valueTextView.getText().toString(), rowId);
						}
						if (drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) &&
								isDateTouch) {
							// The flag is cleared here, so when a dynamic-date recalculation runs,
							// the individual dependency check below is skipped for that same
							// change.
							isDateTouch = false;
							functionalDependency.calculateDynamicDate(context, pageContainer,
									tagNameToDynamicDate, drivingDynamicDateAttr,
									tagNameToDynamicDateList, tagNameToAttribute, sections,
									tagName, "layout", rowId);
						}

						// This runs only for user-driven edits on fields that are not dynamic-date
						// drivers, and resets the flag so later changes made by code do not
						// re-trigger it.
						if (isDateTouch) {
							isDateTouch = false;
							setIndividualDependency(isFrom, pageContainer, attribute, rowId);
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
														int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before,
													   int count) { }
				};
				// The watcher is attached before the defaults below are written, so those setText
				// calls already run the formula and date-driver recalculations, which do not check
				// the touch flag.
				valueTextView.addTextChangedListener(textWatcher);

				if ("invoiceDate".equals(tagName) || "dueDate".equals(tagName) ||
						"estimateDate".equals(tagName) ||
						"reportedDate".equals(tagName) || "orderDate".equals(tagName) ||
						"needByDate".equals(tagName) ||
						("startDate".equals(tagName) || "endDate".equals(tagName)) &&
								objectId == AppConstants.OBJECT_PROJECTS || "transactionDate".equals(tagName)) {
					valueTextView.setText(AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.
							getDefaultConstantsInstance().getUserData().getDateFormat()));
				}

				// The due date is read-only everywhere except on tasks.
				if("dueDate".equals(tagName) && objectId != AppConstants.ACTIVITY_TASK){
					valueTextView.setEnabled(false);
				}

				if (attributeData != null) {
					JSONObject defaultType = attributeData.optJSONObject("defaultValueType");
					if (defaultType != null) {
						String defaultTypeCode = defaultType.optString("code");
						// A STATIC or DYNAMIC default is applied after the current-date default
						// above, so it replaces that value when present.
						if (!"".equals(defaultTypeCode) && "STATIC".
								equals(defaultTypeCode)) {
							String staticDefaultValue = attributeData.optString("staticDefaultValue");
							if (!"".equals(staticDefaultValue)) {
								valueTextView.setText(staticDefaultValue);
							}
						} else if (!"".equals(defaultTypeCode) &&
								"DYNAMIC".equals(defaultTypeCode)) {
							formDateDynamicObj(attribute, tagName, valueTextView, false);
							// This records that the field's value comes from a dynamic default.
							dateformulaAttribute.add(tagName);
						}
					}
				}

				if("paymentScheduleDueDate".equals(tagName))
				{
					// Each schedule row has its own payment term container, tagged with the same
					// rowId as this due date field.
					ViewGroup paymentScheduleView = parentGroup.findViewWithTag("paymentSchedulePaymentTermName~container~" + rowId);
					if(paymentScheduleView!=null) {
						TextView paymentTermTV = paymentScheduleView.findViewById(R.id.tv_value);
						Object tagObject = paymentTermTV.getTag();
						String invoiceDate = invoiceCreate.getInvoiceDate();
						if (tagObject != null && tagObject instanceof DropDown) {
							String subject = ((DropDown) tagObject).getSubject();
							if (subject != null && !"".equals(subject) && invoiceDate != null && !"".
									equals(invoiceDate)) {
								// The payment term subject is parsed as a whole number of days; a
								// subject that is not an integer makes parseInt throw
								// NumberFormatException.
								String dueDate = commonUtil.getDueDate(Integer.parseInt(subject), invoiceDate);
								valueTextView.setText(dueDate);
							}
						}
					}
				}
			}
			setLabelVisibility(attribute.getIsShowLabel(), labelLayout, isFrom);

			advancedSearchMandatory(attribute.getSearchObject(), linearLayout, isFrom);

			isHasEditPrivilege(linearLayout, attribute, isFrom);

			setVisibilityData(attribute, linearLayout, isFrom, attribute.getVisibleObject(),
					rowId, isRowLayout);

			setMandatoryData(attribute, linearLayout, isFrom, attribute.getMandatoryObject(),
					rowId, isRowLayout);

			setValueData(attribute, linearLayout, isFrom, attribute.getValueObject(),
					rowId, isRowLayout);
		}
		return linearLayout;
	}

}
