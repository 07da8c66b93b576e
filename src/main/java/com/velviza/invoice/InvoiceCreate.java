package com.velviza.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.AppFragment;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.InvoiceConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.orders.OrderConstants;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create screen for invoices, built on the shared financial create flow and receiving alert dialog
 * responses.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {

    private InvoiceHelper renderHelper;
    private String refId, fromObject, objectName;
    AppCommonUtil commonUtil;
    private String tagName;
    private AlertDialogUtil alertDialogUtil;

    /**
     * The lists without a prefix are the ones bound to the spinners. The customer and contact
     * lists hold the entries gathered from each source.
     */
    private List<String> billingAddressesList = new LinkedList<String>();
    private List<String> customerBillingAddressesList = new LinkedList<>();
    private List<String> contactBillingAddressesList = new LinkedList<>();
    private List<String> shippingAddressesList = new LinkedList<>();
    private List<String> customerShippingAddressesList = new LinkedList<>();
    private List<String> contactShippingAddressesList = new LinkedList<>();
    private List<String> phoneNumberList = new LinkedList<>();
    private List<String> customerPhoneNumberList = new LinkedList<>();
    private List<String> contactPhoneNumberList = new LinkedList<>();
    private List<String> emaillist = new LinkedList<>();
    private List<String> customerEmailList = new LinkedList<>();
    private List<String> contactEmailList = new LinkedList<>();
    /**
     * Each map goes from the text shown in a spinner to the DropDown holding that entry's id.
     */
    private Map<String,DropDown> customerBillingAddressMap = new HashMap<String,DropDown>();
    private Map<String, DropDown> customerShippingAddressMap = new HashMap<>();
    private Map<String, DropDown> customerPhoneNumbersMap = new HashMap<>();
    private Map<String, DropDown> customerEmailAddressMap = new HashMap<>();
    private Map<String, DropDown> contactBillingAddressMap = new HashMap<>();
    private Map<String, DropDown> contactShippingAddressMap = new HashMap<>();
    private Map<String, DropDown> contactPhoneNumbersMap = new HashMap<>();
    private Map<String, DropDown> contactEmailAddressMap = new HashMap<>();
    InvoiceConstants invoiceConstants;
    List<Section> sectionList = null;
    private StandardCalculation standardCalculation;
    private ViewGroup vgCurrencyCode;
    private int itemLineIndex;
    private boolean isInvoiceEditable = true;
    private boolean isInvoiceNumberChanged = false;

    private int startIndex = 0, numRecords = 0;

    /**
     * Sets up the invoice helper and ids before the base initialization, then reads back inherited
     * state. A null bundle throws here.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
        renderHelper = new InvoiceHelper(context);
        setRenderHelper(renderHelper);
        // Written into the caller's bundle before the super call, so the base initialization sees
        // the invoice object id.
        bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
        // Stays null when the bundle has no tagName.
        tagName = bundle.getString("tagName", null);
        super.initObjectCreate(context, fragmentManager, bundle);
        commonUtil = new AppCommonUtil(context);
        // Read only after the super call, so it holds whatever the base class left in sections.
        // Before that call it may not be set yet.
        sectionList = sections;
        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
        // Also needs layoutGeneration as it stands after the super call.
        standardCalculation = new StandardCalculation(AppConstants.OBJECT_INVOICE, layoutGeneration);
    }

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
        View vInvoiceNumberView = vgContainer.findViewWithTag("invoiceNumber~view");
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
        if (vgInvoicePaymentTerm != null && (!indexObjectJSON.has("paymentScheduleLines") || indexObjectJSON.optJSONArray("paymentScheduleLines").length() <= 0)) {
            vgInvoicePaymentTerm.setVisibility(View.VISIBLE);
        } else if (vgInvoicePaymentTerm != null) {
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
            String statusId = indexObjectJSON.optString("statusId");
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

  /**
   * Populates the drop down lists (Payment Terms, PDF Template, Delay Term, Currency,
   * Discount, Recurring Period) and wires the due date, promo code and credits
   * handlers for adding/editing the Invoice.
   */
  @Override
  public ViewGroup setDefaultData(final boolean isFromCreate) {
    renderHelper = new InvoiceHelper(context);
    final ViewGroup pageContainer = super.setDefaultData(isFromCreate);
    alertDialogUtil = new AlertDialogUtil();

    final TextView tvInvoiceNumber = pageContainer.findViewWithTag("invoiceNumber");
    TextView tvInvoiceNumberLabel = pageContainer.findViewWithTag("invoiceNumber~label");
    View invoiceNumberView = pageContainer.findViewWithTag("invoiceNumber~view");
    ViewGroup vgPaymentTerms = pageContainer.findViewWithTag("paymentTermName~container");
    ViewGroup vgPdfTemplate = pageContainer.findViewWithTag("pdfTemplateName~container");
    ViewGroup vgDelayTerm = pageContainer.findViewWithTag("delayTermName~container");
    vgCurrencyCode = pageContainer.findViewWithTag("currencyCode~container");
    ViewGroup vgDiscount = pageContainer.findViewWithTag("discountType~container");
    ViewGroup vgRecurringPeriod = pageContainer.findViewWithTag("recurringChargePeriod~container");
    final ViewGroup vgInvoiceDate = pageContainer.findViewWithTag("invoiceDate~container");
    ViewGroup customerViewGroup = pageContainer.findViewWithTag("customerName~container");
    ViewGroup taxCode = pageContainer.findViewWithTag("taxCode~container");

    if(vgInvoiceDate != null) {
      final TextView tvInvoiceDate = vgInvoiceDate.findViewById(R.id.tv_value);
      // The due date is recomputed whenever the invoice date text changes. The payment terms
      // container is looked up again at change time.
      tvInvoiceDate.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
          String invoiceDate = tvInvoiceDate.getText().toString();
          ViewGroup vgPaymentTerms = pageContainer.findViewWithTag("paymentTermName~container");
          if(vgPaymentTerms != null) {
            TextView tvPaymentTerm = vgPaymentTerms.findViewById(R.id.tv_value);
            Object obj = tvPaymentTerm.getTag();
            if(obj != null && obj instanceof DropDown){
              String paymentTermsValue = ((DropDown) obj).getSubject();
              if(paymentTermsValue != null && !"".equals(paymentTermsValue)) {
                // The payment term's subject holds a day count. A non-numeric subject makes
                // Integer.parseInt throw a NumberFormatException.
                setDueDate(commonUtil.getDueDate(Integer.parseInt(paymentTermsValue), invoiceDate));
              }
            }

          }
        }
      });
    }

    if (vgPaymentTerms != null) {
      // When payment schedules are enabled, payment terms are hidden. Their list is still filled.
      if("Y".equals(InvoiceConstants.getInvoiceConstantsInstance().getIsPaymentScheduleEnabled())){
        vgPaymentTerms.setVisibility(View.GONE);
      }else{
        vgPaymentTerms.setVisibility(View.VISIBLE);
      }
      AppCommonUtil.updateSelectListValues(vgPaymentTerms, renderHelper.getPaymentTearmList());
    }
    // The notes field can be a plain EditText or a RichEditor. If no view has this tag, the else
    // branch receives null and its null check skips it.
    if (pageContainer.findViewWithTag("notes") instanceof EditText) {
      EditText etNotes = pageContainer.findViewWithTag("notes");
      if(etNotes != null) {
        etNotes.setText(renderHelper.notesToCustomer());
      }
    } else {
      RichEditor richEditor = pageContainer.findViewWithTag("notes");
      if(richEditor != null){
        richEditor.setText(renderHelper.notesToCustomer());
      }
    }
    if (vgPdfTemplate != null) {
      AppCommonUtil.updateSelectListValues(vgPdfTemplate, renderHelper.getPdfTemplatesList());
    }
    if (vgDelayTerm != null) {
      AppCommonUtil.updateSelectListValues(vgDelayTerm, renderHelper.getDelayTermList());
    }

    if (vgRecurringPeriod != null) {
      AppCommonUtil.updateSelectListValues(vgRecurringPeriod, renderHelper.getRecurringChargeList());
    }
    if (vgDiscount != null) {
      EditText etDiscount = vgDiscount.findViewById(R.id.et_value);
      Spinner spDiscount = vgDiscount.findViewWithTag("discountType");
      if(spDiscount != null && etDiscount != null) {
        standardCalculation.setDiscountAction(spDiscount,
            etDiscount, actionType, context, sections, null, tagName, null);
      }
    }
    if (vgCurrencyCode != null) {
      AppCommonUtil.updateSelectListValues(vgCurrencyCode, renderHelper.getCurrencyList());
    }

    // Invoice number settings, the default PDF template and the default currency are applied only
    // when creating a new invoice, so edits keep their stored values.
    if (isFromCreate) {
      updateInvoiceNumberSetting(tvInvoiceNumber, tvInvoiceNumberLabel, invoiceNumberView);
      if (vgPdfTemplate != null) {
        DataPopulation.populateSelectField(vgPdfTemplate, renderHelper.getPdfTemplatesList(),
            renderHelper.getDefaultPdfTemplate(), false);
      }
      if (vgCurrencyCode != null) {
        TextView tvValue = vgCurrencyCode.findViewById(R.id.tv_value);
        ImageView ivSearchNext = vgCurrencyCode.findViewById(R.id.iv_remove);
        DropDown selectedDropDown;
        // With multi-currency, the user's own currency is preselected and its remove icon is
        // disabled so it cannot be cleared. The loop does not break, so if several entries share
        // the name, the last one wins.
        if ("Y".equals(renderHelper.getIsMultiCurrency())) {
          List<DropDown> currencyCodeList = renderHelper.getCurrencyList();
          for (int currencyCode = 0; currencyCode < currencyCodeList.size(); currencyCode++) {
            selectedDropDown = currencyCodeList.get(currencyCode);
            if (DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getCurrencyCode().equals(selectedDropDown.getName())) {
              tvValue.setTag(selectedDropDown);
              tvValue.setText(selectedDropDown.getName());
              ivSearchNext.setClickable(false);
              ivSearchNext.setEnabled(false);
            }
          }

        } else {
          List<DropDown> currencyCodeList = renderHelper.getCurrencyList();
          commonUtil.setDefaultValueToSelectField(vgCurrencyCode, currencyCodeList);
        }
      }
    }
    ViewGroup vgPromoCode = pageContainer.findViewWithTag("promotionCode~container");
    if (vgPromoCode != null) {
      final EditText etPromoCode = vgPromoCode.findViewById(R.id.et_value);
      final Button btPromocode = vgPromoCode.findViewById(R.id.apply_action);
      btPromocode.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          String promoCodeValue = etPromoCode.getText().toString().trim();
          String strButtonText = btPromocode.getText().toString();
          // The button label holds the state. "Apply" validates and fetches the code, and "Remove"
          // clears it, sets the tag to "0" and reruns the discount calculation.
          if ("Apply".equals(strButtonText)) {
            if (!"".equals(promoCodeValue)) {
              getPromoCode(promoCodeValue);
            } else {
              alertDialogUtil.alertDialogBuilder(context, "Please enter a valid promo code.", 1, null, null, 0, null);
            }
          } else if ("Remove".equals(strButtonText)) {
            etPromoCode.setText("");
            etPromoCode.setEnabled(true);
            etPromoCode.setTag("0");
            btPromocode.setText("Apply");
            discountCalculation(sections, actionType, tagName, layoutGeneration);
          }
        }
      });
    }
    // This sets the due date once from whatever payment term is already selected, since the
    // watchers only fire on later changes.
    if(vgPaymentTerms != null) {
      TextView tvPaymentTerm = vgPaymentTerms.findViewById(R.id.tv_value);
      Object obj = tvPaymentTerm.getTag();
      String invoiceDate = getInvoiceDate();
      if (obj != null && obj instanceof DropDown) {
        String paymentTermsValue = ((DropDown) obj).getSubject();
        if (paymentTermsValue != null && !"".equals(paymentTermsValue)) {
          setDueDate(commonUtil.getDueDate(Integer.parseInt(paymentTermsValue), invoiceDate));
        }
      }
    }
    ViewGroup vgCreditsApplied = pageContainer.findViewWithTag("creditsApplied~container");
    if(vgCreditsApplied != null) {
      final EditText etCreditsApplied = vgCreditsApplied.findViewById(R.id.et_value);
      final Button btCreditsApplied = vgCreditsApplied.findViewById(R.id.apply_action);
      // The credit value is refreshed on every edit, not only when Apply is pressed.
      etCreditsApplied.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          setCreditValue();
        }
      });
      btCreditsApplied.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          String creditsValue = etCreditsApplied.getText().toString();
          // An empty field or a lone "." cannot be parsed, so it is treated as "0", which is then
          // rejected by the zero check below.
          if ("".equals(creditsValue) || ".".equals(creditsValue)) {
            creditsValue = "0";
          }
          String strButtonText = btCreditsApplied.getText().toString();
          Double creditAmount = AppUtil.parseDouble(creditsValue);
          if ("Apply".equals(strButtonText)) {
            // The Double is unboxed for this comparison. Zero shows an alert, while any nonzero
            // amount, including a negative one, is applied.
            if (creditAmount != 0) {
              applyCreditsToAmountDue(creditAmount.toString());
            } else {
              alertDialogUtil.alertDialogBuilder(context, "Please enter a valid credit amount.", 1, null, null, 0, null);
            }
          } else if ("Remove".equals(strButtonText)) {
            // Remove re-enables the credits field and restores the amount fields to their state
            // without credits.
            etCreditsApplied.setText("");
            etCreditsApplied.setEnabled(true);
            btCreditsApplied.setText("Apply");
            resetAmountFields(context, sections, actionType);
          }
        }
      });
    }

    commonUtil.setDefaultValueInTaxCode(taxCode);
    Bundle bundle = getArguments();
    // Both keys are needed. When the screen is opened for a known customer, it fills the customer
    // field if the name is not blank, then loads the customer by id either way.
    if (bundle != null && bundle.containsKey("dependentObjectRefId") && bundle.containsKey("dependentObjectRefName")) {
      String strObjectName = bundle.getString("dependentObjectRefName");
      String strRefId = bundle.getString("dependentObjectRefId");
      if (strObjectName != null && !"".equals(strObjectName.trim())) {
        DataPopulation.updateSearchSelectValue(customerViewGroup, strObjectName, strRefId, null);
      }
      getCustomerById(strRefId, "getCustomerById");
      setReferenceObjectData();
    }
    // Dependencies are set last, after every field has received its default value.
    setDependency(true);
    return pageContainer;
  }

  /**
   * Method to Handle the Reference object click event.
   */
  @Override
  public void handleSearchSelectClickEvent(final ViewGroup container, final String analyticsScreenName, final boolean addCreate) {
    super.handleSearchSelectClickEvent(container, analyticsScreenName, addCreate);
    final ViewGroup vgCustomerName = container.findViewWithTag("customerName~container");
    final ViewGroup vgContactName = container.findViewWithTag("contactName~container");
    ViewGroup vgPaymentTerms = container.findViewWithTag("paymentTermName~container");
    if(vgPaymentTerms != null) {
      final TextView valueField = vgPaymentTerms.findViewById(R.id.tv_value);
      if(valueField != null) {
        // Changing the payment term recomputes the due date from the current invoice date, in the
        // same way as the invoice date watcher.
        valueField.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {
            Object obj = valueField.getTag();
            String invoiceDate = getInvoiceDate();
            if (obj != null && obj instanceof DropDown) {
              String paymentTermsValue = ((DropDown) obj).getSubject();
              if (paymentTermsValue != null && !"".equals(paymentTermsValue)) {
                setDueDate(commonUtil.getDueDate(Integer.parseInt(paymentTermsValue), invoiceDate));
              }
            }
          }
        });
      }
    }
    if (vgCustomerName != null) {
      ViewGroup vgCustomerNameValue = vgCustomerName.findViewById(R.id.rl_value_container);
      final boolean isAddCreateReferenceObj = isAllowCreate(vgCustomerName);
      vgCustomerNameValue.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A new helper is created for each click, and it replaces the shared commonUtil used
          // elsewhere.
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {
            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
            commonSearchSelect.initCommonSearchSelect(InvoiceCreate.this, "Select CustomerName", isAddCreateReferenceObj, container);
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, v);
            bundle.putString("analytics_screenName", analyticsScreenName);
            commonSearchSelect.setArguments(bundle);
            velvizaHomePage.switchFragment(commonSearchSelect, objectId + "_" + "CommonSearchSelect");
            // Choosing a new customer clears the contact's text and tag and resets its icon,
            // because a contact belongs to the previously chosen customer.
            if (vgContactName != null) {
              ViewGroup vgContactNameValue = vgContactName.findViewById(R.id.rl_value_container);
              TextView tvContactName = vgContactNameValue.findViewById(R.id.tv_value);
              ImageView ivRemove = vgContactNameValue.findViewById(R.id.iv_remove);
              tvContactName.setTag(null);
              tvContactName.setText("");
              ivRemove.setImageResource(R.drawable.ic_action_next_item);
            }
          } else {
            commonUtil.showConfirmation(v);
          }
        }
      });
    }

    if (vgContactName != null) {
      final JSONObject clickedCustomer = getIndexObject();
      ViewGroup rlValueContainer = vgContactName.findViewById(R.id.rl_value_container);
      final TextView tvCustomerValue = vgCustomerName != null ? (TextView) vgCustomerName.findViewById(R.id.tv_value) : null;
      if (clickedCustomer != null) {
        String strCustomerName = clickedCustomer.optString("customerName");
        String strCustomerId = clickedCustomer.optString("customerId");
        if (strCustomerId != null && !"".equals(strCustomerId)) {
          DropDown refObject = new DropDown();
          refObject.setId(strCustomerId);
          refObject.setName(strCustomerName);
        }
      }
      rlValueContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          commonUtil = new AppCommonUtil(context);
          if (commonUtil.isConnectingToInternet()) {
            Bundle bundle = new Bundle();
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            AppCommonUtil.hideSoftKeyboard(context, v);
            // A contact can only be searched after a customer has been chosen. Otherwise an alert
            // is shown and no search opens.
            if ((tvCustomerValue == null) ||  "".equals(tvCustomerValue.getText().toString().trim())) {
              if (context != null) {
                AlertDialogUtil alertDialogUtil = AlertDialogUtil.getInstance(context);
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select a customer to search contact.", 1, null, null, 0, null);
              }
            } else if (tvCustomerValue != null) {
              if ((tvCustomerValue != null) && !"".equals(tvCustomerValue.getText().toString().trim())) {
                // The contact search opens only when addCreate is true. If it is false, the click
                // does nothing once a customer is set.
                if (addCreate) {
                  DropDown refObject = (DropDown) tvCustomerValue.getTag();
                  // The caption carries the customer id and name after "Invoice Customer
                  // Contacts". onObjectSelect only checks that it contains "Contacts". The
                  // customer's tag must be a DropDown, or the cast fails.
                  String searchCaption = "Invoice Customer Contacts" + "_" + refObject.getId() + "_" + refObject.getName();
                  CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                  commonSearchSelect.initCommonSearchSelect(InvoiceCreate.this, searchCaption, true, container);
                  bundle.putString("dependentObjectRefId", refObject.getId());
                  bundle.putString("dependentObjectRefName", refObject.getName());
                  bundle.putString("analytics_screenName", analyticsScreenName);
                  commonSearchSelect.setArguments(bundle);
                  velvizaHomePage.switchFragment(commonSearchSelect, "CommonSearchSelect");
                }
              }
            }
          } else {
            // When offline, the contact field is made unclickable before the confirmation is
            // shown.
            v.setClickable(false);
            commonUtil.showConfirmation(v);
          }
        }
      });
    }
    // This ensures commonUtil exists for the watchers and onObjectSelect even if no click has
    // created it yet.
    if (commonUtil == null) {
      commonUtil = new AppCommonUtil(context);
    }
  }

  /**
   * Method to save the Object when selected from reference object.
   *
   * @param refId      To identify the selected object.
   * @param objName    To identify the selected object name.
   * @param title      To identify the title of the common search select fragment.
   */
  @Override
  public void onObjectSelect(String refId, String objName, String title,
                             String objectRefName, boolean isFromSearch, String fieldAttribute, ViewGroup container) {
    super.onObjectSelect(refId, objName,  title, objectRefName, isFromSearch, fieldAttribute, container);
    // The container passed in is stored on the static field so that later lookups and the
    // reference update see this selection's view tree.
    InvoiceCreate.pageContainer = container;
    ViewGroup vgContactName;
    // Contact searches use a caption with the customer id and name appended, so any title
    // containing "Contacts" is reduced to "Contacts" before the switch.
    if (title.contains("Contacts")) {
      title = "Contacts";
    }
    ViewGroup vgCustomerName = null;
    this.refId = refId;
    this.objectName = objName;
    switch (title){
      case "Select CustomerName":
        vgCustomerName = pageContainer.findViewWithTag("customerName~container");
        // Customer details are populated only when isUpdateCustomerDetail is set.
        if (vgCustomerName != null && isUpdateCustomerDetail) {
          populateCustomerValues();
        }
        break;
      case "Contacts":
        vgContactName = pageContainer.findViewWithTag("contactName~container");
        // The contact's address details are copied from objectDetail into the invoice.
        updateAddressDetails(objectDetail, true, true, true, true, "", false, true);
        // The contact container is reused through vgCustomerName so the shared update below writes
        // the selected contact's name and id into the contact field, not the customer field.
        vgCustomerName = vgContactName;
        break;
    }
    // A customer selection is finished in the switch above. Every other selection goes through the
    // generic search-select update and the reference field update.
    if (!("Select CustomerName").equals(title)) {
      if (vgCustomerName != null) {
        DataPopulation.updateSearchSelectValue(vgCustomerName, objName, refId, null);
      }
      // The parent field type is the tag prefix before "~", so "contactName~container" gives
      // "contactName". The tag must be a String. When the title matches neither case, the value
      // stays null.
      String parentFieldType = vgCustomerName != null ? ((String) vgCustomerName.getTag()).split("~")[0] : null;
      commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, fieldAttribute, parentFieldType, InvoiceCreate.pageContainer,
          refId, null, false, actionType, layoutGeneration, objectId);
    }
  }

    /**
     *  Method to fill the spinners for addresses, phone numbers and email addresses.
     * @param contactRecord
     */

    public void populateSpinnerFields(JSONObject contactRecord) {
            if (contactRecord != null && contactRecord.length() != 0) {
                Spinner spBillingAddress = (Spinner) pageContainer
                        .findViewWithTag("Billing Address");
                Spinner spShippingAddress = (Spinner) pageContainer
                        .findViewWithTag("Shipping Address");
                ViewGroup contactNumberContainer = (ViewGroup) pageContainer
                        .findViewWithTag("phoneNumber~container");
                ViewGroup contactEmailContainer = (ViewGroup) pageContainer
                        .findViewWithTag("emailAddress~container");
                Spinner spPhoneNumbers = null;
                Spinner spEmailAddress = null;
                if (contactNumberContainer != null) {
                    spPhoneNumbers = (Spinner) contactNumberContainer
                            .findViewById(R.id.sp_value);
                }
                if (contactEmailContainer != null) {
                    spEmailAddress = (Spinner) contactEmailContainer
                            .findViewById(R.id.sp_value);
                }
                if (spBillingAddress != null) {
                    JSONObject billAddressObj = contactRecord.optJSONObject("billingAddress");
                    // setAddressFields is also what builds the spinner entries in
                    // updateAddressDetails, so an exact string match finds the contact's address.
                    // The first matching position is kept.
                    StringBuilder billAddress = setAddressFields(billAddressObj);
                    for (int pos = 0; pos < spBillingAddress.getCount(); pos++)

                        if (billAddress.toString().equals(spBillingAddress.getItemAtPosition(pos))) {
                            spBillingAddress.setSelection(pos);
                            break;
                        }
                }
                if (spShippingAddress != null) {
                    JSONObject shippingAddressObj = contactRecord.optJSONObject("shippingAddress");
                    StringBuilder shipAddress = setAddressFields(shippingAddressObj);
                    for (int pos = 0; pos < spShippingAddress.getCount(); pos++)

                        if (shipAddress.toString().equals(spShippingAddress.getItemAtPosition(pos))) {
                            spShippingAddress.setSelection(pos);
                            break;
                        }
                }
                if (spPhoneNumbers != null) {
                    JSONArray phoneNumbers = contactRecord
                            .optJSONArray("phoneNumbers");
                    String contactPhoneNumber;
                    if (phoneNumbers != null && phoneNumbers.length() > 0) {

                        // Every contact number is tried in turn, and each match replaces the
                        // previous selection, so the last matching number in the array ends up
                        // selected. The email loop below behaves the same way.
                        for (int j = 0; j < phoneNumbers.length(); j++) {
                            JSONObject phoneObj = phoneNumbers.optJSONObject(j);
                            contactPhoneNumber = phoneObj
                                    .optString("phoneNumber");
                            // Only the digits of the number are compared with the digits of the spinner entries
                            contactPhoneNumber = contactPhoneNumber
                                    .replaceAll("\\D", "");
                            for (int pos = 0; pos < spPhoneNumbers.getCount(); pos++)

                                if (contactPhoneNumber.equals(String.valueOf(spPhoneNumbers
                                        .getItemAtPosition(pos)).replaceAll("\\D", ""))) {
                                    spPhoneNumbers.setSelection(pos);
                                    break;
                                }
                        }

                    }
                }
                String contactEmail;

                if (spEmailAddress != null) {

                    JSONArray emailAdresses = contactRecord
                            .optJSONArray("emailAddresses");
                    if (emailAdresses != null && emailAdresses.length() > 0) {

                        for (int k = 0; k < emailAdresses.length(); k++) {
                            JSONObject emailObj = emailAdresses
                                    .optJSONObject(k);
                            contactEmail = emailObj
                                    .optString("emailAddress");
                            for (int pos = 0; pos < spEmailAddress
                                    .getCount(); pos++)

                                if (contactEmail.equals(spEmailAddress
                                        .getItemAtPosition(pos))) {
                                    spEmailAddress.setSelection(pos);
                                    break;
                                }
                        }

                    }
                }

            }

        }

    /**
     *  Method used to update the addresses, phone numbers and email addresses details once
     *  the customer , sales rep & price list details are update.
     * @param addressDetailsResponse
     */
    public  void updateAddressDetails(JSONObject addressDetailsResponse, boolean isNoValueOption ,
                                  boolean isMultipleAddresses,
                                  boolean isCustomerDetails, boolean isContactDetails,
                                  String actionType, boolean isCleanCustomerContacts, boolean isCleanContacts){
        if(addressDetailsResponse != null) {
            // The combined lists shown in the spinners are always rebuilt. The per-source lists
            // and maps are reset only when their flag asks for it, so the other source's entries
            // from an earlier call survive.
            phoneNumberList.clear();
            emaillist.clear();
            billingAddressesList.clear();
            shippingAddressesList.clear();
            if(isCleanCustomerContacts){
                customerPhoneNumberList.clear();
                contactPhoneNumberList.clear();
                customerEmailList.clear();
                contactEmailList.clear();
                customerBillingAddressesList.clear();
                contactBillingAddressesList.clear();
                customerShippingAddressesList.clear();
                contactShippingAddressesList.clear();

                customerBillingAddressMap.clear();
                customerShippingAddressMap.clear();
                customerPhoneNumbersMap.clear();
                customerEmailAddressMap.clear();
            }
            if(isCleanContacts){
                contactPhoneNumberList.clear();
                contactEmailList.clear();
                contactBillingAddressesList.clear();
                contactShippingAddressesList.clear();

                contactBillingAddressMap.clear();
                contactShippingAddressMap.clear();
                contactPhoneNumbersMap.clear();
                contactEmailAddressMap.clear();
            }

            final JSONArray addresses;
            // In Edit mode the shipping and billing arrays are merged into one, shipping first.
            // Each entry's type is still taken from its own typeCode or addressType below, not
            // from the array it came from.
            if("Edit".equals(actionType)){
                addresses = new JSONArray();
                JSONArray tempShippingAddress = addressDetailsResponse.optJSONArray("shippingAddresses");

                if(tempShippingAddress != null && tempShippingAddress.length() > 0) {
                    for (int k = 0; k < tempShippingAddress.length(); k++) {

                        JSONObject address = tempShippingAddress.optJSONObject(k);
                        if(address!=null){
                            addresses.put(address);
                        }
                    }
                }
                JSONArray tempBillingAddress = addressDetailsResponse.optJSONArray("billingAddresses");

                if(tempBillingAddress != null && tempBillingAddress.length() > 0) {
                    for (int k = 0; k < tempBillingAddress.length(); k++) {
                        JSONObject address = tempBillingAddress.optJSONObject(k);
                        if(address!=null){
                            addresses.put(address);
                        }
                    }
                }
            }else{
                addresses = addressDetailsResponse.optJSONArray("addresses");
            }

            for(int i = 0 ; i < addresses.length(); i++){

                JSONObject address = addresses.optJSONObject(i);
                String addressId = address.optString("addressId");
                String addressType = address.optString("addressType");
                String typeCode = address.optString("addressTypeCode");
                // Type code "1" or type name "Billing Address" counts as billing, and "2" or
                // "Shipping Address" counts as shipping. Entries of any other type are ignored.
                if("1".equals(typeCode) || "Billing Address".equals(addressType)){

                    StringBuilder billAddress = setAddressFields(address);

                    DropDown addressDropDown = new DropDown();
                    addressDropDown.setId(addressId);
                    addressDropDown.setName(billAddress.toString());

                    if(isCleanCustomerContacts) {
                        // Addresses whose text is empty or only whitespace are never listed. The
                        // same address goes into both the customer and the contact collections
                        // when both flags are set.
                        if (billAddress != null && !"".equals(billAddress.toString().trim())) {
                            customerBillingAddressesList.add(billAddress.toString());
                            // The map is keyed by display text. Two addresses that render to the
                            // same text give two list entries but one map entry, and the later
                            // addressId overwrites the earlier one.
                            customerBillingAddressMap.put(billAddress.toString(), addressDropDown);
                        }
                    }
                    if(isCleanContacts){
                        if (billAddress != null && !"".equals(billAddress.toString().trim())) {
                            contactBillingAddressesList.add(billAddress.toString());
                            contactBillingAddressMap.put(billAddress.toString(), addressDropDown);
                        }
                    }

                }else if("2".equals(typeCode)|| "Shipping Address".equals(addressType)){

                    StringBuilder shippingAddress = setAddressFields(address);

                    DropDown addressDropDown = new DropDown();
                    addressDropDown.setId(addressId);
                    addressDropDown.setName(shippingAddress.toString());

                    if(isCleanCustomerContacts) {
                        if (shippingAddress != null && !"".equals(shippingAddress.toString().trim())) {
                            customerShippingAddressesList.add(shippingAddress.toString());
                            customerShippingAddressMap.put(shippingAddress.toString(), addressDropDown);
                        }
                    }
                    if(isCleanContacts){
                        if(shippingAddress != null && !"".equals(shippingAddress.toString().trim())){
                            contactShippingAddressesList.add(shippingAddress.toString());
                            contactShippingAddressMap.put(shippingAddress.toString(), addressDropDown);
                        }
                    }

                }
            }


            final JSONArray phoneNumbersArray;
            if("Edit".equals(actionType)){
                phoneNumbersArray =	addressDetailsResponse.optJSONArray("customerPhoneNumbers");
            }else{
                phoneNumbersArray =	addressDetailsResponse.optJSONArray("phoneNumbers");
            }
            if(phoneNumbersArray != null && phoneNumbersArray.length() > 0){
                for(int pho = 0 ; pho < phoneNumbersArray.length() ; pho++) {
                    JSONObject phoneNumberObject = phoneNumbersArray.optJSONObject(pho);
                    String number = phoneNumberObject.optString("phoneNumber");
                    String communicationId = phoneNumberObject.optString("communicationId");

                    DropDown phoneNumberDropDown = new DropDown();
                    phoneNumberDropDown.setId(communicationId);
                    phoneNumberDropDown.setName(number);

                    if(isCleanCustomerContacts) {
                        if (number != null && !"".equals(number.trim())) {
                            customerPhoneNumberList.add(number);
                            customerPhoneNumbersMap.put(number, phoneNumberDropDown);
                        }
                    }
                    if(isCleanContacts){
                        if(number != null && !"".equals(number.trim())){
                            contactPhoneNumberList.add(number);
                            contactPhoneNumbersMap.put(number, phoneNumberDropDown);
                        }
                    }

                }
            }

            final JSONArray emailAddressArray;
            if("Edit".equals(actionType)){
                emailAddressArray = addressDetailsResponse.optJSONArray("customerEmailAddresses");
            }else{
                emailAddressArray = addressDetailsResponse.optJSONArray("emailAddresses");
            }

            if(emailAddressArray != null && emailAddressArray.length() > 0){
                for(int j = 0 ; j < emailAddressArray.length() ; j++) {
                    JSONObject emailAddressObject = emailAddressArray.optJSONObject(j);
                    String email = emailAddressObject.optString("emailAddress");
                    String communicationId = emailAddressObject.optString("communicationId");

                    DropDown emailDropDown = new DropDown();
                    emailDropDown.setId(communicationId);
                    emailDropDown.setName(email);

                    if(isCleanCustomerContacts) {
                        if (email != null && !"".equals(email.trim())) {
                            customerEmailList.add(email);
                            customerEmailAddressMap.put(email, emailDropDown);
                        }
                    }
                    if(isCleanContacts){
                        if(email != null && !"".equals(email.trim())){
                            contactEmailList.add(email);
                            contactEmailAddressMap.put(email, emailDropDown);
                        }
                    }
                }
            }

            if(isCleanCustomerContacts) {
                phoneNumberList.addAll(customerPhoneNumberList);
                emaillist.addAll(customerEmailList);
                billingAddressesList.addAll(customerBillingAddressesList);
                shippingAddressesList.addAll(customerShippingAddressesList);
            }
            if(isCleanContacts) {
                // With only isCleanContacts set, each combined list becomes the customer entries
                // kept from an earlier call followed by the fresh contact entries. Example:
                // customer list [A] from before, new contact list [B], combined list [A, B].
                phoneNumberList.addAll(customerPhoneNumberList);
                phoneNumberList.addAll(contactPhoneNumberList);
                emaillist.addAll(customerEmailList);
                emaillist.addAll(contactEmailList);
                billingAddressesList.addAll(customerBillingAddressesList);
                billingAddressesList.addAll(contactBillingAddressesList);
                shippingAddressesList.addAll(customerShippingAddressesList);
                shippingAddressesList.addAll(contactShippingAddressesList);
            }
            ViewGroup contactNumberContainer = (ViewGroup) pageContainer
                    .findViewWithTag("phoneNumber~container");
            Spinner spPhoneNumbers = null;
            if (contactNumberContainer != null) {
                spPhoneNumbers = (Spinner) contactNumberContainer
                        .findViewById(R.id.sp_value);
            }

            if (spPhoneNumbers != null) {

                // ArrayAdapter keeps this list object itself rather than a copy. Clearing
                // phoneNumberList at the start of a later call therefore empties what the spinner
                // shows until setAdapter runs again.
                final ArrayAdapter<String> numberAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, phoneNumberList);
                numberAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spPhoneNumbers.setAdapter(numberAdapter);
            }
            ViewGroup contactEmailContainer = (ViewGroup) pageContainer
                    .findViewWithTag("emailAddress~container");
            Spinner spEmailAddress = null;
            if (contactEmailContainer != null) {
                spEmailAddress = (Spinner) contactEmailContainer
                        .findViewById(R.id.sp_value);
            }

            if (spEmailAddress != null) {

                final ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, emaillist);
                emailAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spEmailAddress.setAdapter(emailAdapter);
            }

            Spinner spBillingAddress = (Spinner) pageContainer
                    .findViewWithTag("Billing Address");
            Spinner spShippingAddress = (Spinner) pageContainer
                    .findViewWithTag("Shipping Address");

            if (spBillingAddress != null) {

                final ArrayAdapter<String> billAddressAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, billingAddressesList);
                billAddressAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spBillingAddress.setAdapter(billAddressAdapter);
            }

            if (spShippingAddress != null) {

                final ArrayAdapter<String> shipAddressAdapter = new ArrayAdapter<String>(context,
                        android.R.layout.simple_spinner_item, shippingAddressesList);
                shipAddressAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spShippingAddress.setAdapter(shipAddressAdapter);
            }

            // Contact entries are put after customer entries, so when both hold the same display
            // text, the contact DropDown and its id win. The maps are keyed by the shown text, so
            // a spinner's selected string can be looked up for its id.
            final Map<String, DropDown> finalInvoiceBillingAddrMap = new HashMap<String, DropDown>();
            finalInvoiceBillingAddrMap.putAll(customerBillingAddressMap);
            finalInvoiceBillingAddrMap.putAll(contactBillingAddressMap);
            invoiceConstants.setBillingList(finalInvoiceBillingAddrMap);

            final Map<String,DropDown> finalInvoiceShippingAddressMap = new HashMap<String,DropDown>();
            finalInvoiceShippingAddressMap.putAll(customerShippingAddressMap);
            finalInvoiceShippingAddressMap.putAll(contactShippingAddressMap);
            invoiceConstants.setShippingList(finalInvoiceShippingAddressMap);

            final Map<String,DropDown> finalPhoneNumbersMap = new HashMap<String,DropDown>();
            finalPhoneNumbersMap.putAll(customerPhoneNumbersMap);
            finalPhoneNumbersMap.putAll(contactPhoneNumbersMap);
            invoiceConstants.setPhoneList(finalPhoneNumbersMap);

            final Map<String,DropDown> finalEmailMap = new HashMap<String,DropDown>();
            finalEmailMap.putAll(customerEmailAddressMap);
            finalEmailMap.putAll(contactEmailAddressMap);
            invoiceConstants.setEmailList(finalEmailMap);

    }

    }

    /**
     * Helper method to render customer detail values to create page.
     */
    public void populateCustomerValues() {
        // These lists are cleared here as well, so they are empty even when objectDetail is null
        // and updateAddressDetails does nothing.
        shippingAddressesList.clear();
        billingAddressesList.clear();
        phoneNumberList.clear();
        emaillist.clear();

        // actionType "" is not "Edit", so the "addresses", "phoneNumbers" and "emailAddresses"
        // arrays are read. isCleanCustomerContacts is true and isCleanContacts is false, so the
        // spinners end up with customer entries only.
        updateAddressDetails(objectDetail, true, true, true, true, "",true, false);
        ViewGroup customerNameContainer = (ViewGroup) pageContainer
                .findViewWithTag("customerName~container");
        ViewGroup salesRepContainer = (ViewGroup) pageContainer
                .findViewWithTag("salesRepName~container");
        final ViewGroup priceBookContainer = (ViewGroup) pageContainer
                .findViewWithTag("priceListName~container");
        EditText etSalesRep = null;
        if (salesRepContainer != null) {
            etSalesRep = (EditText) salesRepContainer
                    .findViewById(R.id.et_value);
        }
        if (objectDetail != null ) {
            String paymentTermId;
            String salesRep;
            String salesRepId;
            String orgId;
            String orgRef;
            String paymentTeam;
            String msValue = null;
            if (etSalesRep != null) {
                salesRep = objectDetail
                        .optString("assigneeObjectRefName");
                salesRepId = objectDetail.optString("assigneeObjectRefId");
                String salesRepObjId = objectDetail.optString("assigneeObjectId");
                etSalesRep.setText(salesRep);
                if(salesRepId != null && salesRepObjId != null &&!"".equals(salesRepId) && !"".equals(salesRepObjId)){
                    // The tag is written as "refId||objectId" only when both ids are non-empty.
                    // Otherwise any earlier tag stays on the field.
                    etSalesRep.setTag(salesRepId + "||" + salesRepObjId);
                }
            }

            paymentTermId = objectDetail
                    .optString("paymentTermId");
            paymentTeam = objectDetail
                    .optString("paymentTerm");
            // msValue is read before the customer calls below and stays null when the currency
            // view is absent. It is passed as is to getInvoiceTotalByCustomer.
            if (vgCurrencyCode != null) {
                TextView tvCurrencyCode = (TextView) vgCurrencyCode
                        .findViewById(R.id.tv_value);
                if (tvCurrencyCode != null)
                    msValue = tvCurrencyCode.getText().toString();
            }
            updatePaymentTerm(paymentTermId, paymentTeam);

            orgRef = objectDetail.optString("priceListName");
            orgId = objectDetail.optString("priceListId");

            // A hidden price list field is left untouched. When the customer has no price list id
            // or name, the field is cleared and the customer is fetched by id, with the reply
            // tagged "customerByCustomerId" for this object's handler.
            if(priceBookContainer != null && priceBookContainer.getVisibility() == View.VISIBLE) {

                if (orgId != null && !"".equals(orgId) && orgRef != null && !"".equals(orgRef)) {
                    DataPopulation.updateSearchSelectValue(priceBookContainer, orgRef, orgId, null);
                } else {
                    final TextView priceListNameTextValueView = (TextView) priceBookContainer
                            .findViewById(R.id.tv_value);
                    final ImageView priceListNameImageView = (ImageView) priceBookContainer
                            .findViewById(R.id.iv_remove);
                    priceListNameTextValueView.setText("");
                    priceListNameTextValueView.setTag(null);
                    priceListNameImageView.setImageResource(R.drawable.ic_action_next_item);
                    ConnectionList connection = new ConnectionList();
                    connection.add(new VelvizaNameValuePair("customerId", refId));
                    connection.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, "dao/v6/customers?a=getCustomerByCustomerId", connection, this, "get", "customerByCustomerId", false);
                }
            }
            getDueAmountByCustomer(refId);
            getCreditsByCustomer(refId);
            getInvoiceTotalByCustomer(refId,msValue);
            setItemPriceList(refId,null,this.sections,this,this.context,this.pageContainer);

            if (customerNameContainer != null) {
                DataPopulation.updateSearchSelectValue(customerNameContainer,objectName,refId,orgId);
            }
            String divisionFieldName = null;
            if(customerNameContainer != null) {
                // The container was found by the tag "customerName~container", so the part before
                // "~" gives "customerName".
                divisionFieldName = ((String) customerNameContainer.getTag()).split("~")[0];
            }
            // The reference field values are not copied for CustomConversion.
            if(!"CustomConversion".equals(actionType)) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, objectDetail.toString(), divisionFieldName, pageContainer, refId, null,false, actionType, layoutGeneration,objectId);
            }

        }
    }

    private void updateInvoiceNumberSetting(TextView etValue, TextView tvName, View requiredView){
        // The required marker is shown only when the invoice number is mandatory and the screen is
        // not AdvancedSearch. Otherwise the label is drawn in black.
        if (tvName != null && this.jsonToView.isInvoiceNumberMandatory() && (! "AdvancedSearch".equals(actionType))) {
            requiredView.setVisibility(View.VISIBLE);
        } else if (tvName != null) {
            tvName.setTextColor(Color.BLACK);
        }

        if (etValue != null) {
                if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                    etValue.setHint("Auto generated number");
                    // The number is blanked only for a new, editable invoice, so Edit keeps the
                    // existing number.
                    if(isInvoiceEditable && (!"Edit".equals(actionType))) {
                        etValue.setText("");
                    }
                    // An auto generated number cannot be typed, except in AdvancedSearch, where it
                    // can still be entered as a search value.
                    if(! "AdvancedSearch".equals(actionType)) {
                        etValue.setEnabled(false);
                        etValue.setFocusable(false);
                    }

                } else if (tvName != null) {
                    if(isInvoiceEditable && (! "Edit".equals(actionType))) {
                        etValue.setText("");
                    }
                    etValue.setHint(tvName.getText().toString());
                    // In the manual branch the field is enabled only when the invoice is editable.
                    // With no label view, neither branch changes the field.
                    if(isInvoiceEditable) {
                        etValue.clearFocus();
                        etValue.setEnabled(true);
                        etValue.setFocusable(true);
                        etValue.setFocusableInTouchMode(true);
                    }
                }
        }
    }

    public void setCreditValue() {
        ViewGroup creditsContainer = (ViewGroup) pageContainer
                .findViewWithTag("creditsApplied~container");
        ViewGroup totalContainer = (ViewGroup) pageContainer
                .findViewWithTag("total~container");
        ViewGroup ivCredtLimitContainer = (ViewGroup) pageContainer
                .findViewWithTag("creditLimit~container");
        EditText creditsView = null;
        Button btnApplyCredits = null;

        if (creditsContainer != null) {
            creditsView = (EditText) creditsContainer
                    .findViewById(R.id.et_value);
            btnApplyCredits = (Button) creditsContainer
                    .findViewById(R.id.apply_action);
        }
        String creditAmount = "0";
        if (creditsView != null) {
            creditAmount = creditsView.getText().toString();
            // An empty field or a lone "." would not parse as a number, so it is read as zero.
            if ("".equals(creditAmount) || ".".equals(creditAmount)) {
                creditAmount = "0";
            }
        }
        if (ivCredtLimitContainer != null) {
            EditText creditLimitAmount = (EditText) ivCredtLimitContainer
                    .findViewById(R.id.et_value);
            if(creditLimitAmount != null){
                String creditLimit = creditLimitAmount.getText().toString();
                if ("".equals(creditLimit)) {
                    creditLimit = "0";
                }
                // A credit limit of zero or less disables both the credits field and the Apply
                // button.
                if (AppUtil.parseDouble(creditLimit) > 0) {
                    if (creditsView != null && btnApplyCredits != null) {
                        // The credits field is unlocked only while the button reads "Apply". In
                        // its other state the field keeps whatever enabled state it already had.
                        if ("Apply".equals(btnApplyCredits.getText())) {
                            creditsView.setEnabled(true);
                        }
                        btnApplyCredits.setEnabled(true);
                        String taxableValue = "0";
                        if (totalContainer != null) {
                            EditText totalAmount = (EditText) totalContainer
                                    .findViewById(R.id.et_value);
                            if (totalAmount != null) {
                                taxableValue = totalAmount.getText().toString();
                                if ("".equals(taxableValue)) {
                                    taxableValue = "0";
                                }
                                // A total of zero or less resets the button to "Apply" and unlocks
                                // the field.
                                if (AppUtil.parseDouble(taxableValue) <= 0) {
                                    creditsView.setEnabled(true);
                                    btnApplyCredits.setText("Apply");
                                }
                                // Credits are capped first at the total and then, when the total
                                // exceeds the limit, at the limit. Both checks use the value typed
                                // before either cap. Example: credit 300, total 250, limit 200
                                // gives 250 and then 200.
                                if (AppUtil.parseDouble(creditAmount) > AppUtil
                                        .parseDouble(taxableValue)) {
                                    creditsView.setText(taxableValue);
                                }
                                if (AppUtil.parseDouble(creditLimit) > 0) {
                                    if (AppUtil.parseDouble(taxableValue) > AppUtil
                                            .parseDouble(creditLimit)) {

                                        if (AppUtil.parseDouble(creditAmount) > AppUtil
                                                .parseDouble(creditLimit)) {

                                            creditsView.setText(creditLimit);
                                        }
                                    }
                                }
                            }

                        }

                    }
                }else {
                    if (creditsView != null && btnApplyCredits != null) {
                        creditsView.setEnabled(false);
                        btnApplyCredits.setEnabled(false);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title is set only when the screen becomes visible and the invoice is not yet
        // created. Branches are tested in order and the first match wins, so an actionType of
        // InvoiceConvertWorkOrder takes priority over any tagName.
        if (!hidden && !isCreated) {
            VelvizaHomePage activity = (VelvizaHomePage) getActivity();
            if (activity != null) {
                if ("Edit".equals(actionType)) {
                    activity.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                } else if ("InvoiceConvertEstimate".equals(actionType)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Estimate", null);
                } else if ("InvoiceConvertWorkOrder".equals(actionType) || "FromWorkOrder".equals(tagName)) {
                    // Uses "WorkOrder" when no app name is configured for the work order object.
                    String objectName =AppCommonUtil.getAppName(String.valueOf(AppConstants.OBJECT_WORKODERS))!=null?AppCommonUtil.getAppName(String.valueOf(AppConstants.OBJECT_WORKODERS)):"WorkOrder";
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From " + objectName, null);
                } else if ("FromOrder".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Order", null);
                } else if ("InvoiceFromProject".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Project", null);
                } else if ("timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Timesheet", null);
                } else if ("From_Another_Invoice".equals(tagName)) {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Another " + renderHelper.getSingularAppName(), null);
                } else {
                    activity.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * Creates a new Invoice.
     * This checks for configuration, and invokes the web service call to create
     * a new one.
     * @param action    Intent action
     * @param isFinancial Intent  boolean variable
     * @return JSONObject
     */
    @Override
    public JSONObject objectCreate(String action, boolean isFinancial) {
        // This is the tag passed to createObject. It stays "emailInvoice" only when the incoming
        // action is emailInvoice; any other action sends "Create_Invoice".
        String actionName = "emailInvoice";
        // If the invoice number check fails, the alert has already been shown, nothing is sent and
        // null is returned.
        if (checkInvoiceNumberConfiguration()){
            try {
                if ("emailInvoice".equals(action)) {
                    // For emailInvoice, the action is replaced with "Create" unless this is a
                    // conversion. The timesheet check below runs afterwards, so it overrides
                    // "Create" with actionType.
                    if (!"InvoiceConvertEstimate".equals(actionType) && !"InvoiceConvertWorkOrder".equals(actionType)
                            && !"InvoiceConvert".equals(actionType)) {
                        action = "Create";
                    }
                    if ("TimeSheetFromProject".equals(actionType) || "timeheetToInvoice".equals(actionType) || "InvoiceFromTimesheet".equals(tagName)) {
                        action = actionType;
                    }
                } else {
                    actionName = "Create_Invoice";
                }
                JSONObject jsonObject = super.retrieveData(action);
                if (jsonObject != null) {
                    // No request is sent unless isServiceItemPresent accepts the data.
                    if (isServiceItemPresent(jsonObject)) {
                        ConnectionList connList = new ConnectionList();
                        if ("Y".equals(renderHelper.getIsAutoGenerate()))
                        {
                            // With auto-generation on, whatever is in the number field is replaced
                            // by this placeholder text.
                            jsonObject.put("invoiceNumber","Auto generated number");
                        }
                        // Without a period id, all three recurring charge fields are dropped
                        // together, so a partial recurring charge is never sent.
                        if (!jsonObject.has("recurringChargePeriodId")) {
                            jsonObject.remove("recurringChargePeriod");
                            jsonObject.remove("recurringChargeStartDate");
                            jsonObject.remove("recurringChargeEndDate");
                        }
                        jsonObject.put("isFromQueue", "N");
                        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        connList.add(new VelvizaNameValuePair("objectId", String.valueOf(this.objectId)));
                        connList.add(new VelvizaNameValuePair("isSubmit", ""));

                        // The source chain checks action or actionType for conversions first, then
                        // tagName, and the first match wins. If nothing matches, objectRefId is
                        // "0" and fromObjectId is the invoice object itself. In each source
                        // branch, an empty or null indexData leaves objectRefId unset.
                        if ("InvoiceConvertEstimate".equals(action) || "InvoiceConvertEstimate".equals(actionType)) {
                            connList.add(new VelvizaNameValuePair("fromConversion", "Y"));
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_ESTIMATES));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("finestimateId", indexJsonData.optString("id"));
                                jsonObject.put("estimateNumber", indexJsonData.optString("estimateNumber"));
                                jsonObject.put("status", indexJsonData.optString("statusName"));
                                // optString with a default gives "0" only when "id" is missing
                                // from the source record.
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        } else if ("InvoiceConvertWorkOrder".equals(action) || "InvoiceConvertWorkOrder".equals(actionType)) {
                            connList.add(new VelvizaNameValuePair("fromConversion", "Y"));
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                            jsonObject.put("workOrderStatus", "Completed");
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        } else if("InvoiceConvert".equals(action) || "InvoiceConvert".equals(actionType)){
                            connList.add(new VelvizaNameValuePair("fromConversion",""));
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        }else if ("FromOrder".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_ORDERS));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                // Orders carry their id under "orderId", not "id".
                                jsonObject.put("objectRefId", indexJsonData.optString("orderId", "0"));
                            }
                        } else if ("FromWorkOrder".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                            }
                        } else if ("InvoiceFromProject".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_PROJECTS));
                            if (indexData != null && !indexData.equals("")) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                                // Project details are copied only when actionType is also
                                // InvoiceFromProject. A nested "projects" object is preferred, and
                                // its fields are always put, as empty strings when absent.
                                // Otherwise the top-level name is used, and dates and description
                                // are copied only if present.
                                if ("InvoiceFromProject".equals(actionType)) {
                                    jsonObject.put("convertFrom", "projects");
                                    jsonObject.put("projectId", indexJsonData.optString("id"));
                                    JSONObject projectJson = indexJsonData.optJSONObject("projects");
                                    if (projectJson != null) {
                                        String projectName = projectJson.optString("projectName");
                                        String projectStartDate = projectJson.optString("startDate");
                                        String projectEndDate = projectJson.optString("endDate");
                                        String projectDescription = projectJson.optString("description");
                                        jsonObject.put("projectName", projectName);
                                        jsonObject.put("description", projectDescription);
                                        jsonObject.put("projectStartDate", projectStartDate);
                                        jsonObject.put("projectEndDate", projectEndDate);
                                    } else {
                                        String projectName = indexJsonData.optString("name");
                                        if (indexJsonData.has("startDate"))
                                            jsonObject.put("projectStartDate", indexJsonData.optString("startDate"));
                                        if (indexJsonData.has("endDate"))
                                            jsonObject.put("projectEndDate", indexJsonData.optString("endDate"));
                                        if (indexJsonData.has("description"))
                                            jsonObject.put("description", indexJsonData.optString("description"));
                                        jsonObject.put("projectName", projectName);
                                    }
                                }
                            }
                        } else if ("timeheetToInvoice".equals(action) || "InvoiceFromTimesheet".equals(tagName)) {
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_TIMESHEETS));
                            if (indexData != null && !"".equals(indexData)) {
                                JSONObject indexJsonData = new JSONObject(indexData);
                                jsonObject.put("objectRefId", indexJsonData.optString("id", "0"));
                                if ("InvoiceFromTimesheet".equals(tagName)) {
                                    // For InvoiceFromTimesheet, objectRefId is overwritten with
                                    // customerId. optString returns "0" only when the key is
                                    // missing; a present but empty customerId comes back as "", so
                                    // the next line maps that case to "0" as well.
                                    jsonObject.put("objectRefId", indexJsonData.optString("customerId", "0"));
                                    if ("".equals(indexJsonData.optString("customerId")))
                                        jsonObject.put("objectRefId", "0");
                                }
                            }
                        }
                        else {
                            jsonObject.put("objectRefId", "0");
                            jsonObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_INVOICE));
                        }

                        // This runs after the source chain, so its objectRefId and fromObjectId
                        // replace whatever the chain set. Values come from the fragment arguments
                        // and default to "0". A non-numeric fromObjectId makes parseLong throw;
                        // the catch below handles it and nothing is sent.
                        if (action.equals("CustomConversion") || isCustomConversion) {
                            connList.add(new VelvizaNameValuePair( "conversionCode", "invoice"));
                            Bundle generalInfo = getArguments();
                            if (generalInfo != null) {
                                String fromObjectId = generalInfo.getString("fromObjectId","0");
                                connList.add(new VelvizaNameValuePair( "conversionFromObjectId", fromObjectId));
                                String objectRefId = generalInfo.getString("fromObjectRefId","0");

                                // This local renderHelper belongs to the source object and shadows
                                // the field. Its ref-id key also receives the source record id.
                                RenderHelper renderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                                if(renderHelper!=null)
                                 jsonObject.put(renderHelper.getObjectRefIdKey(),objectRefId);
                                jsonObject.put("objectRefId",objectRefId);
                                jsonObject.put("fromObjectId", fromObjectId);
                                jsonObject.put("fromObjectRefId",objectRefId);
                                if(fromObjectId.equals(String.valueOf(AppConstants.OBJECT_PROJECTS)))
                                    jsonObject.put("convertFrom","projects");
                                connList.add(new VelvizaNameValuePair("conversionFromObjectRefId", objectRefId));
                            }
                        }

                        // A default PDF template is filled in only when neither key is present.
                        // The entry whose id equals the default template wins; otherwise the first
                        // entry is used. Example: list [A id "1", B id "2"] with default "2" gives
                        // B, while default "9" or "" gives A. With an empty or null list, no
                        // template is set.
                        if (!jsonObject.has("pdfTemplateName") && !jsonObject.has("pdfTemplateId")) {
                            List<DropDown> pdfList = renderHelper.getPdfTemplatesList();
                            String defaultTemplate = renderHelper.getDefaultPdfTemplate();
                            if (pdfList != null && pdfList.size() > 0) {
                                DropDown pdfDropDown = pdfList.get(0);
                                if (defaultTemplate != null && !"".equals(defaultTemplate)) {
                                    for (int pdfCount = 0; pdfCount < pdfList.size(); pdfCount++) {
                                        DropDown pdfTemplate = pdfList.get(pdfCount);
                                        if (pdfTemplate.getId().equals(defaultTemplate)) {
                                            pdfDropDown = pdfTemplate;
                                            break;
                                        }
                                    }
                                }
                                jsonObject.put("pdfTemplateName", pdfDropDown.getName());
                                jsonObject.put("pdfTemplateId", pdfDropDown.getId());
                            }
                        }
                        // An empty statusId is removed rather than sent as "".
                        if(jsonObject.has("statusId") && "".equals(jsonObject.optString("statusId"))){
                            jsonObject.remove("statusId");
                        }
                        connList.add(new VelvizaNameValuePair("invoiceData", String.valueOf(jsonObject)));
                        connList.add(new VelvizaNameValuePair("formattedInvoice", "N"));
                        apiService.createObject(context, connList, this, actionName);
                    }
                }
            } catch (Exception ex) {
                Log.d("InvoiceCreate", "objectCreate: "+ex.getMessage());
                new AlertDialogUtil().alertDialogBuilder(context, "Error", "Unable to save. Please try again.", 1,
                        null, null, 0, null);
            }
        }
        // This always returns null. The server response arrives through the callback on this
        // object.
        return null;
    }

    /**
     * Overriding this method for modifying the data.
     *
     * @param action Intent action
     * @param isFinancial booelan value.
     * @return JSONObject
     */
    @Override
    public JSONObject objectEdit(String action, boolean isFinancial) {
        // The check runs, and may show its alert, before indexData is looked at.
        boolean isConfigured = checkInvoiceNumberConfiguration();
        DataRetrieval dataRetrieval = new DataRetrieval();
        try {
            // indexData is the stored invoice as loaded. Editing does nothing without it.
            if (indexData != null && !"".equals(indexData) && isConfigured) {
                JSONObject jsonObject = new JSONObject(indexData);
                String recurringChargePeriod = jsonObject.optString("recurringChargePeriod");
                // When the stored invoice has a recurring charge period, the form data is
                // collected together with the "RecurringBillingSection". Otherwise the base class
                // builds it.
                if (recurringChargePeriod != null && !"".equals(recurringChargePeriod)) {
                    jsonObject = dataRetrieval.getJsonData(pageContainer, sections, context, objectId, action, false, tagName, "RecurringBillingSection");
                } else {
                    jsonObject = super.objectEdit(action, isFinancial);
                }
                if (jsonObject != null) {
                    if (isServiceItemPresent(jsonObject)) {
                        ConnectionList connList = new ConnectionList();
                        // The stored number and the number on the form are compared below to
                        // decide whether a uniqueness check is needed.
                        String invoiceNumberGlobal = indexData != null ? new JSONObject(indexData).optString("invoiceNumber") : "";
                        String invoiceNumberPage = jsonObject.optString("invoiceNumber");
                        // Identity and audit fields are taken from the stored record, not from the
                        // form.
                        jsonObject.put("id", new JSONObject(indexData).optString("id"));
                        jsonObject.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
                        jsonObject.put("objectStatus", "0");
                        if (new JSONObject(indexData).has("createdBy"))
                            jsonObject.put("createdBy", new JSONObject(indexData).optString("createdBy"));
                        if (new JSONObject(indexData).has("createdByName"))
                            jsonObject.put("createdByName", new JSONObject(indexData).optString("createdByName"));
                        if (jsonObject.has("statusId") && "".equals(jsonObject.optString("statusId"))) {
                            jsonObject.remove("statusId");
                        }

                        if (!jsonObject.has("recurringChargePeriodId")) {
                            jsonObject.remove("recurringChargePeriod");
                            jsonObject.remove("recurringChargeStartDate");
                            jsonObject.remove("recurringChargeEndDate");
                        }
                        if (new JSONObject(indexData).has("transactionTypeId"))
                            jsonObject.put("transactionTypeId", new JSONObject(indexData).optString("transactionTypeId"));


                        // fromObjectId is carried over only for invoices that came from
                        // timesheets, and it is put as a number, not a string.
                        if (new JSONObject(indexData).has("fromObjectId") && AppConstants.OBJECT_TIMESHEETS.longValue() == Long.parseLong(new JSONObject(indexData).optString("fromObjectId", "0")))
                            jsonObject.put("fromObjectId", AppConstants.OBJECT_TIMESHEETS);


                        if (!jsonObject.has("pdfTemplateName") && !jsonObject.has("pdfTemplateId")) {
                            List<DropDown> pdfList = renderHelper.getPdfTemplatesList();
                            String defaultTemplate = renderHelper.getDefaultPdfTemplate();
                            if (pdfList != null && pdfList.size() > 0) {
                                DropDown pdfDropDown = pdfList.get(0);
                                if (defaultTemplate != null && !"".equals(defaultTemplate)) {
                                    for (int pdfCount = 0; pdfCount < pdfList.size(); pdfCount++) {
                                        DropDown pdfTemplate = pdfList.get(pdfCount);
                                        if (pdfTemplate.getId().equals(defaultTemplate)) {
                                            pdfDropDown = pdfTemplate;
                                            break;
                                        }
                                    }
                                }
                                jsonObject.put("pdfTemplateName", pdfDropDown.getName());
                                jsonObject.put("pdfTemplateId", pdfDropDown.getId());
                            }
                        }
                        if (new JSONObject(indexData).has("lastUpdatedBy"))
                            jsonObject.put("lastUpdatedBy", new JSONObject(indexData).optString("lastUpdatedBy"));
                        if (new JSONObject(indexData).has("lastUpdatedByName"))
                            jsonObject.put("lastUpdatedByName", new JSONObject(indexData).optString("lastUpdatedByName"));
                        if (new JSONObject(indexData).has("creationDate"))
                            jsonObject.put("creationDate", new JSONObject(indexData).optString("creationDate"));
                        if (new JSONObject(indexData).has("lastUpdateDate"))
                            jsonObject.put("lastUpdateDate", new JSONObject(indexData).optString("lastUpdateDate"));
                        // The listed recurring-invoice keys from the stored record overwrite the
                        // form's values for those keys.
                        JSONObject invoiceDetail = addRecurringInvoiceDetails(new JSONObject(indexData),jsonObject);
                        connList.add(new VelvizaNameValuePair("invoiceData", String.valueOf(invoiceDetail)));
                        connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                        // The update is sent directly when the number is unchanged, or when
                        // isInvoiceNumberChanged is already true. Any other changed number goes
                        // through the existence check, with callback tag "invoiceNumberExists".
                        if (invoiceNumberGlobal.equals(invoiceNumberPage) || (!invoiceNumberGlobal.equals(invoiceNumberPage) && isInvoiceNumberChanged)) {
                            isInvoiceNumberChanged = false;
                            connList.add(new VelvizaNameValuePair("isRecurringInvoiceSectionChanged", "false"));
                            apiService.updateObject(context, connList, this, tagName);
                        } else {
                            // The invoice number was edited: check that it is not taken before updating.
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("invoiceNumber", String.valueOf(invoiceNumberPage)));
                            connectionList.add(new VelvizaNameValuePair("objectType", "Invoice"));
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            commonUtil.executeHttpCall(context, "dao/v6/invoice?a=checkInvoiceNumberExists", connectionList, this, "POST", "invoiceNumberExists", false);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            Log.d("InvoiceCreate", "objectEdit: "+ex.getMessage());
        }
        return null;
    }
    /**
     * Copies each listed key from oldInvoice into changedInvoice, but only where oldInvoice has
     * it. Values are copied as strings. changedInvoice is modified in place and also returned.
     */
    private JSONObject addRecurringInvoiceDetails(JSONObject oldInvoice, JSONObject changedInvoice)throws JSONException{
        String[] invoiceKeys = {"parentInvoiceId", "recurringEmailTemplateId", "recurringEmailTemplateName", "scheduledStatus", "nextChildInvoiceCreationDate", "recurringPeriod", "recurringPeriodUnits", "recurringStartDate", "recurringEndDate", "lastRecurringInvoiceDate", "nextRecurringInvoiceDate", "isPriceEffectiveEnabled", "recurringVersion"};
        for (String key : invoiceKeys) {
            if (oldInvoice.has(key)) {
                changedInvoice.put(key, oldInvoice.optString(key));
            }
        }
        return changedInvoice;
    }
    /**
     * Returns false and shows "Please enter <label>." when the invoice number field is blank and
     * auto-generation is not "Y". Example: the label "Invoice Number " gives "Please enter invoice
     * number.". Returns true when the number container or its label is not found.
     */
    private boolean checkInvoiceNumberConfiguration() {

        TextView editText = (TextView) pageContainer.findViewWithTag("invoiceNumber");
        ViewGroup inflatedView = (ViewGroup) pageContainer.findViewWithTag("invoiceNumber~container");
        if (inflatedView != null) {
            TextView tvLabel = (TextView) inflatedView.findViewById(R.id.tv_label);
            if ((editText.getText().toString().trim().isEmpty()&& !"Y".equals(renderHelper.getIsAutoGenerate())) && tvLabel != null) {

                // The alert carries the tag "MandatoryCheck" and the number field, and reports
                // back to this class.
                new AlertDialogUtil().alertDialogBuilder(context, "Alert", "Please enter " + tvLabel.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, InvoiceCreate.this, "MandatoryCheck", 0, editText);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onHttpResponse(String responseString, String fromObject) throws JSONException, ParseException {
        super.onHttpResponse(responseString,fromObject);
        JSONObject customerJsonObject = null;
        JSONObject contactJsonObject = null;
        JSONObject saveInvoice = null;
        JSONObject responseObject = null;
        if(responseString != null){
            String trimmedResponse = responseString.trim();
            // Responses are processed only when non-blank, not the plain "Settings Updated" text,
            // and the fragment is visible. Customer search paging is the exception and is handled
            // even when the fragment is hidden.
            if(!"".equals(trimmedResponse) && !"Settings Updated".equals(responseString) && ("getAllCustomerBySearchText".equals(fromObject) || isVisible())) {

                if ("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)) {
                    // Kept in the field so the later saveInvoiceById response can tell whether
                    // this save was "emailInvoice" and should open the email flow.
                    this.fromObject = fromObject;
                    responseObject = new JSONObject(responseString);
                    String status = responseObject.optString("status");
                    // Both statuses raise the same "number already exist" alert. The "createFail"
                    // tag routes the dismissal back to this class as the OnAlertResponse.
                    if("FAILURE".equals(status) || "Number already exists".equals(status))
                    {
                        new AlertDialogUtil().alertDialogBuilder(context, "Error", renderHelper.getSingularAppName()+" number already exist.",
                                1,this,"createFail",0,null);
                    }else{
                        // The saved record may come wrapped in "data" or at the top level. Both
                        // shapes are accepted.
                        if(responseObject.has("data")){
                            responseObject = responseObject.optJSONObject("data");
                        }
                        if(responseObject != null){
                            Bundle bundle = getArguments();
                            String fragmentName = bundle.getString("fragmentName", null);
                            AppUtil.updateLastFechedDate(context,AppConstants.OBJECT_INVOICE);
                            isCreated = true;
                            if("NewInvoice".equals(fromObject) || "emailInvoice".equals(fromObject)){
                                if("InvoiceConvert".equals(actionType))
                                {

                                    OpportunityConstants opportunitiesConstants = OpportunityConstants.getOpportunityConstantsInstance();
                                    Toast.makeText(context, opportunitiesConstants.getAppName() + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".",
                                            Toast.LENGTH_LONG).show();
                                }else if("InvoiceConvertEstimate".equals(actionType))
                                {

                                    EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                                    Toast.makeText(context, estimateConstants.getSingularAppName() + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".",
                                            Toast.LENGTH_LONG).show();
                                }else if("InvoiceConvertWorkOrder".equals(actionType))
                                {
                                    Toast.makeText(context, context.getResources().getString(R.string.work_order) + " "
                                            + getString(R.string.converted_string) + " to "
                                            + getString(R.string.invoice_small)+ ".",
                                            Toast.LENGTH_LONG).show();
                                }else if("FromOrder".equals(tagName) && isOtherApp)
                                {

                                    OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
                                    Toast.makeText(context, orderConstants.getAppName() + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".",
                                            Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.saved) + ".",
                                            Toast.LENGTH_LONG).show();
                                }
                                if (fragmentName != null && !"".equals(fragmentName)) {
                                    // From a 360 view (unless emailing), the screen just pops
                                    // back. Otherwise the saved record is fetched by id as
                                    // "saveInvoiceById", which opens it and refreshes the caller.
                                    // Neither happens when fragmentName is empty.
                                    if(isFromThreeSixty && !"emailInvoice".equals(fromObject)){
                                        getFragmentManager().popBackStackImmediate();
                                        ProgressOverlay.removeProgress();
                                    }
                                    else{
                                        String rowID = responseObject.optString("id");
                                        if(!"".equals(rowID)){
                                            getInvoiceById(rowID, "saveInvoiceById");
                                        }
                                    }
                                }
                            }
                            // After a custom conversion, the source screen is flagged so it
                            // reloads when shown again.
                            if("CustomConversion".equals(actionType)){
                                if(fragmentName != null && !"".equals(fragmentName)){
                                    Fragment frg = getFragmentManager().findFragmentByTag(fragmentName);
                                    if(frg != null){
                                        frg.getArguments().putBoolean("isRefresh", true);
                                        frg.getArguments().putBoolean("refresh_page", true);
                                    }
                                }
                            }
                            
                        }
                    }
                    
                } else if ("getCustomerById".equals(fromObject)) {
                    customerJsonObject = new JSONObject(responseString);
                    ProgressOverlay.removeProgress();
                    // Reset the per-customer lists before the newly selected customer's details
                    // are applied.
                    shippingAddressesList.clear();
                    billingAddressesList.clear();
                    phoneNumberList.clear();
                    emaillist.clear();
                    String customerId = null;
                    String customerName = null;
                    String customerPriceListId = null;
                    String paymentTermId = null;
                    String paymentTerm = null;
                    String customerRecordId = null;
                    customerRecordId = customerJsonObject.optString("id");

                    boolean isPriceList = true;
                    updateAddressDetails(customerJsonObject, true, true, true, true, "", isPriceList, false);

                    customerName = 	customerJsonObject.optString("customerName");
                    customerId = 	customerJsonObject.optString("customerId");
                    customerPriceListId = 	customerJsonObject.optString("priceListId");

                    ViewGroup customerId_vg = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                    DataPopulation.updateSearchSelectValue(customerId_vg, customerName, customerId, customerPriceListId);


                    ViewGroup salesRep_vg = (ViewGroup) pageContainer.findViewWithTag("salesRepName~container");
                    EditText salesRepTxt = null;
                    if(salesRep_vg != null){
                    salesRepTxt  = (EditText)salesRep_vg.findViewById(R.id.et_value);
                    }
                    if(salesRepTxt != null){
                        salesRepTxt.setText(customerJsonObject.optString("assigneeObjectRefName"));
                        String salesRepId = customerJsonObject.optString("assigneeObjectRefId");
                        String assigneeObjectId = customerJsonObject.optString("assigneeObjectId");
                        if(salesRepId != null && assigneeObjectId != null && !"".equals(salesRepId) && !"".equals(assigneeObjectId)){
                            salesRepTxt.setTag(salesRepId+"||"+assigneeObjectId);
                        }
                    }

                    paymentTermId = customerJsonObject.optString("paymentTermId");
                    paymentTerm = customerJsonObject.optString("paymentTerm");
                    String currencyCode = null;
                    if(vgCurrencyCode != null){
                        TextView currencyTxt = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
                        if(currencyTxt != null){
                            currencyCode = currencyTxt.getText().toString();
                        }
                    }
                    // During a custom conversion, the customer's payment term is applied only when
                    // the converted record has none of its own. Outside a conversion it always
                    // overrides.
                    if(actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)){
                        if(indexObject == null || ("".equals(indexObject.optString("paymentTermId").trim()))){
                            updatePaymentTerm(paymentTermId,paymentTerm);
                        }
                    }else{

                        updatePaymentTerm(paymentTermId,paymentTerm);
                    }
                    // These three requests answer under "getCustomerDue", "getTotalCredits" and
                    // "getInvoiceTotalByCustomer", handled above. Their responses may arrive in
                    // any order.
                    getDueAmountByCustomer(customerRecordId);
                    getCreditsByCustomer(customerRecordId);
                    getInvoiceTotalByCustomer(customerRecordId,currencyCode);

                    // The customer's price list is copied only in a conversion without its own
                    // price list, and only at HEADER_LEVEL pricing. A blank name leaves the field
                    // untouched.
                    if(actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)){
                        if(indexObject == null || ("".equals(indexObject.optString("priceListId").trim()))){
                            String priceLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                            ViewGroup priceListId = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                            if(priceListId != null && "HEADER_LEVEL".equals(priceLevel)){
                                String priceListName = customerJsonObject.optString("priceListName");
                                customerPriceListId = customerJsonObject.optString("priceListId");

                                if(priceListName != null && !"".equals(priceListName.trim())){
                                DataPopulation.updateSearchSelectValue(priceListId, priceListName, customerPriceListId, null);
                                }
                            }

                        }
                    }
                } else if ("getContactById".equals(fromObject)) {
                    contactJsonObject = new JSONObject(responseString);
                    ProgressOverlay.removeProgress();
                    updateAddressDetails(contactJsonObject, true, true, true, true, "", false, true);
                    JSONObject object = getIndexObject();
                    populateSpinnerFields(object);
                } else if ("getEditCustomerById".equals(fromObject)) {
                    customerJsonObject = new JSONObject(responseString);
                    ProgressOverlay.removeProgress();
                    String customerId = null;
                    String customerName = null;
                    String customerPriceListId = null;
                    customerName =customerJsonObject.optString("customerName");
                    customerId = 	customerJsonObject.optString("customerId");
                    customerPriceListId = 	customerJsonObject.optString("priceListId");

                    ViewGroup customerId_vg = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                    DataPopulation.updateSearchSelectValue(customerId_vg, customerName, customerId, customerPriceListId);

                } else if ("getTotalCredits".equals(fromObject)) {
                    customerCredits(responseString);
                    ProgressOverlay.removeProgress();
                } else if ("getInvoiceTotalByCustomer".equals(fromObject)) {
                    invoiceCustomerBalance(responseString);
                    ProgressOverlay.removeProgress();
                } else if ("getCustomerDue".equals(fromObject)) {

                    JSONObject getCustomerDue = new JSONObject(responseString);
                    String status = getCustomerDue.optString("status");
                    if("SUCCESS".equals(status)){

                        customerBalance(getCustomerDue);
                    }
                    ProgressOverlay.removeProgress();
                } else if("getPromoCode".equals(fromObject)){
                    
                    JSONObject getPromoCode = new JSONObject(responseString);
                    String responseMsg = getPromoCode.optString("responseMessage");
                    String responseStatus = getPromoCode.optString("responseStatus");
                    String promoValue = getPromoCode.optString("responseObject");
                    // FAILURE shows the server message in an alert. SUCCESS shows it as a toast
                    // and applies responseObject to the discount. Other statuses only clear the
                    // progress overlay.
                    if("FAILURE".equals(responseStatus)){
                         AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                         alertDialogUtil.alertDialogBuilder(context, responseMsg,
                                    1, null, null, 0, null);
                    }else if("SUCCESS".equals(responseStatus)){
                        Toast.makeText(context,responseMsg ,
                                Toast.LENGTH_LONG).show();
                        addPromoValueToDiscount(promoValue);
                    }
                    ProgressOverlay.removeProgress();

                }else if ("getAllCustomerBySearchText".equals(fromObject)) {
                    String customerID = "";
                    invoiceConstants =  InvoiceConstants.getInvoiceConstantsInstance();
                    JSONObject jsonResonse= new JSONObject(responseString);
                    JSONArray customerDropDownValues = jsonResonse.optJSONArray("data");
                    // countOfRecords must be a numeric string, or parseInt throws
                    // NumberFormatException.
                    int	totalCount = Integer.parseInt(jsonResonse.optString("countOfRecords"));
                    ViewGroup customerIdViewGroup = (ViewGroup)pageContainer.findViewWithTag("customerName~container");

                    if(customerIdViewGroup != null){
                        TextView valueTxt = (TextView)customerIdViewGroup.findViewById(R.id.tv_value);
                        if(valueTxt != null){
                            Object dropDownObject = valueTxt.getTag();
                            if(dropDownObject != null){
                            if(dropDownObject instanceof DropDown){
                                DropDown dd = (DropDown) dropDownObject;
                                customerID = dd.getId();
                            }
                            }
                        }
                    }

                    // Paging runs only while the reported total exceeds the records already paged.
                    // With countOfRecords 60, the pages at numRecords 0, 25 and 50 are processed,
                    // and at 75 nothing more is done. Paging advances even when the selected
                    // customer is not found in the page.
                    if(totalCount > numRecords){
                        for(int i=0;i<customerDropDownValues.length();i++){
                            JSONObject customer = customerDropDownValues.optJSONObject(i);
                            if(customer != null){
                                String cID = customer.optString("customerId");
                                if(cID != null){
                                    // Only the customer whose customerId matches the current
                                    // selection has its address details applied. customerID stays
                                    // "" when nothing is selected.
                                    if(customerID.equals(cID)){
                                        updateAddressDetails(customer, true, true, true, true, "", true,false);
                                        break;
                                    }
                                }
                            }
                        }
                        // Advance paging by one page of 25 records.
                        startIndex = startIndex+25;
                        numRecords = numRecords + 25;
                        clearContactField(context);
                    }
                    ProgressOverlay.removeProgress();
                }else if ("getInvoiceById".equals(fromObject)) {
                    JSONObject invoiceObject = new JSONObject(responseString);
                    String contactId = null;
                    String customerId = null;
                    JSONObject indexobj = invoiceObject.optJSONObject("data");
                    boolean isPriceList = true;
                    // "Edit" mode fills the address fields from the loaded invoice. The customer
                    // and contact are then fetched and answered in the getEditCustomerById and
                    // getContactById branches.
                    updateAddressDetails(invoiceObject, true, true, true, true, "Edit", isPriceList, false);

                    populateSpinnerFields(indexobj);

                    if(indexobj != null){
                        if(indexobj.has("customerId")){
                            customerId = indexobj.optString("customerId");
                            getCustomerById(customerId, "getEditCustomerById");
                        }
                        if(indexobj != null && indexobj.has("contactId")){
                            contactId = indexobj.optString("contactId");
                            getContactById(contactId);
                        }
                    }
                    ProgressOverlay.removeProgress();

                }else if("customerByCustomerId".equals(fromObject)){
                    ViewGroup priceListVg = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                    JSONObject customerObject = new JSONObject(responseString);
                    String priceListId = customerObject.optString("priceListId");
                    DataPopulation.updateSearchSelectValue(priceListVg, customerObject.optString("priceListName"), priceListId, null);
                }else if("saveInvoiceById".equals(fromObject)){

                    responseObject = new JSONObject(responseString);

                    saveInvoice = responseObject.optJSONObject("data");
                    Bundle bundle = getArguments();
                    String fragmentName = bundle.getString("fragmentName", null);
                    if(fragmentName != null && !"".equals(fragmentName)){
                        Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                        List<String> masterList = new ArrayList<String>();
                        if(fragment != null){
                            if(fragment.getArguments() != null){
                                fragment.getArguments().putBoolean("isRefresh", true);
                                // refresh_page is set only for conversions and project-sourced
                                // invoices, while isRefresh and isCreate are always set.
                                if("InvoiceConvert".equals(actionType) || "InvoiceConvertEstimate".equals(actionType) || "InvoiceConvertWorkOrder".equals(actionType) || "InvoiceFromProject".equals(actionType)){
                                    fragment.getArguments().putBoolean("refresh_page", true);
                                }
                                fragment.getArguments().putBoolean("isCreate", true);
                            }
                        }
                        // saveInvoice comes from "data", and onAppClick opens the saved record.
                        // This and the email step below expect "data" to be present.
                        masterList.add(saveInvoice.toString());
                        onAppClick(masterList, AppConstants.OBJECT_INVOICE);
                    }
                    if("emailInvoice".equals(this.fromObject)){
                        String rowID = saveInvoice.optString("id");
                        String subject = saveInvoice.optString("invoiceNumber");
                        // The saved id must parse as a long, and the invoice number is used as the
                        // email subject.
                        new AppFragment().sendEmailFromApp(context, objectId, Long.parseLong(rowID), subject, saveInvoice.toString(), "", true);
                    }

                    // Set up lazily, because this branch can run before anything else has assigned
                    // these fields.
                    if(invoiceConstants == null){
                        invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
                    }
                    // Gateway data is requested only while no Square configuration is held. The
                    // reply is stored by the getSquarePaymentGatewayData block below.
                    if(!invoiceConstants.isHasSquarePaymentGatewayConfiguration()) {
                        if (commonUtil == null) {
                            commonUtil = new AppCommonUtil(context);
                        }
                        commonUtil.getPaymentGatewayData(this, context);
                    }
                   ProgressOverlay.removeProgress();
                }else if ("invoiceNumberExists".equals(fromObject)) {
                    // The server answers with bare "Y" or "N" text. "N" marks the number as
                    // changed and continues the edit save. Any other reply does nothing.
                    if("Y".equalsIgnoreCase(responseString)){
                        new AlertDialogUtil().alertDialogBuilder(context, "Error", renderHelper.getSingularAppName()+" number already exist.",
                                1,this,"updateFail",0,null);
                    }
                    else if("N".equalsIgnoreCase(responseString)){
                        isInvoiceNumberChanged = true;
                        objectEdit("Edit",false);
                    }
                } else if(fromObject.startsWith("customerPriceList") || fromObject.startsWith("customerPriceListForBom")){
                    // The request tag must carry the row index after "~~", as in
                    // "customerPriceList~~3". Without it, index 1 is out of bounds. The startsWith
                    // check for "customerPriceList" already matches the "ForBom" tags.
                    String rowIndex = fromObject.split("~~")[1];
                    JSONObject priceListObject = new JSONObject(responseString);

                    if(fromObject.startsWith("customerPriceListForBom")){
                        JSONObject data = priceListObject.optJSONObject("data");
                        if(data != null){
                            JSONArray itemLines = data.optJSONArray("itemLines");
                            if(itemLines != null && itemLines.length() > 0){
                                // Each BOM response consumes the item line at the current index.
                                // The index then advances, so successive responses for the same
                                // record fill successive lines.
                                JSONObject price = itemLines.optJSONObject(getItemLineIndex());
                                if(price != null){
                                    // responseString is replaced by that single item line, so
                                    // populateItemValue receives one line rather than the whole
                                    // record.
                                    responseString = price.toString();
                                    if(pageContainer != null){
                                        TextView bomTxt = (TextView) pageContainer.findViewWithTag("tv_bom~"+rowIndex);
                                        if(bomTxt != null){
                                            Object dropdown = bomTxt.getTag(R.string.configurable_item_dropdown);
                                            if(dropdown != null) {
                                                DropDown ddvSet = (DropDown) dropdown;
                                                if(ddvSet != null){
                                                    ddvSet.setObjectArray(price.optJSONArray("selectedItems"));
                                                    bomTxt.setTag(R.string.configurable_item_dropdown, ddvSet);
                                                }
                                                }
                                        }
                                    }
                                    populateItemValue(price.optString("itemId"),responseString, rowIndex, pageContainer,sections,actionType,false,false,false);
                                    setItemLineIndex((getItemLineIndex()+1));
                                }
                            }
                        }
                    }else {
                        populateItemValue(priceListObject.optString("itemId"),responseString, rowIndex, pageContainer,sections,actionType,false,false,false);
                    }
                    ProgressOverlay.removeProgress();
                }
            }
        }
        // This runs outside the visibility and blank-text guard, so the Square configuration is
        // stored whenever a non-null response arrives, even after the screen is hidden. Its
        // request is sent from the saveInvoiceById branch.
        if(responseString != null && "getSquarePaymentGatewayData".equals(fromObject)){
               responseObject = new JSONObject(responseString);
               InvoiceConfigData.setSquarePaymentConfiguration(responseString);
        }
    }
    /**
     * The current form is serialised, reshaped by promoCodeJsonCreation and sent with the code.
     * The reply comes back as "getPromoCode". A JSON error is only logged, and no request is sent.
     */
    public void getPromoCode(String promoCode){
        JSONObject promoCodeObject = null;
        DataRetrieval retrieval = new DataRetrieval();
        try {
            JSONObject promoObject = retrieval.getJsonData(pageContainer, sections, context, objectId, actionType, false,tagName,"copyRow");
            promoCodeObject = commonUtil.promoCodeJsonCreation(promoObject);
            ConnectionList connectionList = new ConnectionList();
            VelvizaNameValuePair appName = new VelvizaNameValuePair("promoCode",promoCode);
            VelvizaNameValuePair appInvoice = new VelvizaNameValuePair("invoice",promoCodeObject.toString());
            VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
            connectionList.add(appName);
            connectionList.add(appInvoice);
            connectionList.add(appSession);
            commonUtil.executeHttpCall(context, "dao/invoiceweb?a=applyPromoCode", connectionList, this,
                    "get", "getPromoCode", false,true);
        } catch (JSONException e) {
            Log.d("InvoiceCreate "," getPromoCode "+e.getMessage());
        }
    }
    /**
     * The currency is read from the form's currency field and stays null when that field is
     * absent.
     */
    public void getDueAmountByCustomer(String customerID){
        ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
        String selectedCurrencyID = null;
        if(vgCurrencyCode != null){
            TextView tv = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
            selectedCurrencyID = tv.getText().toString();
        }
        ConnectionList connectionList = new ConnectionList();
        VelvizaNameValuePair appCustomerID = new VelvizaNameValuePair("customerId",customerID);
        VelvizaNameValuePair appCurrencyId = new VelvizaNameValuePair("updatedCurrencyCode",selectedCurrencyID);
        VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
        connectionList.add(appCustomerID);
        connectionList.add(appCurrencyId);
        connectionList.add(appSession);

        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getDueAmountsByCustomer", connectionList, this,
                "get", "getCustomerDue", false, true);
    }
    /**
     * The currency parameter is sent only when a currency is known.
     */
    public void getInvoiceTotalByCustomer(String customerID, String currencyID){
        ConnectionList connectionList = new ConnectionList();
        VelvizaNameValuePair appCustomerID = new VelvizaNameValuePair("customerId",customerID);
        VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
        connectionList.add(appCustomerID);
        connectionList.add(appSession);

        if(currencyID != null){
            VelvizaNameValuePair appCurrencyId = new VelvizaNameValuePair("updatedCurrencyCode",currencyID);
            connectionList.add(appCurrencyId);
        }

        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getInvoiceTotalsByCustomerId", connectionList, this,
                "get", "getInvoiceTotalByCustomer", false, true);
    }
    public void getCreditsByCustomer(String customerID){
        ViewGroup vgCurrencyCode = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
        String selectedCurrencyID = null;
        if(vgCurrencyCode != null){
            TextView tv = (TextView)vgCurrencyCode.findViewById(R.id.tv_value);
            selectedCurrencyID = tv.getText().toString();
        }
        ConnectionList connectionList = new ConnectionList();
        VelvizaNameValuePair appCustomerID = new VelvizaNameValuePair("customerId",customerID);
        // This endpoint takes the currency as "currencyCode", unlike the "updatedCurrencyCode"
        // used by the due and total requests.
        VelvizaNameValuePair appCurrencyId = new VelvizaNameValuePair("currencyCode",selectedCurrencyID);
        VelvizaNameValuePair appSession = new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey());
        connectionList.add(appCustomerID);
        connectionList.add(appCurrencyId);
        connectionList.add(appSession);

        commonUtil.executeHttpCall(context, "dao/v6/invoice?a=getTotalCreditAmountForCustomer", connectionList, this,
                "get", "getTotalCredits", false, true);
    }
    /**
     * After the base class sets the term, the due date is recomputed from the term's days and the
     * invoice date. This happens only when both are non-empty. paymentTermDays must be an integer
     * string.
     */
    public void updatePaymentTerm(String paymentTermId, String paymentTermValue) {
        super.updatePaymentTerm(paymentTermId,paymentTermValue, renderHelper.getPaymentTearmList());
        String paymentTermDays = commonUtil.getPaymentTermDays(pageContainer,InvoiceConfigData.paymentTermIdToValue);
        String invoiceDate = getInvoiceDate();
        if(paymentTermDays != null && !"".equals(paymentTermDays) && invoiceDate != null && !"".equals(invoiceDate))
        {
            String dueDate =  commonUtil.getDueDate(Integer.parseInt(paymentTermDays),invoiceDate);
            setDueDate(dueDate);
        }

    }
    /**
     * This is the per-row variant for payment schedules, where tag identifies the row. An empty
     * value selects the list default instead of paymentTermId.
     */
    public void updatePaymentSchedulePaymentTerm(String paymentTermId, String paymentTermValue, String tag) {
        ViewGroup vgPaymentScheduleTerm = (ViewGroup) pageContainer.findViewWithTag("paymentSchedulePaymentTermName~container~"+tag);
        if(vgPaymentScheduleTerm != null){
            AppCommonUtil.updateSelectListValues(vgPaymentScheduleTerm, renderHelper.getPaymentTearmList());
            if(paymentTermValue == null || "".equals(paymentTermValue.trim())){

                commonUtil.setDefaultValueToSelectField(vgPaymentScheduleTerm,renderHelper.getPaymentTearmList());
            }else{
                DataPopulation.populateSelectField(vgPaymentScheduleTerm, renderHelper.getPaymentTearmList(), paymentTermId,true);

            }
            String paymentTermDays = "";
            TextView textView = (TextView)vgPaymentScheduleTerm.findViewById(R.id.tv_value);
            Object paymentTermObject = textView.getTag();
            if(paymentTermObject != null){
            if(paymentTermObject instanceof DropDown){
                DropDown  dropdown = (DropDown) paymentTermObject;
                String paymentTermId_ = dropdown.getId();
                if(InvoiceConfigData.paymentTermIdToValue != null
                        && InvoiceConfigData.paymentTermIdToValue.get(paymentTermId_) != null){
                     // The selected term's days are stored as the dropdown subject and drive this
                     // row's due date.
                     JSONObject paymentTermValues = InvoiceConfigData.paymentTermIdToValue.get(paymentTermId_);
                     paymentTermDays =  paymentTermValues.optString("paymentTermDays");
                     dropdown.setSubject(paymentTermDays);
                }
            }
            }
            String invoiceDate = getInvoiceDate();
            if(paymentTermDays != null && !"".equals(paymentTermDays) && invoiceDate != null && !"".equals(invoiceDate))
            {
                String dueDate =  commonUtil.getDueDate(Integer.parseInt(paymentTermDays),invoiceDate);
                setPaymentScheduleDueDate(pageContainer,dueDate,tag);
            }
        }
    }

    /**
     * Responsible for populate the item value  from service.
     */


    public void populateItemValue(final String itemId, String itemDetails, final String rowNumber,
                                              final ViewGroup pageView, final List<Section> sections,
                                              final String objectName, final boolean formLevelCurrency, boolean isAddedRow, boolean isCurrencyAlteredFormEdit) {
        // Every row field is found by the tag "<field>~container~<rowNumber>". A field the row
        // doesn't have gives null, and the step that fills it is skipped.
        ViewGroup itemNameViewGroup = pageView.findViewWithTag("itemName~container~" + rowNumber);
        ViewGroup itemCodeViewGroup = pageView.findViewWithTag("itemCode~container~" + rowNumber);
        ViewGroup quantityViewGroup = pageView.findViewWithTag("quantity~container~" + rowNumber);
        ViewGroup priceViewGroup = pageView.findViewWithTag("unitPrice~container~" + rowNumber);
        ViewGroup itemAmountViewGroup = pageView.findViewWithTag("itemAmount~container~" + rowNumber);
        ViewGroup taxCodeViewGroup = pageView.findViewWithTag("taxCode~container~" + rowNumber);
        ViewGroup itemNoteViewGroup = pageView.findViewWithTag("itemNote~container~" + rowNumber);
        ViewGroup priceListGroup = pageView.findViewWithTag("itemPriceListName~container~" + rowNumber);
        ViewGroup itemImageViewGroup = pageView.findViewWithTag("itemImage~container~" + rowNumber);

        try {
            // If itemDetails is not valid JSON, nothing below runs. That includes the currency
            // reset and the subtotal, and the exception is only logged.
            JSONObject jsonObject = new JSONObject(itemDetails);

            String itemName = jsonObject.optString("itemName");
            String itemCode = jsonObject.optString("itemCode");
            String commissionAmount = jsonObject.optString("salesRepCommissionAmount");
            String taxCodeId = jsonObject.optString("taxCodeId");
            String notes = jsonObject.optString("description");
            // Image path precedence: the first entry of "images" wins, using httpsUrl before
            // itemImage. Without that array, the top-level httpsUrl is used, then itemImage. If
            // none is present the path stays null.
            String itemImagePath = null;
            if(jsonObject.has("images") &&  jsonObject.optJSONArray("images") != null &&
                    jsonObject.optJSONArray("images").length()> 0){
                JSONObject imageObject = jsonObject.optJSONArray("images").optJSONObject(0);
                if(imageObject != null){
                    if(imageObject.has("httpsUrl")){
                        itemImagePath = imageObject.optString("httpsUrl");
                    } else if(imageObject.has("itemImage")){
                        itemImagePath = imageObject.optString("itemImage");
                    }
                }
            } else if(jsonObject.has("httpsUrl")){
                itemImagePath = jsonObject.optString("httpsUrl");
            } else{
                if(jsonObject.has("itemImage")){
                    itemImagePath = jsonObject.optString("itemImage");
                }
            }

            // optString gives "" for a missing key, so an item without taxCodeId falls back to its
            // taxId.
            if ("".equals(taxCodeId)) {
                taxCodeId = jsonObject.optString("taxId");
            }

            JSONArray jsonArray = jsonObject.optJSONArray("priceListItems");

            if (priceListGroup != null) {
                // 'priceListGroup.getVisibility() == View.VISIBLE' is used for when price list is enabled
                if (jsonArray != null && jsonArray.length() > 0 && priceListGroup.getVisibility() == View.VISIBLE) {

                    // Every entry whose itemId matches is written to the field. With several
                    // matches, the last one is what stays shown.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject priceListJSONObject = jsonArray.optJSONObject(index);

                        String currentItemId = priceListJSONObject.optString("itemId");

                        if (currentItemId.equals(itemId)) {
                            String priceListId = priceListJSONObject.optString("priceListId");
                            DataPopulation.updateSearchSelectValue(priceListGroup,
                                    priceListJSONObject.optString("priceListName"),
                                    priceListId, null);
                        }
                    }

                } else {
                    // With no price list, or with the field hidden, the text and tag are cleared.
                    // This stops a price list chosen for a previous item from staying on this row.
                    // The arrow icon is restored.
                    TextView priceListView = priceListGroup.findViewById(R.id.tv_value);
                    ImageView removeBtn = priceListGroup.findViewById(R.id.iv_remove);
                    priceListView.setText("");
                    priceListView.setTag(null);
                    removeBtn.setImageResource(R.drawable.ic_action_next_item);
                }
            }

            // A null, empty or whitespace-only path shows the default item image.
            if(itemImageViewGroup != null){
                if(itemImagePath != null && !"".equals(itemImagePath.trim())){
                    DataPopulation.updateItemImageValue(itemImageViewGroup, itemImagePath, context);
                } else {
                    DataPopulation.updateDefaultItemImageValue(itemImageViewGroup, itemImagePath);
                }
            }

            if (itemNameViewGroup != null) {
                DataPopulation.updateSearchSelectValue(itemNameViewGroup, itemName, itemId,
                        commissionAmount, itemImagePath);
                // Once an item is set, the remove icon becomes the arrow and stops taking clicks.
                ImageView removeBtn = itemNameViewGroup.findViewById(R.id.iv_remove);
                removeBtn.setImageResource(R.drawable.ic_action_next_item);
                removeBtn.setClickable(false);
            }

            if (itemCodeViewGroup != null) {
                EditText itemCodeView = itemCodeViewGroup.findViewById(R.id.et_value);
                itemCodeView.setText(itemCode);
            }

            // The tax code is only filled for newly added rows. Rows being edited keep the tax
            // code they already had.
            if (isAddedRow && taxCodeViewGroup != null) {

                if ("".equals(taxCodeId)) {

                    TextView taxCodeView = taxCodeViewGroup.findViewById(R.id.tv_value);
                    ImageView removeBtn = taxCodeViewGroup.findViewById(R.id.iv_remove);
                    removeBtn.setImageResource(R.drawable.ic_action_next_item);
                    taxCodeView.setText("");
                    taxCodeView.setTag(null);
                    commonUtil.setDefaultValueInTaxCode(taxCodeViewGroup);
                } else {
                    // A tax id missing from the config map leaves taxObj null and taxCode "". The
                    // row then gets the default tax code, and isMultiTax stays "N".
                    JSONObject taxObj = InvoiceConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                    String isMultiTax = "N";
                    String taxCode = "";
                    if (taxObj != null) {
                        isMultiTax = taxObj.optString("isMultiTax");
                        taxCode = taxObj.optString("taxCode");
                    }
                    if (taxCode == null || "".equals(taxCode.trim())) {
                        commonUtil.setDefaultValueInTaxCode(taxCodeViewGroup);

                    } else {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeViewGroup,
                                taxCode, taxCodeId, taxObj, isMultiTax);
                    }
                }

            }

            // Called even when some row fields are absent; setItemAmountPrice itself requires all
            // three groups.
            setItemAmountPrice(quantityViewGroup, priceViewGroup, itemAmountViewGroup,
                    jsonObject, formLevelCurrency, objectName, isAddedRow);

            if (itemNoteViewGroup != null) {

                // The note field may be a plain EditText or a RichEditor under the same id. The
                // instanceof check picks the cast so the wrong view type is never assigned.
                if(itemNoteViewGroup.findViewById(R.id.et_value) instanceof EditText){
                    EditText itemNoteView = itemNoteViewGroup.findViewById(R.id.et_value);
                    if(itemNoteView != null){
                        itemNoteView.setText(notes);
                    }
                } else {
                    RichEditor richEditor = itemNoteViewGroup.findViewById(R.id.et_value);
                    if(richEditor != null){
                        richEditor.setText(notes);
                    }
                }

                // The note container is shown only when the item has a description.
                if (!"".equals(notes)) {
                    itemNoteViewGroup.setVisibility(View.VISIBLE);
                } else {
                    itemNoteViewGroup.setVisibility(View.GONE);
                }
            }

            // Runs after the row fields are filled, so the currency reset and the subtotal both
            // see the new quantity, price and amount.
            resetCurrencyFieldVal(context, objectId, sections, isCurrencyAlteredFormEdit);
            subTotalCalculation(sections);

        } catch (JSONException e) {
            Log.d("InvoiceCreate ::", "populateItemValue ::" + e.getMessage());
        }

    }

    /**
     * Responsible for calculate the price and quantity.
     *
     * @param rowNumber - row whose quantity, price and amount fields are updated.
     * @param pageView  container holding the row.
     */
    public void populateItemPriceQuantitiy(String itemDetails,
                                                       String rowNumber, ViewGroup pageView, final String objectName) {

        ViewGroup quantityViewGroup = pageView.findViewWithTag("quantity~container~" + rowNumber);
        ViewGroup priceViewGroup = pageView.findViewWithTag("unitPrice~container~" + rowNumber);
        ViewGroup itemAmountViewGroup = pageView.findViewWithTag("itemAmount~container~" + rowNumber);
        try {
            JSONObject jsonObject = new JSONObject(itemDetails);

            // formLevelCurrency is false, so the price shows the user's default currency. isNewRow
            // is false, so quantity is only reset to "1.0" when the item gives no quantity or
            // minOrderQuantity.
            setItemAmountPrice(quantityViewGroup, priceViewGroup, itemAmountViewGroup, jsonObject, false, objectName, false);
        } catch (JSONException e) {
            Log.d("InvoiceCreate::", "populateItemPriceQuantity: " + e.getMessage());
        }
    }

    /**
     * Used to set amount and price.
     */
    public void setItemAmountPrice(ViewGroup quantityViewGroup, ViewGroup priceViewGroup,
                                              ViewGroup itemAmountViewGroup, JSONObject jsonObject,
                                              boolean formLevelCurrency, String objectName, boolean isNewRow) {
        // All three of quantity, unit price and amount must exist for the row; otherwise nothing
        // is changed.
        if (quantityViewGroup != null && priceViewGroup != null && itemAmountViewGroup != null) {

            String quantity = jsonObject.optString("inventoryQuantity");
            String price = jsonObject.optString("itemPrice");

            // itemPrice is preferred, and unitPrice is the fallback when itemPrice is missing or
            // empty.
            if(price == null || price.isEmpty()){
                price = jsonObject.optString("unitPrice");
            }
            //BOM TYPE : Configurable
            String priceFromBOM = jsonObject.optString("billsOfMaterialType");
            // For a Configurable bill of materials, a non-blank itemAmount replaces the price.
            if("Configurable".equals(priceFromBOM) &&
                    !"".equals(jsonObject.optString("itemAmount").trim())){
                price = jsonObject.optString("itemAmount");
            }

            // A missing inventory quantity, or exactly "0", becomes 1. A value such as "0.0" is
            // not matched here.
            if ("".equals(quantity) || "0".equals(quantity)) {
                quantity = "1";
            }

            // get directSaleQuantity for perform pre-Edit Quantity field
            double directSaleQuantity = jsonObject.optDouble("quantity", 0);
            // Falls back to the minimum order quantity when no quantity is given
            if(directSaleQuantity == 0) {
                directSaleQuantity = jsonObject.optDouble("minOrderQuantity", 0);
            }
            // Any non-zero quantity or minOrderQuantity overrides the inventory quantity. For
            // example, a quantity of 3 writes "3".
            if(directSaleQuantity != 0) {
                quantity = BigDecimal.valueOf(directSaleQuantity).stripTrailingZeros().toPlainString();
            }

            EditText quantityView = quantityViewGroup.findViewById(R.id.et_value);

            // For new rows the resolved quantity is written. For edited rows the field is only
            // reset to "1.0" when no positive direct quantity came with the item; otherwise the
            // current value is kept.
            if (isNewRow){
                commonUtil.setValueWithScale(itemAmountViewGroup, quantityView, quantity);

            } else {
                //If request comes from editing means
                if (directSaleQuantity <= 0){
                    TextView quantityTitleView = quantityViewGroup.findViewById(R.id.tv_label);
                    String quantityScale = (String) quantityTitleView.getTag(R.string.scale_tag);
                    commonUtil.setValueWithScale(itemAmountViewGroup, quantityView, "1.0");
                }

            }

            EditText priceView = priceViewGroup.findViewById(R.id.et_value);
            TextView priceTitleView = priceViewGroup.findViewById(R.id.tv_label);
            TextView priceCurrencyView = priceViewGroup.findViewById(R.id.tv_currency);
            String priceScale = (String) priceTitleView.getTag(R.string.scale_tag);

            // An empty price or a lone "." becomes "0.0", so parsing and formatting give zero.
            if ("".equals(price) || ".".equals(price)) {
                price = "0.0";
            }

            // The max length comes from the raw price string. For example, "12.5" gives 4, before
            // formatting adds digits.
            commonUtil.setMaxLength(String.valueOf(price.length()), priceView);
            // The decimals come from the scale tag on the label. For example, scale "2" and price
            // "12.5" give "%.2f" and "12.50". Locale.ENGLISH keeps "." as the decimal separator on
            // every device locale.
            priceView.setText(String.format(Locale.ENGLISH, "%." + priceScale + "f", AppUtil.parseDouble(price)));
            /* Setting form currency as a symbol if form currency is enabled, otherwise
               user default currency symbol is set. */
            if (formLevelCurrency) {
                // The form-level currency is read from the header field in pageContainer, not from
                // the row. Its displayed text is copied as the price currency.
                ViewGroup viewGroup = pageContainer.findViewWithTag("currencyCode~container");

                if (viewGroup != null) {
                    TextView valueView = viewGroup.findViewById(R.id.tv_value);
                    priceCurrencyView.setText(valueView.getText().toString());
                }
            } else {
                priceCurrencyView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            }

            TextView itemAmountTitleView = itemAmountViewGroup.findViewById(R.id.tv_label);
            String itemAmtScale = (String) itemAmountTitleView.getTag(R.string.scale_tag);

            EditText itemAmountView = itemAmountViewGroup.findViewById(R.id.et_value);

            // Quantity and price are read back from the views, so the calculation uses the
            // formatted values that were just written.
            String quantityValue = quantityView.getText().toString().trim();
            String priceValue = priceView.getText().toString().trim();

            String lineAmount = lineCalculation(quantityValue, priceValue);
            itemAmountView.setText(String.format(Locale.ENGLISH, "%." + itemAmtScale + "f", AppUtil.parseDouble(lineAmount)));
        }

    }

    /**
     * SINGLE_TAX offers single-rate taxes only. MULTI_TAX offers single-rate then multi-rate
     * taxes, and sets an empty list if either list is null. Any other tax type leaves the list
     * unchanged.
     */
    public void setTaxCode(ViewGroup taxCodeViewGroup, String taxType) {

        if ("SINGLE_TAX".equals(taxType) && taxCodeViewGroup != null) {
            AppCommonUtil.updateSelectListValues(taxCodeViewGroup, renderHelper.getSingleRateTaxesList());

        } else if ("MULTI_TAX".equals(taxType) && taxCodeViewGroup != null) {

            List<DropDown> taxTypes = new ArrayList<DropDown>();

            List<DropDown> singleRateList = renderHelper.getSingleRateTaxesList();

            List<DropDown> multiRateTaxes = renderHelper.getMultiRateTaxesList();

            if (singleRateList != null && multiRateTaxes != null) {
                taxTypes.addAll(singleRateList);
                taxTypes.addAll(multiRateTaxes);
            }

            AppCommonUtil.updateSelectListValues(taxCodeViewGroup, taxTypes);

        }

    }

    /**
     * To calculate amount by multiple quantity and price.
     */

    public String lineCalculation(String quantity, String price) {
        // Either argument null gives "0.00". An empty value or "." counts as zero. Otherwise the
        // result is the double product; for example, "2" and "12.5" give 25.0, passed through
        // convertExponentialToBigDecimalString.
        String amount = "0.00";
        if (quantity != null && price != null) {
            if ("".equals(quantity) || ".".equals(quantity)) {
                quantity = "0.00";
            }

            if (".".equals(price) || "".equals(price)) {
                price = "0.00";
            }

            String returnValue = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(quantity) * AppUtil.parseDouble(price));
            amount = returnValue;
        }
        return amount;
    }

    /**
     * The amount field is taken from the service amount first, then the item amount, then the
     * timesheet amount.
     */
    public void invoiceLineLevelCalculation(Context context, ViewGroup pageView, String rowNumber, List<Section> lineSections) {
        ViewGroup entryFormContainer = null;
        ViewGroup quantityViewGroup = pageView.findViewWithTag("quantity~container~" + rowNumber);
        ViewGroup priceViewGroup = pageView.findViewWithTag("unitPrice~container~" + rowNumber);

        ViewGroup itemAmountViewGroup = pageView.findViewWithTag("itemAmount~container~" + rowNumber);
        ViewGroup serviceAmountViewGroup = pageView.findViewWithTag("serviceAmount~container~" + rowNumber);
        ViewGroup timeSheetAmountViewGroup = pageView.findViewWithTag("timesheetAmount~container~" + rowNumber);
        EditText itemAmountValue = null;
        if(serviceAmountViewGroup != null){
            itemAmountValue = serviceAmountViewGroup.findViewById(R.id.et_value);
            entryFormContainer = serviceAmountViewGroup;
        } else if(itemAmountViewGroup != null){
            itemAmountValue = itemAmountViewGroup.findViewById(R.id.et_value);
            entryFormContainer = itemAmountViewGroup;
        } else if(timeSheetAmountViewGroup != null){
            itemAmountValue = timeSheetAmountViewGroup.findViewById(R.id.et_value);
            entryFormContainer = timeSheetAmountViewGroup;
        }

        if (quantityViewGroup != null && priceViewGroup != null && itemAmountValue != null) {

            EditText quantityView = quantityViewGroup.findViewById(R.id.et_value);
            EditText itemPriceView = priceViewGroup.findViewById(R.id.et_value);

            String quantity = quantityView.getText().toString().trim();
            String price = itemPriceView.getText().toString().trim();

            TextView amountTitleView = entryFormContainer.findViewById(R.id.tv_label);
            String amountScale = (String) amountTitleView.getTag(R.string.scale_tag);
        }
    }

    /**
     * commonUtil is created only when missing, but renderHelper is recreated on every call.
     */
    public void discountCalculation(List<Section> sections, String action, String objectName, LayoutGeneration layoutGeneration) {

        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        renderHelper = new InvoiceHelper(context);

        ViewGroup discountTypeViewGroup = pageContainer.findViewWithTag("discountType~container");

        Double discountTotal = 0.0;
        // Each line section is walked through its direct LinearLayout children. A child's tag is
        // the row number used to find that row's fields.
        List<Section> lineSections = getLineSection(sections);
        if (lineSections != null && lineSections.size() > 0) {
            // These are declared outside the loops, so a row whose line type matches no branch
            // keeps the previous row's groups. discountTypeGroup is only reassigned for service
            // and item lines.
            ViewGroup itemAmountViewGroup = null;
            ViewGroup itemDiscountViewGroup = null;
            ViewGroup discountTypeGroup = null;
            for (int secIndex = 0; secIndex < lineSections.size(); secIndex++) {
                Section section = lineSections.get(secIndex);
                if (section != null) {
                    View sectionContainer = section.getSectionContainer();
                    if (sectionContainer != null) {
                        int childCount = ((ViewGroup) sectionContainer).getChildCount();
                        for (int formIndex = 0; formIndex < childCount; formIndex++) {
                            View childView = ((ViewGroup) sectionContainer).getChildAt(formIndex);
                            if (childView != null && childView instanceof LinearLayout) {
                                String tag = (String) childView.getTag();
                                if(tag != null){
                                if ("serviceLines".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("serviceAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("serviceDiscount~container~" + tag);
                                    discountTypeGroup = pageContainer.findViewWithTag("discountType~container~" + tag);
                                } else if ("itemLines".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("itemAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("itemDiscount~container~" + tag);
                                    discountTypeGroup = pageContainer.findViewWithTag("discountType~container~" + tag);

                                } else if ("projects".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("projectAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("projectDiscount~container~" + tag);

                                } else if ("milestones".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("milestoneAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("milestoneDiscount~container~" + tag);

                                } else if ("timesheets".equals(section.getLineType())) {
                                    itemAmountViewGroup = pageContainer.findViewWithTag("timesheetAmount~container~" + tag);
                                    itemDiscountViewGroup = pageContainer.findViewWithTag("timesheetDiscount~container~" + tag);
                                }

                                if (itemAmountViewGroup != null && itemDiscountViewGroup != null) {
                                    EditText itemAmountView = itemAmountViewGroup.findViewById(R.id.et_value);
                                    EditText itemDiscountView = itemDiscountViewGroup.findViewById(R.id.et_value);
                                    TextView discountTitleView = itemDiscountViewGroup.findViewById(R.id.tv_label);
                                    String scale = (String) discountTitleView.getTag(R.string.scale_tag);
                                    if (itemAmountView != null) {
                                        String amount = itemAmountView.getText().toString().trim();
                                        double discountValue = 0;
                                        Spinner itemDiscountTypeView = null;
                                        if("Create".equals(action)) {
                                            if(commonUtil == null || context == null) {
                                                context = getContext();
                                                commonUtil = new AppCommonUtil(context);
                                            }

                                            // Create or InvoiceConvert from From_Another_Invoice,
                                            // FromOrder or FromWorkOrder reads the discount level
                                            // through commonUtil from the index object. Other
                                            // Create or InvoiceConvert calls read it from
                                            // renderHelper. Every other action uses commonUtil.
                                            String readDiscountLevel = "Create".equals(action) || "InvoiceConvert".equals(action) ?
                                                    ("From_Another_Invoice".equals(objectName) || "FromOrder".equals(objectName) ||
                                                            "FromWorkOrder".equals(objectName)) ? commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue())
                                                            : renderHelper.getDiscountLevel() :
                                                    commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue());


                                            // At header level, the discount comes from the header
                                            // discount type and the form-level discountType
                                            // spinner. At line level, it comes from the row's own
                                            // discount type group.
                                            if ("HEADER_LEVEL".equals(readDiscountLevel)) {
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeViewGroup));
                                                itemDiscountTypeView = (Spinner)pageContainer.findViewWithTag("discountType");
                                            } else {
                                                if (discountTypeGroup != null) {
                                                    itemDiscountTypeView = (Spinner) discountTypeGroup.findViewWithTag("discountType");

                                                }
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeGroup));

                                            }
                                        } else {
                                            if(commonUtil == null || context == null) {
                                                context = getContext();
                                                commonUtil = new AppCommonUtil(context);
                                            }
                                            String readDiscountLevel = "Create".equals(action) || "InvoiceConvert".equals(action) ?
                                                    ("From_Another_Invoice".equals(objectName) || "FromOrder".equals(objectName) ||
                                                            "FromWorkOrder".equals(objectName)) ? commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue())
                                                            : renderHelper.getDiscountLevel() :
                                                    commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue());
                                            if ("HEADER_LEVEL".equals(readDiscountLevel)) {
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeViewGroup));
                                                itemDiscountTypeView = pageContainer.findViewWithTag("discountType");
                                            } else {
                                                discountValue = AppUtil.parseDouble(getDiscountAmount(amount, discountTypeGroup));
                                                if (discountTypeGroup != null) {
                                                    itemDiscountTypeView = discountTypeGroup.findViewWithTag("discountType");
                                                }
                                            }
                                        }

                                        // Without a spinner the type is "". The row's discount
                                        // field is still written but nothing is added to the
                                        // total.
                                        String discountType = itemDiscountTypeView != null ? itemDiscountTypeView.getSelectedItem().toString() : "";
                                        // "%" discounts always add up. For "Fixed" at line level
                                        // they add up; at any other level each row replaces the
                                        // total. For example, two rows of 10 give 20 at line level
                                        // and 10 otherwise.
                                        if ("%".equals(discountType)) {
                                            discountTotal = discountTotal + discountValue;
                                        } else if ("Fixed".equals(discountType)) {
                                            String discountLevel = "Create".equals(action) || "InvoiceConvert".equals(action) ?
                                                    ("From_Another_Invoice".equals(objectName) || "FromOrder".equals(objectName) ||
                                                            "FromWorkOrder".equals(objectName)) ? commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue())
                                                            : renderHelper.getDiscountLevel() :
                                                    commonUtil.getDiscountLevel(renderHelper.getIndexObject(),
                                                            context, AppConstants.OBJECT_INVOICE.longValue());
                                            if ("LINE_LEVEL".equals(discountLevel)) {
                                                discountTotal += discountValue;
                                            } else {
                                                discountTotal = discountValue;
                                            }
                                        }

                                        double discountAmount = discountValue;
                                        // A blank scale formats with no decimals. For example,
                                        // 12.4 is shown as "12".
                                        if (scale == null || "".equals(scale)) {
                                            scale = "0";
                                        }
                                        itemDiscountView.setText(String.format(Locale.ENGLISH,
                                                "%." + scale + "f", discountAmount));

                                        // Fields depending on this row's discount are recalculated
                                        // for this row tag.
                                        commonUtil.callIndividualDependency(discountTitleView, action, pageContainer, tag, layoutGeneration);
                                    }
                                }
                            }
                            }
                        }
                    }
                }
            }
        }

        // The promotion amount is taken from the view's tag, not its text. A missing or non-String
        // tag counts as 0. The amount is converted with the user's currency code before it is
        // added.
        ViewGroup promotionCodeGroup = pageContainer.findViewWithTag("promotionCode~container");
        if (promotionCodeGroup != null) {
            Double promotionAmount = 0.0;
            EditText promotionView = promotionCodeGroup.findViewById(R.id.et_value);
            Object obj = promotionView.getTag();
            if (obj != null && obj instanceof String) {
                promotionAmount = AppUtil.parseDouble((String) obj);
            } else {
                promotionAmount = AppUtil.parseDouble("0");
            }

            promotionAmount = currencyConversion(promotionAmount, DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            discountTotal = discountTotal + promotionAmount;
        }

        ViewGroup discountAmountViewGroup = pageContainer.findViewWithTag("discountAmount~container");
        if (discountAmountViewGroup != null) {
            EditText discountAmountView = discountAmountViewGroup.findViewById(R.id.et_value);
            TextView discountTextView = discountAmountViewGroup.findViewById(R.id.tv_label);

            if (discountAmountView != null) {
                // The header total always shows two decimals; for example, 20.0 plus a promotion
                // of 5.0 gives "25.00". Dependencies are then run with a null row tag.
                String amountStr = String.valueOf(String.format(Locale.ENGLISH, "%.2f", discountTotal));
                discountAmountView.setText(amountStr);
                commonUtil.callIndividualDependency(discountTextView, action, pageContainer, null, layoutGeneration);
            }
        }
    }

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
        TextView mSource;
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
                                                            discountValPerLine = sourceFieldVal != 0 ? (AppUtil.parseDouble(editTextval) / sourceFieldVal) * discountVal : 0.0;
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
                                                                        String taxRateType = taxObject != null ? taxObject.optString("taxRateType") : "";
                                                                        String taxRateValue = taxObject != null ? taxObject.optString("taxRateValue") : "";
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
                                                            discountValPerLine = sourceFieldVal != 0 ? (AppUtil.parseDouble(editTextval) / sourceFieldVal) * AppUtil.parseDouble(discountVal) : 0.0;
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
                                                                        String taxRateType = taxObject != null ? taxObject.optString("taxRateType") : "";
                                                                        String taxRateValue = taxObject != null ? taxObject.optString("taxRateValue") : "";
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

    /***
     * Setting Item Price value Based on selected customer and PriceList
     * @param customerId
     * @param priceListId
     * @param sections
     * @param callBack
     * @param context
     * @param pageContainer
     */
    public void setItemPriceList(String customerId,
                                 String priceListId,
                                 List<Section> sections,
                                 OnHttpResponse callBack,
                                 Context context,
                                 ViewGroup pageContainer){
        if(sections != null){
            List<Section> sectionList = new ArrayList<Section>();
            int sectionSize = sections.size();
            Section section;
            for(int i =0; i < sectionSize; i++){
                section = sections.get(i);
                if(section != null && "table".equals(section.getSectionType())){
                    String lineType = section.getLineType();
                    // Only a "table" section whose line type is "itemLines" and whose id is
                    // "item_line_section" qualifies, and only the first match is used below.
                    if(lineType != null && section.getId() != null && "itemLines".equals(lineType) && "item_line_section".equals(section.getId())){
                        sectionList.add(section);
                    }
                }
            }
            ViewGroup outerContainer;
            outerContainer = (ViewGroup) pageContainer
                    .findViewWithTag("currencyCode~container");
            // Stays null when the currency container is missing, and is then sent as is in each
            // row request.
            String currencyCode = null;
            if(outerContainer != null) {
                TextView currencyCodeView = (TextView) outerContainer.findViewById(R.id.tv_value);
                currencyCode = currencyCodeView.getText().toString();
            }
            if(sectionList.size() > 0){
                section = sectionList.get(0);
                if(section != null) {
                    ViewGroup sectionView = (ViewGroup)section.getSectionContainer();
                    if (sectionView != null) {
                        int childCount =sectionView.getChildCount();
                        View rowView;
                        String rowTag;
                        for(int i=0; i< childCount; i++) {
                            rowView = sectionView.getChildAt(i);
                            // Each item row is a LinearLayout child whose tag is the row key. That
                            // key finds the row's views and ties each price response back to its
                            // row.
                            if(rowView != null && rowView instanceof LinearLayout) {
                                rowTag = (String)rowView.getTag();
                                if (rowTag != null && "itemLines".equals(section.getLineType())) {
                                    setItemPriceByRow(context,rowTag,customerId,priceListId,currencyCode,callBack);
                                }
                            }
                        }
                        // Runs once after a request has been issued for every row, and only when
                        // the section container exists.
                        subTotalCalculation(sections);
                    }
                }
            }
        }
    }

    public void setItemLineIndex(int itemLineIndex) {
        this.itemLineIndex = itemLineIndex;
    }

    public int getItemLineIndex() {
        return itemLineIndex;
    }

    public void setItemPriceByRow(Context context,
                                  String rowTag,
                                  String customerId,
                                  String priceListId,
                                  String currencyCode,
                                  OnHttpResponse callBack){
        // Resets the item line index to 0 here and in layoutGeneration before each row request, so
        // the two values always match.
        setItemLineIndex(0);
        layoutGeneration.setItemLineIndex(0);
        ViewGroup itemConatiner;
        itemConatiner = (ViewGroup) pageContainer
                .findViewWithTag("itemName~container~"+rowTag);
        if(itemConatiner != null){

            TextView itemNameView;
            itemNameView = (TextView)itemConatiner.findViewById(R.id.tv_value);

            // Rows with a blank item name send no request.
            if(itemNameView == null || "".equals(itemNameView.getText().toString().trim())){
                return;
            }

            Object tag = itemNameView.getTag();
            // Only an item chosen from a DropDown carries a product id. Without one, no request is
            // made.
            if(tag instanceof DropDown){
                String productId = ((DropDown)tag).getId();
                ConnectionList params = new ConnectionList();
                params.add(new  VelvizaNameValuePair("sessionKey",  VelvizaGlobalConfigData.getSessionKey()));
                // The customer id is sent as both accountId and customerId, and only when it is
                // non-empty.
                if(customerId != null && !"".equals(customerId)) {
                    params.add(new VelvizaNameValuePair("accountId",customerId));
                    params.add(new VelvizaNameValuePair("customerId",customerId));
                }
                if(priceListId != null && !"".equals(priceListId)){
                    params.add(new VelvizaNameValuePair("priceListId",priceListId));
                }
                params.add(new VelvizaNameValuePair("productId",productId));
                params.add(new VelvizaNameValuePair("updatedCurrencyCode",currencyCode));
                params.add(new VelvizaNameValuePair("globalObjectId",String.valueOf(AppConstants.OBJECT_INVOICE)));
                DataRetrieval dataRetrieval = new DataRetrieval();
                JSONObject objectData;
                try {
                        objectData = dataRetrieval.getJsonData(pageContainer, sections,context,objectId,actionType,false,tagName,"copyRow");
                    if(objectData != null){
                        JSONArray itemlines = objectData.optJSONArray("itemLines");
                        // The current item lines go along as invoiceData only when there is at
                        // least one.
                        if(itemlines != null && itemlines.length() > 0){
                            JSONObject itemLinesObj = new JSONObject();
                            itemLinesObj.put("itemLines",itemlines);
                            params.add(new VelvizaNameValuePair("invoiceData", String.valueOf(itemLinesObj)));
                        }
                    }
                } catch (JSONException e) {
                    // A JSON failure only drops invoiceData. The price request is still sent.
                    e.printStackTrace();
                }
                // The call tag "customerPriceListForBom~~" plus the row tag lets the callback find
                // the row to update.
                commonUtil.executeHttpCall(context,"dao/v6/invoice?a=getCustomerCategoryPriceListByCustomerId", params, callBack, "post", "customerPriceListForBom~~"+rowTag, false,true);
            }
        }
    }

    public void getCustomerById(String customerId,String callTag){
        ConnectionList params = new ConnectionList();
        params.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CUSTOMERS.toString()));
        params.add(new VelvizaNameValuePair("customerId", customerId));
        params.add(new VelvizaNameValuePair("sessionKey",  VelvizaGlobalConfigData.getSessionKey()));
        // The reply comes back to this screen under the caller's tag.
        commonUtil.executeHttpCall(context,"dao/v6/customers?a=getById", params, this, "get", callTag, false);
    }

    /**
     * Returns true when there is no posting object, or when item or service lines exist. Projects,
     * milestones or timesheets also count when both line lists are empty.
     */
    public boolean isServiceItemPresent(JSONObject postingObject){
        if(postingObject != null) {
            JSONArray itemLines = postingObject.optJSONArray("itemLines");
            JSONArray serviceLines = postingObject.optJSONArray("serviceLines");
            JSONArray milestones = postingObject.optJSONArray("milestones");
            JSONArray projects = postingObject.optJSONArray("projects");
            JSONArray timesheets = postingObject.optJSONArray("timesheets");
            boolean isItemPresent = false;
            if (itemLines.length() == 0 && serviceLines.length() ==0) {
                if((projects != null && projects.length()>0) || (milestones != null && milestones.length() > 0) || (timesheets != null && timesheets.length() > 0)){
                    isItemPresent = true;
                    return isItemPresent;
                }else {
                    // With nothing to invoice, an alert tagged "MandatoryCheck" is shown and false
                    // is returned, so the caller can stop the save.
                    String message = "Please add atleast one service/item.";
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", message, 1, this, "MandatoryCheck", 0, null);
                    isItemPresent = false;
                    return isItemPresent;
                }
            }
        }
        return true;
    }

    @Override
    public void onAlertResponse(int which, String callTag, View view) {
        // Only a positive answer to "customerValidation" loads customer values. Other tags, such
        // as "MandatoryCheck", do nothing.
        if(which == DialogInterface.BUTTON_POSITIVE && "customerValidation".equals(callTag)){
            populateCustomerValues();
        }
    }

    public void subTotalCalculation(List<Section> sections){

    }
}
