package com.velviza.estimate;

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
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Create screen for estimates. pageContainer and actionType are not declared here and come from
 * FinancialAppCreate.
 */
public class EstimateCreate extends FinancialAppCreate {
	
	AppCommonUtil commonUtil;
	
	private EstimateHelper renderHelper;
	
	/**
	 * Calculates the tax amount of each line and the total tax amount
	 * for header level and line level, single and multi taxation.
	 */
  public void taxAmountCalculation(Context context, List<Section> customViewList,  JSONObject estimateObject, String actionCode, LayoutGeneration layoutGeneration, String estimateSourceFrom) {
		// Created once and kept across calls.
		if(commonUtil == null) {
		commonUtil = new AppCommonUtil(context);
		}
		ViewGroup discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container");
		// Running total of tax over every row. It is not reset between rows, unlike lineTaxAmount.
		Double taxAmount = 0.0;
		// A new helper is built on every call, so configured taxation values are read fresh each
		// time.
		renderHelper = new EstimateHelper(context);
		String deptConsTaxType = "";
		String deptConsTaxLevel = "";
		String discountLevel = "";
		// Read once, then used for every fixed-tax conversion in this call.
		String defaultCurrencyCode =DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
		//Get the tax type and level from the config data when creating or converting an estimate that is not sourced from another estimate
		if(("Create".equals(actionCode) || "EstimateConvert".equals(actionCode) || "CustomConversion".equals(actionCode)) && !"Fixed_Estimate".equals(estimateSourceFrom) && !"From_Another_Estimate".equals(estimateSourceFrom) ) {
			// The discount level also comes from the config here. On the other path it is read
			// from the saved estimate.
			deptConsTaxLevel = renderHelper.getTaxationLevel();
			deptConsTaxType = renderHelper.getTaxationType();
			discountLevel = renderHelper.getDiscountLevel();
		} else if(("Edit".equals(actionCode) || !"Fixed_Estimate".equals(estimateSourceFrom) || "From_Another_Estimate".equals(estimateSourceFrom)) && estimateObject != null) {
			commonUtil = new AppCommonUtil(context);
			String taxCodeLevel = commonUtil.taxCodeLevel(estimateObject, AppConstants.OBJECT_ESTIMATES);
			discountLevel = commonUtil.getDiscountLevel(estimateObject, context, AppConstants.OBJECT_ESTIMATES);
			// With a null or unrecognised tax code level, both level and type stay empty, and no
			// branch below runs.
			if(taxCodeLevel != null){
				if ("HeaderLevel".equals(taxCodeLevel)) {
					deptConsTaxLevel = "HEADER_LEVEL";
					String customTaxId = estimateObject.optString("taxId");
					deptConsTaxType = commonUtil.setTaxationType(customTaxId, AppConstants.OBJECT_ESTIMATES);
					// A saved single tax gives way to the configured taxation type unless the
					// config says NO_TAX, so the config can switch the page to MULTI_TAX.
					if ("SINGLE_TAX".equals(deptConsTaxType) && !"NO_TAX".equals(renderHelper.getTaxationType())) {
						deptConsTaxType = renderHelper.getTaxationType();
					}
				}else if ("LineLevel".equals(taxCodeLevel)){
					deptConsTaxLevel = "LINE_LEVEL";
					deptConsTaxType = commonUtil.getLineTaxType(estimateObject, AppConstants.OBJECT_ESTIMATES);
					if ("SINGLE_TAX".equals(deptConsTaxType) && !"NO_TAX".equals(renderHelper.getTaxationType())) {
						deptConsTaxType = renderHelper.getTaxationType();
					}
				}else if("NoTax".equals(taxCodeLevel)){
					deptConsTaxType = renderHelper.getTaxationType();
					deptConsTaxLevel = renderHelper.getTaxationLevel();
				}
			}
		}
		
		//Get the subtotal value.
		Double subTotal = 0.0;
		// The subtotal is used only as the divisor when a header "Fixed" discount is split in the
		// line-level branches.
		ViewGroup subTotalContainer = (ViewGroup)pageContainer.findViewWithTag("subTotal~container");
		EditText etSubTotal;
		if (subTotalContainer != null) {
			etSubTotal = (EditText) subTotalContainer.findViewById(R.id.et_value);
			if(etSubTotal!=null) {
				String subTotalAmt = etSubTotal.getText().toString();
				// "" and "." both count as zero, because Double.parseDouble throws on either text.
				if("".equals(subTotalAmt) || ".".equals(subTotalAmt)) {
					subTotal = 0.0;
				} else {
					subTotal = Double.parseDouble(subTotalAmt);
				}
			}
		}
		
		
		// Four branches, one per tax level and type. They differ in where the tax code is read
		// (one page field or one per row), how a header "Fixed" discount is split, and whether
		// group taxes are handled. Any other combination, including the empty strings left when no
		// level was found, computes nothing, so the total below is written as zero.
		if ("HEADER_LEVEL".equals(deptConsTaxLevel) && "SINGLE_TAX".equals(deptConsTaxType)) {
			List<Section> servicesSection = getLineSection(customViewList);

			if(servicesSection!=null && servicesSection.size()>0) {
				// Declared outside the row loops. A row whose section line type is neither
				// "services" nor "items" keeps the containers found for the previous row.
				ViewGroup serviceTaxContainer = null;
				ViewGroup serviceAmountContainer = null;
				ViewGroup servicediscountContainer = null;
				//loop through no of servicessection
				for(int i=0;i<servicesSection.size();i++) {
					Section newDesign = servicesSection.get(i);
					ViewGroup servicesSectionContainer;
					if(newDesign != null) {
						servicesSectionContainer = (ViewGroup) newDesign.getSectionContainer();
						if (servicesSectionContainer != null) {
							//loop through each child
							int seviceChildCount = servicesSectionContainer.getChildCount();
							for (int j = 0; j < seviceChildCount; j++) {
								View serviceChildView = servicesSectionContainer.getChildAt(j);
								// Only LinearLayout children with a tag count as line rows. The
								// tag must be a String, and it suffixes every per-row container
								// tag.
								if (serviceChildView != null && serviceChildView instanceof LinearLayout) {
									String vTag = (String) serviceChildView.getTag();
									if (vTag != null) {
										if("services".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag); 
										} else if("items".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag);
										}
										
										//get the view
										if (serviceAmountContainer != null && serviceTaxContainer != null) {
											// Reset per row. Written to that row's tax field even
											// when no tax code applies.
											Double lineTaxAmount = 0.0;
											EditText tv_serviceAmount = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
											EditText tv_serviceTax = (EditText) serviceTaxContainer.findViewById(R.id.et_value);
											TextView tv_taxLabel = (TextView) serviceTaxContainer.findViewById(R.id.tv_label);
											if (tv_serviceAmount != null) {
												String amount = tv_serviceAmount.getText().toString().trim();
												//Get the discount type from the discount spinner.
												String discounttype = "";
												Spinner discountSpinner = null;
												// A header discount level reads one spinner for the
												// whole page. Otherwise each row's own discount
												// container is searched. With no spinner found, the
												// discount type stays empty and the amount is taxed
												// undiscounted.
												if("HEADER_LEVEL".equals(discountLevel)) {
													discountSpinner = (Spinner)(pageContainer.findViewWithTag("discountType"));
												}  else if(servicediscountContainer != null){
													discountSpinner = (Spinner)(servicediscountContainer.findViewWithTag("discountType"));
												}
												if(discountSpinner != null) {
													discounttype = discountSpinner.getSelectedItem().toString();
												}
												
												/*
												 * Calculations of discount amount for header and line level
												 * 
												 */
												if("".equals(amount)) {
													amount = "0.00";
												}
												double sAmount = Double.parseDouble(amount);
												// The amount is parsed once more and turned back
												// into text by the helper before being handed to
												// getDiscountAmount.
												amount = AppCommonUtil.convertExponentialToBigDecimalString(sAmount);
												if("%".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													String discountAmount  = getDiscountAmount(amount, discountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													// The value getDiscountAmount returns for this line
													// is subtracted. Example: 200 less 20 gives 180. An
													// empty result counts as no discount.
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("%".equals(discounttype)) {
													String discountAmount  = getDiscountAmount(amount, servicediscountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("Fixed".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													Double discountAmount = 0.0;
													// Header-level tax with a header "Fixed" discount
													// splits the discount evenly over the row count.
													// Example: 30 over 3 rows takes 10 off each line, so
													// 200 becomes 190. With no rows counted, no discount
													// is taken.
													int size = getNoOfRows(customViewList);
													String discountAmt = getDiscountAmount(amount, discountContainer);
													if(size >= 1){
														discountAmount = Double.parseDouble(discountAmt)/size;
													}
													// From here on, amount holds String.valueOf of a
													// double and is parsed again for the tax step.
													amount = String.valueOf(Double.parseDouble(amount) - discountAmount);													
												} else if("Fixed".equals(discounttype)) {
													Double discountAmount = Double.parseDouble(getDiscountAmount(amount, servicediscountContainer));
													amount = String.valueOf(Double.parseDouble(amount) - discountAmount);
												}
												
												
												//Get the tax code from the tax code container.
												ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
												TextView tv_taxCode;
												if (taxCodeContainer != null) {
													tv_taxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
												} else {
													tv_taxCode = null;
												}
												if (tv_taxCode != null) {
													// The selected tax is carried as a DropDown in the
													// field's tag. Without one the line tax stays 0.0
													// but is still written to the row.
													Object taxTag = tv_taxCode.getTag();
													if (taxTag != null && taxTag instanceof DropDown) {
														DropDown dropDown = (DropDown) taxTag;
														String typecode = dropDown.getTypeCode();
														String taxuGPType = dropDown.getType();
														// An empty rate counts as 0.0.
														if ("".equals(taxuGPType)) {
															taxuGPType = "0.0";
														}
														if ("PERCENTAGE".equals(typecode)) {
														// Percentage tax on the discounted amount. Example:
														// 180 at 8 gives 14.4.
														double	taxAmt = Double.parseDouble(amount) * (Double.parseDouble(taxuGPType) / 100);
														taxAmount = taxAmount + taxAmt;
												    lineTaxAmount = lineTaxAmount + taxAmt;
														} else if ("FIXED".equals(typecode)) {
															//if amount >0 then only calculate the tax.
															if (Double.parseDouble(amount) > 0) {
																double taxAmt = currencyConversion(Double.parseDouble(taxuGPType), defaultCurrencyCode);
																taxAmount = taxAmt;
																lineTaxAmount = lineTaxAmount + taxAmt;
															}
														}
													}
												}
											}
											// The row tax is written unformatted, e.g. 14.4 shows
											// as "14.4". Only the page total below is rounded to
											// the label's scale.
											if (tv_serviceTax != null) {
												tv_serviceTax.setText(String.valueOf(lineTaxAmount));
												// Called after setText, so the row's new tax is in
												// place when it runs. Header-level branches pass
												// null for the row tag, line-level ones pass vTag.
												commonUtil.callIndividualDependency(tv_taxLabel, actionType, pageContainer, null, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
					
				}
			}
		}else if ("LINE_LEVEL".equals(deptConsTaxLevel) && "SINGLE_TAX".equals(deptConsTaxType)) {
			List<Section> servicesSection = getLineSection(customViewList);

			if(servicesSection!=null && servicesSection.size()>0) {
				ViewGroup serviceTaxContainer = null;
				ViewGroup serviceAmountContainer = null;
				ViewGroup servicediscountContainer = null;
				//loop through no of servicessection
				for(int i=0;i<servicesSection.size();i++) {
					Section newDesign = servicesSection.get(i);
					ViewGroup servicesSectionContainer;
					if(newDesign != null) {
						servicesSectionContainer = (ViewGroup) newDesign.getSectionContainer();
						if (servicesSectionContainer != null) {
							//loop through each child
							int seviceChildCount = servicesSectionContainer.getChildCount();
							for (int j = 0; j < seviceChildCount; j++) {
								View serviceChildView = servicesSectionContainer.getChildAt(j);
								if (serviceChildView != null && serviceChildView instanceof LinearLayout) {
									String vTag = (String) serviceChildView.getTag();
									if (vTag != null) {
										if("services".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag); 
										} else if("items".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag);
										}
										
										//get the view
										if (serviceAmountContainer != null && serviceTaxContainer != null) {
											Double lineTaxAmount = 0.0;
											EditText tv_serviceAmount = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
											EditText tv_serviceTax = (EditText) serviceTaxContainer.findViewById(R.id.et_value);
											TextView tv_taxLabel = (TextView) serviceTaxContainer.findViewById(R.id.tv_label);
											if (tv_serviceAmount != null) {
												String amount = tv_serviceAmount.getText().toString().trim();
												//Get the discount type from the discount spinner.
												String discounttype = "";
												Spinner discountSpinner = null;
												if("HEADER_LEVEL".equals(discountLevel)) {
													discountSpinner = (Spinner)(pageContainer.findViewWithTag("discountType"));
												}  else if(servicediscountContainer != null){
													discountSpinner = (Spinner)(servicediscountContainer.findViewWithTag("discountType"));
												}
												if(discountSpinner != null) {
													discounttype = discountSpinner.getSelectedItem().toString();
												}
												
												/*
												 * Calculations of discount amount for header and line level
												 * 
												 */
												if("".equals(amount)) {
													amount = "0.00";
												}
												double sAmount = Double.parseDouble(amount);
												amount = AppCommonUtil.convertExponentialToBigDecimalString(sAmount);
												if("%".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													String discountAmount  = getDiscountAmount(amount, discountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("%".equals(discounttype)) {
													String discountAmount  = getDiscountAmount(amount, servicediscountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("Fixed".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													String discountAmt = getDiscountAmount(amount, discountContainer);
													Double discountAmount = Double.parseDouble(amount)-(Double.parseDouble(amount)/subTotal)*Double.parseDouble(discountAmt);
													amount = String.valueOf(discountAmount);													
												} else if("Fixed".equals(discounttype)) {
													Double discountAmount = Double.parseDouble(getDiscountAmount(amount, servicediscountContainer));
													amount = String.valueOf(Double.parseDouble(amount) - discountAmount);
												}
												
												
												//Get the tax code from the line's tax code container.
												ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~"+vTag);
												TextView tv_taxCode;
												if (taxCodeContainer != null) {
													tv_taxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
												} else {
													tv_taxCode = null;
												}
												if (tv_taxCode != null) {
													Object taxTag = tv_taxCode.getTag();
													if (taxTag != null && taxTag instanceof DropDown) {
														DropDown dropDown = (DropDown) taxTag;
														String typecode = dropDown.getTypeCode();
														String taxuGPType = dropDown.getType();
														if ("".equals(taxuGPType)) {
															taxuGPType = "0.0";
														}
														if ("PERCENTAGE".equals(typecode)) {
														double	taxAmt = Double.parseDouble(amount) * (Double.parseDouble(taxuGPType) / 100);
														taxAmount = taxAmount + taxAmt;
												    lineTaxAmount = lineTaxAmount + taxAmt;
														} else if ("FIXED".equals(typecode)) {
															//if amount >0 then only calculate the tax.
															if (Double.parseDouble(amount) > 0) {
																double taxAmt = currencyConversion(Double.parseDouble(taxuGPType), defaultCurrencyCode);
																taxAmount = taxAmount + taxAmt;
																lineTaxAmount = lineTaxAmount + taxAmt;
															}
														}
													}
												}
											}
											if (tv_serviceTax != null) {
												tv_serviceTax.setText(String.valueOf(lineTaxAmount));
												commonUtil.callIndividualDependency(tv_taxLabel, actionType, pageContainer, vTag, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
					
				}
			}
		
		}  else if ("HEADER_LEVEL".equals(deptConsTaxLevel) && "MULTI_TAX".equals(deptConsTaxType)) {
			List<Section> servicesSection = getLineSection(customViewList);

			if(servicesSection!=null && servicesSection.size()>0) {
				ViewGroup serviceTaxContainer = null;
				ViewGroup serviceAmountContainer = null;
				ViewGroup servicediscountContainer = null;
				//loop through no of servicessection
				for(int i=0;i<servicesSection.size();i++) {
					Section newDesign = servicesSection.get(i);
					ViewGroup servicesSectionContainer;
					if(newDesign != null) {
						servicesSectionContainer = (ViewGroup) newDesign.getSectionContainer();
						if (servicesSectionContainer != null) {
							//loop through each child
							int seviceChildCount = servicesSectionContainer.getChildCount();
							for (int j = 0; j < seviceChildCount; j++) {
								View serviceChildView = servicesSectionContainer.getChildAt(j);
								if (serviceChildView != null && serviceChildView instanceof LinearLayout) {
									String vTag = (String) serviceChildView.getTag();
									if (vTag != null) {
										if("services".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag); 
										} else if("items".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag);
										}
										
										//get the view
										if (serviceAmountContainer != null && serviceTaxContainer != null) {
											Double lineTaxAmount = 0.0;
											EditText tv_serviceAmount = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
											EditText tv_serviceTax = (EditText) serviceTaxContainer.findViewById(R.id.et_value);
											TextView tv_taxLabel = (TextView) serviceTaxContainer.findViewById(R.id.tv_label);
											if (tv_serviceAmount != null) {
												String amount = tv_serviceAmount.getText().toString().trim();
												//Get the discount type from the discount spinner.
												String discounttype = "";
												Spinner discountSpinner = null;
												if("HEADER_LEVEL".equals(discountLevel)) {
													discountSpinner = (Spinner)(pageContainer.findViewWithTag("discountType"));
												}  else if(servicediscountContainer != null){
													discountSpinner = (Spinner)(servicediscountContainer.findViewWithTag("discountType"));
												}
												if(discountSpinner != null) {
													discounttype = discountSpinner.getSelectedItem().toString();
												}
												
												/*
												 * Calculations of discount amount for header and line level
												 * 
												 */
												if("".equals(amount)) {
													amount = "0.00";
												}
												double sAmount = Double.parseDouble(amount);
												amount = AppCommonUtil.convertExponentialToBigDecimalString(sAmount);
												if("%".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													String discountAmount  = getDiscountAmount(amount, discountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("%".equals(discounttype)) {
													String discountAmount  = getDiscountAmount(amount, servicediscountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("Fixed".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													Double discountAmount = 0.0;
													int size = getNoOfRows(customViewList);
													String discountAmt = getDiscountAmount(amount, discountContainer);
													if(size >= 1){
														discountAmount = Double.parseDouble(discountAmt)/size;
													}
													amount = String.valueOf(Double.parseDouble(amount) - discountAmount);													
												} else if("Fixed".equals(discounttype)) {
													Double discountAmount = Double.parseDouble(getDiscountAmount(amount, servicediscountContainer));
													amount = String.valueOf(Double.parseDouble(amount) - discountAmount);
												}
												
												
												//Get the tax code from the tax code container.
												ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
												TextView tv_taxCode;
												if (taxCodeContainer != null) {
													tv_taxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
												} else {
													tv_taxCode = null;
												}
												if (tv_taxCode != null) {
													Object taxTag = tv_taxCode.getTag();
													if (taxTag != null && taxTag instanceof DropDown) {
														DropDown dropDown = (DropDown) taxTag;
														String typecode = dropDown.getTypeCode();
														// For a group tax, getTypeCode is FLAT or STACKED
														// and getObjectArray lists the sub-tax ids in order.
														JSONArray taxJsonArray = dropDown.getObjectArray();
														/*
														 * Subject-N is a single tax, otherwise the tax is a
														 * group of FLAT or STACKED taxes.
														 */
														/*
														 *
														 * Tax calculation for a single tax.
														 */
														if ("N".equalsIgnoreCase(dropDown.getSubject())) {
														// For a single tax inside a multi-tax setup,
														// getTypeCode holds PERCENTAGE or FIXED and getType
														// holds the rate.
														String	taxuGPType = dropDown.getTypeCode();
														String	taxRateValue = dropDown.getType();

															if ("PERCENTAGE".equals(taxuGPType)) {
																double taxAmt = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
																taxAmount = taxAmount + taxAmt;
																lineTaxAmount = lineTaxAmount + taxAmt;
															} else if ("FIXED".equals(taxuGPType)) {
																//if amount >0 then only calculate the tax.
																if (Double.parseDouble(amount) > 0) {
																	taxAmount = currencyConversion(Double.parseDouble(taxRateValue), defaultCurrencyCode);
																	lineTaxAmount = lineTaxAmount + taxAmount;
																}
															}

														} else {
															/*
															 * Tax Calculation Group Flat Tax Rate
															 *  
															 */
															if (taxJsonArray != null && taxJsonArray.length() > 0 && "FLAT".equals(typecode)) {
																// Flat group: every sub-tax is charged on the same
																// discounted amount. Example: 180 with 5% and 3%
																// gives 9 + 5.4 = 14.4.
																double flatTaxAmt = 0.0;
																for (int k = 0; k < taxJsonArray.length(); k++) {
																	String entityId = taxJsonArray.optString(k);
																	// Sub-tax rates come only from
																	// EstimateConfigData.taxesIdToTaxesRateObject. When
																	// that map is null or empty, a group adds no tax.
																	if (EstimateConfigData.taxesIdToTaxesRateObject != null && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject subTaxJsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(entityId);
																		String taxRateType = subTaxJsonObject.optString("taxRateType");
																		String taxRateValue = subTaxJsonObject.optString("taxRateValue");
																		
                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      double taxAmt = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
                                      taxAmount = taxAmount + taxAmt;
                                      flatTaxAmt = flatTaxAmt + taxAmt;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      // In the header-level group, a FIXED sub-tax is first
                                      // divided by the row count, so the page total carries it
                                      // once. Example: 30 over 3 rows adds 10 per line.
                                      int size = getNoOfRows(customViewList);
                                      if (size >= 1) {
                                        taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / size);
                                      }
                                      if(Double.parseDouble(amount) > 0) {
                                        double taxAmt = currencyConversion(Double.parseDouble(taxRateValue), defaultCurrencyCode);
                                        taxAmount = taxAmount + taxAmt;
                                        flatTaxAmt = flatTaxAmt + taxAmt;
                                      }
                                    }
																	}
																}
																// Replaces rather than adds, so the line tax is the
																// flat group's sum alone.
																lineTaxAmount = flatTaxAmt;
															}
															/*
															 * Tax Calculation Group Stacked Tax Rate
															 */
															if (taxJsonArray != null && taxJsonArray.length() > 0 && "STACKED".equals(typecode)) {
																// Stacked group: each sub-tax is charged on the
																// discounted amount plus every sub-tax already
																// added, so the order of the ids in the array
																// changes the result. Example: 100 with 10% then 5%
																// gives 10, then 5% of 110 = 5.5, so 15.5 in total.
																double subTaxAmount = 0.0;
																double flatTaxAmt = Double.parseDouble(amount);
																for (int k = 0; k < taxJsonArray.length(); k++) {
																	String entityId = taxJsonArray.optString(k);
																	if (EstimateConfigData.taxesIdToTaxesRateObject != null && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject subTaxJsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(entityId);
																		String taxRateType = subTaxJsonObject.optString("taxRateType");
																		String taxRateValue = subTaxJsonObject.optString("taxRateValue");
                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      subTaxAmount = Double.parseDouble(taxRateValue) / 100 * flatTaxAmt;
                                      taxAmount = taxAmount + subTaxAmount;
                                      // The base grows by each sub-tax, so later percentages
                                      // include it.
                                      flatTaxAmt = flatTaxAmt + subTaxAmount;
                                      lineTaxAmount = lineTaxAmount + subTaxAmount;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      // Header-level stacked FIXED sub-taxes are split over the
                                      // rows as in the flat group. The per-line share also raises
                                      // the base for later percentage sub-taxes.
                                      int size = getNoOfRows(customViewList);
                                      if (size >= 1) {
                                        taxRateValue = String.valueOf(Double.parseDouble(taxRateValue) / size);
                                      }
                                      if(Double.parseDouble(amount) > 0) {
                                        subTaxAmount = currencyConversion(Double.parseDouble(taxRateValue), defaultCurrencyCode);
                                        flatTaxAmt = flatTaxAmt + subTaxAmount;
                                        taxAmount = taxAmount + subTaxAmount;
                                        lineTaxAmount = lineTaxAmount + subTaxAmount;
                                      }
                                    }

																	}
																}
															}
														}
													}
												}
											}
											if (tv_serviceTax != null) {
												// Header-level multi tax passes null for the row
												// tag, the same as the header-level single-tax
												// branch.
												tv_serviceTax.setText(String.valueOf(lineTaxAmount));
												commonUtil.callIndividualDependency(tv_taxLabel, actionType, pageContainer, null, layoutGeneration);
											}
										}
									}
								}
							}
						}
					}
					
				}
			}
			
		}else if ("LINE_LEVEL".equals(deptConsTaxLevel) && "MULTI_TAX".equals(deptConsTaxType)) {
			List<Section> servicesSection = getLineSection(customViewList);

			if(servicesSection!=null && servicesSection.size()>0) {
				ViewGroup serviceTaxContainer = null;
				ViewGroup serviceAmountContainer = null;
				ViewGroup servicediscountContainer = null;
				//loop through no of servicessection
				for(int i=0;i<servicesSection.size();i++) {
					Section newDesign = servicesSection.get(i);
					ViewGroup servicesSectionContainer;
					if(newDesign != null) {
						servicesSectionContainer = (ViewGroup) newDesign.getSectionContainer();
						if (servicesSectionContainer != null) {
							//loop through each child
							int seviceChildCount = servicesSectionContainer.getChildCount();
							for (int j = 0; j < seviceChildCount; j++) {
								View serviceChildView = servicesSectionContainer.getChildAt(j);
								if (serviceChildView != null && serviceChildView instanceof LinearLayout) {
									String vTag = (String) serviceChildView.getTag();
									if (vTag != null) {
										if("services".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag); 
										} else if("items".equals(newDesign.getLineType())) {
											serviceAmountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~"+vTag);
											serviceTaxContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~"+vTag);
											servicediscountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~"+vTag);
										}
										
										//get the view
										if (serviceAmountContainer != null && serviceTaxContainer != null) {
											Double lineTaxAmount = 0.0;
											EditText tv_serviceAmount = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
											EditText tv_serviceTax = (EditText) serviceTaxContainer.findViewById(R.id.et_value);
											TextView tv_taxLabel = (TextView) serviceTaxContainer.findViewById(R.id.tv_label);
											if (tv_serviceAmount != null) {
												String amount = tv_serviceAmount.getText().toString().trim();
												//Get the discount type from the discount spinner.
												String discounttype = "";
												Spinner discountSpinner = null;
												if("HEADER_LEVEL".equals(discountLevel)) {
													discountSpinner = (Spinner)(pageContainer.findViewWithTag("discountType"));
												}  else if(servicediscountContainer != null){
													discountSpinner = (Spinner)(servicediscountContainer.findViewWithTag("discountType"));
												}
												if(discountSpinner != null) {
													discounttype = discountSpinner.getSelectedItem().toString();
												}
												
												/*
												 * Calculations of discount amount for header and line level
												 * 
												 */
												if("".equals(amount)) {
													amount = "0.00";
												}
												double sAmount = Double.parseDouble(amount);
												amount = AppCommonUtil.convertExponentialToBigDecimalString(sAmount);
												if("%".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													String discountAmount  = getDiscountAmount(amount, discountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("%".equals(discounttype)) {
													String discountAmount  = getDiscountAmount(amount, servicediscountContainer);
													if("".equals(discountAmount)) {
														discountAmount = "0.00";
													}
													amount = String.valueOf(Double.parseDouble(amount) - Double.parseDouble(discountAmount));
												} else if("Fixed".equals(discounttype) && ("HEADER_LEVEL".equals(discountLevel))) {
													double discountAmount = 0.0;
													String discountAmt = getDiscountAmount(amount, discountContainer);
													discountAmount = Double.parseDouble(amount)-(Double.parseDouble(amount)/subTotal)*Double.parseDouble(discountAmt);
													amount = String.valueOf(discountAmount);													
												} else if("Fixed".equals(discounttype)) {
													Double discountAmount = Double.parseDouble(getDiscountAmount(amount, servicediscountContainer));
													amount = String.valueOf(Double.parseDouble(amount) - discountAmount);
												}
												
												
												//Get the tax code from the line's tax code container.
												ViewGroup taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~"+vTag);
												TextView tv_taxCode;
												if (taxCodeContainer != null) {
													tv_taxCode = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
												} else {
													tv_taxCode = null;
												}
												if (tv_taxCode != null) {
													Object taxTag = tv_taxCode.getTag();
													if (taxTag != null && taxTag instanceof DropDown) {
														DropDown dropDown = (DropDown) taxTag;
														String typecode = dropDown.getTypeCode();
														JSONArray taxJsonArray = dropDown.getObjectArray();
														String taxuGPType;
														/*
														 * Subject-N is a single tax, otherwise the tax is a
														 * group of FLAT or STACKED taxes.
														 */
														/*
														 *
														 * Tax calculation for a single tax.
														 */
														if ("N".equalsIgnoreCase(dropDown.getSubject())) {
															taxuGPType = dropDown.getTypeCode();
															String taxRateValue = dropDown.getType();
															if ("PERCENTAGE".equals(taxuGPType)) {
																double taxAmt = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
																taxAmount = taxAmount + taxAmt;
																lineTaxAmount = lineTaxAmount + taxAmt;
															} else if ("FIXED".equals(taxuGPType)) {
																//if amount >0 then only calculate the tax.
																if (Double.parseDouble(amount) > 0) {
																	double taxAmt = currencyConversion(Double.parseDouble(taxRateValue), defaultCurrencyCode);
																	taxAmount = taxAmount + taxAmt;
																	lineTaxAmount = lineTaxAmount + taxAmt;
																}
															}

														} else {
															/*
															 * Tax Calculation Group Flat Tax Rate
															 *  
															 */
															if (taxJsonArray != null && taxJsonArray.length() > 0 && "FLAT".equals(typecode)) {
																double flatTaxAmt = 0.0;
																for (int k = 0; k < taxJsonArray.length(); k++) {
																	String entityId = taxJsonArray.optString(k);
																	if (EstimateConfigData.taxesIdToTaxesRateObject != null && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject subTaxJsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(entityId);
																		String taxRateType = subTaxJsonObject.optString("taxRateType");
																		String taxRateValue = subTaxJsonObject.optString("taxRateValue");
																		if ("PERCENTAGE".equals(taxRateType)) {
																			double taxAmt = Double.parseDouble(amount) * (Double.parseDouble(taxRateValue) / 100);
																			taxAmount = taxAmount + taxAmt;
																			flatTaxAmt = flatTaxAmt + taxAmt;
																		} else if ("FIXED".equals(taxRateType)) {
																			//if amount >0 then only calculate the tax.
																			if (Double.parseDouble(amount) > 0) {
																				double taxAmt = currencyConversion(Double.parseDouble(taxRateValue), defaultCurrencyCode);
																				taxAmount = taxAmount + taxAmt;
																				flatTaxAmt = flatTaxAmt + taxAmt;
																			}
																		}
																	}
																}
																lineTaxAmount = flatTaxAmt;
															}
															/*
															 * Tax Calculation Group Stacked Tax Rate
															 */
															if (taxJsonArray != null && taxJsonArray.length() > 0 && "STACKED".equals(typecode)) {
																double subTaxAmount = 0.0;
																double flatTaxAmt = Double.parseDouble(amount);
																for (int k = 0; k < taxJsonArray.length(); k++) {
																	String entityId = taxJsonArray.optString(k);
																	if (EstimateConfigData.taxesIdToTaxesRateObject != null && EstimateConfigData.taxesIdToTaxesRateObject.size() > 0) {
																		JSONObject subTaxJsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(entityId);
																		String taxRateType = subTaxJsonObject.optString("taxRateType");
																		String taxRateValue = subTaxJsonObject.optString("taxRateValue");
                                    if ("PERCENTAGE".equals(taxRateType)) {
                                      subTaxAmount = Double.parseDouble(taxRateValue) / 100 * flatTaxAmt;
                                      taxAmount = taxAmount + subTaxAmount;
                                      flatTaxAmt = flatTaxAmt + subTaxAmount;
                                      lineTaxAmount = lineTaxAmount + subTaxAmount;
                                    } else if ("FIXED".equals(taxRateType)) {
                                      //if amount >0 then only calculate the tax.
                                      if (Double.parseDouble(amount) > 0) {
                                        subTaxAmount = currencyConversion(Double.parseDouble(taxRateValue), defaultCurrencyCode);
                                        flatTaxAmt = flatTaxAmt + subTaxAmount;
                                        taxAmount = taxAmount + subTaxAmount;
                                        lineTaxAmount = lineTaxAmount + subTaxAmount;
                                      }
                                    }

																	}
																}
															}
														}
													}
												}
											}
											if (tv_serviceTax != null) {
												tv_serviceTax.setText(String.valueOf(lineTaxAmount));
												commonUtil.callIndividualDependency(tv_taxLabel, actionType, pageContainer, vTag, layoutGeneration);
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
		// The page total is written once, after all rows, from the running taxAmount.
		ViewGroup taxContainer = (ViewGroup)pageContainer.findViewWithTag("taxAmount~container");
		EditText tv_taxAmount;
		if (taxContainer != null) {
			tv_taxAmount = (EditText) taxContainer.findViewById(R.id.et_value);
			TextView tv_taxLabel = (TextView) taxContainer.findViewById(R.id.tv_label);
			String scale = (String)tv_taxLabel.getTag(R.string.scale_tag);
			if (tv_taxAmount != null) {
				// The scale comes from the label's R.string.scale_tag tag. Example: scale "2" and
				// 14.4 give "14.40". Locale.ENGLISH keeps '.' as the decimal separator whatever
				// the device locale.
				tv_taxAmount.setText(String.valueOf(String.format(Locale.ENGLISH, "%."+scale+"f",taxAmount)));
				commonUtil.callIndividualDependency(tv_taxLabel, actionType, pageContainer, null, layoutGeneration);
			}
		}
	
	}
}
