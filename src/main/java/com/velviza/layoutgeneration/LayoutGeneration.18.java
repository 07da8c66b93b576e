package com.velviza.layoutgeneration;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.dependency.FuncAttrDependency;
import com.velviza.estimate.EstimateCreate;
import com.velviza.estimate.EstimateHelper;
import com.velviza.expensereport.ExpenseReportCreate;
import com.velviza.expensereport.ExpenseReportHelper;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.invoice.InvoiceHelper;
import com.velviza.orders.OrderCreate;
import com.velviza.orders.OrdersHelper;
import com.velviza.purchaseorders.PurchaseOrderCreate;
import com.velviza.purchaseorders.PurchaseOrdersHelper;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.salesreturns.SalesReturnsHelper;
import com.velviza.workorder.WorkOrderCreate;
import com.velviza.workorder.WorkOrderHelper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds input views for layout attributes and wires their listeners into line-level, tax and
 * formula recalculation.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
		OnAlertResponse, OnObjectReference {

	protected Context context;

	protected AppCommonUtil commonUtil;

	private String actionType;

	public long objectId;

	/**
	 * Keys are attribute ids, or attributeId~rowId for table rows. Values hold containerTagName
	 * and tagType.
	 */
	public Map<String, JSONObject> attributeIdToTagName;
	public Map<String, Attribute> attrIdToAttribute;

	protected Map<String, List<String>> currencyMapDependency;

	/**
	 * Static, so it is shared by every instance and passed along to currency-code updates.
	 */
	private static ViewGroup optionPageContainer;

	public Map<String, Attribute> tagNameToAttribute;

	boolean isAddNewRow;

	boolean isEditPrivilge;

	protected List<String> drivingFormulaAttributes;
	protected Map<String, JSONObject> tagNameToFormulaObject;
	protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;
	protected Map<String, List<String>> tagNameToFormulaList;
	protected Map<String, List<String>> tagNameToAdvancedFormulaList;
	protected Map<String,List<String>> tagNametoWordsList;

	public FuncAttrDependency functionalDependency;

	public List<Section> sections;

	public List<String> numbericFormulaAttr;

	private EstimateHelper estimateHelper;
	private WorkOrderHelper workOrderHelper;
	private InvoiceHelper invoiceHelper;

	public EditText currentValueField;

	private String createTagName = null;
	private JSONObject indexObject = null;

	private InvoiceCreate invoiceCreate = null;
	private EstimateCreate estimateCreate = null;

	private OrderCreate orderCreate = null;
	private PurchaseOrderCreate purchaseOrderCreate = null;

	private WorkOrderCreate workOrderCreate =null;
	private SalesReturnCreate salesReturnCreate =null;

	private OrdersHelper ordersHelper = null;

	/**
	 * To get the LayoutView for the type currencyCode.
	 */
	protected ViewGroup getSectionCurrencyField(final ViewGroup layout,
												final Attribute attribute, final String isFrom,
												final String rowId, final boolean isTableSection,
												final Section section) {

		// Inflated without a parent. The caller attaches the returned layout.
		final ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(
				context.getApplicationContext()).inflate(
				R.layout.create_currency_code, null, false);
		final TextView textView = (TextView) linearLayout
				.findViewById(R.id.tv_label);

		final View valueContainer = linearLayout
				.findViewById(R.id.ll_value_container);
		final EditText valueEditText = (EditText) linearLayout
				.findViewById(R.id.et_value);

		final TextView currencyTextView = (TextView) linearLayout
				.findViewById(R.id.tv_currency);

		final Spinner currencySpinner = (Spinner) linearLayout
				.findViewById(R.id.sp_currency);
		final View viewMardatory = linearLayout
				.findViewById(R.id.view_mandatory);
		final View separator = linearLayout.findViewById(R.id.separator);
		final LinearLayout labelLayout = (LinearLayout) linearLayout
				.findViewById(R.id.label_layout);
		final LinearLayout valueLayout = (LinearLayout) linearLayout
				.findViewById(R.id.value_layout);

		String tagNameString = null;
		String tagTypeString = null;
		if (attribute != null) {
			final String labelText = attribute.getModifiedLabel();
			textView.setText(labelText);
			commonUtil.setToolTipToLabel(linearLayout, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), isFrom);
			valueEditText.setHint("0.00");
			attribute.setAttributeView(valueContainer);
			currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
			valueEditText.setEnabled(!attribute.isDisabledField());

			final List<Attribute.Right> rights = attribute.getRightData();
			if (rights != null && rights.size() > 0) {
				final Attribute.Right rightInfo = rights.get(0);
				tagNameString = rightInfo.getTagName();
				tagTypeString = rightInfo.getTagType();
				// Plain "amount" number fields are capped at 20 characters.
				if ("number".equals(rightInfo.getTagType())	&& "amount".equals(tagNameString)) {
					final int lengthFilter = 20;
					valueEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							lengthFilter) });
				}
				// Outside projects, a duration registers the whole row layout as the attribute
				// view instead of just the value container.
				if ("duration".equals(rightInfo.getTagType())
						&& objectId != (AppConstants.OBJECT_PROJECTS)) {
					attribute.setAttributeView(linearLayout);
				}
				if ("time".equals(rightInfo.getTagType())) {

					currencyTextView.setText(R.string.hours_string);
					valueEditText.setHint("0.00");

				} else if("numberwithlabel".equals(rightInfo.getTagType())){

					JSONObject jsonObj=	attribute.getAttributeData();
					if(jsonObj!=null) currencyTextView.setText(jsonObj.optString("displayType"));
					final String maxLength =rightInfo.getMaxLength();
					// For a number with label, a usable max length becomes the precision when none
					// is set, and the scale then defaults to "2".
					if(!"MAX_LENGTH".equals(maxLength) && !"".equals(maxLength)
							&& !("undefined").equals(maxLength)){
						if(attribute.getPrecision() == null || (attribute.getPrecision() != null && "".equals(attribute.getPrecision()))){
							attribute.setPrecision(maxLength);
						}
						if(attribute.getScale() == null || (attribute.getScale() != null && "".equals(attribute.getScale()))){
							attribute.setScale("2");
						}
					}

				}

				// These tag suffixes ("~label", "~view", "~container", and so on) are the keys by
				// which other code finds this field's views by tag name.
				textView.setTag(R.string.label_tag, tagNameString + "~label");
				textView.setTag(R.string.attribute_tag, attribute );
				viewMardatory.setTag(tagNameString + "~view");
				separator.setTag(tagNameString + "~separator~view");
				labelLayout.setTag(tagNameString + "~label~layout");
				valueLayout.setTag(tagNameString + "~value~layout");
				valueEditText.setTag(tagNameString);
				if (isTableSection && rowId != null) {
					linearLayout.setTag(tagNameString + "~container~" + rowId);
				} else {
					linearLayout.setTag(tagNameString + "~container");
				}

				try {
					final JSONObject json = new JSONObject();

					if (isTableSection && rowId != null) {
						json.put("containerTagName", tagNameString + "~container~" + rowId);
					} else {
						json.put("containerTagName", tagNameString
								+ "~container");
					}
					json.put("tagType", rightInfo.getTagType());
					// Maps are keyed by attributeId, or by attributeId~rowId inside table rows, so
					// each row's copy of the attribute stays distinct. Nothing is registered
					// without edit privilege.
					if (isEditPrivilge) {
						if (isTableSection && rowId != null) {
							attributeIdToTagName.put(
									attribute.getAttributeId() + "~" + rowId,
									json);
							attrIdToAttribute.put(
									attribute.getAttributeId() + "~" + rowId,
									attribute);

							formAttrToAttList(attribute.getAttributeId(),
									attribute.getAttributeId() + "~" + rowId);
						} else {
							attributeIdToTagName.put(
									attribute.getAttributeId(), json);
							attrIdToAttribute.put(attribute.getAttributeId(),
									attribute);
							formAttrToAttList(attribute.getAttributeId(),
									attribute.getAttributeId());
						}
					}
					tagNameToAttribute.put(tagNameString, attribute);

				} catch (JSONException e) {
					Log.d("LayoutGeneration :: ",
							"getSectionCurrencyField :: " + e.getMessage());
				}

				formCurrencyCodeSource(attribute, tagNameString, rowId, isTableSection);

				final String tagNameFinal = tagNameString;
				final String attributeId = attribute.getAttributeId();
				final Spinner spinnerFinal = currencySpinner;
				final TextView textViewFinal = currencyTextView;
				final EditText amountFieldRef = valueEditText;

				currencyTextView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

					@Override
					public void afterTextChanged(Editable editable) {

						final String selectedCurCode = currencyTextView.getText().toString();

						JSONObject jsonObject =	attribute.getAttributeData();
						if(jsonObject != null){
							String isAllowConversion = jsonObject.optString("isAllowConversion");

							if("true".equals(isAllowConversion)){
								String amount = valueEditText.getText().toString().trim();
								// While the tag is unset (not a String), no conversion happens.
								// Only the tags set at 469/475 enable it for the text view.
								if(currencyTextView.getTag() instanceof String) {
                                    // The tag holds the currency the amount is currently in.
                                    // Conversion runs only when the new code differs, and the tag
                                    // is then moved to the new code so the next change converts
                                    // from there.
                                    if(!selectedCurCode.equals((String) currencyTextView.getTag())) {
                                        amount = currencyConversion(AppUtil.parseDouble(amount), (String) currencyTextView.getTag(), selectedCurCode, attribute);
                                        valueEditText.setText(amount);
                                        currencyTextView.setTag(selectedCurCode);
                                    }
                                }
							}

						}

						if(currencyMapDependency.containsKey(attributeId)){
							commonUtil.changeCurrenyCode(spinnerFinal.getSelectedItemPosition(), selectedCurCode, attributeId, isTableSection, rowId,
									currencyMapDependency,optionPageContainer);
						}

					}
				});

				if ("formula".equals(rightInfo.getTagType())) {
					valueEditText.setEnabled(false);

					// These formula fields are not currency amounts, so no code is shown beside
					// them.
					if ("expenseConversionRate".equals(tagNameString) || "totalBackorderQuantity".equals(tagNameString)
							|| "totalOrderQuantity".equals(tagNameString)) {
						currencyTextView.setVisibility(View.GONE);
					}

					if (!"AdvancedSearch".equals(isFrom)
							&& isFormulaDependency(tagNameString)) {
						String formulaType = attribute.getFormulaType();
						currencyTextView.setVisibility(View.GONE);
						String formulaFormat = attribute.getFormulaFormat();
						// The currency code stays visible only for CURRENCY-formatted formulas
						// that are not date formulas.
						if(formulaFormat != null && "CURRENCY".equals(formulaFormat) && !"date_formula".equals(formulaType)){
							currencyTextView.setVisibility(View.VISIBLE);
						}
						// A missing formula type is treated as numeric.
						formulaType = (formulaType == null) ? "numeric_formula"
								: formulaType;
						if ("numeric_formula".equals(formulaType)) {
							final int lengthFilter = 20;
							valueEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
									lengthFilter) });
						}else if("string_formula".equals(formulaType) || "date_formula".equals(formulaType)){
							valueEditText.setInputType(InputType.TYPE_CLASS_TEXT);
						}
						formFunctionalObjects(attribute, tagNameString,
								formulaType);
					}
				}
				if ("false".equals(attribute.getIsEnabled())
						&& ("subTotal".equals(tagNameString) || "taxAmount"
						.equals(tagNameString))) {
					linearLayout.setVisibility(View.GONE);
				}
				if ("customerPaidAmount".equals(tagNameString)
						|| "customerTotal".equals(tagNameString)) {
					if ("N".equals(invoiceHelper.getIsPaymentSummaryEnable())) {
						linearLayout.setVisibility(View.GONE);
					}
				}
				if ("customerBalance".equals(tagNameString)) {
					if ("N".equals(invoiceHelper.getIsExistingBalanceEnable())) {
						linearLayout.setVisibility(View.GONE);
					}
				}

				// On fixed-price estimates the subtotal is entered by hand, so it is editable and
				// shown without a currency code.
				if ("Fixed_Estimate".equals(createTagName)
						|| ("From_Another_Estimate".equals(createTagName) && indexObject != null
						&& "FIXED".equals(indexObject
						.optString("estimateType")))) {

					if ("subTotal".equals(tagNameString)) {
						valueEditText.setEnabled(true);
						currencyTextView.setVisibility(View.GONE);
					}
				}

				// Per-object enable and visibility rules are applied after the special cases
				// above, so they can still disable or hide a field enabled earlier.
				if (!commonUtil.isAttributeEnabled(objectId, tagNameString, isFrom)) {
					valueEditText.setEnabled(false);
				}
				if (!commonUtil.isAttributeVisible(objectId, tagNameString, isFrom)) {
					linearLayout.setVisibility(View.GONE);
				}
				if ("taxAmount".equals(tagNameString)) {

					// Tax is hidden on fixed estimates, but only for the estimates object.
					if ("Fixed_Estimate".equals(createTagName)
							|| (indexObject != null
							&& "FIXED".equals(indexObject
							.optString("estimateType")))) {

						if (objectId == AppConstants.OBJECT_ESTIMATES) {
							linearLayout.setVisibility(View.GONE);
						}
					}
				}

				List<String> options = null;
				if ("currency".equals(rightInfo.getTagType())
						|| commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {

					// 0 keeps the currency spinner off for unitPrice on sales returns. Every other
					// field may show it.
					int isMulticurrencyEnabled = "unitPrice".equals(tagNameString)
							&& objectId == AppConstants.OBJECT_SALES_RETURN ? 0
							: 1;
					final List<String> currencies = DefaultConstants.getDefaultConstantsInstance().getCurrencies();
					// The currency picker appears only when more than one currency is configured,
					// the attribute allows override and multi-currency is "Y". Otherwise the
					// user's currency is shown as fixed text.
					if (currencies != null && currencies.size() > 1) {
						final JSONObject jsonObject = attribute.getAttributeData();
						if (jsonObject !=null) {
							if("true".equals(jsonObject.optString("isAllowOverride")) &&
									DefaultConstants.getDefaultConstantsInstance().getIsMultiCurrency() != null && "Y".equals(
											DefaultConstants.getDefaultConstantsInstance().getIsMultiCurrency())
									&& isMulticurrencyEnabled != 0) {

								final Spinner spinner = currencySpinner;
								final String isAllowConversion = jsonObject.optString("isAllowConversion","false");

								final AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(
										context,
										android.R.layout.simple_spinner_item,
										currencies);
								spinner.setAdapter(adapter);

								final int spinnerCount = spinner.getCount();
								final String userCurrency = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();

								spinner.setVisibility(View.VISIBLE);

								textViewFinal.setVisibility(View.GONE);
								for (int index = 0; index < spinnerCount; index++) {
									if (userCurrency.equals(spinner.getItemAtPosition(index))) {
										spinner.setSelection(index);
										// Seeds the spinner tag with the user's currency so later
										// selections convert from it. If the user's currency is
										// not in the list, the tag stays unset and selections
										// never convert.
										spinner.setTag(spinner.getItemAtPosition(index));
										break;
									}
								}

								if(!"AdvancedSearch".equals(isFrom)) {
									spinnerFinal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent,
																   View view, int position, long id) {

											String selectedCurCode = (String) spinner.getSelectedItem();
											List<String> wordsList = new ArrayList<String>();

											if (tagNametoWordsList.containsKey(attributeId)) {
												wordsList = tagNametoWordsList.get(attributeId);
												final String numberToConvertToWord = String
														.valueOf(amountFieldRef.getText());
												setToWordsField(numberToConvertToWord,
														wordsList, isTableSection, rowId, isFrom, "currency", selectedCurCode);
											}

											if ("true".equals(isAllowConversion)) {
												String amount = valueEditText.getText().toString().trim();
												if(spinner.getTag() instanceof String) {
                                                    if(!selectedCurCode.equals((String) spinner.getTag())) {
                                                        amount = currencyConversion(AppUtil.parseDouble(amount), (String) spinner.getTag(), selectedCurCode, attribute);
                                                        valueEditText.setText(amount);
                                                        spinner.setTag(selectedCurCode);
                                                    }
                                                }

											}
											if(currencyMapDependency.containsKey(attributeId)){
												commonUtil.changeCurrenyCode(spinner.getSelectedItemPosition(),
														selectedCurCode, attributeId, isTableSection, rowId,
														currencyMapDependency,optionPageContainer);
											}
											// Formula recalculation waits until
											// isRedirectionCompleted, is limited to attributes
											// that drive other formulas, and skips Custom formulas
											// and the advanced search form.
											if (isRedirectionCompleted()
													&& drivingFormulaAttributes.contains(tagNameFinal)
													&& (!"formula".equals(rightInfo
													.getTagType())
													|| ("formula".equals(rightInfo
													.getTagType()) && !"Custom"
													.equals(attribute
															.getType())))
													&& !"AdvancedSearch"
													.equals(isFrom)) {
												functionalDependency.calculateNumericValue(
														context, layout,
														tagNameToFormulaObject,
														drivingFormulaAttributes,
														tagNameToFormulaList,
														tagNameToAttribute, sections, tagNameFinal, "layout", rowId, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList);
												functionalDependency.calculateAdvancedFormulaValue(
														context, layout,
														tagNameToAttribute,
														tagNameFinal, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);
											}

										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});
								}


							} else {
								currencySpinner.setVisibility(View.GONE);
								currencyTextView.setVisibility(View.VISIBLE);
								// The text is set before the tag, so the text watcher sees the old
								// tag. On the first fill the tag is still unset and no conversion
								// runs.
								currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
								currencyTextView.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
							}
						} else {
							currencySpinner.setVisibility(View.GONE);
							currencyTextView.setVisibility(View.VISIBLE);
							currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
							currencyTextView.setTag(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
						}
					}

					if (commonUtil.isEditableCurrencyTypeReferenceAppField(attribute)) {
						addReferenceAppField(tagNameString,attribute,textView);
					}

				}

				if ("expenseAmount".equals(tagNameString)
						&& "currency".equals(rightInfo.getTagType())
						&& objectId == (AppConstants.OBJECT_EXPENSE_REPORT)) {
					final ExpenseReportHelper expHelper = new ExpenseReportHelper(context);
					if ("Y".equals(expHelper.getIsMultiCurrency())) {
						final Spinner spinner = currencySpinner;
						final AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(
								context,
								android.R.layout.simple_spinner_item,
								expHelper.getCurrenciesEnabledList());
						spinner.setAdapter(adapter);

						final int spinnerCount = spinner.getCount();
						final String userCurrency = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();


						spinner.setVisibility(View.VISIBLE);

						textViewFinal.setVisibility(View.GONE);
						for (int index = 0; index < spinnerCount; index++) {
							if (userCurrency.equals(spinner.getItemAtPosition(index))) {
								spinner.setSelection(index);
								break;
							}
						}
					} else {
						currencySpinner.setVisibility(View.GONE);
						currencyTextView.setVisibility(View.VISIBLE);
						currencyTextView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
					}

					if (!"AdvancedSearch".equals(isFrom)) {
						currencySpinner
								.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {

										String selectedCurCode = (String) currencySpinner
                                                .getSelectedItem();
										// The container tag is "tagName~container~rowId" in table
										// rows, so the last "~" segment is the row id. Outside a
										// table section it is the literal "container".
										String actionTagName = (String) linearLayout
												.getTag();
										final ExpenseReportCreate expRepCreate = new ExpenseReportCreate();
										expRepCreate
												.actualAmountCalculations(
														context,
														layout,
														actionTagName
																.split("~")[actionTagName
																.split("~").length - 1],
														section);

										expRepCreate
												.resetItemizedCurrencyField(
														context,
														layout,
														actionTagName
																.split("~")[actionTagName
																.split("~").length - 1]);

									}

									@Override
									public void onNothingSelected(
											AdapterView<?> parent) {

									}
								});
					}
				}

				if (rights.size() > 1) {
					final Attribute.Right nextTagRightInfo = rights.get(1);
					final String nextTagType = nextTagRightInfo.getTagType();
					// A number followed by a select is shown as a number with a drop-down of the
					// select's options in place of the currency, and input is restricted to
					// digits.
					if ("number".equals(tagTypeString)
							&& "select".equals(nextTagType)) {

						final String optionString = rights.get(1).getOptions();
						try {

							JSONArray jsonArray = new JSONArray(optionString);
							options = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								options.add((String) jsonArray.opt(i));
							}
						} catch (Exception e) {
							Log.d("LayoutGeneration",
									"getSectionCurrencyField: " + e.getMessage());
						}

						if (options != null) {
							final AppCommonUtil.FillCustomDropDown adapter = new AppCommonUtil.FillCustomDropDown(
									context,
									android.R.layout.simple_spinner_item,
									options);
							spinnerFinal.setAdapter(adapter);
							spinnerFinal.setVisibility(View.VISIBLE);
							textViewFinal.setVisibility(View.GONE);
						}
						valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

					}

					// Also registers the attribute under the second right's tag type, so lookups
					// by that type resolve to this attribute.
					if (nextTagType != null && !nextTagType.trim().isEmpty()) {
						tagNameToAttribute.put(nextTagType, attribute);
					}
				}

				// Order unit prices are read-only when item pricing is disabled.
				if ("unitPrice".equals(tagNameString)
						&& AppConstants.OBJECT_ORDERS == objectId
						&& "N".equals(ordersHelper.getIsItemPricingEnabled())) {

					valueEditText.setEnabled(false);
				}

				if ("referenceField".equals(tagTypeString) && "unitPrice".equals(tagNameString)
						&& (objectId==(AppConstants.OBJECT_WORKODERS))
						&& "N".equals(workOrderHelper.getIsMultiCurrency())) {
					valueEditText.setEnabled(false);
				}
				//Store the scale value in the label tag
				final String scale = attribute.getScale();
				// Later formatting reads the scale from the label tag; it defaults to "2".
				textView.setTag(R.string.scale_tag,scale == null || "".equals(scale)? "2":scale);

				final String tagName = tagNameString;

				//Set the place holder to edit text field
				setPlaceHolder(valueEditText, attribute);



				final String tagType = tagTypeString;
				final Spinner spinner = currencySpinner;
				final ViewGroup container = linearLayout;
				valueEditText.addTextChangedListener(new TextWatcher() {

					int len = 0;
					@Override
					public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


						// Records the length before the edit so afterTextChanged can tell typing
						// apart from deleting.
						len = amountFieldRef.getText().toString().length();

					}

					@Override
					public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable editable) {

						// Defaults used when the attribute has no precision or scale: 20 total
						// digits and 2 decimals. An unparsable scale also falls back to 2.
						int precision = 20;
						int scale = 2;
						String precisionString = attribute.getPrecision();
						String scaleString = attribute.getScale();

						if(precisionString != null && !"".equals(precisionString)){
							precision = Integer.parseInt(precisionString);
						}
						if(scaleString != null && !"".equals(scaleString)){
							try {
								scale = Integer.parseInt(scaleString);
							} catch (Exception e) {
								scale = 2;
							}
						}

						// Digit limits are not enforced for text-like or non-numeric values:
						// string formulas, Custom formulas, itemTax, duration, time, and the
						// advanced search form.
						if ((!"formula".equals(rightInfo.getTagType()) || ("formula".equals(rightInfo.getTagType()) && !"Custom".equals(attribute.getType()) && !"itemTax".equals(tagName) && attribute.getFormulaType() != null
								&& !"string_formula".equals(attribute.getFormulaType()))) && !"AdvancedSearch".equals(isFrom) &&
								!"duration".equals(tagType) && !"time".equals(tagType)) {

							int decimalLessDigits = -1;
							if( precisionString != null && !"".equals(precisionString)){
								precision = Integer.parseInt(precisionString);
							}

							if( scaleString != null && !"".equals(scaleString)){
								try {
									scale = Integer.parseInt(scaleString);
								} catch (Exception e) {

								}
							}

							if(precision >0){
								setPrecisionValue(precision, amountFieldRef);
							}

							if(precision > 0 && scale > 0){
								decimalLessDigits = precision - scale;
								final Editable amountLength = amountFieldRef.getText();
								// Auto-inserts the decimal point once the whole-number part is
								// full, and only while the text is growing. With precision 10 and
								// scale 2, decimalLessDigits is 8, so typing the eighth digit
								// turns "12345678" into "12345678.". The len check stops a point
								// from being re-added when a character is deleted back to eight.
								if(amountLength.length() == decimalLessDigits && len < amountLength.length()) {
									amountLength.append(".");
								}
							}

							// A non-positive decimalLessDigits means precision does not exceed
							// scale. In that case the whole-number limit falls back to 20 - scale,
							// for example 18 digits for scale 2.
							if(precision > 0 && scale > 0 && decimalLessDigits > 0){
								setScaleValue(amountFieldRef, precision, scale, decimalLessDigits);
							}else if(scale > 0){
								precision = 20;
                                decimalLessDigits = precision - scale;
								setScaleValue(amountFieldRef, precision, scale, decimalLessDigits);
							}

							// Scale 0 allows no fraction, so the whole precision (or 20 when
							// unset) is available to whole digits.
							if(scale == 0){
								precision = precision > 0 ? precision:20;
								decimalLessDigits = precision - scale;
								setScaleValue(amountFieldRef, precision, scale, decimalLessDigits);
							}

						}

						String selectedCurCode = "";
						if (!"AdvancedSearch".equals(isFrom)) {
							// On typing, the amount-in-words field follows only computed
							// (disabled) fields or the CustomConversion action. Editable fields
							// update it when they lose focus instead.
							if ((!amountFieldRef.isEnabled() || actionType.equals("CustomConversion"))
									&& tagNametoWordsList.containsKey(attributeId)) {

								if (spinnerFinal.getVisibility() == View.VISIBLE) {
									selectedCurCode = (String) spinner
											.getSelectedItem();
								} else if (textViewFinal.getVisibility() == View.VISIBLE) {
									selectedCurCode = textViewFinal.getText()
											.toString();
								}
								List<String> wordsList = tagNametoWordsList.get(attributeId);

								final String numberToConvertToWord = String
										.valueOf(amountFieldRef.getText());

								// With no visible currency code the value is spelled out as a
								// plain number, using the user's currency.
								if("".equals(selectedCurCode)) {
									setToWordsField(numberToConvertToWord,
											wordsList, isTableSection, rowId, isFrom, "number", DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
								} else{
									setToWordsField(numberToConvertToWord,
											wordsList, isTableSection, rowId, isFrom, "currency", selectedCurCode);
								}

							}
						}

						if ("expenseAmount".equals(tagName)
								&& objectId == (AppConstants.OBJECT_EXPENSE_REPORT)
								&& !"AdvancedSearch".equals(isFrom)) {

                            String actionTagName = (String) container
                                    .getTag();
                            final ExpenseReportCreate expRepCreate = new ExpenseReportCreate();
                            expRepCreate
                                    .actualAmountCalculations(
                                            context,
                                            layout,
                                            actionTagName
                                                    .split("~")[actionTagName
                                                    .split("~").length - 1],
                                            section);
						} else if (("quantity".equals(tagName)
								|| "unitPrice".equals(tagName) || "supplierItemPrice".equals(tagName) || "supplierPrice".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId ==AppConstants.OBJECT_WORKODERS
								|| objectId ==AppConstants.OBJECT_ORDERS
								|| objectId ==AppConstants.OBJECT_PURCHASE_ORDERS
								|| objectId == AppConstants.OBJECT_SALES_RETURN)
								&& !"AdvancedSearch".equals(isFrom)) {
							String actionTagName = (String) container
									.getTag();
							if (objectId == AppConstants.OBJECT_INVOICE) {
								invoiceCreate
										.invoiceLineLevelCalculation(
												context,
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections);
							} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
								estimateCreate
										.estimateLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections);
							} else if (objectId == AppConstants.OBJECT_WORKODERS) {
								workOrderCreate
										.workOrderLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections);
							} else if (objectId == AppConstants.OBJECT_ORDERS) {
								orderCreate
										.orderLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections, isFrom);
							} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
								purchaseOrderCreate
										.orderLineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections, isFrom);
							} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
								salesReturnCreate
										.lineLevelCalculation(
												layout,
												actionTagName
														.split("~")[actionTagName
														.split("~").length - 1],
												sections, isFrom);
							}

							// Unit price from a reference field is locked again after line
							// calculation when item pricing is off (invoices, estimates) or
							// multi-currency is off (work orders).
							if ("referenceField".equals(tagType) && "unitPrice".equals(tagName)
									&& (("N".equals(invoiceHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_INVOICE == objectId)
									|| ("N".equals(estimateHelper.getIsItemPricingEnabled()) && AppConstants.OBJECT_ESTIMATES == objectId)
									|| (AppConstants.OBJECT_WORKODERS == objectId) && "N".equals(workOrderHelper.getIsMultiCurrency()))) {
								amountFieldRef.setEnabled(false);
							}

						} else if (("serviceAmount".equals(tagName)
								|| "itemAmount".equals(tagName)
								|| "projectAmount".equals(tagName)
								|| "milestoneAmount".equals(tagName)
								|| ("amount".equals(tagName))
								|| "supplierItemTotal".equals(tagName)) && (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId ==AppConstants.OBJECT_WORKODERS
								|| objectId ==AppConstants.OBJECT_ORDERS
								|| objectId ==AppConstants.OBJECT_PURCHASE_ORDERS
								|| objectId ==AppConstants.OBJECT_SALES_RETURN)) {

							if (objectId == AppConstants.OBJECT_INVOICE) {

								// Project and milestone amounts roll into the subtotal before
								// discount and tax are recalculated.
								if ("projectAmount".equals(tagName) || "milestoneAmount".equals(tagName)) {
									invoiceCreate
											.subTotalCalculation(sections);
								}
								invoiceCreate.discountCalculation(sections,
										isFrom, createTagName, LayoutGeneration.this);
								final InvoiceHelper invoiceHelper = new InvoiceHelper(
										context);
								final JSONObject jsonObject = invoiceHelper
										.getIndexObject();
								invoiceCreate.taxAmountCalculation(context,
										sections, jsonObject, isFrom, createTagName, LayoutGeneration.this);

							} else if (objectId == AppConstants.OBJECT_ESTIMATES) {
								estimateCreate.discountCalculation(sections, createTagName, estimateHelper.getIndexObject(), LayoutGeneration.this);
								estimateCreate.taxAmountCalculation(context,
										sections, new EstimateHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this, createTagName);
							}  else if (objectId == AppConstants.OBJECT_WORKODERS) {
								workOrderCreate.discountCalculation(sections, LayoutGeneration.this);
								workOrderCreate.taxAmountCalculation(context,
										sections, new WorkOrderHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							} else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
								purchaseOrderCreate.taxAmountCalculation(context,
										sections, new PurchaseOrdersHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							} else if (objectId == AppConstants.OBJECT_ORDERS) {
								orderCreate.discountCalculation(sections, LayoutGeneration.this);
								orderCreate.taxAmountCalculation(context,
										sections, new OrdersHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							} else if (objectId == AppConstants.OBJECT_SALES_RETURN) {
								salesReturnCreate.discountCalculation(sections, LayoutGeneration.this);
								salesReturnCreate.taxAmountCalculation(context,
										sections, new SalesReturnsHelper(
												context).getIndexObject(),
										isFrom, LayoutGeneration.this);
							}

						} else if (("total".equals(tagName)
								|| "totalAmount".equals(tagName))
								&& (objectId == AppConstants.OBJECT_INVOICE
								|| objectId == AppConstants.OBJECT_ESTIMATES
								|| objectId == AppConstants.OBJECT_WORKODERS
								|| objectId == AppConstants.OBJECT_ORDERS)) {

							// Estimates and work orders match this branch but run no total
							// calculation here. Matching still keeps them out of the subtotal
							// branch below.
							if (objectId == AppConstants.OBJECT_INVOICE) {
								invoiceCreate.totalAmountCalculation();
							} else if (objectId == AppConstants.OBJECT_ORDERS) {
								orderCreate.totalAmountCalculation();
							}

						} else if ("subTotal".equals(tagName)
								&& objectId == (AppConstants.OBJECT_ESTIMATES)
								&& (("Fixed_Estimate"
								.equals(createTagName) && "Create"
								.equals(isFrom))
								|| ("From_Another_Estimate"
								.equals(createTagName) && indexObject != null && "FIXED"
								.equals(indexObject
										.optString("estimateType"))) || ("Edit"
								.equals(isFrom)
								&& indexObject != null && "FIXED"
								.equals(indexObject
										.optString("estimateType"))))) {

							estimateCreate.discountCalculation(sections, createTagName, estimateHelper.getIndexObject(), LayoutGeneration.this);

						}

						if (isRedirectionCompleted()
								&& drivingFormulaAttributes.contains(tagName)
								&& (!"formula".equals(rightInfo
								.getTagType()) || ("formula".equals(rightInfo
								.getTagType()) && !"Custom"
								.equals(attribute.getType())))
								&& !"AdvancedSearch"
								.equals(isFrom)) {
							functionalDependency.calculateNumericValue(context,
									layout, tagNameToFormulaObject,
									drivingFormulaAttributes, tagNameToFormulaList,
									tagNameToAttribute, sections, tagName, "layout", rowId, tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList
							);

							functionalDependency.calculateAdvancedFormulaValue(
									context, layout, tagNameToAttribute,
									tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, rowId);


						}
					}

				});
				// Defaults fill new records, and also new table rows in edit mode. New rows also
				// queue the tag name in numbericFormulaAttr, when that list exists, so its
				// formulas can be recomputed.
				if (attribute.getDefaultData() != null
						&& ((!"Edit".equals(isFrom) && !"AdvancedSearch"
						.equals(isFrom)) || (isAddNewRow))) {
					String dataString = attribute.getDefaultData();
					// This setText fires the value watcher registered above, so default values
					// trigger line-level, discount, tax and formula recalculation like typed
					// input. The watcher must be added before this point for that to happen.
					valueEditText.setText(dataString);
					if (isAddNewRow && (!"formula".equals(rightInfo.getTagType()) || ("formula"
							.equals(rightInfo.getTagType()) && !"Custom".equals(attribute.getType())))) {
						if(numbericFormulaAttr !=null) numbericFormulaAttr.add(tagNameString);
					}
				}

				valueEditText.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						// Only remembers which amount field was touched. Returning false lets the
						// normal touch handling (focus, cursor) continue.
						currentValueField = amountFieldRef;
						return false;
					}
				});

				valueEditText
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							String roundingMethodValue = attribute.getRoundingMethod();
							String scaleValue = attribute.getScale();
							@Override
							public void onFocusChange(View view,
													  boolean hasFocus) {

								// Rounding and the words update happen only when focus leaves the
								// field.
								if (!hasFocus) {
									setIndividualDependency(isFrom, layout, attribute, rowId);
									if(!"AdvancedSearch".equals(isFrom) && !"duration".equals(rightInfo.getTagType()) && !"time".equals(rightInfo.getTagType()) && !"formula".equals(rightInfo.getTagType())) {
										int scale;
										if(scaleValue != null && !"".equals(scaleValue)){
											scale = Integer.parseInt(scaleValue);
										} else {
											scale = 2;
										}

										// A scale of 0 skips rounding entirely.
										if(scale > 0) {
											setRoundingMethod(amountFieldRef, roundingMethodValue, scale, rightInfo.getTagType());
										}

									}
									if (!"AdvancedSearch".equals(isFrom)
											&& ("currency".equals(rightInfo
											.getTagType()) || "formula"
											.equals(rightInfo.getTagType()))
											&& tagNametoWordsList
											.containsKey(attributeId)) {

										List<String> wordsList = tagNametoWordsList.get(attributeId);

										final String numberToConvertToWord = String
												.valueOf(amountFieldRef.getText());
										String selectedCurCode = "";
										if (spinnerFinal.getVisibility() == View.VISIBLE) {
											selectedCurCode = (String) spinner
                                                    .getSelectedItem();
										} else if (textViewFinal.getVisibility() == View.VISIBLE) {
											selectedCurCode = textViewFinal.getText()
													.toString();
										}
										setToWordsField(numberToConvertToWord,
												wordsList, isTableSection, rowId, isFrom, rightInfo.getTagType(), selectedCurCode);

									}

									// Dependencies run a second time after rounding and the words
									// update, so they see the final rounded value.
									setIndividualDependency(isFrom, layout, attribute, rowId);
								}
							}
						});

				// Payment schedule paid amount always starts at 0 and cannot be edited. The
				// setText still passes through the value watcher.
				if ("paymentSchedulePaidAmount".equals(tagName)) {
					valueEditText.setText("0");
					valueEditText.setEnabled(false);
				}
				setCurrencyCodeForTableSectionFields(layout, tagName, rowId, linearLayout);

			}

			setLabelVisibility(attribute.getIsShowLabel(),labelLayout, isFrom);
			advancedSearchMandatory(attribute.getSearchObject(),
					linearLayout, isFrom);
			isHasEditPrivilege(linearLayout, attribute, isFrom);

			// Visibility, mandatory and value rules are applied only with edit privilege.
			if (isEditPrivilge) {
				setVisibilityData(attribute, linearLayout, isFrom,
						attribute.getVisibleObject(), rowId, isTableSection);

				setMandatoryData(attribute, linearLayout, isFrom,
						attribute.getMandatoryObject(), rowId, isTableSection);
				setValueData(attribute, linearLayout, isFrom,
						attribute.getValueObject(), rowId, isTableSection);
			}


		}

		// With a null attribute, an unlabelled and unregistered layout is returned.
		return linearLayout;
	}

}
