package com.velviza.invoice;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invoice create screen that does the money arithmetic. Each field is found by a "<key>~container"
 * tag and holds an et_value field and a tv_label whose scale_tag sets its decimal places. This
 * class is passed as the response callback for its HTTP calls.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse{

    // Initial start index
    private int startIndex = 0;
    private InvoiceHelper renderHelper;
    AppCommonUtil commonUtil;
    private String tagName;

    private StringBuilder setAddressFields(JSONObject asstAddress){
        StringBuilder builder = new StringBuilder();
        if(asstAddress != null){
            String addressLine1 = asstAddress.optString("addressLine1");
            String addressLine2 = asstAddress.optString("addressLine2");
            String city = asstAddress.optString("city");
            String county = asstAddress.optString("county");
            String state = asstAddress.optString("state");
            String countryName = asstAddress.optString("countryName");
            String zipCode = asstAddress.optString("zipCode");
            if (!"".equals(addressLine1)) {
                builder.append(addressLine1);
            }
            if (!"".equals(addressLine2)) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(addressLine2);
            }
            if (!"".equals(city)) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(city);
            }
            if (!"".equals(county)) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(county);
            }
            if (!"".equals(state)) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(state);
            }
            if (!"".equals(countryName)) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(countryName);
            }
            if (!"".equals(zipCode)) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(zipCode);
            }
        }
        return builder;
    }

	/***
	 * Handles Sub total, total, amount remaining calculation
	 */
	public void totalAmountCalculation(){
		double totalValue = 0.0;
		EditText totalVal;
		ViewGroup totalContainer = (ViewGroup)pageContainer.findViewWithTag("total~container");
        if(totalContainer != null){
        	totalVal = (EditText)totalContainer.findViewById(R.id.et_value);
        	if(totalVal != null){
        		String totalStr = totalVal.getText().toString().trim();
				if(totalStr == null || "".equals(totalStr) || ".".equals(totalStr)){
					totalStr = "0.0";
				}
        		totalValue =  totalValue + AppUtil.parseDouble(totalStr);
        	}
		}
        ViewGroup paidAmountContainer = (ViewGroup)pageContainer.findViewWithTag("paidAmount~container");
        if(paidAmountContainer != null){
        	EditText paidAmountValue = (EditText)paidAmountContainer.findViewById(R.id.et_value);
        	if(paidAmountValue != null){
        		String paidStr = paidAmountValue.getText().toString().trim();
				if(paidStr == null || "".equals(paidStr) || ".".equals(paidStr)){
					paidStr = "0.00";
				}
        		totalValue =  totalValue - AppUtil.parseDouble(paidStr);
        	}
		}
        ViewGroup balanceContainer= (ViewGroup)pageContainer.findViewWithTag("balance~container");
		// Balance is total minus paid, floored at zero. Example: total 100 and paid 120 show a
		// balance of 0.00 rather than -20.00.
		if(totalValue < 0){
			totalValue = 0;
		}
        if(balanceContainer != null){
        	EditText balanceValue = (EditText)balanceContainer.findViewById(R.id.et_value);
            TextView balanceLabel = (TextView) balanceContainer.findViewById(R.id.tv_label);
            //Scale use to set pre and post digits.
            String scale = (String) balanceLabel.getTag(R.string.scale_tag);
            if(null == scale ||  "".equals(scale)){
                scale = "2";
            }
        	if(balanceValue != null){
                // Locale.ENGLISH keeps "." as the decimal separator whatever the device locale, so
                // later parseDouble calls can read the value back. A scale of "3" turns 12.5 into
                // "12.500".
                balanceValue.setText(String.format(Locale.ENGLISH,"%." + scale + "f", totalValue));
        	}
		}
        // Calculate Credit
		setCreditValue();
		// Calculate Balance - if existing balance is present
        amountDueCalculation();
	}

	/***
	 * Handles Amount due calculation
	 */
	public void amountDueCalculation(){
		double amountDue = 0.0;
		EditText balanceAmtVal;
		ViewGroup balanceContainer = (ViewGroup)pageContainer.findViewWithTag("balance~container");
        if(balanceContainer != null){
        	balanceAmtVal = (EditText)balanceContainer.findViewById(R.id.et_value);
        	if(balanceAmtVal != null){
        		String balanceAmt = balanceAmtVal.getText().toString();
				if(balanceAmt == null || "".equals(balanceAmt) || ".".equals(balanceAmt)){
					balanceAmt = "0.0";
				}
        		amountDue = amountDue + AppUtil.parseDouble(balanceAmt);
        	}
		}
        ViewGroup customerBalContainer = (ViewGroup)pageContainer.findViewWithTag("customerBalance~container");
        if(customerBalContainer != null){
        	EditText customerBalVal = (EditText)customerBalContainer.findViewById(R.id.et_value);
        	if(customerBalVal != null){
        		String customerBal = customerBalVal.getText().toString();
				if(customerBal == null || "".equals(customerBal) || ".".equals(customerBal)){
					customerBal = "0.0";
				}
				// The customer's existing balance counts toward amount due unless the flag is
				// exactly "N"; any other value, including empty, adds it. Example: balance 50 and
				// customer balance 20 give 70.00, or 50.00 when the flag is "N".
				if(!"N".equals(renderHelper.getIsExistingBalanceEnable())){
					amountDue = amountDue + AppUtil.parseDouble(customerBal);
				}
        	}
		}
        ViewGroup dueContainer = (ViewGroup)pageContainer.findViewWithTag("amountDue~container");
        if(dueContainer != null){
        	EditText dueVal = (EditText)dueContainer.findViewById(R.id.et_value);
        	TextView dueCurrency = (TextView) dueContainer.findViewById(R.id.tv_label);
            String dueLabelScale = (String) dueCurrency.getTag(R.string.scale_tag);
            if(dueVal != null){
            	// A negative sum, such as a customer credit balance larger than this invoice's
            	// balance, is shown as 0.
            	if(amountDue < 0){
					amountDue = 0;
				}
                String scale = dueLabelScale;
                if(null == dueLabelScale ||  "".equals(dueLabelScale)){
                    scale = "2";
                }
                dueVal.setText(String.format(Locale.ENGLISH,"%." + scale + "f", amountDue));
        	}
		}
	}

	/***
	 * Handles Credit calculation
	 */
    public void applyCreditsToAmountDue(String amount){
        // Updated credits value will be deducted and assigned to amount due.
        EditText amountDueVal;
    	EditText creditVal = null;
        ViewGroup amountDueContainer = (ViewGroup)pageContainer.findViewWithTag("amountDue~container");
        ViewGroup creditContainer = (ViewGroup)pageContainer.findViewWithTag("creditsApplied~container");
        String amountStr;
        String creditStr;
        if(amountDueContainer != null){
            amountDueVal = (EditText)amountDueContainer.findViewById(R.id.et_value);
            if(amountDueVal != null){
                amountStr = amountDueVal.getText().toString();
                if(amountStr == null || "".equals(amountStr) || ".".equals(amountStr)){
                	amountStr = "0.0";
                }
                if("".equals(amount) || ".".equals(amount)){
                	creditStr = "0.0";
                }else{
                	creditStr = amount;
                }
                // Both values are sent through a plain decimal string before subtracting, which
                // turns exponent forms such as 1.0E7 into ordinary digits first.
                amountStr = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amountStr));
                creditStr = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(creditStr));
                Double amountDue = AppUtil.parseDouble(amountStr) -
                        AppUtil.parseDouble(creditStr);
                TextView AmountDueLabel = (TextView) amountDueContainer.findViewById(R.id.tv_label);
                //Scale use to set pre and post digits.
                String amountDueLabelScale = (String) AmountDueLabel.getTag(R.string.scale_tag);

                // Amount due never goes below zero. Example: due 40 with credit 60 gives 0.00.
                if(amountDue < 0){
                	amountDue = 0.0;
                }
                String scale = amountDueLabelScale;
                if(null == amountDueLabelScale ||  "".equals(amountDueLabelScale)){
                    scale = "2";
                }
                amountDueVal.setText(String.format(Locale.ENGLISH,"%." + scale + "f", amountDue));
            }
        }
        if(creditContainer != null){
            creditVal = (EditText)creditContainer.findViewById(R.id.et_value);
            Button applyBtn = (Button)creditContainer.findViewById(R.id.apply_action);
            if(creditVal != null && applyBtn != null){
	            // The credit field is locked and the button flips to "Remove" even when the amount
	            // due container is missing; resetCreditField reads that label to know a credit is
	            // applied.
	            creditVal.setEnabled(false);
	            applyBtn.setText("Remove");
            }
        }
    }

	/***
	 * Handles promo discount calculation
	 */
    public void addPromoValueToDiscount(String promoValue){
        EditText promoCodeVal;
    	Button applyBtn;
    	if("".equals(promoValue)){
    		promoValue = "0";
    	}
        ViewGroup promoContainer = (ViewGroup)pageContainer.findViewWithTag("promotionCode~container");
        if(promoContainer != null){
            promoCodeVal = (EditText)promoContainer.findViewById(R.id.et_value);
            applyBtn = (Button)promoContainer.findViewById(R.id.apply_action);
            promoCodeVal.setEnabled(false);
            // The promo value is stored as the code field's tag and the field is locked before
            // discountCalculation runs, so the recalculation sees the promo as already applied.
            promoCodeVal.setTag(promoValue);
            applyBtn.setText("Remove");

            // Recalculate discount - promo is applied
            discountCalculation(sections, actionType, tagName, layoutGeneration);
        }
    }

    /*
    * set customer balance in customerBalance
    * */

    public  void customerBalance(JSONObject customerCreditObject){
    	if(customerCreditObject != null){
	    	String customerPaidAmount = customerCreditObject.optString("customerPaidAmount");
	    	String customerBalance = customerCreditObject.optString("customerBalance");
	    	String customerTotalAmount = customerCreditObject.optString("customerTotal");

	    	ViewGroup customerTotalContainer = (ViewGroup)pageContainer.findViewWithTag("customerTotal~container");
            ViewGroup customerPaidAmountContainer = (ViewGroup)pageContainer.findViewWithTag("customerPaidAmount~container");
            ViewGroup customerBalanceContainer = (ViewGroup)pageContainer.findViewWithTag("customerBalance~container");
            if(customerTotalContainer != null){
            	EditText customerTotalAmountValue = (EditText) customerTotalContainer.findViewById(R.id.et_value);
                TextView customerTotalAmountLabel = (TextView) customerTotalContainer.findViewById(R.id.tv_label);
                //Scale use to set pre and post digits.
                String scale = (String) customerTotalAmountLabel.getTag(R.string.scale_tag);
	    		if(customerTotalAmount == null || "".equals(customerTotalAmount) || ".".equals(customerTotalAmount)){
	    			customerTotalAmount = "0";
	    		}
                double toatalAmount = AppUtil.parseDouble(customerTotalAmount);
                // An empty scale tag falls back to 2 decimals.
                if(!"".equals(scale)){
                    customerTotalAmountValue.setText(String.format(Locale.ENGLISH,"%." + scale + "f", toatalAmount));
                }else{
                    customerTotalAmountValue.setText(String.format(Locale.ENGLISH,"%.2f", toatalAmount));
                }
            }
            if(customerPaidAmountContainer != null){
            	EditText customerPaidAmountValue = (EditText) customerPaidAmountContainer.findViewById(R.id.et_value);
                TextView customerPaidAmountLabel = (TextView) customerPaidAmountContainer.findViewById(R.id.tv_label);
                //Scale use to set pre and post digits.
                String scale = (String) customerPaidAmountLabel.getTag(R.string.scale_tag);
	    		if(customerPaidAmount == null || "".equals(customerPaidAmount) || ".".equals(customerPaidAmount)){
	    			customerPaidAmount = "0";
	    		}
                double paidAmount = AppUtil.parseDouble(customerPaidAmount);
                if(!"".equals(scale)){
                    customerPaidAmountValue.setText(String.format(Locale.ENGLISH,"%." + scale + "f", paidAmount));
                }else{
                    customerPaidAmountValue.setText(String.format(Locale.ENGLISH,"%.2f", paidAmount));
                }
            }
            if(customerBalanceContainer != null){
            	EditText customerBalanceValue = (EditText) customerBalanceContainer.findViewById(R.id.et_value);
	    		TextView customerBalanceLabel = (TextView) customerBalanceContainer.findViewById(R.id.tv_label);
                //Scale use to set pre and post digits.
                String scale = (String) customerBalanceLabel.getTag(R.string.scale_tag);
	    		if(customerBalance == null || "".equals(customerBalance) || ".".equals(customerBalance)){
	    			customerBalance = "0";
	    		}
                double balanceAmount = AppUtil.parseDouble(customerBalance);
                if(!"".equals(scale)){
                    customerBalanceValue.setText(String.format(Locale.ENGLISH,"%." + scale + "f", balanceAmount));
                }else{
                    customerBalanceValue.setText(String.format(Locale.ENGLISH,"%.2f", balanceAmount));
                }
            }

            // The three customer fields are written first, so the recalculation chain that follows
            // picks up the new customer balance when it computes amount due.
            totalAmountCalculation();
    	}
	}

    /*
    * set customer balance in old invoice in customer balance
    * */

    public  void invoiceCustomerBalance(String customerBalance){
        ViewGroup customerBalanceContainer = (ViewGroup)pageContainer.findViewWithTag("customerBalance~container");
        // Only the last comma-separated element is used, with every "]" removed. Example:
        // "[10.5,20,35.75]" gives 35.75. An empty string yields "" and falls back to 0.0.
        String[] customerBalance1 = customerBalance.split(",");
        int length = customerBalance1.length;
        String balance = customerBalance1[length -1];
        balance =  balance.replaceAll("]","");
        if(customerBalanceContainer != null){
            if(balance == null || "".equals(balance) || ".".equals(balance)){
                balance = "0.0";
            }
            balance = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(balance));

            EditText customerBalanceValue = (EditText) customerBalanceContainer.findViewById(R.id.et_value);
            TextView customerBalanceLabel = (TextView) customerBalanceContainer.findViewById(R.id.tv_label);
            //Scale use to set pre and post digits.
            String scale = (String) customerBalanceLabel.getTag(R.string.scale_tag);
            double instanceBalance = AppUtil.parseDouble(balance);

            // This formats with the label's scale tag directly, unlike the other setters, which
            // fall back to 2 decimals when it is empty.
            customerBalanceValue.setText(String.format(Locale.ENGLISH,"%." + scale + "f", instanceBalance));
        }
        // Amount due is recomputed even when the customer balance field is absent.
        this.amountDueCalculation();

    }

    /*
  * set customer balance in Credits
  * */
    public  void customerCredits(String credits){
        ViewGroup creditsContainer = (ViewGroup)pageContainer.findViewWithTag("creditLimit~container");
		if(creditsContainer != null){
	    	EditText creditsValueEdit = (EditText)creditsContainer.findViewById(R.id.et_value);
            TextView creditsValueLabel = (TextView) creditsContainer.findViewById(R.id.tv_label);
            //Scale use to set pre and post digits.
            String scale = (String) creditsValueLabel.getTag(R.string.scale_tag);

    		if("".equals(credits) || ".".equals(credits)){
                credits= "0";
    		}
            double creditsValue = AppUtil.parseDouble(credits);
            if(!"".equals(scale)){
                creditsValueEdit.setText(String.format(Locale.ENGLISH,"%." + scale + "f", creditsValue));
            }else{
                creditsValueEdit.setText(String.format(Locale.ENGLISH,"%.2f", creditsValue));
            }
        }
        // Credits are refreshed after the credit limit field is written so they see the new value.
        this.setCreditValue();
	}

	/***
	 * Handles Amount Conversion from one currency to selected currency
	 */
	public double currencyConversion(double actualValue, String convertCode){

		String userCurrencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
		String appCommonString = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
		JSONObject selectedCurrencyToBaseCurrencyMap = null;
		JSONObject baseCurrencyToSelectedCurrencyMap = null;
		String selectedCurrencyCode = "";
		double retuenAmount;

	   	try{
	   		JSONObject appCommonObject;
	   		if(appCommonString != null && !("".equals(appCommonString))){
	   			appCommonObject = new JSONObject(appCommonString);
	   			selectedCurrencyToBaseCurrencyMap = appCommonObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
	   			baseCurrencyToSelectedCurrencyMap = appCommonObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
	   		}
	   	}catch(JSONException jsonEx){
	   		Log.d("AppcommonUtil", "resetAmountFieldVal : "+ jsonEx.getLocalizedMessage());
	   	}

    	ViewGroup currencyContainer = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");
        if(currencyContainer != null){
        	TextView currencyVal = (TextView)currencyContainer.findViewById(R.id.tv_value);
        	selectedCurrencyCode = currencyVal.getText().toString();
    	}
        // Three of the four branches below are exclusive; the third is reached only when both the
        // form currency and the requested code equal the user's currency, so the amount is
        // returned unchanged. If the currency field is absent, selectedCurrencyCode stays "" and
        // counts as differing from the user's currency.
        if(selectedCurrencyToBaseCurrencyMap != null && baseCurrencyToSelectedCurrencyMap != null){
		    if(convertCode.equals(userCurrencyCode) && !selectedCurrencyCode.equals(userCurrencyCode)){
		    	// optDouble returns NaN for a code missing from the map, so an unknown currency
		    	// makes the converted amount NaN rather than throwing.
		    	double toBaseCurrency = baseCurrencyToSelectedCurrencyMap.optDouble(selectedCurrencyCode);
		    	retuenAmount = actualValue * toBaseCurrency;
		    } else if(!convertCode.equals(userCurrencyCode) && selectedCurrencyCode.equals(userCurrencyCode)) {
		    	double toSelectedCurrency = selectedCurrencyToBaseCurrencyMap.optDouble(convertCode);
		    	retuenAmount = actualValue * toSelectedCurrency;
		    }else if(convertCode.equals(userCurrencyCode) || selectedCurrencyCode.equals(userCurrencyCode)){
		    	retuenAmount = actualValue;
		    }else {
			   	double toBaseCurrency = selectedCurrencyToBaseCurrencyMap.optDouble(convertCode);
			   	double toSelectedCurrency = baseCurrencyToSelectedCurrencyMap.optDouble(selectedCurrencyCode);
			   	// Two-step conversion through both maps. Example: 10 with rates 0.5 and 2 gives
			   	// (10 * 0.5) * 2 = 10.
			   	retuenAmount = (actualValue * toBaseCurrency) * toSelectedCurrency;
		    }
        }else {
        	retuenAmount = actualValue;
        }

		return retuenAmount;

	}

	/***
	 * Handles discount amount calculations
	 */
	public String getDiscountAmount(String amount,ViewGroup container){
		Spinner discountSpin;
        EditText discountVal;
		// With no container given, the discount controls are looked up on the whole page.
		if(container == null){
			container = pageContainer;
		}
    	String discountAmount = "0.0";
        if(container != null){
        	discountSpin = (Spinner)container.findViewWithTag("discountType");
        	discountVal = (EditText)container.findViewWithTag("discountValue");
        	if("".equals(amount) || ".".equals(amount)){
        		amount = "0.0";
			}
        	amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));
        	if(discountSpin != null && discountVal != null){
        		String discountType = discountSpin.getSelectedItem().toString();
        		String discount = discountVal.getText().toString();
        		if(discount == null || "".equals(discount) || ".".equals(discount)){
        			discount = "0.0";
        		}
        		// "%" applies the rate to the amount, and "Fixed" uses the entered value as is.
        		// Any other type, or missing controls, gives "0.0". Example: 200 at 15% gives
        		// 30.0. The result is always a plain decimal string.
        		if("%".equals(discountType)){

        			double discountValue1 = AppUtil.parseDouble(amount)*(AppUtil.parseDouble(discount)/100);
        			discountAmount = String.valueOf(discountValue1);

        		}else if("Fixed".equals(discountType)){
        			discountAmount = discount;

        		}
        		discountAmount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(discountAmount));

        	}
        }
		return discountAmount;
	}
	/***
	 * Handles amount field calculations
	 */
	public void resetAmountFields(Context context,List<Section> sections,String actionType){

		// Calculate discount
		discountCalculation(sections, actionType,tagName, layoutGeneration);
		// Calculate tax
		taxAmountCalculation(context,sections,renderHelper.getIndexObject(), actionType,tagName, layoutGeneration);
	}

	/***
	 * Handles Credit calculation
	 */
	public void resetCreditField(Context context, ViewGroup pageContainer,List<Section> sections,String actionType){
		Button applyBtn = null ;
		EditText creditAmountVal = null;
		ViewGroup creditContainer = (ViewGroup)pageContainer.findViewWithTag("creditsApplied~container");
		ViewGroup totalContainer = (ViewGroup)pageContainer.findViewWithTag("total~container");
		if(creditContainer != null){
			creditAmountVal = (EditText)creditContainer.findViewById(R.id.et_value);
			applyBtn = (Button)creditContainer.findViewById(R.id.apply_action);
		}
		if(totalContainer != null){
        	EditText totalAmount = (EditText)totalContainer.findViewById(R.id.et_value);
        	if(AppUtil.parseDouble(totalAmount.getText().toString()) <= 0){
        		// The button label doubles as the applied-credit flag: "Remove" means a credit is
        		// applied. A total of zero or less undoes the credit by unlocking and clearing the
        		// field, resetting the label to "Apply", and then recomputing discount and tax.
        		if(creditAmountVal != null && applyBtn != null && "Remove".equals(applyBtn.getText())){
        			creditAmountVal.setEnabled(true);
        			applyBtn.setText("Apply");
        			creditAmountVal.setText("");
        			resetAmountFields(context, sections, actionType);
        		}
        	}else{
        		if(creditAmountVal != null && applyBtn != null){
		            setCreditValue();
        			// With a positive total, an applied credit stays locked, and discount and tax
        			// are recomputed after setCreditValue refreshes the credit.
        			if("Remove".equals(applyBtn.getText())){
	        			creditAmountVal.setEnabled(false);
	        			resetAmountFields(context, sections, actionType);

	        		}
        		}
        	}
		}
	}

	/***
	 * Calculate how many rows are added.
	 */
	public int getNoOfRows(List<Section> sections) {
		List<Section> lineSections = getLineSection(sections);
		ViewGroup lineContainer = null;
		int rowCount = 0;
		if(lineSections != null && lineSections.size() > 0 ){
			Section section;
			for(int i = 0 ; i < lineSections.size();i++) {
				section = lineSections.get(i);
				if(section != null){
					ViewGroup viewGroup = (ViewGroup) section.getSectionContainer();
					if(viewGroup != null){
						int totalChildCount = viewGroup.getChildCount();
						for(int j = 0 ; j < totalChildCount;j++) {
							View child = viewGroup.getChildAt(j);
							// A row is a LinearLayout child whose tag is a String line id, and it
							// is counted only if its amount container
							// "<prefix>Amount~container~<lineId>" holds an et_value field. Only
							// service, item, timesheet and project lines have a prefix here.
							if(child != null && child instanceof LinearLayout){
								LinearLayout childContainer = (LinearLayout)child;
								String lineId = (String) childContainer.getTag();
								if(lineId != null){
									if("serviceLines".equals(section.getLineType())){
										lineContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + lineId);
									}else if("itemLines".equals(section.getLineType())){
										lineContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + lineId);
									}else if("timesheets".equals(section.getLineType())){
										lineContainer = (ViewGroup) pageContainer.findViewWithTag("timesheetAmount~container~" + lineId);
									}else if("projects".equals(section.getLineType())){
										lineContainer = (ViewGroup) pageContainer.findViewWithTag("projectAmount~container~" + lineId);
									}
									if(lineContainer != null){
										EditText lineAmount = (EditText) lineContainer.findViewById(R.id.et_value);
										if(lineAmount != null){
											rowCount = rowCount + 1;
										}
									}

								}
							}
						}
					}
				}
			}

		}
		return rowCount;

	}

	/***
	 * get all line section
	 */
	public List<Section> getLineSection(List<Section> sections){
		List<Section> lineSections = new ArrayList<Section>();
		if( sections != null){
			Section tempSection;
			int count = sections.size();
			for(int i = 0; i < count; i++) {
				tempSection = sections.get(i);
				if(tempSection != null){
					// Only table sections whose line type and id match one of these five pairs are
					// kept, in their original order. A null list gives an empty result.
					if("table".equals(tempSection.getSectionType())){
						String lineType = tempSection.getLineType();
						if(lineType != null && tempSection.getId() != null){
							if(("serviceLines".equals(lineType) && "service_line_section".equals(tempSection.getId()))
					    			|| ("itemLines".equals(lineType) && "item_line_section".equals(tempSection.getId()))
					    			|| ("projects".equals(lineType) && "project_line_section".equals(tempSection.getId()))
					    			|| ("milestones".equals(lineType) && "milestone_line_section".equals(tempSection.getId()))
					    			|| ("timesheets".equals(lineType) && "timesheet_line_section".equals(tempSection.getId()))){
								lineSections.add(tempSection);
							}
						}
					}
				}
			}
		}
		return lineSections;
	}
	public String getInvoiceDate(){
		ViewGroup customerContainer = (ViewGroup)pageContainer.findViewWithTag("invoiceDate~container");
		// Returns null when the invoice date field is absent; otherwise it returns the displayed
		// text.
		String invoiceDate = null;
        if(customerContainer != null){
        	TextView invoiceVal = (TextView) customerContainer.findViewById(R.id.tv_value);
        	invoiceDate = invoiceVal.getText().toString();
        }
		return invoiceDate;
	}
	public void setDueDate(String dueDate){
		ViewGroup dueDateContainer = (ViewGroup)pageContainer.findViewWithTag("dueDate~container");
         // A null due date leaves the field unchanged.
         if(dueDateContainer != null && dueDate != null){
        	 TextView invoiceVal = (TextView) dueDateContainer.findViewById(R.id.tv_value);
        	 invoiceVal.setText(dueDate);
         }
 	}
	public void setPaymentScheduleDueDate(ViewGroup pageContainer1, String dueDate,String lineTagId){
		// Searches the given container, which may differ from pageContainer, for the schedule row
		// with this line tag.
		ViewGroup paymentScheduleDueDateContainer = (ViewGroup)pageContainer1.findViewWithTag("paymentScheduleDueDate~container~"+lineTagId);
         if(paymentScheduleDueDateContainer != null && dueDate != null){
        	 TextView paymentDateVal = (TextView) paymentScheduleDueDateContainer.findViewById(R.id.tv_value);
        	 paymentDateVal.setText(dueDate);
         }
 	}

	public void getInvoiceById(String invoiceId,String invoiceReponseKey){
		ConnectionList eventList = new ConnectionList();
		eventList.add(
				new VelvizaNameValuePair("customerDependencyData",
						"true"));
		eventList.add(new VelvizaNameValuePair("id", invoiceId));
		eventList.add(new VelvizaNameValuePair(
				"objectId", AppConstants.OBJECT_INVOICE.toString()));
		eventList.add(
				new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
		// invoiceReponseKey is passed as the response key, so the caller chooses how the reply is
		// identified in the callback. This relies on context and commonUtil having been set, as
		// clearContactField does.
		commonUtil.executeHttpCall(context,
				"dao/v6/invoice?a=getById",
				eventList, this, "get",
				invoiceReponseKey, false);
	}
	public void getContactById(String contactId){
		ConnectionList eventList = new ConnectionList();
		eventList.add(
				new VelvizaNameValuePair("objectId",
						AppConstants.OBJECT_CONTACTS.toString()));
		eventList.add(new VelvizaNameValuePair("contactId", contactId));
		eventList.add(
				new VelvizaNameValuePair("sessionKey",
						VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,
				"dao/v6/contacts?a=getById",
				eventList, this, "get",
				"getContactById", false);
	}
	public void clearContactField(Context context){
		ConnectionList eventList = new ConnectionList();
		// context and commonUtil are set here before use; the getById requests above depend on
		// them.
		this.context = context;
		commonUtil = new AppCommonUtil(context);
		eventList.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		eventList.add(new VelvizaNameValuePair("searchText",
				""));
		// Requests the first page of 25 customers with an empty search text; the reply arrives
		// under the key "getAllCustomerBySearchText".
		eventList.add(new VelvizaNameValuePair("startIndex",
				startIndex + ""));
		eventList.add(new VelvizaNameValuePair("numRecords",
				"25"));
		eventList.add(new VelvizaNameValuePair("sortColumn", ""));
		eventList.add(new VelvizaNameValuePair("objectId",
				""+AppConstants.OBJECT_CUSTOMERS));
		commonUtil.executeHttpCall(context,
				"dao/v6/customers?a=getAllBySearchText", eventList,  this, "get",
				"getAllCustomerBySearchText", false, true);
	}
}
