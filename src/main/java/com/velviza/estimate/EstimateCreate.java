package com.velviza.estimate;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.layoutgeneration.DataPopulation;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is used for creating the UI elements in estimate create view and also used for duplicate and convert functionality.
 */
public class EstimateCreate  extends FinancialAppCreate {

	private EstimateHelper renderHelper;
	private String tagName;
    private StandardCalculation standardCalculation;
    AppCommonUtil commonUtil;
    private boolean isEstimateEditable = true;
	JSONObject indexObject;
    private String objectName;
    private AlertDialogUtil alertDialogUtil;
    EstimateConstants estimateConstants;
	private String salesRefName;
	private String salesRefAppName;
	private String salesRefObjectId;
	private String salesRefObjectRefId;
	private String refId;
    private List<DropDown> billingAddressesList = new ArrayList<DropDown>();
    private List<DropDown> shippingAddressesList = new ArrayList<DropDown>();
    private List<DropDown> phoneNumberList = new ArrayList<DropDown>();
    private List<DropDown> emailList = new ArrayList<DropDown>();
    private List<DropDown> customerBillingAddresses = new ArrayList<>();
    private List<DropDown> contactBillingAddresses = new ArrayList<>();
    private List<DropDown> customerShippingAddresses = new ArrayList<>();
    private List<DropDown> contactShippingAddresses = new ArrayList<>();
    private JSONArray customerPhone;
    private JSONArray customerEmail;
    private JSONArray contactPhone;
    private JSONArray contactEmail;
    private int startIndex=0;
    private int numRecords=0;

    /**
     * It will initialise the objects for estimate create
     */
 @Override
 public void initObjectCreate(Context context, FragmentManager fragmentManager, Bundle bundle) {
     // The helper is registered, and objectId is put into the bundle, before
     // super.initObjectCreate receives the bundle, so the base setup sees both.
     renderHelper = new EstimateHelper(context);
     setRenderHelper(renderHelper);
     bundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
     tagName = bundle.getString("tagName",null);
     super.initObjectCreate(context,fragmentManager,bundle);
     commonUtil=new AppCommonUtil(context);
     estimateConstants = EstimateConstants.getEstimateConstantsInstance();
     // This is created after the base setup, so it gets layoutGeneration as it stands after
     // super.initObjectCreate.
     standardCalculation=  new StandardCalculation(AppConstants.OBJECT_ESTIMATES,layoutGeneration);
 }


	/**
	 * Fills the create form from the index object for duplicate, EstimateConvert and
	 * CustomConversion. Returns null when there is no index object; otherwise returns the form
	 * view from the base class with header fields, line rows and totals filled in.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {
		indexObject = getIndexObject();
		renderHelper=new EstimateHelper(context);
        alertDialogUtil=new AlertDialogUtil();

		// Nothing to populate without an index object.
		if (indexObject == null) {
			return null;
		}

		ViewGroup formView = super.setDuplicateOrConvertData();


        TextView numberTextView = (TextView) formView.findViewWithTag("estimateNumber");
        TextView numberLabel = (TextView) formView
                .findViewWithTag("estimateNumber~label");
        View numberDivider=formView.findViewWithTag("estimateNumber~view");
        ViewGroup customerContainer = (ViewGroup) formView.findViewWithTag("customerName~container");
        ViewGroup contactContainer = (ViewGroup) formView.findViewWithTag("contactName~container");
		ViewGroup templateContainer = (ViewGroup) formView.findViewWithTag("templateName~container");
		ViewGroup statusContainer = (ViewGroup) formView.findViewWithTag("statusName~container");
		ViewGroup priceListContainer = (ViewGroup)formView.findViewWithTag("priceListName~container");
		ViewGroup currencyContainer =(ViewGroup) formView.findViewWithTag("currencyCode~container");
		ViewGroup discountTypeContainer = (ViewGroup) formView.findViewWithTag("discountType~container");
		ViewGroup paymentTearmContainer = (ViewGroup) formView.findViewWithTag("paymentTermName~container");
        ViewGroup coverPageContainer = (ViewGroup) formView.findViewWithTag("coverPageName~container");
        ViewGroup termsAndConditionsContainer = (ViewGroup) formView.findViewWithTag("termsAndConditionName~container");
		// taxCodeLevel can be changed to LineLevel in the NoTax branch further down, and the row
		// handling reads the changed value.
		String	taxCodeLevel = commonUtil.taxCodeLevel(indexObject,AppConstants.OBJECT_ESTIMATES);
        ViewGroup taxCodeContainer = (ViewGroup) formView.findViewWithTag("taxCode~container");
        ViewGroup taxAmountContainer = (ViewGroup) formView.findViewWithTag("taxAmount~container");
        ViewGroup estimateDateContainer = (ViewGroup) formView.findViewWithTag("estimateDate~container");

        // Default addresses and the estimate number setting are applied before any field is filled
        // from the index object.
        setDefaultAddress();
        updateEstimateNumberSetting(numberTextView,numberLabel,numberDivider);

		if (paymentTearmContainer != null) {
			AppCommonUtil.updateSelectListValues(paymentTearmContainer,
					renderHelper.getPaymentTearmList());
			String paymentTermId = indexObject.optString(
					"paymentTermId");
			// optString returns an empty string, not null, for a missing key, so the empty test is
			// what sends the field to its default.
			if (paymentTermId != null && !"".equals(paymentTermId)) {
                String updatedPaymentTermId=commonUtil.getUpdatedSetting(paymentTermId,indexObject.optString("paymentTermName"),renderHelper.getPaymentTearmList());
                if(updatedPaymentTermId!=null){
                    // A value returned by getUpdatedSetting is selected with false; otherwise the
                    // stored id itself is passed with true.
                    DataPopulation.populateSelectField(paymentTearmContainer,renderHelper.getPaymentTearmList(),updatedPaymentTermId, false);
                } else{
                    DataPopulation.populateSelectField(paymentTearmContainer,renderHelper.getPaymentTearmList(),paymentTermId, true);
                }
			} else {
                commonUtil.setDefaultValueToSelectField(paymentTearmContainer,renderHelper.getPaymentTearmList());
			}
		}

		if (customerContainer != null) {
			String customerId = indexObject.optString("customerId");
			String customerName = indexObject.optString("customerName");
			// The customer record is fetched only for EstimateConvert and CustomConversion.
			// Duplicates use the name and id already in the index object.
			if(("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) && customerId != null && !"".equals(customerId.trim())){
				getCustomerById(customerId,"getCustomerById");
			}
			if (customerName != null && !"".equals(customerName.trim())) {
				DataPopulation.updateSearchSelectValue(customerContainer,customerName, customerId,null);
			} else {
                // Without a customer name the address data is cleared rather than left as it is.
                commonUtil.clearAddressData(formView,context,objectId);
            }
		}

		if (contactContainer != null) {
			String contactId = indexObject.optString("contactId");
			String contactName = indexObject.optString("contactName");
			// Unlike the customer check above, this one tests the isCustomConversion flag instead
			// of the CustomConversion action type.
			if(("EstimateConvert".equals(actionType) || isCustomConversion) && contactId != null && !"".equals(contactId.trim())){
				getContactById(contactId);
			}
			// The contact is shown only when both its name and its id are non-blank.
			if (contactName != null && !"".equals(contactName.trim()) && contactId != null && !"".equals(contactId.trim()) ) {
				DataPopulation.updateSearchSelectValue(contactContainer,contactName, contactId, null);
			}
		}

		if (templateContainer != null) {
			AppCommonUtil.updateSelectListValues(templateContainer,
					renderHelper.getPdfTemplatesList());
            String templateId = indexObject.optString("templateId");
			String templateName = indexObject
					.optString("templateName");
			// The given value may not exist in the dropdown. If the value comes
			// as null then it takes the default values in templates list.
            String updatedTemplateName=commonUtil.getUpdatedSetting(templateId,templateName,renderHelper.getPdfTemplatesList());
            if(updatedTemplateName!=null){
                DataPopulation.populateSelectField(templateContainer,renderHelper.getPdfTemplatesList(),updatedTemplateName, false);
            } else if(templateId!=null && !"".equals(templateId)){
                DataPopulation.populateSelectField(templateContainer,renderHelper.getPdfTemplatesList(),templateId, false);
            } else{
                DataPopulation.populateSelectField(templateContainer,renderHelper.getPdfTemplatesList(),renderHelper.getDefaultPdfTemplate(), false);
            }
		}

        if(currencyContainer!=null){
            String currencyCode = indexObject.optString("currencyCode");
            List<DropDown> currencyList = new ArrayList<DropDown>();
            List<String> currencyIdList = new ArrayList<String>();
            currencyList.addAll(renderHelper.getCurrencyList());
            for (DropDown d : renderHelper.getCurrencyList()) {
                currencyIdList.add(d.getName());
            }
            // A stored currency missing from the configured list is added as an entry whose id and
            // name are both the code, so it can still be shown. Custom conversion does not add it.
            if(!"".equals(currencyCode) && !currencyIdList.contains(currencyCode) && !"CustomConversion".equals(actionType)){
                DropDown dropDown = new DropDown();
                dropDown.setId(currencyCode);
                dropDown.setName(currencyCode);
                currencyList.add(dropDown);
            }
            AppCommonUtil.updateSelectListValues(currencyContainer,currencyList);
            TextView tvCurrencyCode = (TextView) currencyContainer.findViewById(R.id.tv_value);
            ImageView deleteImageView = (ImageView) currencyContainer.findViewById(R.id.iv_remove);
            // Matching is by name and does not stop at the first hit, so the last matching entry
            // wins. The remove icon is disabled so the currency cannot be cleared.
            if(currencyCode!=null && !"".equals(currencyCode.trim()) ){
                for(int i=0;i<currencyList.size();i++){
                    DropDown selectedObj = currencyList.get(i);
                    if(currencyCode.equals(selectedObj.getName())){
                        tvCurrencyCode.setTag(selectedObj);
                        tvCurrencyCode.setText(selectedObj.getName());
                        deleteImageView.setClickable(false);
                        deleteImageView.setEnabled(false);
                    }
                }
            } else if("Y".equals(renderHelper.getIsMultiCurrency())){
                List<DropDown> currencyCodeList = renderHelper.getCurrencyList();
                for(int i=0;i<currencyCodeList.size();i++){
                    DropDown selectedObj = currencyCodeList.get(i);
                    if((DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode()).equals(selectedObj.getName())){
                        tvCurrencyCode.setTag(selectedObj);
                        tvCurrencyCode.setText(selectedObj.getName());
                        deleteImageView.setClickable(false);
                        deleteImageView.setEnabled(false);
                    }
                }
            }else{
                // Otherwise the select field falls back to its default value.
                commonUtil.setDefaultValueToSelectField(currencyContainer,currencyList);
            }

        }

        if("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)){
            EditText temp=null;
            RichEditor notesEditor=null;
            View notesField = formView.findViewWithTag("notes");
            if(notesField instanceof EditText){
                temp = (EditText) formView.findViewWithTag("notes");
                // Notes get the default customer note when the index object has no notes key or
                // notes is an empty array. A notes value that is not a JSON array makes
                // optJSONArray return null, so that text is kept.
                if (temp != null && !indexObject.has("notes")) {
                    temp.setText(renderHelper.notesToCustomer());
                } else if (temp != null && indexObject.has("notes")) {
                    JSONArray notesArray = indexObject.optJSONArray("notes");
                    if (notesArray != null && notesArray.length()==0) {
                        temp.setText(renderHelper.notesToCustomer());
                    }
                }
            } else {
                // Any notes view that is not an EditText is treated as a RichEditor.
                notesEditor = (RichEditor) formView.findViewWithTag("notes");
                if(notesEditor != null && !indexObject.has("notes")) {
                    notesEditor.setText(renderHelper.notesToCustomer());
                } else if (notesEditor != null && indexObject.has("notes")) {
                    JSONArray notesArray = indexObject.optJSONArray("notes");
                    if (notesArray != null && notesArray.length()==0) {
                        notesEditor.setText(renderHelper.notesToCustomer());
                    }
                }
            }
			if (estimateDateContainer != null) {
                // The estimate date becomes today only when the index object has no estimateDate
                // key at all.
                if (!indexObject.has("estimateDate")) {
                    TextView tvEstimateDate = (TextView) estimateDateContainer.findViewById(R.id.tv_value);
                    tvEstimateDate.setText(commonUtil.getCurrentDate());
                }
            }

			if(templateContainer != null){
				// For conversions a missing templateName forces the default template, replacing
				// whatever the template block above selected.
				if (!indexObject.has("templateName")) {
					DataPopulation.populateSelectField(templateContainer,renderHelper.getPdfTemplatesList(),renderHelper.getDefaultPdfTemplate(), false);
				}
			}
        }

        if (termsAndConditionsContainer != null) {
            String termsAndConditionId = indexObject
                    .optString("termsAndConditionId");
            String termsAndConditionName = indexObject
                    .optString("termsAndConditionName");
            // This uses the same lookup as templates. An unmatched stored id is passed with true,
            // and with no id the list is loaded without a selection.
            String updatedtermName=commonUtil.getUpdatedSetting(termsAndConditionId,termsAndConditionName,renderHelper.getTermsAndConditionNameList());
            if (updatedtermName != null) {
                DataPopulation.populateSelectField(termsAndConditionsContainer,
                        renderHelper.getTermsAndConditionNameList(),updatedtermName, false);
                    } else if(termsAndConditionId!=null && !"".equals(termsAndConditionId)){
                DataPopulation.populateSelectField(termsAndConditionsContainer,renderHelper.getTermsAndConditionNameList(),termsAndConditionId, true);
			} else {
                        AppCommonUtil.updateSelectListValues(
                                termsAndConditionsContainer, renderHelper.getTermsAndConditionNameList());
                    }
                }

        if (coverPageContainer != null) {
            String coverPageId = indexObject.optString("coverPageId");
            String coverPageName = indexObject
                    .optString("coverPageName");
            String updatedCoverPageName=commonUtil.getUpdatedSetting(coverPageId,coverPageName,renderHelper.getCoverPageNameList());
            if (updatedCoverPageName != null) {
                DataPopulation.populateSelectField(coverPageContainer,
                        renderHelper.getCoverPageNameList(),updatedCoverPageName, false);
            } else if(coverPageId!=null && !"".equals(coverPageId)){
                DataPopulation.populateSelectField(coverPageContainer,renderHelper.getCoverPageNameList(),coverPageId, true);
                    } else {
                AppCommonUtil.updateSelectListValues(
                        coverPageContainer, renderHelper.getCoverPageNameList());
            }
        }

		if (statusContainer != null) {
			String statusId = indexObject.optString("statusId");
			String statusName = indexObject.optString("statusName");
			TextView tvStatus = (TextView) statusContainer.findViewById(R.id.tv_value);
			// The status is shown but its field is disabled, so it cannot be changed here.
			tvStatus.setEnabled(false);

			if (statusName != null && !"".equals(statusName.trim())) {
                DataPopulation.updateSearchSelectValue(statusContainer,statusName, statusId,null);
			} 
		}

		// In estimate convert and custom conversion the estimate is not fetched by id.
		if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
			// Only duplicates fetch the source estimate by id; conversions do not.
			getEstimatesById(indexObject.optString("id"));
		} 

		//populate the tax code in header level
		if ("HeaderLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
			String headerTaxId = indexObject.optString("taxId");
            String taxCode = indexObject
                    .optString("taxCode");
            // Tax metadata is looked up by tax id. With no entry, isMultiTax stays "N".
            JSONObject jsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(headerTaxId);
            String isMultiTax = "N";
            if (jsonObject != null) {
                isMultiTax = jsonObject.optString("isMultiTax");
            }
            if(taxCode != null && !"".equals(taxCode.trim())) {
                DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxCode, headerTaxId, jsonObject,isMultiTax);

            } else {
                // With no stored tax code, the header tax field is hidden only when the taxation
                // type is NO_TAX.
                if("NO_TAX".equals(renderHelper.getTaxationType())){
                    taxCodeContainer.setVisibility(View.GONE);
                }
            }
		}

		//populate the tax code in no tax level
		if ("NoTax".equals(taxCodeLevel) && taxCodeContainer != null) {
			// Fixed estimates never show the header tax field, whatever the taxation settings.
			if (!"FIXED".equals(indexObject.optString("estimateType"))) {
				if ("NO_TAX".equals(renderHelper.getTaxationType())) {
					taxCodeContainer.setVisibility(View.GONE);
				} else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
					taxCodeContainer.setVisibility(View.VISIBLE);
				} else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
					taxCodeContainer.setVisibility(View.GONE);
					// Switching the level here is what later hides the header tax field, shows
					// each row's tax field and sums lineTax into totalTax. It has to happen before
					// the section loop reads taxCodeLevel.
					taxCodeLevel = "LineLevel";
				}
			} else {
				taxCodeContainer.setVisibility(View.GONE);
			}
		}

        if ("LineLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
            taxCodeContainer.setVisibility(View.GONE);
        }

		String priceLevel = commonUtil.getPriceLevel(indexObject,context,objectId);
		//hide the price list name in line level and no pricing
		if (priceListContainer != null) {
			// The header price list is hidden for line-level or no pricing. This mirrors the row
			// price list rule in the loop, which hides it for header-level or no pricing.
			if ("LINE_LEVEL".equals(priceLevel) || "NO_PRICING".equals(priceLevel)) {
				priceListContainer.setVisibility(View.GONE);
			} else {
				String priceListName = indexObject.optString("priceListName");
				String priceListId = indexObject.optString("priceListId");
				if(priceListName != null && !"".equals(priceListName.trim())) {
                    DataPopulation.updateSearchSelectValue(priceListContainer,priceListName, priceListId,null);
                }
            }
        }
        // This is set by any configurable row that has selected items and is checked after the
        // form is filled.
        boolean hasConfigurable =false;
        // This is the sum of lineTax over rows while the tax level is LineLevel. It is written to
        // the tax amount field after the loop.
        Double totalTax =0.0;
        if (sections != null) {
            int totalSize = sections.size();
            for (int i = 0; i < totalSize; i++) {
                Section currentSection = sections.get(i);
                // Sections not allowed for this object, action and index object are skipped
                // entirely.
                boolean isAdd = AppUtil.getLimitedSectionByObjectId(context, AppConstants.OBJECT_ESTIMATES, currentSection.getId(), actionType, currentSection.getType(), indexObject, "", "");
                if(currentSection!=null && isAdd){
                    ViewGroup sectionContainer = (ViewGroup) currentSection.getSectionContainer();
                    if ("table".equals(currentSection.getSectionType())) {
                        String dataType = currentSection.getLineType();
                        if (dataType != null && "items".equals(dataType)) {
                            if (sectionContainer != null) {
                                int tableSize = sectionContainer.getChildCount();
                                JSONArray itemsJSONArray = indexObject.optJSONArray(dataType);
                                try {
                                    for (int j = 0; j < tableSize; j++) {
                                        ViewGroup childContainer = (ViewGroup) sectionContainer.getChildAt(j);
                                        // Row j of the table is paired with element j of the items
                                        // array by position. If the array is absent or shorter
                                        // than the row count, this throws, the catch below logs
                                        // it, and the remaining rows of this section and its
                                        // subtotal call are skipped.
                                        JSONObject lineItemObject = itemsJSONArray.getJSONObject(j);
                                        if (childContainer != null && childContainer instanceof LinearLayout) {
                                            Object tag = childContainer.getTag();
                                            if (tag != null && tag instanceof String) {
                                                // Row fields are found across the whole form by
                                                // their tag plus the row's tag, so each row tag has
                                                // to be unique or a later row would reach an earlier
                                                // row's fields.
                                                ViewGroup itemImageContainer = (ViewGroup) formView.findViewWithTag("itemImage~container~" + tag);
                                                ViewGroup itemNameContainer = (ViewGroup) formView.findViewWithTag("itemName~container~" + tag);
                                                ViewGroup supplierNameContainer = (ViewGroup) formView.findViewWithTag("supplierName~container~" + tag);
                                                ViewGroup supplierAmountContainer = (ViewGroup) formView.findViewWithTag("supplierAmount~container~" + tag);

                                                Spinner tempLineDiscountType = (Spinner) childContainer.findViewWithTag("discountType");
                                                EditText tempLineDiscountValue = (EditText) childContainer.findViewWithTag("discountValue");
                                                ViewGroup unitPriceContainer = (ViewGroup) formView.findViewWithTag("unitPrice~container~" + tag);
                                                String taxId = lineItemObject.optString("taxId");

                                                // This stays empty when there is no image container,
                                                // so the name is filled through the overload without
                                                // an image.
                                                String itemImage = "";
                                                if (itemImageContainer != null) {
                                                    itemImage = lineItemObject.optString("itemImage");
                                                    DataPopulation.updateItemImageValue(itemImageContainer, itemImage, context);
                                                }

                                                if (itemNameContainer != null) {
                                                    String itemId = lineItemObject.optString("itemId");
                                                    String itemName = lineItemObject.optString("itemName");
                                                    String commissionAmount = lineItemObject.optString("salesRepCommissionAmount");
                                                    if(itemId!=null && !"".equals(itemId) && itemName!=null && !"".equals(itemName)) {
                                                        if(itemImage!=null && !"".equals(itemImage)){
                                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionAmount,itemImage);
                                                        }else{
                                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionAmount);
                                                        }
                                                    }
                                                    ImageView removeImageView = (ImageView) itemNameContainer.findViewById(R.id.iv_remove);
                                                    // The remove icon is swapped for a next-item icon
                                                    // and made non-clickable, so the item cannot be
                                                    // cleared from a filled row.
                                                    removeImageView.setImageResource(R.drawable.ic_action_next_item);
                                                    removeImageView.setClickable(false);
                                                }
                                                JSONArray jsonArray = lineItemObject.optJSONArray("selectedItems");
                                                // Configurable bill-of-material rows with selected
                                                // items attach a DropDown to the BOM text view and
                                                // set hasConfigurable, which triggers the reference
                                                // lookup at the end.
                                                if ("Configurable".equals(lineItemObject.optString("billsOfMaterialType")) && jsonArray != null && jsonArray.length() > 0 && formView != null) {
                                                    TextView tvConfigurable = (TextView) formView.findViewWithTag("tv_bom~" + tag);
                                                    if (tvConfigurable != null) {
                                                        DropDown lineItem = new DropDown();
                                                        lineItem.setId(lineItemObject.optString("itemId"));
                                                        lineItem.setObjectArray(lineItemObject.optJSONArray("selectedItems"));
														lineItem.setJsonObject(lineItemObject);
                                                        tvConfigurable.setTag(R.string.configurable_item_dropdown, lineItem);
                                                        hasConfigurable =true;
                                                    }

                                                }


                                                ViewGroup itemPriceListContainer = (ViewGroup) formView.findViewWithTag("itemPriceListName~container~" + tag);
                                                if (itemPriceListContainer != null) {
                                                    if ("HEADER_LEVEL".equals(priceLevel) || "NO_PRICING".equals(priceLevel)) {
                                                        itemPriceListContainer.setVisibility(View.GONE);
                                                    } else {
                                                        String itemPriceListId = lineItemObject.optString("itemPriceListId");
                                                        String itemPriceListName = lineItemObject.optString("itemPriceListName");

                                                        if (itemPriceListId != null) {
                                                            if (!"".equals(itemPriceListId) && itemPriceListName != null && !"".equals(itemPriceListName)) {
                                                                DataPopulation.updateSearchSelectValue(itemPriceListContainer, itemPriceListName, itemPriceListId, null);
                                                            }
                                                        }
                                                    }
                                                }
                                                if (supplierNameContainer != null) {
                                                    String supplierId = lineItemObject.optString("supplierId");
                                                    String supplierName = lineItemObject
                                                            .optString("supplierName");
                                                    if (supplierName != null && !"".equals(supplierName)) {
                                                        DataPopulation.updateSearchSelectValue(supplierNameContainer, supplierName, supplierId,null);
                                                    }
                                                }

												if(supplierAmountContainer != null) {
													EditText etSupplierAmount = (EditText) supplierAmountContainer.findViewById(R.id.et_value);
                                                    TextView tvSupplierSubTotal = (TextView) supplierAmountContainer.findViewById(R.id.tv_label);
													String supplierAmount = lineItemObject.optString("supplierPrice");
													String quantity = lineItemObject.optString("quantity");
                                                    // A lone "." is treated like a blank, because
                                                    // Double.parseDouble cannot read it. Both count as
                                                    // zero.
                                                    if ("".equals(quantity) || ".".equals(quantity)) {
                                                        quantity = "0";
                                                    }
                                                    if ("".equals(supplierAmount) || ".".equals(supplierAmount)) {
                                                        supplierAmount = "0";
                                                    }
                                                    String pointStr = (String) tvSupplierSubTotal.getTag(R.string.scale_tag);
                                                    // The supplier amount shown is the unit supplier
                                                    // price times the quantity, with the number of
                                                    // decimals taken from the scale tag on the label.
                                                    // For example, supplierPrice "12.5", quantity "3"
                                                    // and scale "2" give "37.50".
                                                    etSupplierAmount.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", ((Double.parseDouble(supplierAmount)) * (Double.parseDouble(quantity)))));
                                                }
												//Display the line level sub total amount in the table
												ViewGroup lineSubTotal = (ViewGroup) formView.findViewWithTag("itemAmount~container~" + tag);
												if (lineSubTotal != null) {
													EditText etLineSubTotal = (EditText) lineSubTotal.findViewById(R.id.et_value);
													TextView tvLineSubTotal = (TextView) lineSubTotal.findViewById(R.id.tv_label);
													String amount = lineItemObject.optString("amount");
													// For conversions the row shows the stored
													// totalAmount rather than amount.
													if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
														amount = lineItemObject.optString("totalAmount");
													}
                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    // Blank or "." has already become 0.0, so parsing
                                                    // does not fail on those inputs. For example, "1500"
                                                    // with scale "2" ends as "1500.00".
                                                    amount=AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                    String pointStr = (String) tvLineSubTotal.getTag(R.string.scale_tag);
                                                    etLineSubTotal.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", Double.parseDouble(amount)));
                                                }
												
												ViewGroup itemNoteContainer = (ViewGroup) formView.findViewWithTag("itemNote~container~" + tag);

												if (itemNoteContainer != null) {
                                                    View itemNoteView =itemNoteContainer.findViewById(R.id.et_value);
                                                    if(itemNoteView instanceof EditText) {
                                                        final EditText etItemNote = (EditText) itemNoteContainer.findViewById(R.id.et_value);
                                                        if (etItemNote != null) {
                                                            String itemNote = lineItemObject.optString("itemNote");
                                                            // itemNote falls back to notes. The note container
                                                            // is hidden when both are empty.
                                                            if("".equals(itemNote)){
                                                                itemNote = lineItemObject.optString("notes");
                                                            }
                                                            if (!"".equals(itemNote)) {
                                                                itemNoteContainer.setVisibility(View.VISIBLE);
                                                                etItemNote.setText(itemNote);
                                                            } else {
                                                                itemNoteContainer.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }else{
                                                        final RichEditor etItemNote= (RichEditor) itemNoteContainer.findViewById(R.id.et_value);
                                                        if (etItemNote != null) {
                                                            String itemNote = lineItemObject.optString("itemNote");
                                                            if("".equals(itemNote)){
                                                                itemNote = lineItemObject.optString("notes");
                                                            }
                                                            if (!"".equals(itemNote)) {
                                                                itemNoteContainer.setVisibility(View.VISIBLE);
                                                                etItemNote.setText(itemNote);
                                                            } else {
                                                                itemNoteContainer.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
												}
                                                if (unitPriceContainer != null) {
                                                    EditText etUnitPrice = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                    TextView tvUnitPrice = (TextView) unitPriceContainer.findViewById(R.id.tv_label);
                                                    String pointStr = (String) tvUnitPrice.getTag(R.string.scale_tag);
                                                    // Plain EstimateConvert writes the stored price.
                                                    // Custom conversion only reformats whatever the
                                                    // field already holds to the scale.
                                                    if ("EstimateConvert".equals(actionType) && !isCustomConversion) {
                                                        String price = lineItemObject.optString("price");
                                                        if ("".equals(price) || ".".equals(price)) {
                                                            price = "0.0";
                                                        }
                                                        etUnitPrice.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", Double.parseDouble(price)));
                                                    }
                                                    if (isCustomConversion){
                                                        String unitPrice= etUnitPrice.getText().toString().trim();
                                                        if ("".equals(unitPrice) || ".".equals(unitPrice)) {
                                                            unitPrice = "0.0";
                                                        }
                                                        etUnitPrice.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", AppUtil.parseDouble(unitPrice)));
                                                    }
                                                }
                                                if(tempLineDiscountType != null) {
                                                    String discoutType= lineItemObject.optString("discountType");
                                                    // The spinner entry is matched by equals against the
                                                    // stored type and the first match is selected. An
                                                    // unmatched or blank type leaves the current
                                                    // selection.
                                                    for(int k=0;k<tempLineDiscountType.getAdapter().getCount();k++){
                                                        if((discoutType).equals(tempLineDiscountType.getItemAtPosition(k))){
                                                            tempLineDiscountType.setSelection(k);
                                                            break;
                                                        }
                                                    }
                                                }
												if (tempLineDiscountValue != null) {
                                                    String discoutValue= lineItemObject.optString("discountValue");
                                                    if(!"".equals(discoutValue)){
                                                        // Discount values are always shown with two
                                                        // decimals, independent of the scale tag used for
                                                        // amounts; "5" becomes "5.00". A non-numeric value
                                                        // throws and ends the row loop.
                                                        discoutValue=String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discoutValue));
                                                    }
                                                    tempLineDiscountValue.setText(discoutValue);
												}

                                                ViewGroup lineTaxContainer = (ViewGroup) formView.findViewWithTag("taxCode~container~" + tag);
                                                if (lineTaxContainer != null) {
                                                    if ("LineLevel".equals(taxCodeLevel)) {
                                                        lineTaxContainer.setVisibility(View.VISIBLE);
                                                        String taxCode = lineItemObject.optString("taxCode");
                                                        JSONObject jsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                                        String isMultiTax = "N";
                                                        if (jsonObject != null) {
                                                            isMultiTax = jsonObject.optString("isMultiTax");
                                                        }
                                                        if(taxCode != null && !"".equals(taxCode.trim())) {
                                                            DataPopulation.updateSearchSelectTaxValue(lineTaxContainer, taxCode, taxId, jsonObject,isMultiTax);
                                                        } else {
                                                            if("NO_TAX".equals(renderHelper.getTaxationType())){
                                                                lineTaxContainer.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        String lineTax= lineItemObject.optString("lineTax");
                                                        if("".equals(lineTax)){
                                                            lineTax="0.0";
                                                            // A blank lineTax adds zero. Only rows handled at
                                                            // line level feed totalTax; for example, lineTax
                                                            // "1.5" and "2" give 3.5.
                                                            totalTax=totalTax+(Double.parseDouble(lineTax));
                                                        }else{
                                                            lineTax=lineTax.trim();
                                                            Double taxVal=Double.parseDouble(lineTax);
                                                            totalTax=totalTax+taxVal;
                                                        }
                                                    } else {
                                                        lineTaxContainer.setVisibility(View.GONE);
                                                    }
                                                }

                                                if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
                                                    // Conversions recalculate each row as soon as it is
                                                    // filled.
                                                    estimateLineLevelCalculation(formView,(String)tag,sections);
                                                }

                                            }
                                        }
                                    }
                                    // Duplicates recalculate the subtotal once per items section,
                                    // after all its rows.
                                    if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                                        subTotalCalculation(sections);
                                    }
                                } catch (Exception e) {
                                    // Only the message is logged; the form is still returned with
                                    // whatever was filled before the failure.
                                    Log.d("EstimateCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }
                            }

                        } else if (dataType != null && "services".equals(dataType)) {
							if (sectionContainer != null) {
								int tableSize = sectionContainer.getChildCount();
								JSONArray servicesJSONArray = indexObject.optJSONArray(dataType);
								try {
									for (int j = 0; j < tableSize; j++) {
                                        ViewGroup childContainer = (ViewGroup) sectionContainer.getChildAt(j);
										JSONObject lineServicesObject = servicesJSONArray.getJSONObject(j);
										if (childContainer != null && childContainer instanceof LinearLayout) {
											Object tag = childContainer.getTag();
											if (tag != null && tag instanceof  String) {
                                                ViewGroup lineTaxContainer = (ViewGroup) formView
                                                        .findViewWithTag("taxCode~container~" + tag);
												ViewGroup itemNameContainer = (ViewGroup) formView.findViewWithTag("itemName~container~" + tag);
                                                Spinner tempLineDiscountType = (Spinner) childContainer.findViewWithTag("discountType");
                                                EditText tempLineDiscountValue = (EditText) childContainer.findViewWithTag("discountValue");
                                                ViewGroup unitPriceContainer = (ViewGroup) formView.findViewWithTag("unitPrice~container~" + tag);
                                                if(itemNameContainer!=null){
                                                    final EditText etItemTagName= (EditText) itemNameContainer.findViewById(R.id.et_value);
                                                    // The service line id is stored as the tag of the
                                                    // name field. An empty id leaves the tag untouched.
                                                    String tagNameValue = lineServicesObject.optString("id","");
                                                    if(!"".equals(tagNameValue)) {
                                                        etItemTagName.setTag(tagNameValue);
                                                    }
                                                }
                                                String taxId = lineServicesObject.optString("taxId");
                                                if (lineTaxContainer != null) {
                                                    if ("LineLevel".equals(taxCodeLevel)) {
                                                        lineTaxContainer.setVisibility(View.VISIBLE);
                                                        String taxCode = lineServicesObject.optString("taxCode");
                                                        JSONObject jsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxId);
                                                        String isMultiTax = "N";
                                                        if (jsonObject != null) {
                                                            isMultiTax = jsonObject.optString("isMultiTax");
                                                        }
                                                        if(taxCode != null && !"".equals(taxCode.trim())) {
                                                            DataPopulation.updateSearchSelectTaxValue(lineTaxContainer, taxCode, taxId, jsonObject,isMultiTax);
                                                        }
                                                        String lineTax= lineServicesObject.optString("lineTax");
                                                        if("".equals(lineTax)){
                                                            lineTax="0.0";
                                                            totalTax=totalTax+(Double.parseDouble(lineTax));
                                                        }else{
                                                            lineTax=lineTax.trim();
                                                            Double taxVal=Double.parseDouble(lineTax);
                                                            totalTax=totalTax+taxVal;
                                                        }
                                                    } else {
                                                        lineTaxContainer.setVisibility(View.GONE);
                                                    }
                                                }

                                                ViewGroup serviceNote = (ViewGroup) formView.findViewWithTag("serviceNote~container~" + tag);
                                                if(serviceNote!=null){
                                                    RichEditor richEditor=(RichEditor) serviceNote.findViewById(R.id.et_value);
                                                    if(richEditor!=null){
                                                        String note=lineServicesObject.optString("serviceNote");
                                                        // serviceNote falls back to notes, and the container
                                                        // is hidden when both are empty.
                                                        if("".equals(note)) {
                                                            note = lineServicesObject.optString("notes");
                                                        }
                                                        if(!"".equals(note)){
                                                            serviceNote.setVisibility(View.VISIBLE);
                                                            richEditor.setText(note);
                                                        }else{
                                                            serviceNote.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                ViewGroup amountContainer = (ViewGroup)formView.findViewWithTag("serviceAmount~container~" + tag);
                                                if(amountContainer != null){
                                                    EditText etAmount = (EditText)amountContainer.findViewById(R.id.et_value);
                                                    TextView tvAmount = (TextView)amountContainer.findViewById(R.id.tv_label);
                                                    String amount = lineServicesObject.optString("amount");
                                                    // The same blank and "." handling as for item
                                                    // amounts keeps Double.parseDouble from failing.
                                                    if("".equals(amount) || ".".equals(amount)){
                                                        amount = "0.0";
                                                    }
                                                    amount=AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                    String pointStr = (String) tvAmount.getTag(R.string.scale_tag);
                                                    etAmount.setText(String.format(Locale.ENGLISH,"%." + pointStr + "f", Double.parseDouble(amount)));
                                                }

                                                if (unitPriceContainer != null) {
                                                    EditText etUnitPrice = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                    TextView tvUnitPrice = (TextView) unitPriceContainer.findViewById(R.id.tv_label);
                                                    String pointStr = (String) tvUnitPrice.getTag(R.string.scale_tag);
                                                    // Services have no stored-price branch. Only custom
                                                    // conversion reformats the unit price already in the
                                                    // field.
                                                    if (isCustomConversion){
                                                        String unitPrice= etUnitPrice.getText().toString().trim();
                                                        if ("".equals(unitPrice) || ".".equals(unitPrice)) {
                                                            unitPrice = "0.0";
                                                        }
                                                        etUnitPrice.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", AppUtil.parseDouble(unitPrice)));
                                                    }
                                                }

                                                if(tempLineDiscountType != null) {
                                                    String discoutType= lineServicesObject.optString("discountType");
                                                    for(int k=0;k<tempLineDiscountType.getAdapter().getCount();k++){
                                                        if((discoutType).equals(tempLineDiscountType.getItemAtPosition(k))){
                                                            tempLineDiscountType.setSelection(k);
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (tempLineDiscountValue != null) {
                                                    String discoutValue= lineServicesObject.optString("discountValue");
                                                    if(!"".equals(discoutValue)){
                                                        discoutValue=String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discoutValue));
                                                    }
                                                    tempLineDiscountValue.setText(discoutValue);
                                                }
                                                if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
                                                    estimateLineLevelCalculation(formView,(String)tag,sections);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.d("EstimateCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }
							}
						}
					}
				}
			}
			// These run once, after every section has been filled, so discount, currency and
			// subtotal see all rows.
			discountCalculation(sections,tagName,null,layoutGeneration);
			resetCurrencyFieldVal(context,objectId,sections,false);
            // Duplicates recalculate subtotals here. Conversions skip it and rely on the per-row
            // estimateLineLevelCalculation calls made in the loop.
            if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                subTotalCalculation(sections);
            }
            if("LineLevel".equals(taxCodeLevel)){
                if(taxAmountContainer!=null){
                    EditText etTaxAmount=(EditText) taxAmountContainer.findViewById(R.id.et_value);
                    if(etTaxAmount!=null){
                        // The summed line tax is written with String.valueOf, so 3.5 appears as
                        // "3.5" with no scale formatting. subTotalCalculation then runs again so
                        // the totals include it.
                        etTaxAmount.setText(String.valueOf(totalTax));
                    }
                }
                subTotalCalculation(sections);
            }else if("HeaderLevel".equals(taxCodeLevel)){
                if(taxAmountContainer!=null){
                    EditText etTaxAmount=(EditText) taxAmountContainer.findViewById(R.id.et_value);
                    if(etTaxAmount!=null){
                        // At header level the stored taxAmount text is copied as it is, and the
                        // subtotal is recalculated afterwards.
                        etTaxAmount.setText(indexObject.optString("taxAmount"));
                    }
                }
                subTotalCalculation(sections);
            }
        }

        // The header discount is filled only when the discount level resolves to HEADER_LEVEL.
        if("HEADER_LEVEL".equals(commonUtil.getDiscountLevel(indexObject, context, objectId)) && discountTypeContainer!=null) {
            EditText discountValueEditText = (EditText) discountTypeContainer.findViewById(R.id.et_value);
            Spinner billDiscountType = (Spinner) discountTypeContainer.findViewWithTag("discountType");


            if (billDiscountType != null && discountValueEditText != null) {
                // The discount action is attached before the stored type and value are written
                // below.
                standardCalculation.setDiscountAction(billDiscountType, discountValueEditText, actionType, context, sections, indexObject, tagName, null);
            }
            if(billDiscountType != null) {
                String discoutType= indexObject.optString("discountType");
                for(int k=0;k<billDiscountType.getAdapter().getCount();k++){
                    if((discoutType).equals(billDiscountType.getItemAtPosition(k))){
                        billDiscountType.setSelection(k);
                        break;
                    }
                }
            }
            if (discountValueEditText != null) {
                String discoutValue= indexObject.optString("discountValue");
                if(!"".equals(discoutValue)){
                    discoutValue=String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discoutValue));
                }
                discountValueEditText.setText(discoutValue);
            }
        }
        // Conversions enable dependencies and copy reference data. Every other action disables
        // dependencies.
        if (isCustomConversion || "EstimateConvert".equals(actionType)) {
            setDependency(true);
            setReferenceObjectData();
        }  else {
                setDependency(false);
            }
		// The BOM reference lookup runs only when a configurable row was found and the action is
		// not Edit.
		if(!"Edit".equals(actionType) && hasConfigurable){
			getAppByIdToReplaceReferenceFieldInBOM(AppConstants.OBJECT_ESTIMATES);
		}
		return formView;
	}

}
