package com.velviza.invoice;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {
	private String tagName;
    private InvoiceHelper renderHelper;
	AppCommonUtil commonUtil;
	private ViewGroup vgCurrencyCode;
	private AlertDialogUtil alertDialogUtil;
    private StandardCalculation standardCalculation;

	@Override
	public ViewGroup setDuplicateOrConvertData() {
		// The helper and dialog util are created before the null check, so they exist even when
		// nothing is built.
		renderHelper = new InvoiceHelper(context);
		JSONObject indexObjectJSON = getIndexObject();
		alertDialogUtil = new AlertDialogUtil();
		if (indexObjectJSON == null) {
			return null;
		}

		ViewGroup vgContainer = super.setDuplicateOrConvertData();

		final TextView tvInvoiceNumber = (TextView) vgContainer.findViewWithTag("invoiceNumber");

		TextView tvInvoiceNumberLabel = (TextView) vgContainer.findViewWithTag("invoiceNumber~label");
		View vInvoiceNumberView = (View) vgContainer.findViewWithTag("invoiceNumber~view");
		final ViewGroup vgCustomerName = (ViewGroup) vgContainer.findViewWithTag("customerName~container");
		final ViewGroup vgContactName = (ViewGroup) vgContainer.findViewWithTag("contactName~container");
		final ViewGroup vgPDFTemplate = (ViewGroup) vgContainer.findViewWithTag("pdfTemplateName~container");
		vgCurrencyCode = (ViewGroup) vgContainer.findViewWithTag("currencyCode~container");
		ViewGroup vgDiscountType = (ViewGroup) vgContainer.findViewWithTag("discountType~container");
        ViewGroup vgTaxCode = (ViewGroup) vgContainer.findViewWithTag("taxCode~container");
        ViewGroup vgDelayTermName = (ViewGroup) vgContainer.findViewWithTag("delayTermName~container");
        // This level drives header and per-row tax visibility below. It may be rewritten to
        // "LineLevel" in the NoTax branch, which must stay ahead of the section loop that reads
        // it.
        String taxCodeLevel = commonUtil.taxCodeLevel(indexObjectJSON,objectId);
        ViewGroup vgInvoiceDate = (ViewGroup) vgContainer.findViewWithTag("invoiceDate~container");
        ViewGroup vgShippingHandling = (ViewGroup) vgContainer.findViewWithTag("shippingAndHandling~container");
        ViewGroup vgStatus = (ViewGroup) vgContainer.findViewWithTag("status~container");
        ViewGroup vgSalesRep = (ViewGroup) vgContainer.findViewWithTag("salesRepName~container");
        ViewGroup vgPromotionCode = (ViewGroup) vgContainer.findViewWithTag("promotionCode~container");
        ViewGroup vgRecurringChargePeriod = (ViewGroup)vgContainer.findViewWithTag("recurringChargePeriod~container");
        ViewGroup vgInvoiceTaxCode = (ViewGroup)vgContainer.findViewWithTag("taxAmount~container");
        ViewGroup vgPaidAmount = (ViewGroup)vgContainer.findViewWithTag("paidAmount~container");
        ViewGroup vgPONumber = (ViewGroup) vgContainer.findViewWithTag("purchaseOrderNumber~container");
        ViewGroup vgPriceList = (ViewGroup)vgContainer.findViewWithTag("priceListName~container");
        ViewGroup vgOrderNumber = (ViewGroup)vgContainer.findViewWithTag("orderNumber~container");
        ViewGroup vgOrderDate = (ViewGroup)vgContainer.findViewWithTag("orderDate~container");
        ViewGroup vgProjectNameContainer = (ViewGroup) vgContainer.findViewWithTag("projectName~container");
        ViewGroup vgProjectDescription = (ViewGroup) vgContainer.findViewWithTag("description~container");
        ViewGroup vgProjectStartDateContainer = (ViewGroup) vgContainer.findViewWithTag("projectStartDate~container");
        ViewGroup vgProjectEndDateContainer = (ViewGroup) vgContainer.findViewWithTag("projectEndDate~container");
        ViewGroup vgCustomerContainer = (ViewGroup)vgContainer.findViewWithTag("customerName~container");
        final ViewGroup vgInvoicePaymentTerm = (ViewGroup) vgContainer.findViewWithTag("paymentTermName~container");


        // The header payment term shows only when the source has no payment schedule lines, either
        // because the key is absent or the array is empty.
        if (!indexObjectJSON.has("paymentScheduleLines") || indexObjectJSON.optJSONArray("paymentScheduleLines").length() <= 0) {
            vgInvoicePaymentTerm.setVisibility(View.VISIBLE);
        } else {
            vgInvoicePaymentTerm.setVisibility(View.GONE);
        }

        if (vgInvoiceDate != null) {
            final TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
            // Conversions start the invoice today. The watcher is attached only after this write,
            // so setting the date here does not recompute the due date.
            if ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType)
					|| "InvoiceConvertWorkOrder".equals(actionType)|| "FromWorkOrder".equals(tagName)|| "FromOrder".equals(tagName)
                    || "InvoiceFromProject".equals(tagName) || "timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName)|| isCustomConversion) {
                tvInvoiceDate.setText(commonUtil.getCurrentDate());
            }

            // Recomputes the due date whenever the invoice date changes. The selected payment
            // term's DropDown subject is read as a day count, so subject "30" gives a due date 30
            // days after the new date. No term, or an empty subject, leaves the due date alone.
            tvInvoiceDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String date = tvInvoiceDate.getText().toString();
                    if(vgInvoicePaymentTerm!=null){
                        TextView tvInvoicePaymentTerm = (TextView)vgInvoicePaymentTerm.findViewById(R.id.tv_value);
                        Object object=tvInvoicePaymentTerm.getTag();
                        if(object!=null && (object instanceof DropDown)) {
                            DropDown dropDownObject = (DropDown)object;
                            String paymenTermDays = dropDownObject.getSubject();
                            if(paymenTermDays!=null && !"".equals(paymenTermDays)) {
                                // The subject must be a whole number of days for parseInt.
                                int days = Integer.parseInt(paymenTermDays);
                                setDueDate(commonUtil.getDueDate(days, date) );
                            }
                        }
                    }

                }
            });

        }

        // Missing keys arrive as empty strings, since optString returns "" for an absent key.
        updatePaymentTerm(indexObjectJSON.optString("paymentTermId"), indexObjectJSON.optString("paymentTermName"));

        // This container and vgCustomerName come from the same "customerName~container" tag. The
        // customer block therefore runs twice, with different action and tag conditions deciding
        // whether the customer is fetched.
        if (vgCustomerContainer != null) {
            String customerId = indexObjectJSON.optString("customerId");
            String customerName = indexObjectJSON.optString("customerName");
            // Only estimate and custom conversions fetch the customer in this block. The other
            // conversion paths fetch it in the vgCustomerName block below.
            if("EstimateConvert".equals(actionType)||"CustomConversion".equals(actionType)){
                if (customerId != null && !"".equals(customerId.trim())) {
                    getCustomerById(customerId, "getCustomerById");
                }
            }
            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(vgCustomerContainer, customerName, customerId, null);
            }

        }

		updateInvoiceNumberSetting(tvInvoiceNumber,
				tvInvoiceNumberLabel, vInvoiceNumberView);

		if (vgCustomerName != null) {
			String customerId = indexObjectJSON.optString("customerId");
			String customerName = indexObjectJSON.optString("customerName");

			if (customerId != null
					&& !"".equals(customerId.trim())
					&& ("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType)
							||"InvoiceConvertWorkOrder".equals(actionType)||"FromWorkOrder".equals(tagName) ||"FromOrder".equals(tagName)|| "InvoiceFromProject".equals(tagName)
							|| "timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName))) {

				getCustomerById(customerId, "getCustomerById");
			}
			if (customerName != null && !"".equals(customerName.trim())) {
				DataPopulation.updateSearchSelectValue(vgCustomerName, customerName, customerId, null);
			}
            // For From_Another_Invoice the totals are fetched again at the end of the method, so
            // the request can go out twice.
            if ("From_Another_Invoice".equals(tagName) || "From_Project".equals(tagName)){
                getInvoiceTotalByCustomer(customerId,indexObjectJSON.optString("currencyCode"));
            }
		}

        if (vgContactName != null) {
            String contactId = indexObjectJSON.optString("contactId");
            String contactName = indexObjectJSON.optString("contactName");

            // Orders take the contact from the order contact keys instead of contactId and
            // contactName.
            if("FromOrder".equals(tagName)){
                contactId= indexObjectJSON.optString("orderContactId");
                contactName = indexObjectJSON.optString("orderContactName");
            }

            // Timesheet paths do not fetch the contact, though they do fetch the customer.
            if(contactId!=null && !"".equals(contactId.trim())&&("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType)||
                    "InvoiceConvertWorkOrder".equals(actionType)||"FromWorkOrder".equals(tagName) ||"FromOrder".equals(tagName)|| "InvoiceFromProject".equals(tagName))){
                getContactById(contactId);
            }

            if (contactName != null && !"".equals(contactName.trim())) {
                DataPopulation.updateSearchSelectValue(vgContactName,
                        contactName, contactId, null);
            }
        }
		// Notes are reset to the helper's default on conversions. They are also reset when editing
		// an invoice whose fromObjectId matches the timesheet object. The Edit test comes first,
		// so the id is parsed only when editing. An absent id defaults to "0".
		if("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType)
				|| "InvoiceConvertWorkOrder".equals(actionType)|| "FromWorkOrder".equals(tagName) || "FromOrder".equals(tagName)|| "InvoiceFromProject".equals(tagName)
                || "timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName) || ("Edit".equals(actionType)&&
                (AppConstants.OBJECT_TIMESHEETS) == Long.parseLong(indexObjectJSON.optString("fromObjectId","0")))) {
            // The notes field is either a plain EditText or a RichEditor, depending on the layout.
            if (vgContainer.findViewWithTag("notes") instanceof EditText) {
                EditText etNotes = (EditText)vgContainer.findViewWithTag("notes");
                if (etNotes != null) {
                    String notesToCustomer = renderHelper.notesToCustomer();
                    etNotes.setText(notesToCustomer);
                }

            } else {

                RichEditor etNotes = (RichEditor)vgContainer.findViewWithTag("notes");
                if (etNotes != null) {
                    String notesToCustomer = renderHelper.notesToCustomer();
                    etNotes.setText(notesToCustomer);
                }
            }
			// After conversions other than from estimates and projects, a customer that is already
			// filled is locked. The value, the remove icon and the value container all stop taking
			// input.
			if(!"InvoiceConvertEstimate".equals(actionType) && !"InvoiceFromProject".equals(tagName) && vgCustomerName != null) {
                TextView tvValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
                ImageView ivRemove = (ImageView)vgCustomerName.findViewById(R.id.iv_remove);
                ViewGroup rlValueContainer = (ViewGroup)vgCustomerName.findViewById(R.id.rl_value_container);
                if(!"".equals(tvValue.getText()) && tvValue.getTag() != null) {
                    tvValue.setEnabled(false);
                    ivRemove.setVisibility(View.GONE);
                    rlValueContainer.setClickable(false);
                }
            }

			// Orders fill the PO number from customerPoNumber; work orders use workOrderNumber.
			if(("InvoiceConvertWorkOrder".equals(actionType)||"FromWorkOrder".equals(tagName) ||"FromOrder".equals(tagName)) && vgPONumber != null) {
                EditText etPONumber = (EditText)vgPONumber.findViewById(R.id.et_value);
                if("FromOrder".equals(tagName)){
                    etPONumber.setText(indexObjectJSON.optString("customerPoNumber"));
                }else {
                    etPONumber.setText(indexObjectJSON.optString("workOrderNumber"));
                }

            }
        }

        // Status is always read-only and shown camel-cased. It is left blank when the source has
        // none.
        if(vgStatus != null) {
            String statusId = indexObjectJSON.optString("");
            String status = indexObjectJSON.optString("status");
            TextView tvStatus = (TextView)vgStatus.findViewById(R.id.tv_value);
            tvStatus.setEnabled(false);
            String statusName = AppCommonUtil.convertStringToCamelCase(status);
            if(status != null && !"".equals(status.trim())) {
                DataPopulation.updateSearchSelectValue(vgStatus,statusName,statusId,null);
            }
        }
        // The key names default to the sales rep keys and switch to the assignee keys for work
        // orders and orders. The field is always disabled.
        String salesRepName = "salesRepName", salesRepId = "salesRepId", salesRepObjectId = "salesRepObjectId";
        if(vgSalesRep != null) {
			EditText tvSalesRep = (EditText)vgSalesRep.findViewById(R.id.et_value);
			tvSalesRep.setEnabled(false);
			if ("FromWorkOrder".equals(tagName)
					|| "FromOrder".equals(tagName)) {
				salesRepName = "assigneeObjectRefName";
				salesRepId = "assigneeObjectRefId";
				salesRepObjectId = "assigneeObjectId";
			}
			tvSalesRep.setText(indexObjectJSON.optString(salesRepName));
            String salesRepIdValue = indexObjectJSON.optString(salesRepId);
            String salesRepObjIdValue = indexObjectJSON.optString(salesRepObjectId);
            // The tag is "id||objectId", so id 12 and object 5 give "12||5". It is set only when
            // both parts are non-empty.
            if(salesRepIdValue != null && salesRepObjIdValue != null && !"".equals(salesRepIdValue) && !"".equals(salesRepObjIdValue)) {
                tvSalesRep.setTag(salesRepIdValue + "||" + salesRepObjIdValue);
            }
        }

        // With no item lines, shipping and handling is reset to the default currency value and
        // hidden. If itemLines is not an array, the exception is logged and the field is left as
        // it was.
        if(vgShippingHandling != null){
            try {
                JSONArray itemJSONArray = new JSONArray();
                if (indexObjectJSON.has("itemLines")) {
                    itemJSONArray = indexObjectJSON.getJSONArray("itemLines");
                }
                if(itemJSONArray.length()==0){
                    EditText etShippingAndHandling = (EditText)vgShippingHandling.findViewById(R.id.et_value);
                    if(etShippingAndHandling != null) {
                        etShippingAndHandling.setText(R.string.default_currency_value);
                    }
                    vgShippingHandling.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                Log.d("InvoiceCreate::","setDuplicateOrConvertData: "+e.getMessage());
            }
        }


		if(vgDelayTermName != null) {
            AppCommonUtil.updateSelectListValues(vgDelayTermName, renderHelper.getDelayTermList());
			//Load Data
			String delayTermId = indexObjectJSON.optString("delayTermId");
			String delayTermName = indexObjectJSON.optString("delayTermName");

			//Populate Data
			if(delayTermName != null && !"".equals(delayTermName.trim())) {
				DataPopulation.updateSearchSelectValue(vgDelayTermName,delayTermName,delayTermId,null);
			}
		}

		if(vgPDFTemplate != null) {

            AppCommonUtil.updateSelectListValues(vgPDFTemplate,renderHelper.getPdfTemplatesList());
			//Load Data
			String pdfTemplateId = indexObjectJSON.optString("pdfTemplateId");
			String pdfTemplateName = indexObjectJSON.optString("pdfTemplateName");

			// The name from getUpdatedSetting is preferred, then the stored template id, and
			// finally the helper's default template.
			String updatedPDFTemplateName = commonUtil.getUpdatedSetting(pdfTemplateId, pdfTemplateName,renderHelper.getPdfTemplatesList());

			if(updatedPDFTemplateName != null) {
                DataPopulation.populateSelectField(vgPDFTemplate,renderHelper.getPdfTemplatesList(),updatedPDFTemplateName,false);
			}else if(pdfTemplateId != null && !"".equals(pdfTemplateId)) {
                DataPopulation.populateSelectField(vgPDFTemplate,renderHelper.getPdfTemplatesList(),pdfTemplateId,false);
			}else {
                DataPopulation.populateSelectField(vgPDFTemplate,renderHelper.getPdfTemplatesList(),renderHelper.getDefaultPdfTemplate(),false);
			}
		}

        if(vgRecurringChargePeriod != null){
            AppCommonUtil.updateSelectListValues(vgRecurringChargePeriod,renderHelper.getRecurringChargeList());
            //Load Data
            String recurringChargePeriod = indexObjectJSON.optString("recurringChargePeriod");
            String recurringChargePeriodId = indexObjectJSON.optString("recurringChargePeriodId");
            //Populate Data
            if(recurringChargePeriod != null && !"".equals(recurringChargePeriod.trim())) {
                DataPopulation.updateSearchSelectValue(vgRecurringChargePeriod,recurringChargePeriod,recurringChargePeriodId,null);
            }
        }

        String priceLevel = commonUtil.getPriceLevel(indexObjectJSON,context,objectId);

        if(vgPriceList != null){
            // The header price list is hidden when pricing is line level or disabled.
            if (!"LINE_LEVEL".equals(priceLevel) && !"NO_PRICING".equals(priceLevel)) {
                //Load Data
                String priceListName = indexObjectJSON.optString("priceListName");
                String priceListId = indexObjectJSON.optString("priceListId");
                //Populate Data
                if (priceListName != null && !"".equals(priceListName.trim())) {
					DataPopulation.updateSearchSelectValue(vgPriceList,priceListName,priceListId,null);
                }
            }else {
                vgPriceList.setVisibility(View.GONE);
            }
        }

        if(vgCurrencyCode != null) {
            String currencyCode = indexObjectJSON.optString("currencyCode");
            // A separate list is built, so appending the source currency does not add it to the
            // helper's list.
            List<DropDown> currencyList = new ArrayList<>();
            List<String> currencyValues = new ArrayList<>();
            currencyList.addAll(renderHelper.getCurrencyList());
            for(DropDown data : renderHelper.getCurrencyList()){
                currencyValues.add(data.getName());
            }
            // In single-currency mode, a source currency missing from the list is appended so it
            // can still be shown. Custom conversions skip this.
            if("N".equals(renderHelper.getIsMultiCurrency()) && !"".equals(currencyCode) && !currencyValues.contains(currencyCode) && !"CustomConversion".equals(actionType)){
                DropDown dropDownObj = new DropDown();
                dropDownObj.setId(currencyCode);
                dropDownObj.setName(currencyCode);
                currencyList.add(dropDownObj);
            }
            AppCommonUtil.updateSelectListValues(vgCurrencyCode,currencyList);
            TextView tvCurrencyCode = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
            ImageView ivCurrencyCode = (ImageView)vgCurrencyCode.findViewById(R.id.iv_remove);
            if(currencyCode != null && !"".equals(currencyCode.trim())) {
                // The loop has no break, so if several entries share the code the last one is
                // selected. A match also disables the remove icon.
                for(int i = 0; i < currencyList.size(); i++) {
                    DropDown currencyObj = currencyList.get(i);
                    String name = currencyObj.getName();
                    if(currencyCode.equals(name)) {
                        tvCurrencyCode.setTag(currencyObj);
                        tvCurrencyCode.setText(currencyObj.getName());
                        ivCurrencyCode.setClickable(false);
                        ivCurrencyCode.setEnabled(false);
                    }
                }
            }
            else{
                // With no source currency, multi-currency mode selects the user's own currency.
                // Otherwise the list's default is used.
                if("Y".equals(renderHelper.getIsMultiCurrency())){
                    List<DropDown> multiCurrencyList = renderHelper.getCurrencyList();
                    for(int i = 0; i < multiCurrencyList.size(); i++) {
                        DropDown currencyObj = multiCurrencyList.get(i);
                        String name = currencyObj.getName();
                        if(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(name)) {
                            tvCurrencyCode.setTag(currencyObj);
                            tvCurrencyCode.setText(currencyObj.getName());
                            ivCurrencyCode.setClickable(false);
                            ivCurrencyCode.setEnabled(false);
                        }
                    }
                }else {
                    commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyList);
                }
            }
        }

        // Duplicating another invoice starts today. It clears the promo code (tag "0") and
        // recalculates discounts, resets the paid amount and clears applied credits.
        if ("From_Another_Invoice".equals(tagName) && vgInvoiceDate != null ) {
            TextView tvInvoiceDate = (TextView) vgInvoiceDate.findViewById(R.id.tv_value);
            // The date watcher is already attached by this point, so this write does recompute the
            // due date from the selected payment term.
            tvInvoiceDate.setText(commonUtil.getCurrentDate());
            if(vgPromotionCode != null){
                Button btnApply = (Button)vgPromotionCode.findViewById(R.id.apply_action);
                EditText etPromocode = (EditText)vgPromotionCode.findViewById(R.id.et_value);
                etPromocode.setEnabled(true);
                btnApply.setText("Apply");
                etPromocode.setText("");
                etPromocode.setTag("0");
                discountCalculation(sections, actionType,tagName,layoutGeneration);
            }

            if(vgPaidAmount != null){
                EditText etPaidAmount = (EditText)vgPaidAmount.findViewById(R.id.et_value);
                etPaidAmount.setText(R.string.default_currency_value);
            }

            final ViewGroup vgCreditApplied = (ViewGroup) vgContainer.findViewWithTag("creditsApplied~container");

            if (vgCreditApplied != null) {
                final EditText etCreditsApplied = (EditText) vgCreditApplied.findViewById(R.id.et_value);
                final Button btCreditsApplied = (Button) vgCreditApplied.findViewById(R.id.apply_action);
                etCreditsApplied.setText("");
                btCreditsApplied.setText("Apply");
                // Every edit of the credit amount refreshes the credit value.
                etCreditsApplied.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        setCreditValue();
                    }
                });
                // The button text holds the state: "Apply" applies and "Remove" undoes. An empty
                // value or a lone "." counts as zero, and zero shows an alert instead of applying.
                btCreditsApplied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String etValue = etCreditsApplied.getText().toString();
                        String btnValue = btCreditsApplied.getText().toString();
                        etValue = "".equals(etValue) || ".".equals(etValue) ? "0" : etValue;
                        Double creditApplied = AppUtil.parseDouble(etValue);
                        if ("Apply".equals(btnValue)) {
                            if (creditApplied.doubleValue() != 0.0) {
                                // The amount is passed as Double.toString, so an entry of "25"
                                // arrives as "25.0".
                                applyCreditsToAmountDue(creditApplied.toString());
                            } else {
                                alertDialogUtil.alertDialogBuilder(context, "Please enter a valid credit amount.", 1, null, null, 0, null);
                            }
                        } else if ("Remove".equals(btnValue)) {
                            etCreditsApplied.setText("");
                            etCreditsApplied.setEnabled(true);
                            btCreditsApplied.setText("Apply");
                            resetAmountFields(context, sections, actionType);
                        }
                    }
                });
            }
        }

        if (vgPromotionCode != null) {

            final EditText etPromocode = (EditText) vgPromotionCode.findViewById(R.id.et_value);
            final Button btnApply = (Button) vgPromotionCode.findViewById(R.id.apply_action);
            // Same text-as-state toggle as credits. Remove puts the tag back to "0" and
            // recalculates discounts.
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String promocode = etPromocode.getText().toString().trim();
                    String btnValue = btnApply.getText().toString();
                    if ("Apply".equals(btnValue)) {
                        if (!"".equals(promocode)) {
                            getPromoCode(promocode);
                        } else {
                            alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1, null, null, 0, null);
                        }
                    } else if ("Remove".equals(btnValue)) {
                        etPromocode.setText("");
                        etPromocode.setTag("0");
                        etPromocode.setEnabled(true);
                        btnApply.setText("Apply");
                        discountCalculation(sections, actionType, tagName, layoutGeneration);
                    }
                }
            });
        }

        // Edits and duplicates reload the source invoice by id. Only the convert paths named here
        // skip this, so timesheet paths still fetch when an id is present.
        if(!("InvoiceConvert").equals(actionType) && !"InvoiceConvertEstimate".equals(actionType)
                && !"InvoiceConvertWorkOrder".equals(actionType) && !"FromWorkOrder".equals(tagName) && !"FromOrder".equals(tagName) && !"InvoiceFromProject".equals(tagName) ){
            String invoiceId = indexObjectJSON.optString("id");
            if(invoiceId !=null && !"".equals(invoiceId)) {
                 getInvoiceById(invoiceId, "getInvoiceById");
            }
        }

        if(vgOrderNumber!=null) {
            EditText etOrderNumber = (EditText) vgOrderNumber.findViewById(R.id.et_value);
            etOrderNumber.setEnabled(false);
        }

        if(vgOrderDate!=null) {
            TextView tvOrderDate = (TextView) vgOrderDate.findViewById(R.id.tv_value);
            tvOrderDate.setEnabled(false);
        }

        // Project fields are always read-only and are filled only for InvoiceFromProject. The name
        // falls back to the projectName key.
        JSONObject projectObject = indexObjectJSON.optJSONObject("projectObject");
        if(vgProjectNameContainer != null) {
            EditText etProjectName = (EditText) vgProjectNameContainer.findViewById(R.id.et_value);
            if ("InvoiceFromProject".equals(tagName)  && projectObject != null) {
                String projectName = projectObject.optString("name");
                projectName = "".equals(projectName) ? projectObject.optString("projectName") : projectName;
                etProjectName.setText(projectName);
            }
            etProjectName.setEnabled(false);
        }

        if(vgProjectDescription != null) {
            if(vgProjectDescription.findViewById(R.id.et_value) instanceof EditText) {
                EditText etProjectDescription = (EditText) vgProjectDescription.findViewById(R.id.et_value);
                if ("InvoiceFromProject".equals(tagName) && projectObject != null ) {
                    etProjectDescription.setText(projectObject.optString("description"));
                }
                etProjectDescription.setEnabled(false);
            }else if(vgProjectDescription.findViewById(R.id.et_value) instanceof RichEditor) {
                RichEditor richEditor = (RichEditor)vgProjectDescription.findViewById(R.id.et_value);
                if ("InvoiceFromProject".equals(tagName) && projectObject != null ) {
                    richEditor.setText(projectObject.optString("description"));
                }
                richEditor.setInputEnabled(false);
                richEditor.clearFocusEditor();
            }
        }

        if(vgProjectStartDateContainer != null) {
            TextView tvProjectStartDate = (TextView) vgProjectStartDateContainer.findViewById(R.id.tv_value);
            // Dates in this pattern are converted to the user's date format; anything else is
            // shown as received.
            String dateFormatDefault = "yyyy-MM-dd H:m:s";
            if ("InvoiceFromProject".equals(tagName) && projectObject != null ) {
                String projectStartDate = projectObject.optString("startDate");
                if (AppUtil.isValidDate(projectStartDate, dateFormatDefault))
                    projectStartDate = AppUtil.getDateFormat(projectStartDate, dateFormatDefault, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                tvProjectStartDate.setText(projectStartDate);
            }
            tvProjectStartDate.setEnabled(false);
        }

        if(vgProjectEndDateContainer != null) {
            TextView tvProjectEndDate = (TextView) vgProjectEndDateContainer.findViewById(R.id.tv_value);
            String dateFormatDefault = "yyyy-MM-dd H:m:s";
            if ("InvoiceFromProject".equals(tagName) && projectObject != null ) {
                String projectEndDate = projectObject.optString("endDate");
                if (AppUtil.isValidDate(projectEndDate, dateFormatDefault))
                    projectEndDate = AppUtil.getDateFormat(projectEndDate, dateFormatDefault, DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat());
                tvProjectEndDate.setText(projectEndDate);
            }
            tvProjectEndDate.setEnabled(false);
        }

        // An unknown tax id leaves isMultiTax at "N". With no tax name and NO_TAX taxation, the
        // header tax field is hidden.
        if ("HeaderLevel".equals(taxCodeLevel) && vgTaxCode != null) {
            String taxCodeId = indexObjectJSON.optString("taxId");
            String taxCodeName = indexObjectJSON.optString("taxCode");
            JSONObject taxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
            String isMultiTax = "N";
            if(taxesRateObject != null){
                isMultiTax = taxesRateObject.optString("isMultiTax");
            }
            if(taxCodeName != null && !"".equals(taxCodeName.trim())) {
                DataPopulation.updateSearchSelectTaxValue(vgTaxCode,taxCodeName,taxCodeId,taxesRateObject,isMultiTax);
            }else {
				if ("NO_TAX".equals(renderHelper.getTaxationType())) {
					vgTaxCode.setVisibility(View.GONE);
				}
			}
        }

		if ("NoTax".equals(taxCodeLevel) && vgTaxCode != null) {
			if ("NO_TAX".equals(renderHelper.getTaxationType())) {
				vgTaxCode.setVisibility(View.GONE);
			} else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
				vgTaxCode.setVisibility(View.VISIBLE);
			} else if ("LINE_LEVEL".equals(renderHelper
					.getTaxationLevel())) {
				vgTaxCode.setVisibility(View.GONE);
				// Rewriting the level here hides the header tax field just below and switches
				// every row to line-level tax handling.
				taxCodeLevel = "LineLevel";
			}

		}

		if ("LineLevel".equals(taxCodeLevel) && vgTaxCode != null)
			vgTaxCode.setVisibility(View.GONE);

		boolean showBomPopup = false;

		if (sections != null) {
			// Sums lineTax over line-level rows of the item, service, project and milestone
			// sections; timesheet and payment schedule rows add nothing. A blank lineTax counts as
			// zero.
			Double totalLineTax = 0.00;

			for (int i = 0; i < sections.size(); i++) {

				Section section = sections.get(i);
				boolean isSectionPresent = AppUtil.getLimitedSectionByObjectId(context, objectId, section.getId(), actionType, section.getType(), indexObjectJSON, tagName, "");

				if (section != null && isSectionPresent) {
					ViewGroup sectionBody = (ViewGroup) section.getSectionContainer();
					String sectionType = section.getSectionType();

					if ("table".equals(sectionType)) {
						String lineName = section.getLineType();
						if (lineName != null && "itemLines".equals(lineName) && sectionBody != null) {
							int childCount = sectionBody.getChildCount();
							// Row j of the section is paired with JSON line j by position, and the
							// section's child count drives the loop. A row whose JSON line is
							// missing throws, and the catch below ends the pass.
							JSONArray itemLinesJSON = indexObjectJSON.optJSONArray(lineName);
							// The first failing row stops the remaining rows and the subtotal update
							try {
								for (int j = 0; j < childCount; j++) {
									String tag = "";
									ViewGroup rowContainer = (ViewGroup) sectionBody.getChildAt(j);
									JSONObject lineItemJSON = itemLinesJSON.getJSONObject(j);
									// Only LinearLayout children with a String tag are data rows.
									// The tag becomes the suffix of every per-row field tag, so
									// tag "r1" gives "itemName~container~r1".
									if (rowContainer != null && rowContainer instanceof LinearLayout) {
										Object object = rowContainer.getTag();
										if (object != null && object instanceof String) {
											tag = (String) object;
											// Suffixed field tags are searched in the whole
											// container, so each row tag must be unique. Discount
											// type and value carry no suffix, so they are searched
											// inside the row only.
											ViewGroup vgItemImage = (ViewGroup) vgContainer.findViewWithTag("itemImage~container~" + tag);
											ViewGroup vgItemName = (ViewGroup) vgContainer.findViewWithTag("itemName~container~" + tag);
											String itemImageValue = "";
											Spinner spDiscountType = (Spinner) rowContainer.findViewWithTag("discountType");
											EditText etDiscountAmount = (EditText) rowContainer.findViewWithTag("discountValue");
											ViewGroup vgUnitPrice = (ViewGroup) vgContainer.findViewWithTag("unitPrice~container~" + tag);

											if (vgItemImage != null) {
												itemImageValue = lineItemJSON.optString("itemImage");
											}

											if (vgItemImage != null) {
												DataPopulation.updateItemImageValue(vgItemImage, itemImageValue, context);
											}
											if (vgItemName != null) {
												String itemId = lineItemJSON.optString("itemId");
												String itemName = lineItemJSON.optString("itemName");
												String commissionAmount = lineItemJSON.optString("salesRepCommissionAmount");

												// The item is selected only when both id and name
												// are present. The image variant is used when the
												// line has an image.
												if (itemId != null && !"".equals(itemId) && itemName != null && !"".equals(itemName)) {
													if (itemImageValue != null && !"".equals(itemImageValue)) {
														DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, commissionAmount, itemImageValue);
													} else {
														DataPopulation.updateSearchSelectValue(vgItemName, itemName, itemId, commissionAmount);
													}

												}

												// The item's remove icon becomes a non-clickable
												// next-item icon, so a populated line's item cannot
												// be cleared.
												ImageView ivRemove = (ImageView) vgItemName.findViewById(R.id.iv_remove);
												ivRemove.setImageResource(R.drawable.ic_action_next_item);
												ivRemove.setClickable(false);
											}

											JSONArray bomSelectedItems = lineItemJSON.optJSONArray("selectedItems");

											// A configurable line with selected items stores a
											// DropDown on its BOM view under
											// configurable_item_dropdown. It also sets the flag
											// that triggers the BOM lookup at the end of the
											// method.
											if ("Configurable".equals(lineItemJSON.optString("billsOfMaterialType")) && bomSelectedItems != null) {
												if (bomSelectedItems.length() > 0 && vgContainer != null) {
													TextView tvConfigurableValue = (TextView) vgContainer.findViewWithTag("tv_bom~" + tag);
													if (tvConfigurableValue != null) {
														DropDown dropDown = new DropDown();
														dropDown.setId(lineItemJSON.optString("itemId"));
														dropDown.setObjectArray(lineItemJSON.optJSONArray("selectedItems"));
														dropDown.setJsonObject(lineItemJSON);
														tvConfigurableValue.setTag(R.string.configurable_item_dropdown, dropDown);
														showBomPopup = true;
													}
												}
											}

											ViewGroup vgPriceListName = (ViewGroup) vgContainer.findViewWithTag("itemPriceListName~container~" + tag);
											if (vgPriceListName != null) {
												// Row price lists show unless pricing is header
												// level or disabled. The header price list applies
												// the opposite rule.
												if (!"HEADER_LEVEL".equals(priceLevel) && !"NO_PRICING".equals(priceLevel)) {
													String priceListId = lineItemJSON.optString("itemPriceListId");
													String priceListName = lineItemJSON.optString("itemPriceListName");
													if (priceListId != null && !"".equals(priceListId) && priceListName != null && !"".equals(priceListName)) {
														DataPopulation.updateSearchSelectValue(vgPriceListName, priceListName, priceListId, null);
													}
												} else {
													vgPriceListName.setVisibility(View.GONE);
												}
											}

											ViewGroup vgItemNotes = (ViewGroup) vgContainer.findViewWithTag("itemNote~container~" + tag);
											// An empty itemNote falls back to the notes key. The
											// note row is hidden when the result is empty.
											String itemNote = lineItemJSON.optString("itemNote");
											if ("".equals(itemNote.trim())) {
												itemNote = lineItemJSON.optString("notes");
											}
											if (vgItemNotes != null) {
												if (vgItemNotes.findViewById(R.id.et_value) instanceof EditText) {
													EditText etItemNote = (EditText) vgItemNotes.findViewById(R.id.et_value);
													if (etItemNote != null) {
														etItemNote.setText(itemNote);
													}
												} else {
													RichEditor etItemNote = (RichEditor) vgItemNotes.findViewById(R.id.et_value);
													if (etItemNote != null) {
														etItemNote.setText(itemNote);
													}
												}
												if (!"".equals(itemNote)) {
													vgItemNotes.setVisibility(View.VISIBLE);
												} else {
													vgItemNotes.setVisibility(View.GONE);
												}
											}

											ViewGroup vgItemAmount = (ViewGroup) vgContainer.findViewWithTag("itemAmount~container~" + tag);

											if (vgItemAmount != null) {
												EditText etItemAmount = (EditText) vgItemAmount.findViewById(R.id.et_value);
												TextView tvItemAmountScale = (TextView) vgItemAmount.findViewById(R.id.tv_label);
												// The scale tag is a precision string for the
												// format, so scale "2" turns 12.5 into "12.50".
												// Locale.ENGLISH keeps "." as the decimal separator
												// whatever the device locale.
												String scale = (String) tvItemAmountScale.getTag(R.string.scale_tag);
												String amount = lineItemJSON.optString("amount");

												// Only InvoiceConvert takes totalAmount in place of
												// amount.
												if ("InvoiceConvert".equals(actionType)) {
													amount = lineItemJSON.optString("totalAmount");
												}

												// An empty value or a lone "." is treated as zero
												// before formatting.
												if ("".equals(amount) || ".".equals(amount)) {
													amount = "0.0";
												}
												amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));
												etItemAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(amount)));
											}

											if (vgUnitPrice != null) {
												// The unit price is rewritten only on InvoiceConvert
												// or a custom conversion. A custom conversion reads
												// the unitPrice key instead of price.
												if ("InvoiceConvert".equals(actionType) || isCustomConversion) {
													EditText etUnitPrice = (EditText) vgUnitPrice.findViewById(R.id.et_value);
													TextView tvUnitPriceScale = (TextView) vgUnitPrice.findViewById(R.id.tv_label);
													String price = lineItemJSON.optString("price");
													if (isCustomConversion) {
														price = lineItemJSON.optString("unitPrice");
													}
													String scale = (String) tvUnitPriceScale.getTag(R.string.scale_tag);
													if ("".equals(price) || ".".equals(price)) {
														price = "0.0";
													}
													etUnitPrice.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(price)));
												}
											}

											if (spDiscountType != null) {
												String discountType = lineItemJSON.optString("discountType");
												Spinner itemDiscountType = spDiscountType;
												// The spinner item must equal the stored discount
												// type exactly. With no match, or a missing type,
												// the spinner keeps its current selection.
												for (int k = 0; k < itemDiscountType.getAdapter().getCount(); k++) {
													if (discountType.equals(itemDiscountType.getItemAtPosition(k))) {
														itemDiscountType.setSelection(k);
														break;
													}
												}
											}

											if (etDiscountAmount != null) {
												String discountAmount = lineItemJSON.optString("discountValue");
												if (!"".equals(discountAmount)) {
													// Discount values are always shown with two
													// decimals, so "5" becomes "5.00", whatever the
													// amount scale. An empty value stays empty.
													discountAmount = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(discountAmount));
												}
												etDiscountAmount.setText(discountAmount);
											}

											ViewGroup vgTaxCodes = (ViewGroup) vgContainer.findViewWithTag("taxCode~container~" + tag);
											if (vgTaxCodes != null) {
												if ("LineLevel".equals(taxCodeLevel)) {
													vgTaxCodes.setVisibility(View.VISIBLE);
													String taxCodeName = lineItemJSON.optString("taxCode");
													String taxCodeId = lineItemJSON.optString("taxId");
													String isMultiTax = "N";
													JSONObject taxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
													if (taxesRateObject != null) {
														isMultiTax = taxesRateObject.optString("isMultiTax");
													}
													if (taxCodeName != null && !"".equals(taxCodeName.trim())) {
														DataPopulation.updateSearchSelectTaxValue(vgTaxCodes, taxCodeName, taxCodeId, taxesRateObject, isMultiTax);
													} else if ("NO_TAX".equals(renderHelper.getTaxationType())) {
														vgTaxCodes.setVisibility(View.GONE);
													}
													String lineTax = lineItemJSON.optString("lineTax");
													if (!"".equals(lineTax)) {
														Double lineTaxValue = AppUtil.parseDouble(lineTax.trim());
														totalLineTax += lineTaxValue;
													} else {
														totalLineTax += 0.00;
													}
												} else {
													vgTaxCodes.setVisibility(View.GONE);
												}
											}
										}
									}
								}
								subTotalCalculation(sections);
							} catch (Exception e) {
								Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
							}
						} else if (lineName != null && "serviceLines".equals(lineName) && sectionBody != null) {
							int childCount = sectionBody.getChildCount();
							JSONArray serviceLinesJSON = indexObjectJSON.optJSONArray(lineName);
							try {
								for (int j = 0; j < childCount; j++) {
									String tag = "";
									ViewGroup rowContainer = (ViewGroup) sectionBody.getChildAt(j);
									JSONObject lineItemJSON = serviceLinesJSON.getJSONObject(j);
									if (rowContainer != null && rowContainer instanceof LinearLayout) {
										Object object = rowContainer.getTag();
										if (object != null && object instanceof String) {
											tag = (String) object;
											ViewGroup vgServiceTaxCode = (ViewGroup) vgContainer.findViewWithTag("taxCode~container~" + tag);
											ViewGroup vgServiceName = (ViewGroup) vgContainer.findViewWithTag("itemName~container~" + tag);
											ViewGroup vgServiceUnitPrice = (ViewGroup) vgContainer.findViewWithTag("unitPrice~container~" + tag);
											Spinner spDiscountType = (Spinner) rowContainer.findViewWithTag("discountType");
											EditText etDiscountAmount = (EditText) rowContainer.findViewWithTag("discountValue");

											if (vgServiceName != null) {

												EditText etServiceName = (EditText) vgServiceName.findViewById(R.id.et_value);
                                                // The service tag is "id||refId||refName", so id 7,
                                                // ref 31 and name Design give "7||31||Design". The
                                                // ref id and name fall back to the serviceTask keys,
                                                // and the tag is set only when all three parts are
                                                // non-empty.
                                                String serviceTaskId = lineItemJSON.optString("id", "");
                                                String objectRefId = lineItemJSON.optString("objectRefId", "");
                                                objectRefId = "".equals(objectRefId) ? lineItemJSON.optString("serviceTaskId", "") : objectRefId;
                                                String objectRefName = lineItemJSON.optString("objectRefName", "");
                                                objectRefName = "".equals(objectRefName) ? lineItemJSON.optString("serviceTaskName", "") : objectRefName;
                                                if (!"".equals(serviceTaskId) && !"".equals(objectRefId) && !"".equals(objectRefName)) {
                                                    String tag1 = serviceTaskId + "||" + objectRefId + "||" + objectRefName;
                                                    etServiceName.setTag(tag1);
                                                }
                                            }

											String taxId = lineItemJSON.optString("taxId");

											if (vgServiceTaxCode != null) {
												if ("LineLevel".equals(taxCodeLevel)) {
													vgServiceTaxCode.setVisibility(View.VISIBLE);
													String taxCodeName = lineItemJSON.optString("taxCode");
													String isMultiTax = "N";
													JSONObject taxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxId);
													if (taxesRateObject != null) {
														isMultiTax = taxesRateObject.optString("isMultiTax");
													}
													if (taxCodeName != null && !"".equals(taxCodeName.trim()))
														DataPopulation.updateSearchSelectTaxValue(vgServiceTaxCode, taxCodeName, taxId, taxesRateObject, isMultiTax);
													String lineTax = lineItemJSON.optString("lineTax");
													if (!"".equals(lineTax)) {
														Double lineTaxValue = AppUtil.parseDouble(lineTax.trim());
														totalLineTax += lineTaxValue;
													} else {
														totalLineTax += 0.00;
													}
												} else {
													vgServiceTaxCode.setVisibility(View.GONE);
												}
											}

											// Service note - RichEditor
											ViewGroup vgRichTextServiceNote = (ViewGroup) vgContainer.findViewWithTag("serviceNote~container~" + tag);
											if (vgRichTextServiceNote != null) {
												RichEditor etRichTextServiceNote = (RichEditor) vgRichTextServiceNote.findViewById(R.id.et_value);
												if (etRichTextServiceNote != null) {
													// An empty serviceNote falls back to notes. The row
													// is hidden when the result is empty.
													String serviceNote = lineItemJSON.optString("serviceNote");
													if ("".equals(serviceNote)) {
														serviceNote = lineItemJSON.optString("notes");
													}
													if (!"".equals(serviceNote)) {
														vgRichTextServiceNote.setVisibility(View.VISIBLE);
														etRichTextServiceNote.setText(serviceNote);
													} else {
														vgRichTextServiceNote.setVisibility(View.GONE);
													}
												}
											}

											ViewGroup vgServiceAmount = (ViewGroup) vgContainer.findViewWithTag("serviceAmount~container~" + tag);
											if (vgServiceAmount != null) {
												EditText etServiceAmount = (EditText) vgServiceAmount.findViewById(R.id.et_value);
												TextView tvServiceAmountScale = (TextView) vgServiceAmount.findViewById(R.id.tv_label);
												String serviceAmount = lineItemJSON.optString("amount");
												// An empty service amount falls back to
												// serviceTaskAmount.
												if ("".equals(serviceAmount)) {
													serviceAmount = lineItemJSON.optString("serviceTaskAmount");
												}
												if ("".equals(serviceAmount) || ".".equals(serviceAmount)) {
													serviceAmount = "0.0";
												}

												serviceAmount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(serviceAmount));
												String scale = (String) tvServiceAmountScale.getTag(R.string.scale_tag);
												etServiceAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(serviceAmount)));
											}

											if (vgServiceUnitPrice != null) {
												EditText etServiceUnitPrice = (EditText) vgServiceUnitPrice.findViewById(R.id.et_value);
												TextView tvServiceTaskPriceScale = (TextView) vgServiceUnitPrice.findViewById(R.id.tv_label);
												String scale = (String) tvServiceTaskPriceScale.getTag(R.string.scale_tag);
												// A custom conversion re-formats the unit price
												// already in the field, not a value from the JSON.
												if(isCustomConversion) {
                                                    String unitPrice = etServiceUnitPrice.getText().toString();
                                                    if ("".equals(unitPrice) || ".".equals(unitPrice)) {
                                                        unitPrice = "0.0";
                                                    }
                                                    etServiceUnitPrice.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(unitPrice)));
                                                }
                                                // This runs after the custom-conversion formatting,
                                                // so for projects the raw serviceTaskRate wins,
                                                // defaulting to "0".
                                                if ("InvoiceFromProject".equals(tagName)) {
                                                    etServiceUnitPrice.setText(lineItemJSON.optString("serviceTaskRate", "0"));
                                                }
											}

											if (spDiscountType != null) {
												String discountType = lineItemJSON.optString("discountType");
												Spinner itemDiscountType = spDiscountType;
												for (int k = 0; k < itemDiscountType.getAdapter().getCount(); k++) {
													if (discountType.equals(itemDiscountType.getItemAtPosition(k))) {
														itemDiscountType.setSelection(k);
														break;
													}
												}
											}

											if (etDiscountAmount != null) {
												String discountAmount = lineItemJSON.optString("discountValue");
												if (!"".equals(discountAmount)) {
													if (discountAmount != null && !"".equals(discountAmount)) {
														discountAmount = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(discountAmount));
													}
												}
												etDiscountAmount.setText(discountAmount);
											}
										}
									}
								}
                                subTotalCalculation(sections);
							} catch (Exception e) {
								Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
							}
						} else if (lineName != null && "paymentScheduleLines".equals(lineName) && sectionBody != null) {
                            int childCount = sectionBody.getChildCount();
                            JSONArray lineItemsJSON = indexObjectJSON.optJSONArray(lineName);
                            try {
                                for (int j = 0; j < childCount; j++) {
                                    String tag = "";
                                    ViewGroup rowContainer = (ViewGroup) sectionBody.getChildAt(j);
                                    JSONObject lineItemJSON = lineItemsJSON.getJSONObject(j);
                                    String status = lineItemJSON.optString("paymentScheduleStatus");
                                    if (rowContainer != null && rowContainer instanceof LinearLayout) {
                                        Object object = rowContainer.getTag();
                                        if (object != null && object instanceof String) {
                                            tag = (String)object;
                                            // Paid schedule lines are locked against editing
                                            if (("PAID".equals(status) || "PARTIALLY_PAID".equals(status)) && !"From_Another_Invoice".equals(tagName)) {
                                                // A paid row needs all three containers. A missing
                                                // one throws, and the catch below stops the
                                                // remaining schedule rows.
                                                ViewGroup vgPaymentTerm = (ViewGroup) vgContainer.findViewWithTag("paymentSchedulePaymentTermName~container~" + tag);
                                                ViewGroup vgDueDate = (ViewGroup) vgContainer.findViewWithTag("paymentScheduleDueDate~container~" + tag);
                                                ViewGroup vgPercent = (ViewGroup) vgContainer.findViewWithTag("paymentSchedulePercentage~container~" + tag);

                                                EditText etPercent = (EditText)vgPercent.findViewById(R.id.et_value);
                                                etPercent.setEnabled(false);
                                                etPercent.setClickable(false);

                                                RelativeLayout rlPaymentContainer = (RelativeLayout)vgPaymentTerm.findViewById(R.id.rl_value_container);
                                                rlPaymentContainer.setEnabled(false);
                                                rlPaymentContainer.setClickable(false);

                                                TextView tvPaymentTerm = (TextView)vgPaymentTerm.findViewById(R.id.tv_value);
                                                tvPaymentTerm.setEnabled(false);
                                                tvPaymentTerm.setClickable(false);

                                                ImageView ivPaymentTerm = (ImageView)vgPaymentTerm.findViewById(R.id.iv_remove);
                                                ivPaymentTerm.setImageResource(R.drawable.ic_action_remove);
                                                ivPaymentTerm.setEnabled(false);
                                                ivPaymentTerm.setClickable(false);

                                                TextView tvDueDate = (TextView)vgDueDate.findViewById(R.id.tv_value);
                                                tvDueDate.setEnabled(false);
                                                tvDueDate.setClickable(false);

                                                LinearLayout ll_tableContainer = (LinearLayout) rowContainer.findViewById(R.id.ll_tableContainer);
                                                if (ll_tableContainer != null) {
                                                    TextView tv_copyRow = (TextView) ll_tableContainer.findViewById(R.id.tv_copyRow);
                                                    if (tv_copyRow != null) {
                                                        tv_copyRow.setEnabled(false);
                                                        tv_copyRow.setClickable(false);
                                                    }
                                                    TextView tv_addNote = (TextView) ll_tableContainer.findViewById(R.id.tv_addNote);
                                                    if (tv_addNote != null) {
                                                        tv_addNote.setEnabled(false);
                                                        tv_addNote.setClickable(false);
                                                    }
                                                    TextView tv_removeRow = (TextView) ll_tableContainer.findViewById(R.id.tv_removeRow);
                                                    if (tv_removeRow != null) {
                                                        tv_removeRow.setEnabled(false);
                                                        tv_removeRow.setClickable(false);
                                                    }
                                                    TextView tv_sidePanel = (TextView) ll_tableContainer.findViewById(R.id.tv_side_panel);
                                                    if (tv_sidePanel != null) {
                                                        tv_sidePanel.setEnabled(false);
                                                        tv_sidePanel.setClickable(false);
                                                    }
                                                }
                                            }
                                            // A row's payment term is applied only when both the
                                            // id and the name are present and non-empty. The row
                                            // tag routes it to that row's field.
                                            if(lineItemJSON.has("paymentSchedulePaymentTermId") && !"".equals(lineItemJSON.optString("paymentSchedulePaymentTermId"))
                                                    && lineItemJSON.has("paymentSchedulePaymentTermName") && !"".equals(lineItemJSON.optString("paymentSchedulePaymentTermName"))){

                                                updatePaymentSchedulePaymentTerm(lineItemJSON.optString("paymentSchedulePaymentTermId"),lineItemJSON.optString("paymentSchedulePaymentTermName"),String.valueOf(tag));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        } else if (lineName != null && "projects".equals(lineName) && sectionBody != null) {

							int childCount = sectionBody.getChildCount();
							JSONArray serviceLinesJSON = indexObjectJSON.optJSONArray(lineName);
							try {
								for (int j = 0; j < childCount; j++) {
									String tag = "";
									ViewGroup rowContainer = (ViewGroup) sectionBody.getChildAt(j);
									JSONObject lineItemJSON = serviceLinesJSON.getJSONObject(j);
									if (rowContainer != null && rowContainer instanceof LinearLayout) {
										Object object = rowContainer.getTag();
										if (object != null && object instanceof String) {
											tag = (String) object;
											ViewGroup vgProjectTaxCode = (ViewGroup) vgContainer.findViewWithTag("taxCode~container~" + tag);
											String taxCodeId = lineItemJSON.optString("taxId");
                                            if (vgProjectTaxCode != null) {
                                                if ("LineLevel".equals(taxCodeLevel)) {
                                                    vgProjectTaxCode.setVisibility(View.VISIBLE);
                                                    String taxCodeName = lineItemJSON.optString("taxCode");
                                                    String isMultiTax = "N";
                                                    JSONObject taxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                    if (taxesRateObject != null) {
                                                        isMultiTax = taxesRateObject.optString("isMultiTax");
                                                    }
                                                    if (taxCodeName != null && !"".equals(taxCodeName.trim()))
                                                        DataPopulation.updateSearchSelectTaxValue(vgProjectTaxCode, taxCodeName, taxCodeId, taxesRateObject, isMultiTax);

                                                    String lineTax = lineItemJSON.optString("lineTax");
                                                    if (!"".equals(lineTax)) {
                                                        Double lineTaxValue = AppUtil.parseDouble(lineTax.trim());
                                                        totalLineTax += lineTaxValue;
                                                    } else {
                                                        totalLineTax += 0.00;
                                                    }
                                                } else {
                                                    vgProjectTaxCode.setVisibility(View.GONE);
                                                }
                                            }

                                            ViewGroup vgProjectAmount = (ViewGroup) vgContainer.findViewWithTag("projectAmount~container~" + tag);

                                            if (vgProjectAmount != null) {
                                                EditText etProjectAmount = (EditText) vgProjectAmount.findViewById(R.id.et_value);
                                                TextView tvProjectAmountScale = (TextView) vgProjectAmount.findViewById(R.id.tv_label);
                                                String scale = (String) tvProjectAmountScale.getTag(R.string.scale_tag);
                                                String amount = lineItemJSON.optString("amount");
                                                // An empty project amount falls back to
                                                // projectAmount.
                                                if("".equals(amount)){
                                                    amount = lineItemJSON.optString("projectAmount");
                                                }
                                                if ("".equals(amount) || ".".equals(amount)) {
                                                    amount = "0.0";
                                                }
                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));
                                                etProjectAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(amount)));
                                            }
										}
									}
								}
								subTotalCalculation(sections);
							} catch (Exception e) {
								Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
							}
                        } else if (lineName != null && "milestones".equals(lineName) && sectionBody != null) {

							int childCount = sectionBody.getChildCount();
							JSONArray serviceLinesJSON = indexObjectJSON
									.optJSONArray(lineName);
							try {
								for (int j = 0; j < childCount; j++) {
									String tag = "";
                                    ViewGroup rowContainer = (ViewGroup) sectionBody.getChildAt(j);
                                    JSONObject lineItemJSON = serviceLinesJSON.getJSONObject(j);
									if (rowContainer != null && rowContainer instanceof LinearLayout) {
										Object object = rowContainer.getTag();
										if (object != null && object instanceof String) {
											tag = (String) object;
	                                        ViewGroup vgProjectTaxCode = (ViewGroup) vgContainer.findViewWithTag("taxCode~container~" + tag);
                                            String taxCodeId = lineItemJSON.optString("taxId");
                                            if (vgProjectTaxCode != null) {
                                                if ("LineLevel".equals(taxCodeLevel)) {
                                                    vgProjectTaxCode.setVisibility(View.VISIBLE);
                                                    String taxCodeName = lineItemJSON.optString("taxCode");
													String isMultiTax = "N";
													JSONObject taxesRateObject = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                    if(taxesRateObject != null){
                                                        isMultiTax = taxesRateObject.optString("isMultiTax");
                                                    }
                                                    if (taxCodeName != null && !"".equals(taxCodeName.trim()))
                                                        DataPopulation.updateSearchSelectTaxValue(vgProjectTaxCode, taxCodeName, taxCodeId,taxesRateObject,isMultiTax);

                                                    String lineTax = lineItemJSON.optString("lineTax");
                                                    if (!"".equals(lineTax)) {
                                                        Double lineTaxValue = AppUtil.parseDouble(lineTax.trim());
                                                        totalLineTax += lineTaxValue;
                                                    } else {
                                                        totalLineTax += 0.00;
                                                    }
                                                } else {
                                                    vgProjectTaxCode.setVisibility(View.GONE);
                                                }
                                            }

                                            ViewGroup vgMilestoneAmount = (ViewGroup) vgContainer.findViewWithTag("milestoneAmount~container~" + tag);

                                            if (vgMilestoneAmount != null) {
                                                EditText etMilestoneAmount = (EditText) vgMilestoneAmount.findViewById(R.id.et_value);
                                                TextView tvMilestoneAmountScale = (TextView) vgMilestoneAmount.findViewById(R.id.tv_label);
                                                String scale = (String) tvMilestoneAmountScale.getTag(R.string.scale_tag);
                                                String amount = lineItemJSON.optString("amount");
                                                if ("".equals(amount) || ".".equals(amount)) {
                                                    amount = "0.0";
                                                }
                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));
                                                etMilestoneAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(amount)));
                                            }
                                        }
                                    }
                                }
                                subTotalCalculation(sections);
                            } catch (Exception e) {
                                Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        } else if (lineName != null && "timesheets".equals(lineName) && sectionBody != null) {
                            int childCount = sectionBody.getChildCount();
                            JSONArray serviceLinesJSON = indexObjectJSON.optJSONArray(lineName);
                            try {
                                for (int j = 0; j < childCount; j++) {
                                    String tag = "";
                                    ViewGroup rowContainer = (ViewGroup) sectionBody.getChildAt(j);
                                    JSONObject lineItemJSON = serviceLinesJSON.getJSONObject(j);
                                    if (rowContainer != null && rowContainer instanceof LinearLayout) {
                                        Object object = rowContainer.getTag();
                                        if (object != null && object instanceof String) {
                                            tag = (String) object;
                                            ViewGroup vgEmployeeName = (ViewGroup) vgContainer.findViewWithTag("employeeName~container~" + tag);
                                            ViewGroup vgHoursWorked = (ViewGroup) vgContainer.findViewWithTag("quantity~container~" + tag);
                                            ViewGroup vgTSRate = (ViewGroup) vgContainer.findViewWithTag("unitPrice~container~" + tag);
                                            ViewGroup vgTimesheetNotes = (ViewGroup) vgContainer.findViewWithTag("timesheetNote~container~" + tag);

                                            // Timesheet notes are restored only when editing.
                                            if ("Edit".equals(actionType) && vgTimesheetNotes != null) {
                                                EditText etValue =  (EditText)vgTimesheetNotes.findViewById(R.id.et_value);
                                                etValue.setText(lineItemJSON.optString("notes"));
                                            }

                                            if (vgHoursWorked != null) {
                                                EditText etHoursWorked = (EditText) vgHoursWorked.findViewById(R.id.et_value);
                                                // Hours come from timesheetHours, or from totalHours
                                                // for InvoiceFromTimesheet, and an empty value shows
                                                // "0". The field is disabled on every path.
                                                if ("timeheetToInvoice".equals(actionType)|| "InvoiceFromTimesheet".equals(tagName)) {
                                                    String hours = lineItemJSON.optString("timesheetHours","0");
                                                    if ("InvoiceFromTimesheet".equals(tagName)) {
                                                        hours = lineItemJSON.optString("totalHours", "0");
                                                    }
                                                    hours = "".equals(hours) ? "0" : hours;
                                                    etHoursWorked.setText(hours);
                                                }
                                                etHoursWorked.setEnabled(false);
                                            }
                                            if (vgTSRate != null) {
                                                EditText etTSRate = (EditText) vgTSRate.findViewById(R.id.et_value);
                                                // Rate comes from timesheetRate, or from rate for
                                                // InvoiceFromTimesheet, and an empty value shows
                                                // "0".
                                                if ("timeheetToInvoice".equals(actionType)|| "InvoiceFromTimesheet".equals(tagName)) {
                                                    String rate = lineItemJSON.optString("timesheetRate","0");
                                                    if ("InvoiceFromTimesheet".equals(tagName)) {
                                                        rate = lineItemJSON.optString("rate","0");
                                                    }
                                                    rate = "".equals(rate) ? "0" : rate;
                                                     etTSRate.setText(rate);
                                                }
                                            }
                                            if (vgEmployeeName != null) {
                                                String itemName = lineItemJSON.optString("employeeName");
                                                String itemId = lineItemJSON.optString("timesheetId");
                                                String employeeId = lineItemJSON.optString("itemId");
												// Employee id precedence: the line's itemId, then
												// the header employeeId on timesheet paths, then the
												// line's employeeId for InvoiceFromTimesheet. The
												// last assignment wins.
												if ("timeheetToInvoice".equals(actionType)|| "InvoiceFromTimesheet".equals(tagName)){
													employeeId = indexObjectJSON.optString("employeeId");
												}
												if ("InvoiceFromTimesheet".equals(tagName)){
                                                    employeeId = lineItemJSON.optString("employeeId");
                                                }
												if (vgEmployeeName != null && !"".equals(itemName.trim())) {
                                                    DataPopulation.updateSearchSelectValue(vgEmployeeName, itemName, itemId, employeeId);
                                                }

                                                if(vgEmployeeName != null) {
                                                    TextView tvEmployeeName = (TextView)vgEmployeeName.findViewById(R.id.tv_value);
                                                    ImageView ivEmployeeName = (ImageView)vgEmployeeName.findViewById(R.id.iv_remove);
                                                    ViewGroup rlValueContainer = (ViewGroup)vgEmployeeName.findViewById(R.id.rl_value_container);
                                                    // A filled employee is locked, and the line JSON is
                                                    // attached to its DropDown tag.
                                                    if(!"".equals(tvEmployeeName.getText()) && (tvEmployeeName.getTag() != null && tvEmployeeName.getTag() instanceof DropDown)) {
                                                        DropDown tag1 = (DropDown)tvEmployeeName.getTag();
                                                        tag1.setJsonObject(lineItemJSON);
                                                        tvEmployeeName.setTag(tag1);
                                                        tvEmployeeName.setEnabled(false);
                                                        ivEmployeeName.setVisibility(View.GONE);
                                                        rlValueContainer.setClickable(false);
                                                    }
                                                }
                                            }

                                            ViewGroup vgTimeSheetAmount = (ViewGroup) vgContainer.findViewWithTag("timesheetAmount~container~" + tag);

                                            if (vgTimeSheetAmount != null) {
                                                EditText etTimeSheetAmount = (EditText) vgTimeSheetAmount.findViewById(R.id.et_value);
                                                TextView tvTimeSheetAmountScale = (TextView) vgTimeSheetAmount.findViewById(R.id.tv_label);
                                                String amount = lineItemJSON.optString("amount");
                                                // When the timesheetAmount key is present it
                                                // replaces amount, even if it is empty. An empty
                                                // timesheetAmount therefore shows 0.
                                                if(lineItemJSON.has("timesheetAmount")) {
                                                    amount = lineItemJSON.optString("timesheetAmount");
                                                }
                                                if ("".equals(amount) || ".".equals(amount)) {
                                                    amount = "0.0";
                                                }
                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));
                                                String scale = (String) tvTimeSheetAmountScale.getTag(R.string.scale_tag);
                                                etTimeSheetAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(amount)));
                                            }
                                        }
                                    }
                                }
                                subTotalCalculation(sections);
                            } catch (Exception e) {
                                Log.d("InvoiceCreate", "setDuplicateOrConvertData: " + e.getMessage());
                            }
                        }
                    }
                }
            }
            // Discounts are recalculated and currency fields reset after all rows are filled, and
            // before the tax amount is written.
            discountCalculation(sections, actionType, tagName,layoutGeneration);
			resetCurrencyFieldVal(context, objectId, sections, false);

			if ("LineLevel".equals(taxCodeLevel)) {
				if (vgInvoiceTaxCode != null) {
					EditText etInvoiceTaxCode = (EditText) vgInvoiceTaxCode.findViewById(R.id.et_value);
					if (etInvoiceTaxCode != null) {
						// The summed double is written unformatted, so line taxes 1.5 and 2.25
						// give "3.75". This runs only after every section has been populated.
						etInvoiceTaxCode.setText(String.valueOf(totalLineTax));
					}
				}
				subTotalCalculation(sections);
			} else {
				// Header-level tax copies the source taxAmount as is. In the NoTax case neither
				// branch runs, so there is no final subtotal.
				if ("HeaderLevel".equals(taxCodeLevel)) {
					if (vgInvoiceTaxCode != null) {
						EditText etInvoiceTaxCode = (EditText) vgInvoiceTaxCode.findViewById(R.id.et_value);
						if (etInvoiceTaxCode != null) {
							String taxAmount = indexObjectJSON.optString("taxAmount");
							etInvoiceTaxCode.setText(taxAmount);
						}
					}
					subTotalCalculation(sections);
				}
			}

		}

		String discountLevel = commonUtil.getDiscountLevel(indexObjectJSON,
				context, objectId);

		// Orders always carry a header level discount
		if ("FromOrder".equals(tagName)) {
			discountLevel = "HEADER_LEVEL";
		}

		if (("HEADER_LEVEL").equals(discountLevel)
				&& vgDiscountType != null) {
			EditText etDiscount = (EditText) vgDiscountType
					.findViewById(R.id.et_value);
			Spinner spDiscountType = (Spinner) vgDiscountType
					.findViewWithTag("discountType");

			if (spDiscountType != null && etDiscount != null) {
				// The discount action is attached before the stored type and value are restored
				// below.
				standardCalculation.setDiscountAction(spDiscountType, etDiscount, actionType, context, sections,
						indexObjectJSON,tagName,null);
			}

			if (spDiscountType != null) {
				String discountType = indexObjectJSON
						.optString("discountType");

				for (int i = 0; i < spDiscountType.getAdapter().getCount(); i++) {

					if (discountType
							.equals(spDiscountType.getItemAtPosition(i))) {
						spDiscountType.setSelection(i);
						break;
					}
				}
			}

			if (etDiscount != null) {
				String discountAmount = indexObjectJSON
						.optString("discountValue");
				// An empty discount value stays empty; otherwise it is shown with two decimals.
				if (!"".equals(discountAmount)) {
					discountAmount = String.format(Locale.ENGLISH,"%.2f",AppUtil.parseDouble(discountAmount));
				}
				etDiscount.setText(discountAmount);
			}
		}

		// Duplicates fetch the customer's invoice totals and credits whether or not the customer
		// field exists.
		if ("From_Another_Invoice".equals(tagName)) {
			String customerId = indexObjectJSON.optString("customerId");
			getInvoiceTotalByCustomer(customerId,indexObjectJSON.optString("currencyCode"));
			getCreditsByCustomer(customerId);
		}

        if (isCustomConversion) {
            setDependency(true);
        }else{
            setDependency(false);
        }
        // Edits skip the reference-data load. The BOM lookup runs only when a configurable line
        // had selected items.
        if (!"Edit".equals(actionType)) {
            if (showBomPopup) {
                getAppByIdToReplaceReferenceFieldInBOM(AppConstants.OBJECT_INVOICE);
            }
            setReferenceObjectData();
        }

		return vgContainer;
	}

}
