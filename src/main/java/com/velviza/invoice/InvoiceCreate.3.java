package com.velviza.invoice;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.List;
import org.json.JSONObject;

/**
 * Invoice creation screen: default form values, due date, promo code and
 * credits handling, and the search-select hooks for customer and contact.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {

  AppCommonUtil commonUtil;
  private StandardCalculation standardCalculation;
  private ViewGroup vgCurrencyCode;
    private String refId;
  private String objectName;
    private String tagName;
  private InvoiceHelper renderHelper;
  private AlertDialogUtil alertDialogUtil;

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


}
