/*
 * Keeps a document's discount fields consistent and triggers recalculation of its totals.
 * setDiscountAction fills the discount-type spinner and attaches listeners to it and to the
 * discount text field. Each change, once DefaultConstants reports the form as rendered, goes
 * through setDiscountValue. That method clamps an out-of-range discount back to "0" and then asks
 * the create class matching objectId to recompute discount and tax. Percentage discounts are
 * capped at 100, and fixed discounts at the row's amount or the page subtotal.
 */
package com.velviza.calculation;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.common.ObjectCreate;
import com.velviza.estimate.EstimateCreate;
import com.velviza.invoice.InvoiceCreate;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.orders.OrderCreate;
import com.velviza.salesreturns.SalesReturnCreate;
import com.velviza.workorder.WorkOrderCreate;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds the object type and layout shared by every listener built through setDiscountAction.
 */
public class StandardCalculation {

	/**
	 * Passed unchanged to each create class's discount and tax calculations.
	 */
	private LayoutGeneration layoutGeneration;
	
	/**
	 * Compared against the AppConstants object ids to pick which create class recomputes the
	 * totals; an id matching none of them only clamps the value.
	 */
	private long objectId;
	
	public StandardCalculation(long objectId,LayoutGeneration layoutGeneration) {
		this.objectId = objectId;
		this.layoutGeneration = layoutGeneration;
	}
	/**
	 * Either widget may be null, and only the non-null ones get a listener. Both listeners capture
	 * the same arguments, so a spinner change and a text edit run the identical
	 * clamp-and-recalculate path.
	 */
	public void setDiscountAction(final Spinner spDiscountType, final EditText etDiscountValue, 
			final String actionType, final Context context, final List<Section> sections, final JSONObject indexObject, 
				final String tagName, final String rowId) {
		if(spDiscountType != null) {
			// The choices depend on actionType; setDiscountValue only recognises the labels "%"
			// and "Fixed", and any other label skips clamping.
			List discountTypeList = AppCommonUtil.getDiscountSpinnerFileds(actionType);
			ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, discountTypeList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spDiscountType.setAdapter(adapter);
			spDiscountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long id) {
					// Selections fired while the form is still being built are ignored, so initial
					// values do not trigger recalculation.
					if (DefaultConstants.getDefaultConstantsInstance()
							.isRendered()) {
						setDiscountValue(spDiscountType,etDiscountValue,sections,context, 
								actionType, indexObject, tagName, rowId);
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		if(etDiscountValue != null) {
			etDiscountValue.addTextChangedListener (new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Same rendered guard as the spinner. A setText("0") from the clamp below
					// fires this watcher again, so a clamped value is reprocessed as "0".
					if (DefaultConstants.getDefaultConstantsInstance()
							.isRendered()) {
						setDiscountValue(spDiscountType,etDiscountValue,sections,context,
								actionType,indexObject, tagName, rowId);
					}
				}
			});
		}
	}
	
	/**
	 * Needs both widgets; with either missing, nothing is clamped or recalculated.
	 */
	private void setDiscountValue(Spinner spDiscountType,EditText etDiscountValue,
			List<Section> sections,Context context,String actionType,JSONObject indexObject, String tagName, String rowId) {
		if(spDiscountType!=null && etDiscountValue != null) {
			String discountType = spDiscountType.getSelectedItem().toString();
			String discountValueStr = etDiscountValue.getText().toString();
			if("%".equals(discountType)) {
				// An empty field or a lone "." is compared as 0, so a half-typed entry is never
				// reset.
				if("".equals(discountValueStr) || ".".equals(discountValueStr)) {
					discountValueStr = "0";
				}
				// For example, "150" with "%" exceeds 100 and the field is reset to "0", while
				// "100" is kept.
				if(!"".equals(discountValueStr) && Double.parseDouble(discountValueStr) > 100) {
					etDiscountValue.setText("0");
				}
			} else if("Fixed".equals(discountType)) {
				// Looked up on the shared page container; only used when the discount is not tied
				// to a row.
				View amountView = ObjectCreate.pageContainer.findViewWithTag("subTotal~container");
				ViewGroup amountContainer = null;
				// A non-null rowId means a line-item discount, checked against that row's own
				// amount instead of the subtotal.
				if(rowId != null) {
					amountContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("serviceAmount~container~"+rowId);
					// Rows can carry their amount under one of three tag prefixes, tried in this
					// order until one is found.
					if(amountContainer == null) {
						amountContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("itemAmount~container~"+rowId);
					}
					if(amountContainer == null) {
						amountContainer = (ViewGroup) ObjectCreate.pageContainer.findViewWithTag("amount~container~"+rowId);
					}
					if(amountContainer != null) {
						EditText etAmount = (EditText) amountContainer.findViewById(R.id.et_value);
						if(etAmount != null) {
							String amountStr = etAmount.getText().toString();
							// An empty amount counts as 0, so any positive fixed discount on that
							// row is reset.
							if("".equals(amountStr)) {
								amountStr = "0";
							}
							if("".equals(discountValueStr) || ".".equals(discountValueStr)) {
								discountValueStr = "0";
							}
							// For example, amount "80" with discount "100" resets the discount to
							// "0", while "80" is kept.
							if(!"".equals(discountValueStr) && Double.parseDouble(discountValueStr) > Double.parseDouble(amountStr)) {
								etDiscountValue.setText("0");
							}
						}
					}
				} else {
					// Without a subtotal container on the page, a fixed discount is left
					// unclamped.
					if(amountView != null) {
						amountContainer = (ViewGroup) amountView;
						EditText etAmount = (EditText) amountContainer.findViewById(R.id.et_value);
						if(etAmount != null) {
							String amountStr = etAmount.getText().toString();
							if("".equals(amountStr)) {
								amountStr = "0";
							}
							if("".equals(discountValueStr) || ".".equals(discountValueStr)) {
								discountValueStr = "0";
							}
							if(!"".equals(discountValueStr) && Double.parseDouble(discountValueStr) > Double.parseDouble(amountStr)) {
								etDiscountValue.setText("0");
							}
						}
					}
				}
				
			}
			
			// Recalculation runs even after a reset. Discount is computed before tax in every
			// branch, so tax uses the updated discount.
			if(objectId == AppConstants.OBJECT_INVOICE) {
				InvoiceCreate invoiceCreate = new InvoiceCreate();
				invoiceCreate.discountCalculation(sections,actionType, tagName,layoutGeneration);
				invoiceCreate.taxAmountCalculation(context, sections,indexObject,actionType, tagName,layoutGeneration);
			} else if(objectId == AppConstants.OBJECT_ESTIMATES) {
				EstimateCreate estimateCreate = new EstimateCreate();
				estimateCreate.discountCalculation(sections, tagName, indexObject, layoutGeneration);
				estimateCreate.taxAmountCalculation(context, sections, indexObject, actionType, layoutGeneration,tagName);
			} else if(objectId == AppConstants.OBJECT_WORKODERS) {
				WorkOrderCreate workOrderCreate= new WorkOrderCreate();
				workOrderCreate.discountCalculation(sections, layoutGeneration);
				workOrderCreate.taxAmountCalculation(context, sections, indexObject, actionType, layoutGeneration);
			} else if(objectId == AppConstants.OBJECT_SALES_RETURN) {
				SalesReturnCreate salesReturnCreate = new SalesReturnCreate();
				salesReturnCreate.discountCalculation(sections, layoutGeneration);
				salesReturnCreate.taxAmountCalculation(context, sections, indexObject, actionType, layoutGeneration);
			} else if(objectId == AppConstants.OBJECT_ORDERS) {
				OrderCreate orderCreate = new OrderCreate();
				orderCreate.discountCalculation(sections, layoutGeneration);
				orderCreate.taxAmountCalculation(context, sections, indexObject, actionType, layoutGeneration);
			}
		}
	}
}
