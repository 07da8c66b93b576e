package com.velviza.invoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The InvoiceCreate implements an invoice details view which is used to create an
 * invoice and to edit it.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {

	private InvoiceHelper renderHelper;
	AppCommonUtil commonUtil;

	/**
	 * Calculates the tax amount based on the invoice taxation type and the
	 * taxation level, sets the calculated tax on the line tax fields and the
	 * tax amount field and calls the individual dependency of each updated field.
	 * @param context
	 *            the current context
	 * @param activeLineSectionList
	 *            the available section list of current object
	 * @param viewDetailsAlbum
	 *            the View details of current object
	 * @param mode
	 *            the mode of the object
	 * @param request
	 *            the request of the object
	 * @param layoutGeneration
	 *            the common layout generation record
	 */
	public void taxAmountCalculation(Context context, List<Section> activeLineSectionList,
									 JSONObject viewDetailsAlbum, String mode, String request, LayoutGeneration layoutGeneration) {
		if (commonUtil == null) {
			commonUtil = new AppCommonUtil(context);
		}
		ViewGroup discountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container");
		View mSource;
		Double taxIdAmount = 0.0;
		renderHelper = new InvoiceHelper(context);
		String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
		String taxationLevel = "";
		String taxationType = "";
		String discountLevel = "";

		// The three creation modes take the taxation and discount levels from the helper's current
		// configuration, unless the request copies from another invoice, an order or a work order.
		// Those requests, and the modes that carry an existing record, read the levels from
		// viewDetailsAlbum instead. If neither branch matches, or viewDetailsAlbum is null, the
		// levels stay empty, no line tax is computed, and only the total field below is written
		// with 0.
		if (("Create".equals(mode)
				|| "InvoiceConvert".equals(mode)
				|| "InvoiceFromProject".equals(mode))
				&& (!"From_Another_Invoice".equals(request))
				&& (!"FromOrder".equals(request) && (!"FromWorkOrder".equals(request)))) {
			taxationLevel = renderHelper.getTaxationLevel();
			taxationType = renderHelper.getTaxationType();
			discountLevel = renderHelper.getDiscountLevel();

		} else if (("Edit".equals(mode) || "From_Another_Invoice".equals(request) || "CustomConversion".equals(mode)
				|| "timeheetToInvoice".equals(mode) || "InvoiceConvertEstimate".equals(mode)
				|| "InvoiceConvertWorkOrder".equals(mode) || "FromOrder".equals(request) || "FromWorkOrder".equals(request)) && viewDetailsAlbum != null) {

			commonUtil = new AppCommonUtil(context);
			String taxCodeLevel = commonUtil.taxCodeLevel(viewDetailsAlbum, AppConstants.OBJECT_INVOICE);
			String levelVal = commonUtil.getDiscountLevel(viewDetailsAlbum, context, AppConstants.OBJECT_INVOICE);
			if (taxCodeLevel != null) {
				// The saved level names are mapped onto the HEADER_LEVEL and LINE_LEVEL values
				// that the branches below test. A null taxCodeLevel leaves taxationLevel empty,
				// but the discount level is still applied.
				if ("HeaderLevel".equals(taxCodeLevel)) {
					taxationLevel = "HEADER_LEVEL";
					String selectedTaxation = viewDetailsAlbum.optString("taxId");

					taxationType = commonUtil.setTaxationType(selectedTaxation, AppConstants.OBJECT_INVOICE);
					// A saved single tax gives way to the helper's current type unless that type
					// is NO_TAX, so the saved code can still be handled as MULTI_TAX below.
					if("SINGLE_TAX".equals(taxationType) && !"NO_TAX".equals(renderHelper.getTaxationType())){
						taxationType = renderHelper.getTaxationType();
					}

				} else if ("LineLevel".equals(taxCodeLevel)) {
					taxationLevel = "LINE_LEVEL";
					taxationType = commonUtil.getLineTaxType(viewDetailsAlbum, AppConstants.OBJECT_INVOICE);

					// Same rule as the header case: a saved single tax yields to the helper's type
					// unless the helper reports NO_TAX.
					if("SINGLE_TAX".equals(taxationType) && !"NO_TAX".equals(renderHelper.getTaxationType())){
						taxationType = renderHelper.getTaxationType();
					}
				}  else if ("NoTax".equals(taxCodeLevel)) {
					// A saved NoTax level falls back to the helper's configured level and type.
					taxationLevel = renderHelper.getTaxationLevel();
					taxationType = renderHelper.getTaxationType();
				}
			}
			discountLevel = levelVal;

		}
		ViewGroup subTotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal" + "~container");
		EditText subTotalField;
		double sourceFieldVal = 0.0;
		if (subTotalContainer != null) {
			subTotalField = subTotalContainer.findViewById(R.id.et_value);
			if (subTotalField != null) {
				String editTextval = subTotalField.getText().toString();
				// An empty subtotal or a lone "." is treated as 0 before parsing. The subtotal is
				// the denominator for the proportional split of a fixed header discount in the
				// line-level branches.
				editTextval = ("".equals(editTextval) || ".".equals(editTextval)) ? "0" : editTextval;
				sourceFieldVal = AppUtil.parseDouble(editTextval);
			}
		}
		// Only these four level and type pairs compute line taxes. Any other pair leaves every
		// line tax field untouched, and the total written at the end is 0.
		if ("HEADER_LEVEL".equals(taxationLevel) && "SINGLE_TAX".equals(taxationType)) {
			List<Section> filterLineSections = getLineSection(activeLineSectionList);

			if (filterLineSections != null && filterLineSections.size() > 0) {
				ViewGroup mTargetFieldContainer = null;
				ViewGroup taxFieldContainer = null;
				ViewGroup discountTypeFieldContainer = null;

				// Only LinearLayout children with a String tag count as rows. The tag is appended
				// to each field name, as "<field>~container~<tag>", to find that row's fields on
				// the page.
				for (int i = 0; i < filterLineSections.size(); i++) {
					Section sectionObject = filterLineSections.get(i);
					if (sectionObject != null) {

						ViewGroup sectionContainer = (ViewGroup) sectionObject.getSectionContainer();

						if (sectionContainer != null) {
							int childCount = sectionContainer.getChildCount();
							for (int j = 0; j < childCount; j++) {
								View view = sectionContainer.getChildAt(j);
								if (view != null) {
									if (view instanceof LinearLayout) {
										String tag = (String) view.getTag();
										if (tag != null) {


											// Only service and item lines look up a per-row
											// discount type. Projects, milestones and timesheets
											// keep whatever discount container was set for an
											// earlier row.
											if ("serviceLines".equals(sectionObject.getLineType())) {
												mTargetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("itemLines".equals(sectionObject.getLineType())) {
												mTargetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("projects".equals(sectionObject.getLineType())) {
												mTargetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectTax" + "~container~" + tag);
											} else if ("milestones".equals(sectionObject.getLineType())) {
												mTargetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneTax" + "~container~" + tag);
											} else if ("timesheets".equals(sectionObject.getLineType())) {
												mTargetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetTax" + "~container~" + tag);
											}

											// resultVal holds this row's tax only, while
											// taxIdAmount collects tax across all rows for the
											// total field.
											Double resultVal = 0.0;
											if (mTargetFieldContainer != null && taxFieldContainer != null) {

												EditText mTargetField = mTargetFieldContainer.findViewById(R.id.et_value);
												EditText mResultTargetField = taxFieldContainer.findViewById(R.id.et_value);
												TextView labelView = taxFieldContainer.findViewById(R.id.tv_label);

												if (mTargetField != null) {
													String editTextval = mTargetField.getText().toString().trim();
													Spinner spinner;
													String discountTypeVal = "";

													// A header-level discount reads the page's
													// discountType spinner, and a line-level discount
													// reads the row's own spinner. With no spinner the
													// discount type is empty and no discount is taken.
													if ("HEADER_LEVEL".equals(discountLevel)) {
														spinner = (Spinner) pageContainer.findViewWithTag("discountType");
													} else if (discountTypeFieldContainer != null) {
														spinner = (Spinner) discountTypeFieldContainer.findViewWithTag("discountType");
													} else {
														spinner =  null;
													}
													if(spinner != null) {
														discountTypeVal = spinner.getSelectedItem().toString();
													}
													// An empty amount becomes "0.00". The reparse and
													// reformat keep large values out of exponent
													// notation, because the string is passed to
													// getDiscountAmount and parsed again.
													editTextval = "".equals(editTextval) ? "0.00" : editTextval;
													editTextval = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(editTextval));
													if ("%".equals(discountTypeVal)) {
														String discountVal;
														if ("HEADER_LEVEL".equals(discountLevel)) {

															discountVal = getDiscountAmount(editTextval,
																	discountTypeContainer);
														} else {
															discountVal = getDiscountAmount(editTextval, discountTypeFieldContainer);
														}
														discountVal = "".equals(discountVal) ? "0.00" : discountVal;
														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - AppUtil.parseDouble(discountVal));
													}else if ("Fixed".equals(discountTypeVal)) {
														Double discountValPerLine = 0.0;
														// Example of the even split: a fixed header discount
														// of 30 over 3 rows takes 10 off each line. With no
														// rows the discount is not applied.
														int lineSectionNoOfLines = getNoOfRows(activeLineSectionList);
														if ("HEADER_LEVEL".equals(discountLevel)) {
															// The header discount is split evenly across the lines
															String discountVal = getDiscountAmount(editTextval, discountTypeContainer);
															if (lineSectionNoOfLines >= 1) {
																discountValPerLine = AppUtil.parseDouble(discountVal) / lineSectionNoOfLines;
															}
														} else {
															discountValPerLine = AppUtil.parseDouble(getDiscountAmount(editTextval,discountTypeFieldContainer));
														}
														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - discountValPerLine.doubleValue());
													}


													// Header-level tax reads the single page-level tax
													// code, with no row suffix on the tag.
													ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container");

													TextView taxCodeField;
													if (taxCodeContainer != null) {
														taxCodeField = taxCodeContainer.findViewById(R.id.tv_value);
													} else {
														taxCodeField = null;
													}

													if (taxCodeField != null) {
														Object tagObj = taxCodeField.getTag();
														if (tagObj != null && (tagObj instanceof DropDown)) {
															DropDown taxCodeDropDown = (DropDown) tagObj;
															String taxRateTypeVal = taxCodeDropDown.getTypeCode();
															String taxRateValue = taxCodeDropDown.getType();
															// An empty rate is read as 0, so the tax comes out
															// as 0 rather than failing to parse.
															taxRateValue = "".equals(taxRateValue) ? "0.0" : taxRateValue;
															if ("PERCENTAGE".equals(taxRateTypeVal)) {
																// Percentage tax is taken on the discounted line
																// amount. Example: 180 at a rate of 5 gives 180 × 5
																// / 100 = 9.
																Double totalValue = AppUtil.parseDouble(editTextval) * (AppUtil.parseDouble(taxRateValue) / 100);
																taxIdAmount = taxIdAmount + totalValue;
																resultVal = resultVal + totalValue;
															} else if("FIXED".equals(taxRateTypeVal) && AppUtil.parseDouble(editTextval) > 0.0 ) {
																Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																// A fixed header tax replaces the running total
																taxIdAmount = totalValue;
																resultVal = resultVal + totalValue;
															}

														}
													}
												}
												if (mResultTargetField != null) {
													// The row's tax field gets the raw double text,
													// which is not scaled. The dependency call uses the
													// tax label as its source so that dependent fields
													// recompute. Header level passes a null row tag.
													mResultTargetField.setText(String.valueOf(resultVal));

													mSource = labelView;
													commonUtil.callIndividualDependency(mSource, actionType, pageContainer, null,layoutGeneration);
												}
											}
										}

									}
								}
							}
						}
					}
				}
			}
		} else if ("LINE_LEVEL".equals(taxationLevel) && "SINGLE_TAX".equals(taxationType)) {
			// Line-level single tax walks the rows in the same way, but reads each row's own tax
			// code. A fixed header discount is split by the line's share of the subtotal, not
			// evenly.
			List<Section> filterLineSections = getLineSection(activeLineSectionList);

			if (filterLineSections != null && filterLineSections.size() > 0) {
				ViewGroup targetFieldContainer = null;
				ViewGroup taxFieldContainer = null;
				ViewGroup discountTypeFieldContainer = null;

				for (int i = 0; i < filterLineSections.size(); i++) {

					Section sectionObject = filterLineSections.get(i);
					if (sectionObject != null) {

						ViewGroup sectionContainer = (ViewGroup) sectionObject.getSectionContainer();

						if (sectionContainer != null) {
							int childCount = sectionContainer.getChildCount();
							for (int j = 0; j < childCount; j++) {
								View view = sectionContainer.getChildAt(j);
								if (view != null) {
									if (view instanceof LinearLayout) {
										String tag = (String) view.getTag();
										if (tag != null) {

											if ("serviceLines".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("itemLines".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("projects".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectTax" + "~container~" + tag);
											} else if ("milestones".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneTax" + "~container~" + tag);
											} else if ("timesheets".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetTax" + "~container~" + tag);
											}

											Double resultVal = 0.0;
											if (targetFieldContainer != null && taxFieldContainer != null) {
												EditText targetField = targetFieldContainer.findViewById(R.id.et_value);
												EditText resultTargetField = taxFieldContainer.findViewById(R.id.et_value);
												TextView labelView = taxFieldContainer.findViewById(R.id.tv_label);

												if (targetField != null) {
													String editTextval = targetField.getText().toString().trim();
													String discountTypeVal;
													Spinner spinner;
													if ("HEADER_LEVEL".equals(discountLevel)) {
														spinner = (Spinner) pageContainer.findViewWithTag("discountType");
													} else if (discountTypeFieldContainer != null) {
														spinner = (Spinner) discountTypeFieldContainer.findViewWithTag("discountType");
													} else {
														spinner =  null;
													}
													if(spinner != null) {
														discountTypeVal = spinner.getSelectedItem().toString();
													} else {
														discountTypeVal = "";
													}
													editTextval = "".equals(editTextval) ? "0.00" : editTextval;
													editTextval = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(editTextval));
													if ("%".equals(discountTypeVal)) {
														String discountVal;
														if ("HEADER_LEVEL".equals(discountLevel)) {

															discountVal = getDiscountAmount(editTextval,
																	discountTypeContainer);
														} else {
															discountVal = getDiscountAmount(editTextval,discountTypeFieldContainer);
														}
														discountVal = "".equals(discountVal) ? "0.00" : discountVal;

														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - AppUtil.parseDouble(discountVal));
													} else if ("Fixed".equals(discountTypeVal)) {
														Double discountValPerLine = 0.0;
														double discountVal;
														if ("HEADER_LEVEL".equals(discountLevel)) {
															discountVal = AppUtil.parseDouble(getDiscountAmount(editTextval, discountTypeContainer));
														} else {
															discountVal = AppUtil.parseDouble(getDiscountAmount(editTextval,discountTypeFieldContainer));
														}
														// Example: subtotal 400, a line of 100 and a fixed
														// header discount of 20 take 100 / 400 × 20 = 5 off
														// that line.
														if ("HEADER_LEVEL".equals(discountLevel))
														{
															// The header discount is split in proportion to the line's share of the subtotal
															discountValPerLine = (AppUtil.parseDouble(editTextval) / sourceFieldVal) * discountVal;
														} else {
															discountValPerLine = discountVal;
														}
														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - discountValPerLine.doubleValue());
													}



													// At line level the tax code is looked up per row,
													// using the row tag.
													ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + tag);

													TextView taxCodeField;
													if (taxCodeContainer != null) {
														taxCodeField = taxCodeContainer.findViewById(R.id.tv_value);
													} else {
														taxCodeField = null;
													}

													if (taxCodeField != null) {
														Object tagObj = taxCodeField.getTag();
														if (tagObj != null && (tagObj instanceof DropDown)) {
															DropDown taxCodeDropDown = (DropDown) tagObj;

															String taxRateTypeVal = taxCodeDropDown.getTypeCode();
															String taxRateValue = taxCodeDropDown.getType();
															taxRateValue = "".equals(taxRateValue) ? "0.0" : taxRateValue;

															if ("PERCENTAGE".equals(taxRateTypeVal)) {
																Double totalValue = AppUtil.parseDouble(editTextval) * (AppUtil.parseDouble(taxRateValue) / 100);
																taxIdAmount = taxIdAmount + totalValue;
																resultVal = resultVal + totalValue;
															} else if("FIXED".equals(taxRateTypeVal) && AppUtil.parseDouble(editTextval) > 0.0 )  {
																Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																// Unlike the header branch, a fixed line tax adds to
																// the running total, so every row's fixed tax
																// counts.
																taxIdAmount = taxIdAmount + totalValue;
																resultVal = resultVal + totalValue;
															}
														}
													}
												}
												if (resultTargetField != null) {
													resultTargetField.setText(String.valueOf(resultVal));
													mSource = labelView;
													// At line level the row tag is passed, so the
													// dependency is resolved for that row.
													commonUtil.callIndividualDependency(mSource, actionType, pageContainer, tag,layoutGeneration);
												}
											}
										}

									}
								}
							}
						}
					}
				}
			}
		} else if ("HEADER_LEVEL".equals(taxationLevel) && "MULTI_TAX".equals(taxationType)) {
			// Header-level multi tax. The page tax code is either one rate (subject "N") or a
			// group of tax ids combined FLAT or STACKED. A fixed header discount is split evenly
			// across rows.
			List<Section> filterLineSections = getLineSection(activeLineSectionList);

			if (filterLineSections != null && filterLineSections.size() > 0) {
				ViewGroup targetFieldContainer = null;
				ViewGroup taxFieldContainer = null;
				ViewGroup discountTypeFieldContainer = null;

				for (int i = 0; i < filterLineSections.size(); i++) {
					Section sectionObject = filterLineSections.get(i);
					if (sectionObject != null) {

						ViewGroup sectionContainer = (ViewGroup) sectionObject.getSectionContainer();

						if (sectionContainer != null) {
							int childCount = sectionContainer.getChildCount();
							for (int j = 0; j < childCount; j++) {
								View view = sectionContainer.getChildAt(j);
								if (view != null) {
									if (view instanceof LinearLayout) {
										String tag = (String) view.getTag();
										if (tag != null) {

											if ("serviceLines".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("itemLines".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("projects".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectTax" + "~container~" + tag);
											} else if ("milestones".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneTax" + "~container~" + tag);
											} else if ("timesheets".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetTax" + "~container~" + tag);
											}

											Double resultVal = 0.0;
											if (targetFieldContainer != null && taxFieldContainer != null) {

												EditText targetField = targetFieldContainer.findViewById(R.id.et_value);
												EditText resultTargetField = taxFieldContainer.findViewById(R.id.et_value);
												TextView labelView = taxFieldContainer.findViewById(R.id.tv_label);

												if (targetField != null) {
													String editTextval = targetField.getText().toString().trim();
													String discountTypeVal;
													Spinner spinner;

													if ("HEADER_LEVEL".equals(discountLevel)) {
														spinner = (Spinner) pageContainer.findViewWithTag("discountType");
													} else if (discountTypeFieldContainer != null) {
														spinner = (Spinner) discountTypeFieldContainer.findViewWithTag("discountType");
													} else {
														spinner =  null;
													}
													if(spinner != null) {
														discountTypeVal = spinner.getSelectedItem().toString();
													} else {
														discountTypeVal = "";
													}
													editTextval = "".equals(editTextval) ? "0.00" : editTextval;
													editTextval = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(editTextval));
													if ("%".equals(discountTypeVal)) {
														String discountVal;
														if ("HEADER_LEVEL".equals(discountLevel)) {
															discountVal = getDiscountAmount(editTextval, discountTypeContainer);
														} else {
															discountVal = getDiscountAmount(editTextval, discountTypeFieldContainer);
														}
														discountVal = "".equals(discountVal) ? "0.00" : discountVal;

														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - AppUtil.parseDouble(discountVal));
													} else if ("Fixed".equals(discountTypeVal)) {
														int lineSectionNoOfLines = getNoOfRows(activeLineSectionList);
														Double discountValPerLine = 0.0;
														if ("HEADER_LEVEL".equals(discountLevel)) {
															// The header discount is split evenly across the lines
															String discountVal = getDiscountAmount(editTextval, discountTypeContainer);
															if (lineSectionNoOfLines >= 1) {
																discountValPerLine = AppUtil.parseDouble(discountVal) / lineSectionNoOfLines;
															}
														} else {
															discountValPerLine = AppUtil.parseDouble(getDiscountAmount(editTextval,discountTypeFieldContainer));
														}
														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - discountValPerLine.doubleValue());
													}


													ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container");

													TextView taxCodeField;
													if (taxCodeContainer != null) {
														taxCodeField = taxCodeContainer.findViewById(R.id.tv_value);
													} else {
														taxCodeField = null;
													}

													if (taxCodeField != null) {
														Object tagObj = taxCodeField.getTag();
														if (tagObj != null && (tagObj instanceof DropDown)) {
															DropDown taxCodeDropDown = (DropDown) tagObj;
															String taxRateTypeVal = taxCodeDropDown.getTypeCode();
															JSONArray objectArray = taxCodeDropDown.getObjectArray();

															// A subject of "N", compared without case, makes the
															// code behave as a single rate from its own type
															// code and type value. Otherwise its object array
															// lists tax ids, which are resolved through
															// InvoiceConfigData.taxesIdToTaxesRateObject.
															if ("N".equalsIgnoreCase(taxCodeDropDown.getSubject())) {

																taxRateTypeVal = taxCodeDropDown.getTypeCode();
																String taxRateValue = taxCodeDropDown.getType();
																// Unlike the single-tax branches, an empty rate is
																// not defaulted here and goes straight to
																// AppUtil.parseDouble.
																if ("PERCENTAGE".equals(taxRateTypeVal)) {

																	Double totalValue = AppUtil.parseDouble(editTextval) * (AppUtil.parseDouble(taxRateValue) / 100);
																	taxIdAmount = taxIdAmount + totalValue;
																	resultVal = resultVal + totalValue;
																} else if ("FIXED".equals(taxRateTypeVal)) {

																	if(AppUtil.parseDouble(editTextval) > 0.0) {
																		Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																		// A fixed header tax replaces the running total
																		taxIdAmount = totalValue;
																		resultVal = resultVal + totalValue;
																	}
																}

															} else if (objectArray != null && objectArray.length() > 0 && "FLAT".equals(taxRateTypeVal)) {
																// FLAT: every tax in the group applies to the same
																// discounted amount. Example: 100 with 5% and 10%
																// gives 5 + 10 = 15.
																for (int k = 0; k < objectArray.length(); k++) {

																	String taxIdVal = objectArray.optString(k);
																	// When the rate map is null or empty, the group adds
																	// no tax.
																	if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdVal);
																		String taxRateType = taxObject.optString("taxRateType");
																		String taxRateValue = taxObject.optString("taxRateValue");
																		if ("PERCENTAGE".equals(taxRateType)) {
																			Double totalValue = AppUtil.parseDouble(editTextval) * (AppUtil.parseDouble(taxRateValue) / 100);
																			taxIdAmount = taxIdAmount + totalValue;
																			resultVal += totalValue;
																		} else if ("FIXED".equals(taxRateType)) {
																			// A fixed header tax is split evenly across the lines
																			int lineSectionNoOfLines = getNoOfRows(activeLineSectionList);
																			// Example: a fixed tax of 12 over 4 rows charges 3
																			// per line. With no rows the whole value is used.
																			if (lineSectionNoOfLines >= 1) {
																				taxRateValue = String.valueOf(AppUtil.parseDouble(taxRateValue) / lineSectionNoOfLines);
																			}

																			if(AppUtil.parseDouble(editTextval) > 0.0) {
																				Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																				taxIdAmount = taxIdAmount + totalValue;
																				resultVal = resultVal + totalValue;
																			}

																		}
																	}
																}
															} else if (objectArray != null && objectArray.length() > 0 && "STACKED".equals(taxRateTypeVal)) {
																// Each stacked tax applies to the amount including the taxes before it
																Double sourceVal = AppUtil.parseDouble(editTextval);
																// Example: 100 with 5% and then 10% gives 5, then
																// 10% of 105 = 10.5, for 15.5 in all. The order of
																// the ids therefore changes the result.
																for (int k = 0; k < objectArray.length(); k++) {
																	String taxIdVal = objectArray.optString(k);
																	if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdVal);
																		String taxRateType = taxObject.optString("taxRateType");
																		String taxRateValue = taxObject.optString("taxRateValue");
																		if ("PERCENTAGE".equals(taxRateType)) {
																			Double totalValue = (AppUtil.parseDouble(taxRateValue) / 100) * sourceVal;
																			taxIdAmount = taxIdAmount + totalValue;
																			// Raising the base after each tax is what makes the
																			// next rate compound on it.
																			sourceVal += totalValue;
																			resultVal += totalValue;
																		} else if ("FIXED".equals(taxRateType)) {
																			// A fixed tax in a stacked header group is also
																			// split evenly across rows. It is added to the base,
																			// so later percentages include it.
																			int lineSectionNoOfLines = getNoOfRows(activeLineSectionList);
																			if (lineSectionNoOfLines >= 1) {
																				taxRateValue = String.valueOf(AppUtil.parseDouble(taxRateValue) / lineSectionNoOfLines);
																			}
																			if(AppUtil.parseDouble(editTextval) > 0.0) {
																				Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																				sourceVal += totalValue;
																				taxIdAmount = taxIdAmount + totalValue;
																				resultVal += totalValue;
																			}
																		}
																	}
																}
															}
														}
													}
												}
												if (resultTargetField != null) {
													resultTargetField.setText(String.valueOf(resultVal));
													mSource = labelView;
													commonUtil.callIndividualDependency(mSource, actionType, pageContainer, null,layoutGeneration);
												}
											}
										}

									}
								}
							}
						}
					}
				}
			}
		} else if ("LINE_LEVEL".equals(taxationLevel) && "MULTI_TAX".equals(taxationType)) {
			// Line-level multi tax uses each row's tax code. Fixed taxes, whether single or in a
			// group, are charged whole on every line and never split across rows.
			List<Section> filterLineSections = getLineSection(activeLineSectionList);

			if (filterLineSections != null && filterLineSections.size() > 0) {
				ViewGroup targetFieldContainer = null;
				ViewGroup taxFieldContainer = null;
				ViewGroup discountTypeFieldContainer = null;

				for (int i = 0; i < filterLineSections.size(); i++) {

					Section sectionObject = filterLineSections.get(i);
					if (sectionObject != null) {

						ViewGroup sectionContainer = (ViewGroup) sectionObject.getSectionContainer();

						if (sectionContainer != null) {
							int childCount = sectionContainer.getChildCount();
							for (int j = 0; j < childCount; j++) {
								View view = sectionContainer.getChildAt(j);
								if (view != null) {
									if (view instanceof LinearLayout) {
										String tag = (String) view.getTag();
										if (tag != null) {
											if ("serviceLines".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("itemLines".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax" + "~container~" + tag);
												discountTypeFieldContainer = (ViewGroup) pageContainer.findViewWithTag("discountType" + "~container~" + tag);
											} else if ("projects".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("projectTax" + "~container~" + tag);
											} else if ("milestones".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("milestoneTax" + "~container~" + tag);
											} else if ("timesheets".equals(sectionObject.getLineType())) {
												targetFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetAmount" + "~container~" + tag);
												taxFieldContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetTax" + "~container~" + tag);
											}

											Double resultVal = 0.0;
											if (targetFieldContainer != null && taxFieldContainer != null) {

												EditText targetField = targetFieldContainer.findViewById(R.id.et_value);
												EditText resultTargetField = taxFieldContainer.findViewById(R.id.et_value);
												TextView labelView = taxFieldContainer.findViewById(R.id.tv_label);

												if (targetField != null) {
													String editTextval = targetField.getText().toString().trim();
													Spinner spinner;
													String discountTypeVal;
													if ("HEADER_LEVEL".equals(discountLevel)) {
														spinner = (Spinner) pageContainer.findViewWithTag("discountType");
													} else if (discountTypeFieldContainer != null) {
														spinner = (Spinner) discountTypeFieldContainer.findViewWithTag("discountType");
													} else {
														spinner =  null;
													}
													if (spinner != null) {
														discountTypeVal = spinner.getSelectedItem().toString();
													} else {
														discountTypeVal = "";
													}


													editTextval = "".equals(editTextval) ? "0.00" : editTextval;
													editTextval = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(editTextval));
													if ("%".equals(discountTypeVal)) {
														String discountVal;
														if ("HEADER_LEVEL".equals(discountLevel)) {
															discountVal = getDiscountAmount(editTextval, discountTypeContainer);
														} else {
															discountVal = getDiscountAmount(editTextval, discountTypeFieldContainer);
														}
														discountVal = "".equals(discountVal) ? "0.00" : discountVal;

														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - AppUtil.parseDouble(discountVal));
													} else if ("Fixed".equals(discountTypeVal)) {
														String discountVal;
														Double discountValPerLine = 0.0;
														if ("HEADER_LEVEL".equals(discountLevel)) {
															discountVal = getDiscountAmount(editTextval, discountTypeContainer);
														} else {
															discountVal = getDiscountAmount(editTextval, discountTypeFieldContainer);
														}

														if ("HEADER_LEVEL".equals(discountLevel)) {
															// The header discount is split in proportion to the line's share of the subtotal
															discountValPerLine = (AppUtil.parseDouble(editTextval) / sourceFieldVal) * AppUtil.parseDouble(discountVal);
														} else {
															discountValPerLine = AppUtil.parseDouble(discountVal);
														}
														editTextval = String.valueOf(AppUtil.parseDouble(editTextval) - discountValPerLine.doubleValue());
													}


													ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode" + "~container~" + tag);

													TextView taxCodeField;
													if (taxCodeContainer != null) {
														taxCodeField = taxCodeContainer.findViewById(R.id.tv_value);
													} else {
														taxCodeField = null;
													}

													if (taxCodeField != null) {
														Object tagObj = taxCodeField.getTag();
														if (tagObj != null && (tagObj instanceof DropDown)) {
															DropDown taxCodeDropDown = (DropDown) tagObj;
															String taxRateTypeVal = taxCodeDropDown.getTypeCode();
															JSONArray objectArray = taxCodeDropDown.getObjectArray();

															if ("N".equalsIgnoreCase(taxCodeDropDown.getSubject())) {

																taxRateTypeVal = taxCodeDropDown.getTypeCode();

																String taxRateValue = taxCodeDropDown.getType();
																if ("PERCENTAGE".equals(taxRateTypeVal)) {
																	Double totalValue = AppUtil.parseDouble(editTextval) * (AppUtil.parseDouble(taxRateValue) / 100);
																	taxIdAmount = taxIdAmount + totalValue;
																	resultVal = resultVal + totalValue;
																} else if ("FIXED".equals(taxRateTypeVal) && AppUtil.parseDouble(editTextval) > 0.0)  {
																	Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																	taxIdAmount = taxIdAmount + totalValue;
																	resultVal = resultVal + totalValue;
																}

															} else if (objectArray != null && objectArray.length() > 0 && "FLAT".equals(taxRateTypeVal)) {
																for (int k = 0; k < objectArray.length(); k++) {

																	String taxIdVal = objectArray.optString(k);
																	if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdVal);
																		String taxRateType = taxObject.optString("taxRateType");
																		String taxRateValue = taxObject.optString("taxRateValue");
																		if ("PERCENTAGE".equals(taxRateType)) {
																			Double totalValue = AppUtil.parseDouble(editTextval) * (AppUtil.parseDouble(taxRateValue) / 100);
																			taxIdAmount = taxIdAmount + totalValue;
																			resultVal += totalValue;
																		} else if ("FIXED".equals(taxRateType) && AppUtil.parseDouble(editTextval) > 0.0) {

																			Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																			taxIdAmount = taxIdAmount + totalValue;
																			resultVal = resultVal + totalValue;

																		}
																	}
																}
															} else if (objectArray != null && objectArray.length() > 0 && "STACKED".equals(taxRateTypeVal)) {

																// Each stacked tax applies to the amount including the taxes before it
																Double sourceVal = AppUtil.parseDouble(editTextval);
																for (int k = 0; k < objectArray.length(); k++) {

																	String taxIdVal = objectArray.optString(k);
																	if (InvoiceConfigData.taxesIdToTaxesRateObject != null && InvoiceConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject taxObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxIdVal);
																		String taxRateType = taxObject.optString("taxRateType");
																		String taxRateValue = taxObject.optString("taxRateValue");
																		if ("PERCENTAGE".equals(taxRateType)) {

																			Double totalValue = (AppUtil.parseDouble(taxRateValue) / 100) * sourceVal;
																			taxIdAmount = taxIdAmount + totalValue;
																			sourceVal += totalValue;
																			resultVal += totalValue;


																		} else if ("FIXED".equals(taxRateType) && AppUtil.parseDouble(editTextval) > 0.0) {
																			Double totalValue = currencyConversion(AppUtil.parseDouble(taxRateValue), currencyCode);
																			sourceVal += totalValue;
																			taxIdAmount = taxIdAmount + totalValue;
																			resultVal += totalValue;


																		}
																	}
																}
															}
														}
													}
												}
												if (resultTargetField != null) {
													resultTargetField.setText(String.valueOf(resultVal));
													mSource = labelView;
													commonUtil.callIndividualDependency(mSource, actionType, pageContainer, tag,layoutGeneration);

												}
											}
										}

									}
								}
							}
						}
					}
				}
			}
		}



		// The total field gets the sum from every row, with the decimal count taken from the
		// label's R.string.scale_tag. Locale.ENGLISH keeps "." as the decimal mark whatever the
		// device locale. Example: scale "2" and 15.5 give "15.50".
		ViewGroup taxAmountContainer = (ViewGroup) pageContainer.findViewWithTag("taxAmount" + "~container");
		if (taxAmountContainer != null) {
			EditText taxAmountField = taxAmountContainer.findViewById(R.id.et_value);
			TextView labelView = taxAmountContainer.findViewById(R.id.tv_label);
			String scaleTag = (String) labelView.getTag(R.string.scale_tag);
			if (taxAmountField != null) {
				taxAmountField.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + scaleTag + "f", taxIdAmount)));
				mSource = labelView;
				// Fired after the total is written, so dependents see the new tax amount.
				commonUtil.callIndividualDependency(mSource, actionType, pageContainer, null,layoutGeneration);
			}
		}
	}
}
