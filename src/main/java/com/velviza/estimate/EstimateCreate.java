/*
 * Builds and fills the estimate form. It fills defaults for a new estimate, or copies values from
 * an index object when duplicating or converting. Click handlers on the customer and contact
 * fields open a search-select fragment. onObjectSelect and onHttpResponse then load customer,
 * contact and estimate records over HTTP and push addresses, phones, emails, payment term and
 * price lists into the form. The discount, tax and total methods find line-row and header fields
 * by view tag, read their amounts and write results back; fixed tax rates go through currency
 * conversion. objectCreate and objectEdit collect the form through the superclass, add
 * estimate-specific keys and send the create or update request, whose reply comes back through
 * onHttpResponse.
 */
package com.velviza.estimate;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.EstimateConfigData;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is used for creating the UI elements in estimate create view and also used for duplicate and convert functionality.
 */
public class EstimateCreate  extends FinancialAppCreate {

    /**
     * Estimate helper that supplies the dropdown lists, configuration flags (auto-generate,
     * multi-currency, taxation type and level, discount level) and the index object. It is
     * recreated from the context in several methods, so each use reads from whichever instance was
     * built last.
     */
    private EstimateHelper renderHelper;
	/**
	 * Read from the "tagName" bundle entry, defaulting to null. The values compared against it,
	 * "Fixed_Estimate" and "From_Another_Estimate", switch the fixed-estimate payload, the
	 * discount and tax paths, the price-list handling and the action bar title.
	 */
	private String tagName;
    /**
     * Created in initObjectCreate for the estimates object. It is used only to attach discount
     * behaviour to the header discount type spinner and value field.
     */
    private StandardCalculation standardCalculation;
    /**
     * Package-private and replaced with a fresh instance in several handlers; the methods that may
     * run before initialisation check it for null first.
     */
    AppCommonUtil commonUtil;
    /**
     * Private and only read in this class, so it stays true. It gates the clearing and enabling of
     * the estimate number field in updateEstimateNumberSetting.
     */
    private boolean isEstimateEditable = true;
	/**
	 * Set from getIndexObject when duplicate or conversion data is filled. The getCustomerById
	 * reply reads it later to tell whether the source record already carried a payment term or
	 * price list.
	 */
	JSONObject indexObject;
    /**
     * Display name of the record picked last in onObjectSelect. The delayed task in
     * updateCustomerDetails writes it into the customer field.
     */
    private String objectName;
    private AlertDialogUtil alertDialogUtil;
    /**
     * Singleton holder of estimate constants; supplies the status list for new estimates and the
     * conversion code sent on custom conversion.
     */
    EstimateConstants estimateConstants;
	/**
	 * The four sales-rep values come from the selected customer's assignee or from a loaded
	 * estimate's sales rep. They go into the payload only when name, object id and ref id are all
	 * non-empty.
	 */
	private String salesRefName;
	private String salesRefAppName;
	private String salesRefObjectId;
	private String salesRefObjectRefId;
	/**
	 * Id of the record picked last in onObjectSelect; reused in the price-list requests made after
	 * a customer is chosen.
	 */
	private String refId;
    /**
     * These four lists back the billing, shipping, phone and email spinners. Each starts with a
     * "Select One" entry, so index 0 means nothing is chosen and index 1 is the first real value.
     */
    private List<DropDown> billingAddressesList = new ArrayList<DropDown>();
    private List<DropDown> shippingAddressesList = new ArrayList<DropDown>();
    private List<DropDown> phoneNumberList = new ArrayList<DropDown>();
    private List<DropDown> emailList = new ArrayList<DropDown>();
    /**
     * Customer and contact addresses are kept apart so that picking a contact replaces only the
     * contact entries. The two sets are merged, customer first, into the billing and shipping
     * lists.
     */
    private List<DropDown> customerBillingAddresses = new ArrayList<>();
    private List<DropDown> contactBillingAddresses = new ArrayList<>();
    private List<DropDown> customerShippingAddresses = new ArrayList<>();
    private List<DropDown> contactShippingAddresses = new ArrayList<>();
    /**
     * Raw phone and email arrays of the chosen customer and contact. setPhoneEmailArray merges
     * them, customer entries first, into phoneNumberList and emailList.
     */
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
     // The helper is created and registered before the superclass initialisation, so the
     // superclass can use it during that call.
     renderHelper = new EstimateHelper(context);
     setRenderHelper(renderHelper);
     // The estimates object id goes into the bundle before the bundle is handed to the superclass,
     // which receives it as part of that bundle.
     bundle.putLong("objectId", AppConstants.OBJECT_ESTIMATES);
     tagName = bundle.getString("tagName",null);
     // tagName is read before this call, so it is available to anything the subclass does
     // afterwards.
     super.initObjectCreate(context,fragmentManager,bundle);
     commonUtil=new AppCommonUtil(context);
     estimateConstants = EstimateConstants.getEstimateConstantsInstance();
     // Built last, using the inherited layoutGeneration as it stands once the superclass
     // initialisation has run.
     standardCalculation=  new StandardCalculation(AppConstants.OBJECT_ESTIMATES,layoutGeneration);
 }


	/**
	 * Fills the form from the index object when an estimate is duplicated or converted. It returns
	 * null when there is no index object. Otherwise it takes the superclass form and sets select
	 * lists, customer and contact (fetched by id on conversion), default notes on conversion,
	 * tax-code and price-list visibility, every item and service row, then discount, currency, tax
	 * totals and field dependencies.
	 */
	@Override
	public ViewGroup setDuplicateOrConvertData() {
		// Kept in the field because the asynchronous customer reply later checks it for an
		// existing payment term and price list.
		indexObject = getIndexObject();
		// A fresh helper, so the lists read below come from this context.
		renderHelper=new EstimateHelper(context);
        alertDialogUtil=new AlertDialogUtil();

		// Nothing to populate without an index object.
		if (indexObject == null) {
			return null;
		}

		// The superclass builds the form and fills its generic fields; everything below adjusts
		// estimate-specific fields inside that view.
		ViewGroup formView = super.setDuplicateOrConvertData();


        // The number field, its label and its mandatory marker use the tags "estimateNumber",
        // "estimateNumber~label" and "estimateNumber~view".
        TextView numberTextView = (TextView) formView.findViewWithTag("estimateNumber");
        TextView numberLabel = (TextView) formView
                .findViewWithTag("estimateNumber~label");
        View numberDivider=formView.findViewWithTag("estimateNumber~view");
        // Containers are looked up by "<field>~container" tags. A field absent from the layout
        // gives null, and each block below skips it.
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
		// Tax level derived from the record. It may be rewritten to "LineLevel" in the NoTax
		// branch further down, which then switches on line tax fields and hides the header tax
		// field.
		String	taxCodeLevel = commonUtil.taxCodeLevel(indexObject,AppConstants.OBJECT_ESTIMATES);
        ViewGroup taxCodeContainer = (ViewGroup) formView.findViewWithTag("taxCode~container");
        ViewGroup taxAmountContainer = (ViewGroup) formView.findViewWithTag("taxAmount~container");
        ViewGroup estimateDateContainer = (ViewGroup) formView.findViewWithTag("estimateDate~container");

        // Adds a "Select One" entry to the four address, phone and email lists before any customer
        // or contact data arrives.
        setDefaultAddress();
        // Applies auto-generate and mandatory rules to the estimate number field.
        updateEstimateNumberSetting(numberTextView,numberLabel,numberDivider);

		// The payment term list is loaded first so the selection below can match against it.
		if (paymentTearmContainer != null) {
			AppCommonUtil.updateSelectListValues(paymentTearmContainer,
					renderHelper.getPaymentTearmList());
			String paymentTermId = indexObject.optString(
					"paymentTermId");
			// With a stored term, getUpdatedSetting may return a replacement id based on the name
			// and the list; that id is used with flag false, otherwise the stored id is used with
			// flag true. With no stored term, the list default is chosen.
			if (paymentTermId != null && !"".equals(paymentTermId)) {
                String updatedPaymentTermId=commonUtil.getUpdatedSetting(paymentTermId,indexObject.optString("paymentTermName"),renderHelper.getPaymentTearmList());
                if(updatedPaymentTermId!=null){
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
			// Only conversions fetch the customer. Its reply ("getCustomerById") sets payment
			// term, addresses and, for custom conversion, the price list.
			if(("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) && customerId != null && !"".equals(customerId.trim())){
				getCustomerById(customerId,"getCustomerById");
			}
			// A blank customer name leaves the customer field empty and clears any address data on
			// the form.
			if (customerName != null && !"".equals(customerName.trim())) {
				DataPopulation.updateSearchSelectValue(customerContainer,customerName, customerId,null);
			} else {
                commonUtil.clearAddressData(formView,context,objectId);
            }
		}

		if (contactContainer != null) {
			String contactId = indexObject.optString("contactId");
			String contactName = indexObject.optString("contactName");
			// Unlike the customer check, this uses the isCustomConversion flag rather than
			// comparing actionType with "CustomConversion".
			if(("EstimateConvert".equals(actionType) || isCustomConversion) && contactId != null && !"".equals(contactId.trim())){
				getContactById(contactId);
			}
			// The contact is shown only when both name and id are non-blank, so a name without an
			// id is not written.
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

        // The currency list is copied so a record currency can be appended without changing the
        // helper's list.
        if(currencyContainer!=null){
            String currencyCode = indexObject.optString("currencyCode");
            List<DropDown> currencyList = new ArrayList<DropDown>();
            List<String> currencyIdList = new ArrayList<String>();
            currencyList.addAll(renderHelper.getCurrencyList());
            for (DropDown d : renderHelper.getCurrencyList()) {
                currencyIdList.add(d.getName());
            }
            // A code missing from the configured list is added as an entry whose id and name are
            // both the code, except on custom conversion. Example: the list has USD and EUR and
            // the record has GBP, so GBP is appended and can be shown.
            if(!"".equals(currencyCode) && !currencyIdList.contains(currencyCode) && !"CustomConversion".equals(actionType)){
                DropDown dropDown = new DropDown();
                dropDown.setId(currencyCode);
                dropDown.setName(currencyCode);
                currencyList.add(dropDown);
            }
            AppCommonUtil.updateSelectListValues(currencyContainer,currencyList);
            TextView tvCurrencyCode = (TextView) currencyContainer.findViewById(R.id.tv_value);
            ImageView deleteImageView = (ImageView) currencyContainer.findViewById(R.id.iv_remove);
            // When the record has a currency, every matching entry sets the text and tag and
            // disables the remove icon, so the currency cannot be cleared. With no record currency
            // and multi-currency "Y", the user's default currency is chosen instead.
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
                // Single-currency setup with no record currency: the list's default entry is
                // selected.
                commonUtil.setDefaultValueToSelectField(currencyContainer,currencyList);
            }

        }

        // On conversion, notes get the helper's customer notes when the index object has no
        // "notes" key, or when "notes" is an empty JSON array. A non-empty value, or a value that
        // is not a JSON array, is left as the superclass set it.
        if("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)){
            EditText temp=null;
            RichEditor notesEditor=null;
            View notesField = formView.findViewWithTag("notes");
            if(notesField instanceof EditText){
                temp = (EditText) formView.findViewWithTag("notes");
                if (temp != null && !indexObject.has("notes")) {
                    temp.setText(renderHelper.notesToCustomer());
                } else if (temp != null && indexObject.has("notes")) {
                    JSONArray notesArray = indexObject.optJSONArray("notes");
                    if (notesArray != null && notesArray.length()==0) {
                        temp.setText(renderHelper.notesToCustomer());
                    }
                }
            } else {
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
			// A converted record without an estimate date gets today's date.
			if (estimateDateContainer != null) {
                if (!indexObject.has("estimateDate")) {
                    TextView tvEstimateDate = (TextView) estimateDateContainer.findViewById(R.id.tv_value);
                    tvEstimateDate.setText(commonUtil.getCurrentDate());
                }
            }

			// On conversion, a missing templateName forces the default template, even after the
			// template block above.
			if(templateContainer != null){
				if (!indexObject.has("templateName")) {
					DataPopulation.populateSelectField(templateContainer,renderHelper.getPdfTemplatesList(),renderHelper.getDefaultPdfTemplate(), false);
				}
			}
        }

        // Terms and conditions: a replacement name gets flag false, a stored id gets flag true;
        // with neither, the list is loaded with no selection.
        if (termsAndConditionsContainer != null) {
            String termsAndConditionId = indexObject
                    .optString("termsAndConditionId");
            String termsAndConditionName = indexObject
                    .optString("termsAndConditionName");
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

        // Cover page follows the same three-way choice as terms and conditions.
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
			// The status text is disabled, so the status cannot be changed from this form.
			tvStatus.setEnabled(false);

			if (statusName != null && !"".equals(statusName.trim())) {
                DataPopulation.updateSearchSelectValue(statusContainer,statusName, statusId,null);
			} 
		}

		// In estimate convert and custom conversion the estimate is not fetched by id.
		if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
			// The "getEstimatesById" reply loads the sales rep and then fetches the customer and
			// contact so their addresses can be restored.
			getEstimatesById(indexObject.optString("id"));
		} 

		//populate the tax code in header level
		if ("HeaderLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
			String headerTaxId = indexObject.optString("taxId");
            String taxCode = indexObject
                    .optString("taxCode");
            // Tax configuration looked up by the header tax id. isMultiTax stays "N" when no
            // configuration exists for that id.
            JSONObject jsonObject = EstimateConfigData.taxesIdToTaxesRateObject.get(headerTaxId);
            String isMultiTax = "N";
            if (jsonObject != null) {
                isMultiTax = jsonObject.optString("isMultiTax");
            }
            if(taxCode != null && !"".equals(taxCode.trim())) {
                DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxCode, headerTaxId, jsonObject,isMultiTax);

            } else {
                // With no header tax code and taxation type NO_TAX, the header tax field is
                // hidden.
                if("NO_TAX".equals(renderHelper.getTaxationType())){
                    taxCodeContainer.setVisibility(View.GONE);
                }
            }
		}

		//populate the tax code in no tax level
		if ("NoTax".equals(taxCodeLevel) && taxCodeContainer != null) {
			// A FIXED estimate always hides the header tax field. Otherwise the configured
			// taxation decides: NO_TAX hides it, HEADER_LEVEL shows it, and LINE_LEVEL hides it
			// and switches taxCodeLevel to "LineLevel" so that line rows show tax.
			if (!"FIXED".equals(indexObject.optString("estimateType"))) {
				if ("NO_TAX".equals(renderHelper.getTaxationType())) {
					taxCodeContainer.setVisibility(View.GONE);
				} else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())) {
					taxCodeContainer.setVisibility(View.VISIBLE);
				} else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
					taxCodeContainer.setVisibility(View.GONE);
					taxCodeLevel = "LineLevel";
				}
			} else {
				taxCodeContainer.setVisibility(View.GONE);
			}
		}

        // At line level the header tax field is always hidden, whether the level came from the
        // record or from the NoTax rule above.
        if ("LineLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
            taxCodeContainer.setVisibility(View.GONE);
        }

		// Price level decides visibility: the header price list hides for LINE_LEVEL and
		// NO_PRICING, and each row's price list hides for HEADER_LEVEL and NO_PRICING.
		String priceLevel = commonUtil.getPriceLevel(indexObject,context,objectId);
		//hide the price list name in line level and no pricing
		if (priceListContainer != null) {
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
        // Set once any configurable bill-of-materials row gets its tag. When set and the action is
        // not Edit, the BOM reference fields are resolved at the end of this method.
        boolean hasConfigurable =false;
        // Sum of each row's stored lineTax, added only at line level. It is written unformatted to
        // the tax amount field after the rows are processed.
        Double totalTax =0.0;
        // Only sections that are non-null, pass getLimitedSectionByObjectId for this action and
        // are of type "table" are processed.
        if (sections != null) {
            int totalSize = sections.size();
            for (int i = 0; i < totalSize; i++) {
                Section currentSection = sections.get(i);
                boolean isAdd = AppUtil.getLimitedSectionByObjectId(context, AppConstants.OBJECT_ESTIMATES, currentSection.getId(), actionType, currentSection.getType(), indexObject, "", "");
                if(currentSection!=null && isAdd){
                    ViewGroup sectionContainer = (ViewGroup) currentSection.getSectionContainer();
                    if ("table".equals(currentSection.getSectionType())) {
                        String dataType = currentSection.getLineType();
                        if (dataType != null && "items".equals(dataType)) {
                            if (sectionContainer != null) {
                                // Row j of the view is paired with entry j of the items array, so
                                // rows and array entries must line up one to one. An index past
                                // the array end throws, and the catch below ends this section's
                                // loop.
                                int tableSize = sectionContainer.getChildCount();
                                JSONArray itemsJSONArray = indexObject.optJSONArray(dataType);
                                try {
                                    for (int j = 0; j < tableSize; j++) {
                                        ViewGroup childContainer = (ViewGroup) sectionContainer.getChildAt(j);
                                        JSONObject lineItemObject = itemsJSONArray.getJSONObject(j);
                                        if (childContainer != null && childContainer instanceof LinearLayout) {
                                            // The row tag is the suffix of every field tag in that
                                            // row. Example: tag "2" gives "itemName~container~2".
                                            Object tag = childContainer.getTag();
                                            if (tag != null && tag instanceof String) {
                                                // Most row fields are found on the whole form by tag
                                                // suffix. The discount spinner and discount value
                                                // are found inside the row itself, since their tags
                                                // carry no suffix.
                                                ViewGroup itemImageContainer = (ViewGroup) formView.findViewWithTag("itemImage~container~" + tag);
                                                ViewGroup itemNameContainer = (ViewGroup) formView.findViewWithTag("itemName~container~" + tag);
                                                ViewGroup supplierNameContainer = (ViewGroup) formView.findViewWithTag("supplierName~container~" + tag);
                                                ViewGroup supplierAmountContainer = (ViewGroup) formView.findViewWithTag("supplierAmount~container~" + tag);

                                                Spinner tempLineDiscountType = (Spinner) childContainer.findViewWithTag("discountType");
                                                EditText tempLineDiscountValue = (EditText) childContainer.findViewWithTag("discountValue");
                                                ViewGroup unitPriceContainer = (ViewGroup) formView.findViewWithTag("unitPrice~container~" + tag);
                                                String taxId = lineItemObject.optString("taxId");

                                                // The image is read only when the row has an image
                                                // field. Without it, itemImage stays empty and the
                                                // item name is written without an image.
                                                String itemImage = "";
                                                if (itemImageContainer != null) {
                                                    itemImage = lineItemObject.optString("itemImage");
                                                    DataPopulation.updateItemImageValue(itemImageContainer, itemImage, context);
                                                }

                                                if (itemNameContainer != null) {
                                                    String itemId = lineItemObject.optString("itemId");
                                                    String itemName = lineItemObject.optString("itemName");
                                                    String commissionAmount = lineItemObject.optString("salesRepCommissionAmount");
                                                    // The item is shown only when both id and name are
                                                    // non-empty; the commission amount goes with it.
                                                    if(itemId!=null && !"".equals(itemId) && itemName!=null && !"".equals(itemName)) {
                                                        if(itemImage!=null && !"".equals(itemImage)){
                                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionAmount,itemImage);
                                                        }else{
                                                            DataPopulation.updateSearchSelectValue(itemNameContainer, itemName, itemId, commissionAmount);
                                                        }
                                                    }
                                                    // The remove icon becomes the next-item icon and
                                                    // stops taking clicks, so a filled item cannot be
                                                    // cleared from the row.
                                                    ImageView removeImageView = (ImageView) itemNameContainer.findViewById(R.id.iv_remove);
                                                    removeImageView.setImageResource(R.drawable.ic_action_next_item);
                                                    removeImageView.setClickable(false);
                                                }
                                                JSONArray jsonArray = lineItemObject.optJSONArray("selectedItems");
                                                // A configurable BOM row with at least one selected
                                                // item stores a DropDown (item id, selected items,
                                                // whole line object) under the
                                                // configurable_item_dropdown key on its BOM text
                                                // view.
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
                                                    // The row price list is hidden at header or no
                                                    // pricing. Otherwise it is shown only when both id
                                                    // and name are non-empty.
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
                                                // The supplier is written only when the supplier
                                                // name is non-empty; the id may be empty.
                                                if (supplierNameContainer != null) {
                                                    String supplierId = lineItemObject.optString("supplierId");
                                                    String supplierName = lineItemObject
                                                            .optString("supplierName");
                                                    if (supplierName != null && !"".equals(supplierName)) {
                                                        DataPopulation.updateSearchSelectValue(supplierNameContainer, supplierName, supplierId,null);
                                                    }
                                                }

												// Supplier amount is supplierPrice × quantity, with
												// the decimal count taken from the label's scale
												// tag. Example: price "12.5", quantity "4", scale
												// "2" gives "50.00". An empty value or "." counts as
												// zero.
												if(supplierAmountContainer != null) {
													EditText etSupplierAmount = (EditText) supplierAmountContainer.findViewById(R.id.et_value);
                                                    TextView tvSupplierSubTotal = (TextView) supplierAmountContainer.findViewById(R.id.tv_label);
													String supplierAmount = lineItemObject.optString("supplierPrice");
													String quantity = lineItemObject.optString("quantity");
                                                    if ("".equals(quantity) || ".".equals(quantity)) {
                                                        quantity = "0";
                                                    }
                                                    if ("".equals(supplierAmount) || ".".equals(supplierAmount)) {
                                                        supplierAmount = "0";
                                                    }
                                                    String pointStr = (String) tvSupplierSubTotal.getTag(R.string.scale_tag);
                                                    etSupplierAmount.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", ((Double.parseDouble(supplierAmount)) * (Double.parseDouble(quantity)))));
                                                }
												//Display the line level sub total amount in the table
												ViewGroup lineSubTotal = (ViewGroup) formView.findViewWithTag("itemAmount~container~" + tag);
												// The row subtotal uses "amount", or "totalAmount"
												// on conversion. An empty value or "." becomes 0.0,
												// and the result is formatted to the label's scale.
												// Example: "99.5" at scale 2 gives "99.50".
												if (lineSubTotal != null) {
													EditText etLineSubTotal = (EditText) lineSubTotal.findViewById(R.id.et_value);
													TextView tvLineSubTotal = (TextView) lineSubTotal.findViewById(R.id.tv_label);
													String amount = lineItemObject.optString("amount");
													if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
														amount = lineItemObject.optString("totalAmount");
													}
                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                        amount = "0.0";
                                                    }
                                                    amount=AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                    String pointStr = (String) tvLineSubTotal.getTag(R.string.scale_tag);
                                                    etLineSubTotal.setText(String.format(Locale.ENGLISH, "%." + pointStr + "f", Double.parseDouble(amount)));
                                                }
												
												ViewGroup itemNoteContainer = (ViewGroup) formView.findViewWithTag("itemNote~container~" + tag);

												// The note uses "itemNote" and falls back to
												// "notes". The container is hidden when both are
												// empty. Plain EditText and RichEditor note fields
												// are handled the same way.
												if (itemNoteContainer != null) {
                                                    View itemNoteView =itemNoteContainer.findViewById(R.id.et_value);
                                                    if(itemNoteView instanceof EditText) {
                                                        final EditText etItemNote = (EditText) itemNoteContainer.findViewById(R.id.et_value);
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
                                                    // Only a plain EstimateConvert writes unit price
                                                    // from the line's "price". Custom conversion instead
                                                    // reformats whatever unit price is already shown.
                                                    // Example: "7.1" at scale 2 gives "7.10".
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
                                                // Picks the first spinner entry equal to the stored
                                                // discount type. With no match, the spinner keeps
                                                // its current selection.
                                                if(tempLineDiscountType != null) {
                                                    String discoutType= lineItemObject.optString("discountType");
                                                    for(int k=0;k<tempLineDiscountType.getAdapter().getCount();k++){
                                                        if((discoutType).equals(tempLineDiscountType.getItemAtPosition(k))){
                                                            tempLineDiscountType.setSelection(k);
                                                            break;
                                                        }
                                                    }
                                                }
												// The discount value is always shown with two
												// decimals, not the field's scale. Example: "5"
												// gives "5.00"; an empty value stays empty.
												if (tempLineDiscountValue != null) {
                                                    String discoutValue= lineItemObject.optString("discountValue");
                                                    if(!"".equals(discoutValue)){
                                                        discoutValue=String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discoutValue));
                                                    }
                                                    tempLineDiscountValue.setText(discoutValue);
												}

                                                ViewGroup lineTaxContainer = (ViewGroup) formView.findViewWithTag("taxCode~container~" + tag);
                                                if (lineTaxContainer != null) {
                                                    // Row tax fields show only at line level. Each row's
                                                    // "lineTax" is added to totalTax, an empty value
                                                    // counting as 0. Example: rows with "1.5" and ""
                                                    // give 1.5.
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

                                                // On conversion, each row's supplier amount is
                                                // recomputed from the quantity and supplier price
                                                // now on screen.
                                                if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
                                                    estimateLineLevelCalculation(formView,(String)tag,sections);
                                                }

                                            }
                                        }
                                    }
                                    // Outside conversion, the subtotal is recalculated after all
                                    // item rows are filled.
                                    if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                                        subTotalCalculation(sections);
                                    }
                                } catch (Exception e) {
                                    // Only the message is logged. The rows after the one that
                                    // failed keep whatever the superclass put in them.
                                    Log.d("EstimateCreate", "setDuplicateOrConvertData: " + e.getMessage());
                                }
                            }

                        } else if (dataType != null && "services".equals(dataType)) {
							// Service rows follow the item pattern: tax, note, amount, unit price
							// and discount are filled per row tag.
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
                                                // The service id is stored as the tag of the row's
                                                // name field when present, linking the row to its
                                                // existing record.
                                                if(itemNameContainer!=null){
                                                    final EditText etItemTagName= (EditText) itemNameContainer.findViewById(R.id.et_value);
                                                    String tagNameValue = lineServicesObject.optString("id","");
                                                    if(!"".equals(tagNameValue)) {
                                                        etItemTagName.setTag(tagNameValue);
                                                    }
                                                }
                                                String taxId = lineServicesObject.optString("taxId");
                                                // As with items, service row tax shows only at line
                                                // level and each row's lineTax adds to totalTax. A
                                                // missing tax code leaves the field unset rather
                                                // than hiding it.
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

                                                // Service notes are written only through a
                                                // RichEditor, using "serviceNote" and falling back
                                                // to "notes". The container is hidden when both are
                                                // empty.
                                                ViewGroup serviceNote = (ViewGroup) formView.findViewWithTag("serviceNote~container~" + tag);
                                                if(serviceNote!=null){
                                                    RichEditor richEditor=(RichEditor) serviceNote.findViewById(R.id.et_value);
                                                    if(richEditor!=null){
                                                        String note=lineServicesObject.optString("serviceNote");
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
                                                // Service amount is formatted to the label's scale;
                                                // an empty value or "." becomes 0.0.
                                                ViewGroup amountContainer = (ViewGroup)formView.findViewWithTag("serviceAmount~container~" + tag);
                                                if(amountContainer != null){
                                                    EditText etAmount = (EditText)amountContainer.findViewById(R.id.et_value);
                                                    TextView tvAmount = (TextView)amountContainer.findViewById(R.id.tv_label);
                                                    String amount = lineServicesObject.optString("amount");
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
                                                    // Service unit price is reformatted only on custom
                                                    // conversion; other actions leave it as the
                                                    // superclass set it.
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
                                                // Conversion recomputes each service row's supplier
                                                // amount, as for items.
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
			// After the rows: discounts are recalculated, then currency fields reset. Outside
			// conversion the subtotal is recalculated again.
			discountCalculation(sections,tagName,null,layoutGeneration);
			resetCurrencyFieldVal(context,objectId,sections,false);
            if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                subTotalCalculation(sections);
            }
            // At line level the tax field gets the summed row tax unformatted. Example: 1.5 and
            // 2.25 give "3.75". At header level it gets the record's taxAmount. Both cases
            // recalculate the subtotal afterwards.
            if("LineLevel".equals(taxCodeLevel)){
                if(taxAmountContainer!=null){
                    EditText etTaxAmount=(EditText) taxAmountContainer.findViewById(R.id.et_value);
                    if(etTaxAmount!=null){
                        etTaxAmount.setText(String.valueOf(totalTax));
                    }
                }
                subTotalCalculation(sections);
            }else if("HeaderLevel".equals(taxCodeLevel)){
                if(taxAmountContainer!=null){
                    EditText etTaxAmount=(EditText) taxAmountContainer.findViewById(R.id.et_value);
                    if(etTaxAmount!=null){
                        etTaxAmount.setText(indexObject.optString("taxAmount"));
                    }
                }
                subTotalCalculation(sections);
            }
        }

        // The header discount is restored only when the record's discount level is HEADER_LEVEL
        // and the form has the discount container.
        if("HEADER_LEVEL".equals(commonUtil.getDiscountLevel(indexObject, context, objectId)) && discountTypeContainer!=null) {
            EditText discountValueEditText = (EditText) discountTypeContainer.findViewById(R.id.et_value);
            Spinner billDiscountType = (Spinner) discountTypeContainer.findViewWithTag("discountType");


            if (billDiscountType != null && discountValueEditText != null) {
                // The calculation behaviour is attached to the spinner and value before the stored
                // type and value are set below.
                standardCalculation.setDiscountAction(billDiscountType, discountValueEditText, actionType, context, sections, indexObject, tagName, null);
            }
            // Selects the spinner entry equal to the stored discount type; with no match the
            // selection is unchanged.
            if(billDiscountType != null) {
                String discoutType= indexObject.optString("discountType");
                for(int k=0;k<billDiscountType.getAdapter().getCount();k++){
                    if((discoutType).equals(billDiscountType.getItemAtPosition(k))){
                        billDiscountType.setSelection(k);
                        break;
                    }
                }
            }
            // The stored header discount is shown with two decimals; an empty value stays empty.
            if (discountValueEditText != null) {
                String discoutValue= indexObject.optString("discountValue");
                if(!"".equals(discoutValue)){
                    discoutValue=String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discoutValue));
                }
                discountValueEditText.setText(discoutValue);
            }
        }
        // Conversions turn field dependencies on and copy reference-object data; other actions
        // turn dependencies off.
        if (isCustomConversion || "EstimateConvert".equals(actionType)) {
            setDependency(true);
            setReferenceObjectData();
        }  else {
                setDependency(false);
            }
		// Any configurable BOM row found above triggers resolution of its reference fields, except
		// when editing.
		if(!"Edit".equals(actionType) && hasConfigurable){
			getAppByIdToReplaceReferenceFieldInBOM(AppConstants.OBJECT_ESTIMATES);
		}
		// The returned view is the superclass form with all estimate fields filled.
		return formView;
	}

    @Override
    public ViewGroup setDefaultData(boolean settingDefaultValue) {
        // Builds a new estimate form. Lists are always loaded; default values are set only when
        // settingDefaultValue is true. A customer passed in the arguments is prefilled and
        // fetched. Dependencies are turned on and a default tax code is set.
        final ViewGroup pageLayout = super.setDefaultData(settingDefaultValue);
        // A fresh helper is built for the lists loaded below.
        renderHelper = new EstimateHelper(context);
        alertDialogUtil = new AlertDialogUtil();
        final TextView tvEstimateNumber = (TextView) pageLayout.findViewWithTag("estimateNumber");
        final TextView tvLabel = (TextView) pageLayout.findViewWithTag("estimateNumber~label");
        final View view = pageLayout.findViewWithTag("estimateNumber~view");
        final ViewGroup paymentTermLayout = (ViewGroup) pageLayout.findViewWithTag("paymentTermName~container");
        final ViewGroup vgTemplate = (ViewGroup) pageLayout.findViewWithTag("templateName~container");
        final ViewGroup vgCurrency = (ViewGroup) pageLayout.findViewWithTag("currencyCode~container");
        final ViewGroup vgDiscount = (ViewGroup) pageLayout.findViewWithTag("discountType~container");
        final ViewGroup vgStatus = (ViewGroup) pageLayout.findViewWithTag("statusName~container");
        final ViewGroup customerNameLayout = (ViewGroup) pageLayout.findViewWithTag("customerName~container");
        final ViewGroup coverPageLayout = (ViewGroup) pageLayout.findViewWithTag("coverPageName~container");
        final ViewGroup termsAndConditionsLayout = (ViewGroup) pageLayout.findViewWithTag("termsAndConditionName~container");
        final ViewGroup vgTaxCode = (ViewGroup) pageLayout.findViewWithTag("taxCode~container");

        // Address data is cleared on a new form except in advanced search, where the address
        // fields stay untouched.
        if(!"AdvancedSearch".equals(actionType)){
            commonUtil.clearAddressData(pageLayout,context,objectId);
        }

        // Payment terms, terms and conditions, and cover pages get their option lists with no
        // selection.
        if (paymentTermLayout != null) {
            AppCommonUtil.updateSelectListValues(paymentTermLayout, renderHelper.getPaymentTearmList());
        }

        if (termsAndConditionsLayout != null) {
            AppCommonUtil.updateSelectListValues(termsAndConditionsLayout, renderHelper.getTermsAndConditionNameList());
        }

        if (coverPageLayout != null) {
            AppCommonUtil.updateSelectListValues(coverPageLayout, renderHelper.getCoverPageNameList());
        }

        // Customer notes from the helper go into the notes field except in advanced search,
        // whether the field is a plain EditText or a RichEditor.
        if (pageLayout.findViewWithTag("notes") instanceof EditText) {
            final EditText notes = (EditText) pageLayout.findViewWithTag("notes");
            if (notes != null && !"AdvancedSearch".equals(actionType)) {
                notes.setText(renderHelper.notesToCustomer());
            }
        }else{
            final RichEditor notes = (RichEditor) pageLayout.findViewWithTag("notes");
            if (notes != null && !"AdvancedSearch".equals(actionType)) {
                notes.setText(renderHelper.notesToCustomer());
            }
        }
        if (vgTemplate != null) {
            AppCommonUtil.updateSelectListValues(vgTemplate, renderHelper.getPdfTemplatesList());
        }

        // Status options come from the estimate constants, not from the helper.
        if (vgStatus != null) {
            AppCommonUtil.updateSelectListValues(vgStatus, EstimateConstants.getEstimateConstantsInstance().getStatuses());
        }

        // Discount calculation is attached to the header discount spinner only when both spinner
        // and value field exist.
        if (vgDiscount != null) {
            EditText discountValue = (EditText) vgDiscount.findViewById(R.id.et_value);
            Spinner itemDiscountTypeSpinner = (Spinner) vgDiscount.findViewWithTag("discountType");
            if (itemDiscountTypeSpinner != null && discountValue != null) {
                standardCalculation.setDiscountAction(itemDiscountTypeSpinner, discountValue, actionType, context, sections, null, tagName, null);
            }
        }

        // Currency options are loaded here; a value is chosen only in the defaults block below.
        if (vgCurrency != null) {
            AppCommonUtil.updateSelectListValues(vgCurrency, renderHelper.getCurrencyList());
        }

        // Set default values in fields.
        if (settingDefaultValue) {
            // The estimate number rules, template default and currency default apply only when
            // defaults are being set.
            updateEstimateNumberSetting(tvEstimateNumber,tvLabel,view);

            if (vgTemplate != null) {
                DataPopulation.populateSelectField(vgTemplate, renderHelper.getPdfTemplatesList(),
                        renderHelper.getDefaultPdfTemplate(), false);
            }
            if (vgCurrency != null) {
                View currencyView = vgCurrency.findViewById(R.id.tv_value);
                final TextView currencyTextView = (TextView) currencyView;
                ImageView ivRemove = (ImageView) vgCurrency.findViewById(R.id.iv_remove);
                // With multi-currency "Y", the user's own currency is selected and its remove icon
                // disabled. Otherwise the list's default entry is chosen.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    List<DropDown> currencyDropDownList = renderHelper.getCurrencyList();
                    for (int i = 0; i < currencyDropDownList.size(); i++) {

                        DropDown dropDown = currencyDropDownList.get(i);
                        if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().
                                equals(dropDown.getName())) {
                            currencyTextView.setTag(dropDown);
                            currencyTextView.setText(dropDown.getName());
                            ivRemove.setClickable(false);
                            ivRemove.setEnabled(false);
                        }
                    }

                } else {
                    List<DropDown> currencylist = renderHelper.getCurrencyList();
                    commonUtil.setDefaultValueToSelectField(vgCurrency, currencylist);
                }
            }
        }

        // Arguments holding both "dependentObjectRefId" and "dependentObjectRefName" prefill the
        // customer. The customer is fetched by id even when the name is blank.
        Bundle arguments = getArguments();

        if (arguments != null && arguments.containsKey("dependentObjectRefId")
                && arguments.containsKey("dependentObjectRefName")) {
            String customerName = arguments.getString("dependentObjectRefName");
            String customerId = arguments.getString("dependentObjectRefId");

            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(customerNameLayout, customerName, customerId, null);

            }
            // The "getCustomerById" reply fills addresses, phones and emails for the prefilled
            // customer.
            getCustomerById(customerId, "getCustomerById");
        }

        // Dependencies are always turned on for a new form, and the header tax code gets its
        // default.
        setDependency(true);
        commonUtil.setDefaultValueInTaxCode(vgTaxCode);

        return pageLayout;
    }


    /**
     * This method is invoked when a search select field is clicked.
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageLayout, final String screenName, boolean isCreate) {
        // The superclass sets up search-select handling first. The listeners set below replace any
        // listener already on these two inputs, since a view holds one click listener.
        super.handleSearchSelectClickEvent(pageLayout, screenName, isCreate);
        final ViewGroup customerSearchSelectBox = (ViewGroup) pageLayout.findViewWithTag("customerName~container");
        final ViewGroup contactNameSearchSelectBox = (ViewGroup) pageLayout.findViewWithTag("contactName~container");

        if (customerSearchSelectBox != null) {
            ViewGroup vgCustomerSearchSelectInput = (ViewGroup) customerSearchSelectBox.findViewById(R.id.rl_value_container);
            final ViewGroup vgContactName = (ViewGroup) pageLayout.findViewWithTag("contactName~container");
            // A customer click opens the search-select fragment titled "Select CustomerName". That
            // title returns as the type in onObjectSelect, where it routes to
            // updateCustomerDetails.
            vgCustomerSearchSelectInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    commonUtil = new AppCommonUtil(context);
                    boolean isConnected = commonUtil.isConnectingToInternet();
                    if (isConnected) {
                        // Multi-select is on everywhere except advanced search.
                        boolean multiSelect = !"AdvancedSearch".equals(actionType);
                        CommonSearchSelect searchSelectCommonFragment = new CommonSearchSelect();
                        searchSelectCommonFragment.initCommonSearchSelect(EstimateCreate.this, "Select CustomerName", multiSelect, pageLayout);
                        Bundle args = new Bundle();
                        VelvizaHomePage menu = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        args.putString("analytics_screenName", screenName);
                        searchSelectCommonFragment.setArguments(args);
                        // The fragment is added under a tag made from the estimates object id plus
                        // "_CommonSearchSelect".
                        menu.switchFragment(searchSelectCommonFragment, AppConstants.OBJECT_ESTIMATES + "_CommonSearchSelect");
                        // Opening a customer search clears the contact text and tag, so a contact
                        // from the previous customer does not remain.
                        if (vgContactName != null) {
                            View viewContainer = vgContactName.findViewById(R.id.rl_value_container);
                            View view = viewContainer.findViewById(R.id.tv_value);
                            final TextView contactNameTextView = (TextView) view;
                            ImageView ivRemove = (ImageView) viewContainer.findViewById(R.id.iv_remove);
                            contactNameTextView.setTag(null);
                            contactNameTextView.setText("");
                            ivRemove.setImageResource(R.drawable.ic_action_next_item);
                        }

                    }else{
                        // Without a connection, only the confirmation prompt is shown; no fragment
                        // opens.
                        commonUtil.showConfirmation(v);
                    }

                }
            });
        }

        if (contactNameSearchSelectBox != null) {
            JSONObject refObject = getIndexObject();
            ViewGroup vgContactNameSearchSelectInput = (ViewGroup) contactNameSearchSelectBox.findViewById(R.id.rl_value_container);

            // Captured as final so the contact listener can read the customer field's text and tag
            // when clicked.
            final TextView tvCustomerValue;
            if (customerSearchSelectBox != null)
                tvCustomerValue = (TextView) customerSearchSelectBox.findViewById(R.id.tv_value);
            else
                tvCustomerValue = null;
            if (refObject != null) {

                String customerName = refObject.optString("customerName");
                String customerId = refObject.optString("customerId");

                if (customerId != null && !"".equals(customerId)) {

                    DropDown dropDown = new DropDown();
                    dropDown.setId(customerId);
                    dropDown.setName(customerName);

                }
            }

            // A contact click needs a connection and a non-blank customer value; otherwise an
            // alert asks for a customer first.
            vgContactNameSearchSelectInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean multiSelect = !"AdvancedSearch".equals(actionType);
                    commonUtil = new AppCommonUtil(context);
                    boolean isConnected = commonUtil.isConnectingToInternet();
                    if (isConnected) {
                        Bundle args = new Bundle();
                        VelvizaHomePage menu = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);

                        TextView tvCustomer = tvCustomerValue;
                        if (tvCustomer != null && !"".equals(tvCustomer.getText().toString().trim())) {

                            // On create, the search is limited to the chosen customer's contacts,
                            // and the customer id and name go into the arguments. This path reads
                            // the customer field's tag as a DropDown.
                            if (tvCustomerValue != null
                                    && !"".equals(tvCustomerValue.getText().toString().trim()) && isCreate) {

                                DropDown dropDown = (DropDown) tvCustomerValue.getTag();
                                // Example: customer id "12", name "North" gives "Estimate Customer
                                // Contacts_12_North". onObjectSelect reduces any type containing
                                // "Contacts" to "Contacts".
                                String title = "Estimate Customer Contacts" + "_" + dropDown.getId() + "_" + dropDown.getName();
                                args.putString("dependentObjectRefId", dropDown.getId());
                                args.putString("dependentObjectRefName", dropDown.getName());
                                CommonSearchSelect searchSelectCommonFragment = new CommonSearchSelect();
                                searchSelectCommonFragment.initCommonSearchSelect(EstimateCreate.this, title, multiSelect, pageLayout);
                                args.putString("analytics_screenName", screenName);
                                searchSelectCommonFragment.setArguments(args);
                                menu.switchFragment(searchSelectCommonFragment, "CommonSearchSelect");
                            } else if ("AdvancedSearch".equals(actionType)) {
                                String title = "Contacts";
                                CommonSearchSelect searchSelectCommonFragment = new CommonSearchSelect();
                                searchSelectCommonFragment.initCommonSearchSelect(EstimateCreate.this, title, multiSelect, pageLayout);
                                args.putString("analytics_screenName", screenName);
                                searchSelectCommonFragment.setArguments(args);
                                menu.switchFragment(searchSelectCommonFragment, "CommonSearchSelect");
                            }


                        } else {

                            if (context != null) {
                                AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Alert", "Please select a customer to search contact.", 1,
                                        null, null, 0, null);
                            }
                        }
                    } else {
                        // The input stops taking clicks before the offline confirmation is shown.
                        v.setClickable(false);
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // Ensures later calls on commonUtil work even if no click has happened yet.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onObjectSelect(String refId, String objectName, String type, String searchType,
                               boolean isMultiSelect, String layoutTag,
                               final ViewGroup vgParent) {
        // The superclass handles the pick first. This method then fills the estimate's customer or
        // contact field and reference fields.
        super.onObjectSelect(refId, objectName, type, searchType,isMultiSelect, layoutTag, vgParent);
        // pageContainer is static, being reached through the class name, so this replaces the
        // container for every instance.
        EstimateCreate.pageContainer = vgParent;
        // Contact searches use titles with customer details appended; all of them map to the
        // "Contacts" case.
        if (type.contains("Contacts")) {
            type = "Contacts";
        }
        ViewGroup vgResultSearchContainer = null;
        // Stored so the customer update and its delayed task can use the picked id and name.
        this.refId = refId;
        this.objectName = objectName;
        switch (type) {
            case "Contacts":
                // The picked contact is written into the contact field with no dependent id.
                vgResultSearchContainer = (ViewGroup) pageContainer.findViewWithTag("contactName~container");
                if (vgResultSearchContainer != null) {
                    updateSearchSelectValue(vgResultSearchContainer, objectName, refId, null);
                }
                // Outside advanced search, contact addresses come from the inherited objectDetail
                // with row id "Contact", so only the contact entries are replaced.
                if (!"AdvancedSearch".equals(actionType)) {
                    updateAddressDetails(objectDetail, true, true, true, true, "", "Contact");
                }
                break;
            // Choosing a customer drops earlier contact phones and emails, so only the new
            // customer's values appear. The update runs only when isUpdateCustomerDetail is set.
            case "Select CustomerName":
                contactEmail = new JSONArray();
                contactPhone = new JSONArray();
                if (isUpdateCustomerDetail) {
                    updateCustomerDetails();
                }
                break;
        }
        // Reference fields are filled for contact picks only; the customer path does this in its
        // delayed task.
        if (!("Select CustomerName".equals(type)) && vgResultSearchContainer != null) {
            // The field name is the tag text before the first "~". Example:
            // "contactName~container" gives "contactName".
            String objectRefFieldName = ((String) vgResultSearchContainer.getTag()).split("~")[0];
            if (objectRefFieldName != null) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, layoutTag, objectRefFieldName, pageContainer, this.refId, null, false, actionType, layoutGeneration, objectId);
            }
        }
    }

    /**
     * Refreshes everything tied to the chosen customer. It clears and reseeds the four lists,
     * then, outside advanced search, fills addresses, sales rep, payment term and price lists from
     * objectDetail. A delayed task then writes the customer field and reference fields.
     */
    private void updateCustomerDetails() {
        final ViewGroup customerNameLayout = (ViewGroup) pageContainer.findViewWithTag("customerName~container");

        // Clearing followed by setDefaultAddress leaves each list with only "Select One" until
        // addresses are rebuilt.
        shippingAddressesList.clear();
        billingAddressesList.clear();
        phoneNumberList.clear();
        emailList.clear();
        setDefaultAddress();
        // Addresses use row id "Customer" with an empty view tag, which also resets contact
        // addresses and clears the contact field.
        if (!"AdvancedSearch".equals(actionType)) {
            updateAddressDetails(objectDetail, true, true, true, true, "", "Customer");
            if (objectDetail != null) {

                // The customer's assignee becomes the sales rep that objectCreate sends as
                // assignedTo* and objectEdit as salesRep*.
                salesRefName = objectDetail.optString("assigneeObjectRefName");
                salesRefObjectId = objectDetail.optString("assigneeObjectId");
                salesRefObjectRefId = objectDetail.optString("assigneeObjectRefId");
                salesRefAppName = commonUtil.objectIdToAppNameMap.get(salesRefObjectId);
                // The customer's payment term is applied through updatePaymentTerm, which also
                // refreshes the payment term days.
                updatePaymentTerm(objectDetail.optString("paymentTermId"), objectDetail.optString("paymentTerm"));

                // Fixed estimates skip both the header and the row price list updates.
                if (!"Fixed_Estimate".equals(tagName)) {
                    ViewGroup vgPriceList = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                    String priceListName = objectDetail.optString("priceListName");
                    String priceListId = objectDetail.optString("priceListId");
                    View view;
                    // The header price list changes only while its field is visible.
                    if (vgPriceList != null && vgPriceList.getVisibility() == View.VISIBLE) {
                        // When objectDetail has both price list id and name, they are written
                        // directly.
                        if ((priceListId != null && !"".equals(priceListId)) && (priceListName != null && !"".equals(priceListName))) {
                            DataPopulation.updateSearchSelectValue(vgPriceList, priceListName, priceListId, null);
                        } else {
                            // Otherwise the field is cleared and the customer is requested again;
                            // the "customerByCustomerId" reply writes the price list.
                            view = vgPriceList.findViewById(R.id.tv_value);
                            final TextView tvValue = (TextView) view;
                            ImageView ivRemovePriceList = (ImageView) vgPriceList.findViewById(R.id.iv_remove);
                            tvValue.setText("");
                            tvValue.setTag(null);
                            ivRemovePriceList.setImageResource(R.drawable.ic_action_next_item);
                            ConnectionList connectionList = new ConnectionList();
                            connectionList.add(new VelvizaNameValuePair("customerId", refId));
                            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                            commonUtil.executeHttpCall(context, "dao/v6/customers?a=getCustomerByCustomerId", connectionList, this, "get", "customerByCustomerId", false);
                        }
                    }
                    // Row price lists are requested for the new customer with no chosen price
                    // list, even when the header price list was found above.
                    setItemPriceList(context, refId, "", sections, objectId, actionType);
                }
            }
        }
        // Runs 100 ms later on a Handler bound to the current thread's looper, after the updates
        // above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String priceListId = null;
                if (objectDetail != null) {
                    // The customer's price list id becomes the dependent id of the customer
                    // DropDown.
                    priceListId = objectDetail.optString("priceListId");
                }
                if (customerNameLayout != null) {
                    updateSearchSelectValue(customerNameLayout, objectName, refId, priceListId);
                    String objectRefFieldName = null;
                    if (customerNameLayout != null)
                        objectRefFieldName = ((String) customerNameLayout.getTag()).split("~")[0];
                    // Outside custom conversion, the customer's fields are copied into mapped
                    // reference fields using the whole objectDetail as JSON text.
                    if (!"CustomConversion".equals(actionType) && objectDetail != null)
                        commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, objectDetail.toString(), objectRefFieldName, pageContainer, refId, null, false, actionType, layoutGeneration, objectId);
                }
            }
        }, 100);
    }

    /**
     * Checks the header discount value against its type, then recalculates discounts and tax. A
     * value found out of range is replaced with "0"; valid values are left as typed.
     */
    public void setDiscountValue(){
        Spinner discountType = (Spinner) pageContainer.findViewWithTag("discountType");
        EditText discountValue= (EditText) pageContainer.findViewWithTag("discountValue");
        if (discountType != null && discountValue != null) {
            String discountTypeValue = discountType.getSelectedItem().toString();
            String value = discountValue.getText().toString();
            // A percentage over 100 resets to "0". Example: 120 gives "0", while 100 is kept.
            if ("%".equals(discountTypeValue)) {
                value = "".equals(value) || ".".equals(value) ? "0" : value;
                if (!"".equals(value) && Double.parseDouble(value) > 100) {
                    discountValue.setText("0");
                }
            } else if ("Fixed".equals(discountTypeValue)) {
                ViewGroup subTotalLayout = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (subTotalLayout != null) {
                    EditText subTotalField = (EditText) subTotalLayout.findViewById(R.id.et_value);
                    if (subTotalField != null) {
                        String subTotal = subTotalField.getText().toString();
                        subTotal = "".equals(subTotal) ? "0" : subTotal;
                        value = "".equals(value) || ".".equals(value) ? "0" : value;

                        if (!"".equals(value) && Double.parseDouble(value) > Double.parseDouble(subTotal)) {
                            discountValue.setText("0");
                        }
                    }
                }
            }

            // Both recalculations use the helper's index object, so stored discount and tax levels
            // apply.
            discountCalculation(sections, tagName, renderHelper.getIndexObject(), layoutGeneration);
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration, tagName);
        }
    }

    /**
     * Writes text and a DropDown tag (id, dependent id, name) into a search-select field. A blank
     * value sets the tag to null and leaves the remove icon clickable.
     */
    private void updateSearchSelectValue(ViewGroup searchSelectElement, String searchSelectValue,
                                        String searchSelectId, String dependent) {
        TextView txtValue = searchSelectElement
                .findViewById(R.id.tv_value);
        ImageView searchSelectIcon = searchSelectElement
                .findViewById(R.id.iv_remove);
        txtValue.setText(searchSelectValue);
        DropDown dropDown = null;
        // Only a non-blank value disables the remove icon and creates the DropDown.
        if (!"".equals(searchSelectValue.trim())) {
            searchSelectIcon.setClickable(false);
            dropDown = new DropDown();
            dropDown.setId(searchSelectId);
            dropDown.setDependentId(dependent);
            dropDown.setName(searchSelectValue);
        }
        txtValue.setTag(dropDown);
    }

    /**
     * Rebuilds the billing, shipping, phone and email spinners from a customer or contact object.
     * View tag "Edit" reads the object's single shipping and billing addresses; any other tag
     * reads its "addresses" array. Row id "Customer" or "Contact" decides which stored set is
     * replaced.
     */
    public void updateAddressDetails(JSONObject dataElementObject, boolean isBillingAddress,
                                     boolean isShippingAddress, boolean isCustomerSelected,
                                     boolean isRemoved, String viewTag, String rowId) {
        if (dataElementObject != null) {
            Spinner billingAddressSpinner, shippingAddressSpinner;
            JSONArray addressJsonArray;
            // In edit mode the shipping address comes first, then billing; each is sorted by its
            // own type below.
            if ("Edit".equals(viewTag)) {
                addressJsonArray = new JSONArray();
                addressJsonArray.put(dataElementObject.optJSONObject("shippingAddress"));
                addressJsonArray.put(dataElementObject.optJSONObject("billingAddress"));
            } else {
                addressJsonArray = dataElementObject.optJSONArray("addresses");
            }
            // Both lists are rebuilt from scratch with "Select One" at index 0, replacing entries
            // added by setDefaultAddress.
            billingAddressesList = new ArrayList<>();
            DropDown defaultValueDropDown = new DropDown();
            defaultValueDropDown.setName("Select One");
            billingAddressesList.add(defaultValueDropDown);

            shippingAddressesList = new ArrayList<>();
            if (shippingAddressesList.size() == 0) {
                defaultValueDropDown = new DropDown();
                defaultValueDropDown.setName("Select One");
                shippingAddressesList.add(defaultValueDropDown);
            }
            // A new customer resets the contact addresses too, so addresses from a contact of the
            // earlier customer are dropped. A new contact resets only the contact addresses.
            if ("Customer".equals(rowId)) {
                customerBillingAddresses = new ArrayList<>();
                customerShippingAddresses = new ArrayList<>();
                contactBillingAddresses = new ArrayList<>();
                contactShippingAddresses = new ArrayList<>();
            } else if ("Contact".equals(rowId)) {
                contactBillingAddresses = new ArrayList<>();
                contactShippingAddresses = new ArrayList<>();
            }
            DropDown dropDownTmp;
            for (int i = 0; i < addressJsonArray.length(); i++) {
                JSONObject addressObject = addressJsonArray.optJSONObject(i);
                if (addressObject != null) {
                    String addressId = addressObject.optString("addressId");
                    String addressType = addressObject
                            .optString("addressType");
                    String addressTypeCode = addressObject
                            .optString("addressTypeCode");
                    // Code "1" or type "Billing Address" marks billing; code "2" or type "Shipping
                    // Address" marks shipping. Any other type is skipped.
                    if ("1".equals(addressTypeCode)
                            || "Billing Address".equals(addressType)) {
                        if (isBillingAddress) {
                            isBillingAddress = false;
                        }
                        // The entry name is the comma-joined address text; an address whose parts
                        // are all empty gives an empty builder and is skipped.
                        StringBuilder addressNameBuilder = setAddressFields(addressObject);
                        if (addressNameBuilder.length() > 0) {
                            dropDownTmp = new DropDown();
                            dropDownTmp.setId(addressId);
                            dropDownTmp.setName(addressNameBuilder.toString());
                            if ("Customer".equals(rowId)) {
                                customerBillingAddresses.add(dropDownTmp);
                            } else if ("Contact".equals(rowId)) {
                                contactBillingAddresses.add(dropDownTmp);
                            }
                        }
                    } else if ("2".equals(addressTypeCode)
                            || "Shipping Address".equals(addressType)) {
                        if (isShippingAddress) {
                            isShippingAddress = false;
                        }
                        StringBuilder addressNameBuilder = setAddressFields(addressObject);
                        if (addressNameBuilder.length() > 0) {
                            dropDownTmp = new DropDown();
                            dropDownTmp.setId(addressId);
                            dropDownTmp.setName(addressNameBuilder.toString());
                            if ("Customer".equals(rowId)) {
                                customerShippingAddresses.add(dropDownTmp);
                            } else if ("Contact".equals(rowId)) {
                                contactShippingAddresses.add(dropDownTmp);
                            }

                        }
                    }
                }
            }
            // Merge order puts customer addresses before contact addresses, so index 1 is the
            // first customer address when one exists.
            billingAddressesList.addAll(customerBillingAddresses);
            billingAddressesList.addAll(contactBillingAddresses);
            shippingAddressesList.addAll(customerShippingAddresses);
            shippingAddressesList.addAll(contactShippingAddresses);
            // Phones and emails are stored per source, except in advanced search.
            if (!"AdvancedSearch".equals(actionType)) {
                if ("Customer".equals(rowId)) {
                    customerPhone = dataElementObject.optJSONArray("phoneNumbers");
                    customerEmail = dataElementObject.optJSONArray("emailAddresses");
                    // An empty view tag (a pick from the search screen) clears the contact field
                    // when the customer changes. Replies pass "response" and keep the contact.
                    if ("".equals(viewTag)) {
                        removeContactFields();
                    }
                } else {
                    contactPhone = dataElementObject.optJSONArray("phoneNumbers");
                    contactEmail = dataElementObject.optJSONArray("emailAddresses");
                }
            }
            // Rebuilds phoneNumberList and emailList from both stored sources before the spinners
            // get their adapters.
            setPhoneEmailArray();
            // Spinners are found on the shared pageContainer by tag. A list with more than "Select
            // One" preselects index 1; otherwise index 0 stays.
            billingAddressSpinner = (Spinner) pageContainer.findViewWithTag("Billing Address");
            shippingAddressSpinner = (Spinner) pageContainer.findViewWithTag("Shipping Address");
            if (billingAddressSpinner != null) {
                AppCommonUtil.FillDropDownData billingAddressAdapter = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, billingAddressesList);
                billingAddressSpinner.setAdapter(billingAddressAdapter);
                if (billingAddressesList != null
                        && billingAddressesList.size() > 1) {
                    billingAddressSpinner.setSelection(1);
                } else if (billingAddressesList != null) {
                    billingAddressSpinner.setSelection(0);
                }
            }
            if (shippingAddressSpinner != null) {
                AppCommonUtil.FillDropDownData shippingAddressAdapter = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, shippingAddressesList);
                shippingAddressSpinner.setAdapter(shippingAddressAdapter);
                if (shippingAddressesList != null
                        && shippingAddressesList.size() > 1) {
                    shippingAddressSpinner.setSelection(1);
                } else if (shippingAddressesList != null) {
                    shippingAddressSpinner.setSelection(0);
                }
            }
            // Email and phone spinners follow the same rule, so the first real value is
            // preselected when one exists.
            Spinner emailSpinner = (Spinner) pageContainer.findViewWithTag("emailAddresses");
            if (emailSpinner != null) {
                AppCommonUtil.FillDropDownData emailListDropDown = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, emailList);
                emailSpinner.setAdapter(emailListDropDown);
                if (emailList != null && emailList.size() > 1) {
                    emailSpinner.setSelection(1);
                } else if (emailList != null) {
                    emailSpinner.setSelection(0);

                }
            }
            Spinner phoneSpinner = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
            if (phoneSpinner != null) {
                AppCommonUtil.FillDropDownData phoneListDropDown = new AppCommonUtil.FillDropDownData(
                        context, android.R.layout.simple_spinner_item, phoneNumberList);
                phoneSpinner.setAdapter(phoneListDropDown);
                if (phoneNumberList != null && phoneNumberList.size() > 1) {
                    phoneSpinner.setSelection(1);
                } else if (phoneNumberList != null) {
                    phoneSpinner.setSelection(0);
                }
            }

        }
    }

    /**
     * Merges customer then contact phones into one array, and the same for emails. It then builds
     * the phone and email lists, each starting with "Select One". Example: two customer phones and
     * one contact phone give four entries.
     */
    private void setPhoneEmailArray() {
        JSONArray phoneArray = new JSONArray(), emailArray = new JSONArray();
        JSONArray customerPhoneArray = null, contactPhoneArray = null;
        // Empty arrays are treated like null, so only sources with at least one entry are merged.
        if (customerPhone != null && customerPhone.length() > 0)
            customerPhoneArray = this.customerPhone;
        if (contactPhone != null && contactPhone.length() > 0)
            contactPhoneArray = this.contactPhone;
        JSONArray customerEmailArray = null, contactEmailArray = null;
        if (customerEmail != null && customerEmail.length() > 0)
            customerEmailArray = this.customerEmail;
        if (contactEmail != null && contactEmail.length() > 0)
            contactEmailArray = this.contactEmail;
        // Non-object entries in the arrays are skipped.
        if (customerPhoneArray != null && customerPhoneArray.length() > 0) {
            for (int i = 0; i < customerPhoneArray.length(); i++) {
                JSONObject phoneObject = customerPhoneArray.optJSONObject(i);
                if (phoneObject != null)
                    phoneArray.put(phoneObject);
            }
        }
        if (contactPhoneArray != null && contactPhoneArray.length() > 0) {
            for (int i = 0; i < contactPhoneArray.length(); i++) {
                JSONObject phoneObject = contactPhoneArray.optJSONObject(i);
                if (phoneObject != null)
                    phoneArray.put(phoneObject);
            }
        }
        if (customerEmailArray != null && customerEmailArray.length() > 0) {
            for (int i = 0; i < customerEmailArray.length(); i++) {
                JSONObject emailObject = customerEmailArray.optJSONObject(i);
                if (emailObject != null)
                    emailArray.put(emailObject);
            }
        }

        if (contactEmailArray != null && contactEmailArray.length() > 0) {
            for (int i = 0; i < contactEmailArray.length(); i++) {
                JSONObject emailObject = contactEmailArray.optJSONObject(i);
                if (emailObject != null)
                    emailArray.put(emailObject);
            }
        }
        // Each phone entry holds communicationId as id, the number as name, and phoneType and
        // phoneTypeCode as type and type code.
        if (phoneArray.length() > 0) {
            boolean isPhoneNumberList = true;
            DropDown defaultValueDropDown;
            for (int i = 0; i < phoneArray.length(); i++) {
                JSONObject phoneDetailsObject = phoneArray.optJSONObject(i);
                if (phoneDetailsObject != null) {
                    String number = phoneDetailsObject
                            .optString("phoneNumber");
                    String phoneNumberId = phoneDetailsObject.optString("communicationId");
                    String phoneType = phoneDetailsObject.optString("phoneType");
                    String phoneTypeCode = phoneDetailsObject.optString("phoneTypeCode");

                    // The list is replaced only when the first valid phone is found, so earlier
                    // entries from setDefaultAddress are dropped.
                    if (isPhoneNumberList) {
                        isPhoneNumberList = false;
                        phoneNumberList = new ArrayList<>();
                        defaultValueDropDown = new DropDown();
                        defaultValueDropDown.setName("Select One");
                        phoneNumberList.add(defaultValueDropDown);
                    }
                    DropDown phoneNumberDropDown = new DropDown();
                    phoneNumberDropDown.setId(phoneNumberId);
                    phoneNumberDropDown.setName(number);
                    phoneNumberDropDown.setType(phoneType);
                    phoneNumberDropDown.setTypeCode(phoneTypeCode);
                    phoneNumberList.add(phoneNumberDropDown);
                }
            }
        }else{
            // With no phones, the list holds only "Select One".
            phoneNumberList = new ArrayList<>();
            DropDown defaultValueDropDown = new DropDown();
            defaultValueDropDown.setName("Select One");
            phoneNumberList.add(defaultValueDropDown);
        }
        // Emails follow the same layout: communicationId as id, the address as name, and emailType
        // and emailTypeCode as type and type code.
        if (emailArray.length() > 0) {
            boolean isEmailAddressList = true;
            DropDown defaultValueDropDown;
            for (int i = 0; i < emailArray.length(); i++) {
                JSONObject emailDetailsObject = emailArray.optJSONObject(i);
                if (emailDetailsObject != null) {
                    String email = emailDetailsObject
                            .optString("emailAddress");
                    String emailAddressId = emailDetailsObject.optString("communicationId");
                    String emailType = emailDetailsObject.optString("emailType");
                    String emailTypeCode = emailDetailsObject.optString("emailTypeCode");
                    if (isEmailAddressList) {
                        isEmailAddressList = false;
                        emailList = new ArrayList<>();
                        defaultValueDropDown = new DropDown();
                        defaultValueDropDown.setName("Select One");
                        emailList.add(defaultValueDropDown);
                    }
                    DropDown emailAddressDropDown = new DropDown();
                    emailAddressDropDown.setId(emailAddressId);
                    emailAddressDropDown.setName(email);
                    emailAddressDropDown.setType(emailType);
                    emailAddressDropDown.setTypeCode(emailTypeCode);
                    emailList.add(emailAddressDropDown);
                }
            }
        }else{
            emailList = new ArrayList<>();
            DropDown defaultValueDropDown = new DropDown();
            defaultValueDropDown.setName("Select One");
            emailList.add(defaultValueDropDown);
        }
    }

    /**
     * Empties the contact search-select (text, tag, icon) so a contact from the previous customer
     * is no longer shown.
     */
    private void removeContactFields() {
        ViewGroup contactContainer = pageContainer.findViewWithTag("contactName~container");
        if (contactContainer != null) {
            ViewGroup valueContainer = contactContainer.findViewById(R.id.rl_value_container);
            TextView txtBoxValue = valueContainer.findViewById(R.id.tv_value);
            ImageView removeContactValue = valueContainer.findViewById(R.id.iv_remove);
            txtBoxValue.setText("");
            txtBoxValue.setTag(null);
            removeContactValue.setClickable(false);
            removeContactValue.setImageResource(R.drawable.ic_action_next_item);
        }
    }

    private void updateEstimateNumberSetting(TextView estimateNumber, TextView estimateNumberLabel, View estimateNumberMandatory) {
        // A mandatory number shows its marker view except in advanced search; otherwise the label
        // is drawn black.
        if (estimateNumberLabel != null && jsonToView.isEstimateNumberMandatory()
                && !"AdvancedSearch".equals(actionType)) {
            estimateNumberMandatory.setVisibility(View.VISIBLE);
        } else if (estimateNumberLabel != null) {
            estimateNumberLabel.setTextColor(Color.BLACK);
        }
        if(estimateNumber != null){
            // Auto-generate "Y": the hint says the number is generated, the text is cleared except
            // in Edit, and the field is locked except in advanced search.
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                estimateNumber.setHint("Auto generated number");
                if (isEstimateEditable) {
                    if (!"Edit".equals(actionType)) {
                        estimateNumber.setText("");
                    }
                }
                if (!"AdvancedSearch".equals(actionType)) {
                    estimateNumber.setEnabled(false);
                    estimateNumber.setFocusable(false);
                }
            } else {
                // Manual numbering needs the label, whose text becomes the hint. Edit keeps the
                // stored number and locks the field; other actions clear and unlock it.
                if(estimateNumberLabel != null) {
                    if (isEstimateEditable) {
                        if (!"Edit".equals(actionType)) {
                            estimateNumber.setText("");
                        }
                    }

                    estimateNumber.setHint(estimateNumberLabel.getText()
                            .toString());
                    if (isEstimateEditable) {
                        if ("Edit".equals(actionType)) {
                            estimateNumber.clearFocus();
                            estimateNumber.setEnabled(false);
                            estimateNumber.setFocusable(false);
                            estimateNumber.setFocusableInTouchMode(false);
                        } else {
                            estimateNumber.clearFocus();
                            estimateNumber.setEnabled(true);
                            estimateNumber.setFocusable(true);
                            estimateNumber.setFocusableInTouchMode(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar title is updated only when the fragment becomes visible and nothing has
        // been created yet. A successful create sets isCreated, which stops these updates.
        if (!hidden && !isCreated) {
            VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
            if (homePage != null) {
                // Title order: Edit with the record name, then a fixed-estimate title, then a
                // "from another" title, then the plain create title.
                if ("Edit".equals(actionType)) {
                    homePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                } else if("Fixed_Estimate".equals(tagName)){
                    homePage.updateActionBarDetails("Create Fixed " + renderHelper.getSingularAppName(), null);
                } else if("From_Another_Estimate".equals(tagName)){
                    homePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " From Another " + renderHelper.getSingularAppName() , null);
                } else {
                    homePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * Sends the create request and always returns null; the result arrives through onHttpResponse.
     * Nothing is sent when the estimate number check fails or no line is present. Any exception is
     * logged and shown as an error dialog.
     */
    @Override
    public JSONObject objectCreate(String action, boolean isBulkAction) {
        // A blank number without auto-generation shows an alert and stops the create.
        if(checkEstimateNumberConfiguration()) {
            try {
                String tmpAction = action;
                // Tag passed to the create callback
                String callbackTag = "emailEstimate";
                // For the email action, the form is read as "Create" unless converting. The
                // callback tag stays "emailEstimate", so the reply also sends the email.
                if(action.equals("emailEstimate")){
                    if (!"EstimateConvert".equals(actionType)) {
                        tmpAction = "Create";
                    }
                } else {
                    callbackTag = tagName;
                    if ("EstimateConvert".equals(action) || "CustomConversion".equals(action)) {
                        callbackTag = "New_Estimate";
                    }
                }
                // The superclass collects the form. isServiceItemPresent then requires at least
                // one item or service for non-fixed estimates and shows an alert otherwise.
                JSONObject estimateObject = super.retrieveData(tmpAction);
                JSONObject estimateDataObject = renderHelper.getIndexObject();
                if (estimateObject != null && isServiceItemPresent(estimateObject, estimateDataObject)) {
                    ConnectionList estimateCollection = new ConnectionList();
                    // With auto-generation, a placeholder text is sent in place of a number.
                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        estimateObject.put("estimateNumber",
                                "Auto generated number");
                    }
                    // Fixed estimates, including "from another" estimates whose source is FIXED,
                    // send isFixed "Y" and one service line. Example: subTotal "250.00" gives
                    // itemName "Fixed Estimate", quantity "1", amount and unitPrice "250.00".
                    if (tagName != null && ("Fixed_Estimate".equals(tagName) || ("From_Another_Estimate".equals(tagName)
                            && "FIXED".equals(renderHelper.getIndexObject().optString("estimateType"))))) {
                        estimateCollection.add(new VelvizaNameValuePair("isFixed", "Y"));
                        estimateObject.put("fromObjectId",
                                AppConstants.OBJECT_ESTIMATES);
                        JSONArray itemServicesArray = new JSONArray();
                        JSONObject serviceTmpObject = new JSONObject();
                        String subTotal = estimateObject.optString("subTotal", "0");
                        serviceTmpObject.put("itemName", "Fixed Estimate");
                        serviceTmpObject.put("quantity", "1");
                        serviceTmpObject.put("amount", subTotal);
                        serviceTmpObject.put("unitPrice", subTotal);
                        itemServicesArray.put(0, serviceTmpObject);
                        estimateObject.put("services", itemServicesArray);
                    } else {
                        estimateCollection.add(new VelvizaNameValuePair("isFixed", "N"));
                    }
                    // Conversion marks the opportunity as source and sends its id both in the
                    // payload and as "opportunityId".
                    if("EstimateConvert".equals(tmpAction) || "EstimateConvert".equals(actionType)) {
                        estimateObject.put("fromObjectId", String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                        if (indexData != null && !"".equals(indexData)) {
                            JSONObject indexJsonObject = new JSONObject(indexData);
                            estimateObject.put("fromObjectRefId", indexJsonObject.optString("id"));
                            estimateCollection.add(new VelvizaNameValuePair("opportunityId",
                                    indexJsonObject.optString("id")));
                        }
                    } else {
                        // From the 360 view with an invoice as dependent, the invoice becomes the
                        // source. A missing or non-numeric "dependentId" throws, and the catch
                        // below reports it.
                        if (isFromThreeSixty) {
                            Bundle extras = getArguments();
                            if (Long.parseLong(extras.getString("dependentId")) ==  AppConstants.OBJECT_INVOICE) {
                                estimateObject.put("fromObjectId",
                                        extras.getString("dependentId", String.valueOf(AppConstants.OBJECT_ESTIMATES)));
                                estimateObject.put("fromObjectRefId",
                                        extras.getString("invoiceId", ""));
                            } else {
                                estimateObject.put("fromObjectId",
                                        AppConstants.OBJECT_ESTIMATES);
                            }
                        } else {
                            estimateObject.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
                        }
                    }
                    // Sales rep values are added only when all three are non-empty.
                    if (salesRefName != null && !"".equals(salesRefName) && salesRefObjectId != null &&
                            !"".equals(salesRefObjectId) && salesRefObjectRefId != null && !"".equals(salesRefObjectRefId)) {
                        estimateObject.put("assignedToName", salesRefName);
                        estimateObject.put("assignedToId", salesRefObjectRefId);
                        estimateObject.put("assignedToObjectId", salesRefObjectId);
                        estimateObject.put("assignedToType", salesRefAppName);
                    }
                    // With no template chosen, the default template id is matched in the list,
                    // falling back to the first entry. Example: entries with ids 3 and 7 and
                    // default "7" give 7; an empty default gives 3.
                    String template = estimateObject.optString("templateId");
                    String templateName = estimateObject.optString("templateName");
                    if ("".equals(template) && "".equals(templateName)) {
                        List<DropDown> templateList = renderHelper.getPdfTemplatesList();
                        String defaultTemplateId = renderHelper.getDefaultPdfTemplate();
                        if (templateList != null && templateList.size() > 0) {
                            DropDown selectedTemplate = templateList.get(0);
                            if (defaultTemplateId != null && !"".equals(defaultTemplateId)) {
                                for (int i = 0; i < templateList.size(); i++) {
                                    DropDown tmpTemplateObj = templateList.get(i);
                                    if (tmpTemplateObj.getId().equals(defaultTemplateId)) {
                                        selectedTemplate = tmpTemplateObj;
                                        break;
                                    }
                                }
                            }
                            estimateObject.put("templateName", selectedTemplate.getName());
                            estimateObject.put("templateId", selectedTemplate.getId());
                        }
                    }
                    // Custom conversion adds the conversion code and the source ids, each
                    // defaulting to "0". The source app's own ref key is added too, when a helper
                    // exists for that app.
                    if (action.equals("CustomConversion")) {
                        estimateCollection.add(new VelvizaNameValuePair("conversionCode", estimateConstants.getConversionCode()));
                        if (action.equals("CustomConversion")) {
                            Bundle extras = getArguments();
                            if (extras != null) {
                                String fromObjectId = extras.getString("fromObjectId", "0");
                                estimateCollection.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectId));
                                estimateObject.put("fromObjectId", fromObjectId);
                                String fromObjectRefId = extras.getString("fromObjectRefId", "0");
                                RenderHelper helper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                                if (helper != null) {
                                    String appObjectRefKey = helper.getObjectRefIdKey();
                                    estimateCollection.add(new VelvizaNameValuePair(appObjectRefKey, fromObjectRefId));
                                    estimateObject.put(appObjectRefKey, fromObjectRefId);
                                }
                                estimateObject.put("fromObjectRefId", fromObjectRefId);
                                estimateCollection.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));

                            }
                        }
                    }

                    // The whole payload goes as a JSON string under "estimateData", along with the
                    // session key and "resType" mobile.
                    estimateCollection.add(new VelvizaNameValuePair(
                            "sessionKey", VelvizaGlobalConfigData
                            .getSessionKey()));
                    estimateCollection.add(new VelvizaNameValuePair(
                            "resType", "mobile"));
                    estimateCollection.add(new VelvizaNameValuePair("estimateData",
                            String.valueOf(estimateObject)));
                    apiService.createObject(context, estimateCollection, this, callbackTag);
                }
            } catch (Exception e) {
                // Any exception, including JSON and number parsing errors, is logged and reported
                // to the user, and no request goes out.
                Log.d("EstimateCreate", "objectCreate: " + e.getMessage());
                if (context != null) {
                    AlertDialogUtil.getInstance(context).alertDialogBuilder(context, "Error", "Unable to save. Please try again.", 1,
                            null, null, 0, null);
                }
            }
        }
        // Always null; callers get the result only through the HTTP callback.
        return null;
    }

    /**
     * Sends the update request built from the form and the original record, and always returns
     * null. It requires stored index data and a valid number. JSON errors are only logged, and no
     * request is sent.
     */
    @Override
    public JSONObject objectEdit(String objectType, boolean createObject) {
        JSONObject estimatePostObject = null;
        JSONObject indexObject = null;
        boolean serviceItemPresent = true;
        boolean isEstimatePresent = checkEstimateNumberConfiguration();

        JSONObject oldEstimateObject;
        try {
            if (indexData != null && !"".equals(indexData) && isEstimatePresent) {
                oldEstimateObject = new JSONObject(indexData);
                indexObject = renderHelper.getIndexObject();
                // The superclass builds the edited payload. The original record, parsed from
                // indexData, is used for the line check and the copied fields.
                estimatePostObject = super.objectEdit(objectType, createObject);
                if (estimatePostObject != null) {
                    serviceItemPresent = isServiceItemPresent(estimatePostObject, oldEstimateObject);
                    if (serviceItemPresent) {
                        ConnectionList postParams = new ConnectionList();
                        // Only a false archive flag is written, as false; when the original flag
                        // is true, nothing is added here.
                        if (!oldEstimateObject.optBoolean("isArchived")) {
                            estimatePostObject.put("isArchived", oldEstimateObject.optBoolean("isArchived", false));
                        }
                        if (oldEstimateObject.has("signType")) {
                            estimatePostObject.put("signType", oldEstimateObject.optString("signType", ""));
                        }
                        // Identity and audit fields come from the original record and the firm id,
                        // so the update keeps creator and id.
                        estimatePostObject.put("fromObjectId", AppConstants.OBJECT_ESTIMATES);
                        estimatePostObject.put("id", oldEstimateObject.optString("id"));
                        estimatePostObject.put("firmId", DefaultConstants.getDefaultConstantsInstance().getFirmId());
                        if (oldEstimateObject.has("createdBy")) {
                            estimatePostObject.put("createdBy", oldEstimateObject.optString("createdBy"));
                        }
                        if (oldEstimateObject.has("createdByName")) {
                            estimatePostObject.put("createdByName", oldEstimateObject.optString("createdByName"));
                        }
                        // Sales rep keys are sent only when all three sales rep values are
                        // non-empty.
                        if (salesRefName != null && !"".equals(salesRefName) && salesRefObjectId != null && !"".equals(salesRefObjectId) && salesRefObjectRefId != null && !"".equals(salesRefObjectRefId)) {
                            estimatePostObject.put("salesRepName", salesRefName);
                            estimatePostObject.put("salesRepId", salesRefObjectRefId);
                            estimatePostObject.put("salesRepObjectId", salesRefObjectId);
                        }
                        // Status, type, approval history and document id are taken from the
                        // helper's index object, not from the form.
                        if (indexObject != null) {
                            estimatePostObject.put("objectStatus", indexObject.optString("objectStatus", "0"));
                            estimatePostObject.put("estimateType", indexObject.optString("estimateType"));
                            estimatePostObject.put("statusId", indexObject.optString("statusId"));
                            estimatePostObject.put("statusName", indexObject.optString("statusName"));
                            estimatePostObject.put("statusCode", indexObject.optString("statusCode"));
                            JSONArray approvalHistory = indexObject.optJSONArray("approvalHistory");
                            if (approvalHistory != null && approvalHistory.length() != 0) {
                                estimatePostObject.put("approvalHistory", approvalHistory);
                            }
                            // A FIXED estimate is saved as one "Fixed Estimate" service line worth
                            // the subtotal, with an empty items array.
                            if ("FIXED".equals(indexObject.optString("estimateType"))) {
                                JSONArray serviceItemArray = new JSONArray();
                                JSONObject serviceItemObject = new JSONObject();
                                String amount = estimatePostObject.optString("subTotal", "0");
                                serviceItemObject.put("itemName", "Fixed Estimate");
                                serviceItemObject.put("quantity", "1");
                                serviceItemObject.put("amount", amount);
                                serviceItemObject.put("unitPrice", amount);
                                serviceItemArray.put(0, serviceItemObject);
                                estimatePostObject.put("services", serviceItemArray);
                                estimatePostObject.put("items", new JSONArray());
                            }
                            if (indexObject.has("documentId")) {
                                estimatePostObject.put("documentId", indexObject.optString("documentId"));
                            }
                        }
                        // The same default-template choice as objectCreate: the default id,
                        // otherwise the first entry.
                        String templateId = estimatePostObject.optString("templateId");
                        String templateName = estimatePostObject.optString("templateName");
                        if ("".equals(templateId) && "".equals(templateName)) {
                            List<DropDown> pdfTemplatesList = renderHelper.getPdfTemplatesList();
                            String defaultPdfTemplate = renderHelper.getDefaultPdfTemplate();
                            if (pdfTemplatesList != null && pdfTemplatesList.size() > 0) {
                                DropDown dropDown = pdfTemplatesList.get(0);
                                if (defaultPdfTemplate != null && !"".equals(defaultPdfTemplate)) {
                                    for (int n = 0; n < pdfTemplatesList.size(); n++) {
                                        DropDown data = pdfTemplatesList.get(n);
                                        if (data.getId().equals(defaultPdfTemplate)) {
                                            dropDown = data;
                                            break;
                                        }

                                    }
                                }
                                estimatePostObject.put("templateName", dropDown.getName());
                                estimatePostObject.put("templateId", dropDown.getId());
                            }
                        }
                        // "attributes" lists every key of the payload, so the update covers all
                        // fields that were sent.
                        JSONArray jsonNames = estimatePostObject.names();
                        postParams.add(new VelvizaNameValuePair("estimateData", estimatePostObject + ""));
                        postParams.add(new VelvizaNameValuePair("estimateId", oldEstimateObject.optString("id")));
                        postParams.add(new VelvizaNameValuePair("attributes", jsonNames.toString()));
                        postParams.add(new VelvizaNameValuePair("isCustomAttributesUpdate", ""));
                        postParams.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                        // The reply is tagged with tagName.
                        apiService.updateObject(context, postParams, this, tagName);
                    }
                }
            }
        } catch (JSONException e) {
            Log.d("EstimateCreate", "objectEdit: " + e.getMessage());
        }
        return null;


    }

    private boolean checkEstimateNumberConfiguration() {
        ViewGroup estimateNumberCon;
        TextView labelText;
        boolean validate = true;
        TextView estimateNumberTextView = (TextView) pageContainer.findViewWithTag("estimateNumber");
        estimateNumberCon = (ViewGroup) pageContainer.findViewWithTag("estimateNumber~container");
        if (estimateNumberCon != null) {

            labelText = (TextView) estimateNumberCon.findViewById(R.id.tv_label);
            if (estimateNumberTextView != null) {
                if (estimateNumberTextView.getText().toString().trim().isEmpty()) {
                    if (!"Y".equals(renderHelper.getIsAutoGenerate())) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + labelText.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck", 0, estimateNumberTextView);
                        validate = false;
                    }
                }
            }
        }
        return validate;
    }

    @Override
    public ConnectionList getAdvancedSearchParams() {
        JSONObject advSearchObject;
        ConnectionList postParams = null;
        // The collected object holds "data" and "multiSelectData", each sent as a JSON string.
        // Null is returned when nothing was collected.
        advSearchObject = retrieveData("AdvancedSearch");
        if (advSearchObject != null) {
            JSONObject mainSearchObject = advSearchObject.optJSONObject("data");
            JSONObject multiSelectData = advSearchObject.optJSONObject("multiSelectData");
            postParams = new ConnectionList();
            postParams.add(new VelvizaNameValuePair("searchData", mainSearchObject.toString()));
            postParams.add(new VelvizaNameValuePair("multiSelectData", multiSelectData.toString()));
        }
        return postParams;
    }

    @Override
    public void onHttpResponse(String response, String Type) throws JSONException, ParseException {
        // The superclass handles the reply first. Blank replies and "Settings Updated" are then
        // ignored, and the progress overlay is removed at the end.
        super.onHttpResponse(response, Type);
        if (response != null && !"".equals(response.trim())) {
            if (!"Settings Updated".equals(response)) {
                // Create replies: any status other than "FAILURE" or "Number already exists"
                // counts as success. A "data" wrapper is unwrapped when present.
                if ("NewEstimate".equals(Type) || "emailEstimate".equals(Type)) {
                    JSONObject responseData = new JSONObject(response);
                    String status = responseData.optString("status");
                    if (!("FAILURE".equals(status)) && !("Number already exists".equals(status))) {
                        if (responseData.has("data")) {
                            responseData = responseData.optJSONObject("data");
                        }
                        if (responseData != null) {
                            String fragmentTag = getArguments().getString("fragmentName", null);
                            // Refreshes the estimates fetch date and sets isCreated, which stops
                            // onHiddenChanged from resetting the title.
                            AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_ESTIMATES);
                            isCreated = true;
                            if ("NewEstimate".equals(Type) || "emailEstimate".equals(Type)) {
                                // The toast names the opportunity app when converting. It falls
                                // back to the activity for strings when the fragment's getString
                                // throws IllegalStateException, which it does while detached.
                                if ("EstimateConvert".equals(actionType)) {
                                    String appName = context.getResources().getString(R.string.opportunity);
                                    if (AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES)) != null) {
                                        appName = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
                                    }
                                    try {
                                        Toast.makeText(context, appName + " " + getString(R.string.converted_string) + " to " +
                                                renderHelper.getSingularAppName() + ".", Toast.LENGTH_LONG).show();
                                    } catch (IllegalStateException exception) {
                                        if (isAdded() && getActivity() != null) {
                                            Toast.makeText(getActivity(), appName + " " + getActivity().getString(R.string.converted_string) + " to " +
                                                    renderHelper.getSingularAppName() + ".", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                } else {
                                    try {
                                        Toast.makeText(context, renderHelper.getSingularAppName() + " " +
                                                getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                                    } catch (IllegalStateException exception) {
                                        if (isAdded() && getActivity() != null) {
                                            Toast.makeText(getActivity(), renderHelper.getSingularAppName()
                                                    + " " + getActivity().getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                // With a source fragment tag, the source is flagged for refresh
                                // and the new estimate opens. From the 360 view, a plain create
                                // pops the back stack instead.
                                if (fragmentTag != null && !"".equals(fragmentTag)) {
                                    if ("emailEstimate".equals(Type) || !isFromThreeSixty) {
                                        List<String> dataId = new ArrayList<>();
                                        Fragment orderFrag = getFragmentManager().findFragmentByTag(fragmentTag);
                                        if (orderFrag != null && orderFrag.getArguments() != null) {
                                            orderFrag.getArguments().putBoolean("isRefresh", true);
                                            if ("EstimateConvert".equals(actionType)) {
                                                orderFrag.getArguments().putBoolean("refresh_page", true);
                                            }
                                            orderFrag.getArguments().putBoolean("isCreate", true);
                                        }
                                        dataId.add(responseData.toString());
                                        onAppClick(dataId, AppConstants.OBJECT_ESTIMATES);
                                    } else {
                                        getFragmentManager().popBackStackImmediate();
                                    }
                                    ProgressOverlay.removeProgress();
                                }
                                // An email create then opens the email flow with the new id and
                                // number.
                                if ("emailEstimate".equals(Type)) {
                                    new AppFragment().sendEmailFromApp(context, AppConstants.OBJECT_ESTIMATES, Long.parseLong(responseData.optString("id")),
                                            responseData.optString("estimateNumber"), responseData.toString(), "", true);
                                }
                            }
                            // Custom conversion flags the source fragment to refresh its page.
                            if ("CustomConversion".equals(actionType)) {
                                if (fragmentTag != null && !"".equals(fragmentTag)) {
                                    Fragment orderFrag = getFragmentManager().findFragmentByTag(fragmentTag);
                                    if (orderFrag != null) {
                                        orderFrag.getArguments().putBoolean("isRefresh", true);
                                        orderFrag.getArguments().putBoolean("refresh_page", true);
                                    }
                                }
                            }
                        }
                    } else {
                        // Failure and duplicate-number statuses both show the same "number already
                        // exists" dialog, tagged "createFail".
                        String appName = "Estimate";
                        if (renderHelper.getSingularAppName() != null) {
                            appName = renderHelper.getSingularAppName();
                        }
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, "Error", appName + " number already exists.Please choose another one.", 1, this, "createFail", 0, null);
                    }
                } else if ("getCustomerById".equals(Type)) {
                    // Customer by id: conversions apply the customer's payment term. Custom
                    // conversion does so only when the record had no term; EstimateConvert always
                    // does.
                    estimateConstants = EstimateConstants.getEstimateConstantsInstance();
                    JSONObject responseData = new JSONObject(response);
                    if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
                        if ("EstimateConvert".equals(actionType) || "CustomConversion".equals(actionType) || isCustomConversion) {
                            String paymentTermId = responseData.optString("paymentTermId");
                            String paymentTerm = responseData.optString("paymentTerm");
                            if ("CustomConversion".equals(actionType) || isCustomConversion) {
                                if (indexObject == null || "".equals(indexObject.optString("paymentTermId").trim())) {
                                    updatePaymentTerm(paymentTermId, paymentTerm);
                                }
                            } else {
                                updatePaymentTerm(paymentTermId, paymentTerm);
                            }
                        }
                    } else {
                        // Outside conversion, "Select One" entries are added before addresses are
                        // rebuilt.
                        setDefaultAddress();
                    }
                    // View tag "response" keeps the contact field, unlike a pick from the search
                    // screen.
                    updateAddressDetails(responseData, true, true, true, true, "response", "Customer");
                    ViewGroup customerCon = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                    // The customer field gets the fetched name and id, with the price list id as
                    // dependent.
                    DataPopulation.updateSearchSelectValue(customerCon, responseData.optString("customerName"), responseData.optString("customerId"), responseData.optString("priceListId"));
                    // Custom conversion copies the customer's price list into the header only when
                    // the record had none, pricing is header level and the fetched id and name are
                    // non-blank.
                    if (actionType != null && ("CustomConversion".equals(actionType) || isCustomConversion)) {
                        if (indexObject == null || "".equals(indexObject.optString("priceListId").trim())) {
                            ViewGroup priceCon = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                            String priceLevel = commonUtil.getPriceLevel(indexObject, context, objectId);
                            if (priceCon != null && "HEADER_LEVEL".equals(priceLevel)) {
                                String priceListName1 = responseData.optString("priceListName");
                                String priceListId1 = responseData.optString("priceListId");
                                if (priceListId1 != null && !"".equals(priceListId1.trim())) {
                                    if (priceListName1 != null && !"".equals(priceListName1.trim())) {
                                        DataPopulation.updateSearchSelectValue(priceCon, priceListName1, priceListId1, null);
                                    }
                                }
                            }
                        }
                    }
                } else if (("getContactById").equals(Type)) {
                    JSONObject contactObj = new JSONObject(response);
                    // Contact addresses replace only the contact entries. Outside conversion, the
                    // stored selections are then restored from the index object.
                    updateAddressDetails(contactObj, true, true, true, true, "response", "Contact");
                    if (!"EstimateConvert".equals(actionType) && !"CustomConversion".equals(actionType)) {
                        populateSpinnerFields(getIndexObject());
                    }


                } else if ("getEstimatesById".equals(Type)) {
                    // Loads the sales rep from "data". When a customer is present it is fetched
                    // with "getEditCustomerById", and the contact is fetched only when a customer
                    // is also present.
                    JSONObject responseJSONObject = new JSONObject(response);
                    JSONObject dataObject = responseJSONObject.optJSONObject("data");
                    salesRefName = dataObject.optString("salesRepName");
                    salesRefObjectId = dataObject.optString("salesRepObjectId");
                    salesRefObjectRefId = dataObject.optString("salesRepId");
                    salesRefAppName = commonUtil.objectIdToAppNameMap.get(salesRefObjectId);
                    if (dataObject.has("customerId")) {
                        String customerId = dataObject.optString("customerId");
                        getCustomerById(customerId, "getEditCustomerById");
                        if (dataObject.has("contactId")) {
                            String contactId = dataObject.optString("contactId");
                            getContactById(contactId);
                        }

                    }
                } else if ("getEditCustomerById".equals(Type)) {
                    // Edit path: customer addresses are rebuilt, the stored address, phone and
                    // email selections are reselected, and the customer field is updated.
                    JSONObject responseData = new JSONObject(response);
                    updateAddressDetails(responseData, true, true, true, true, "response", "Customer");
                    populateSpinnerFields(getIndexObject());
                    ViewGroup customerCon = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
                    DataPopulation.updateSearchSelectValue(customerCon, responseData.optString("customerName"), responseData.optString("customerId"), responseData.optString("priceListId"));
                } else if ("customerPriceList".equals(Type)) {
                    // Row prices are refreshed from the price-list reply. Estimates made from
                    // another estimate pass tagName in place of the action type. The subtotal is
                    // then recalculated.
                    JSONObject responseData = new JSONObject(response);
                    JSONObject dataObject = responseData.optJSONObject("data");
                    String globalActionType = actionType;
                    if (tagName != null && "From_Another_Estimate".equals(tagName)) {
                        globalActionType = tagName;
                    }
                    commonUtil.populateItemPrice(dataObject, sections, objectId, globalActionType, pageContainer, "items");
                    subTotalCalculation(sections);
                } else if ("customerByCustomerId".equals(Type)) {
                    // Writes the customer's price list into the header field after the refetch
                    // started in updateCustomerDetails.
                    JSONObject customerObject = new JSONObject(response);
                    ViewGroup priceListCon = (ViewGroup) pageContainer.findViewWithTag("priceListName~container");
                    DataPopulation.updateSearchSelectValue(priceListCon, customerObject.optString("priceListName"), customerObject.optString("priceListId"), null);
                }
            }
        }
        ProgressOverlay.removeProgress();
    }

    /**
     * The superclass selects the term from the helper's list; the payment term days are then
     * filled from the estimate configuration map.
     */
    public void updatePaymentTerm(String paymentTermId, String paymentTerm) {
        super.updatePaymentTerm(paymentTermId, paymentTerm, renderHelper.getPaymentTearmList());
        commonUtil.getPaymentTermDays(pageContainer, EstimateConfigData.paymentTermIdToValue);
    }

    /**
     * Parses one item's JSON and fills that row's quantity, unit price and currency. Passing
     * isAddItem true sets quantity to the minimum order quantity. A parse error is only logged.
     */
    public void populateItemPriceQuantitiy(String itemValue, String itemKey, ViewGroup container, String actionType) {
        ViewGroup quantityCon;
        ViewGroup unitPriceCon;
        ViewGroup amountCon;
        quantityCon = (ViewGroup) container.findViewWithTag("quantity~container~" + itemKey);
        unitPriceCon = (ViewGroup) container.findViewWithTag("unitPrice~container~" + itemKey);
        amountCon = (ViewGroup) container.findViewWithTag("itemAmount~container~" + itemKey);
        JSONObject itemJson = null;
        try {
            itemJson = new JSONObject(itemValue);
            setItemAmountPrice(quantityCon, unitPriceCon, amountCon, itemJson, false, actionType, true);
        } catch (JSONException e) {
            Log.d("OrderCreate::", "populateItemPriceQuantity: " + e.getMessage());
        }
    }

    /**
     * Fills a row's quantity, unit price and currency from an item object. Nothing happens unless
     * the quantity, unit price and amount containers all exist.
     */
    public void setItemAmountPrice(ViewGroup quantityCon, ViewGroup unitPriceCon, ViewGroup itemAmountCon, JSONObject valueObject,
                                   boolean isCurrencyFromPage, String actionType, boolean isAddItem) {
        EditText quantityEt;
        TextView quantityLabel;
        EditText unitPriceEt;
        TextView unitPriceLabel;
        TextView currencyText;
        EditText amountEt;
        TextView amountLabel;
        if (quantityCon != null && unitPriceCon != null && itemAmountCon != null) {
            // Quantity falls back to the minimum order quantity when missing or zero.
            double quantity = valueObject.optDouble("quantity", 0);
            if (quantity == 0) {
                quantity = valueObject.optDouble("minOrderQuantity", 0);
            }
            double minOrderQuantity = 0;
            String minOrderQuantityStr = "1";
            // The minimum becomes a plain string without trailing zeros, defaulting to "1".
            // Example: 2.50 gives "2.5" and 3.0 gives "3".
            if (valueObject.has("minOrderQuantity")) {
                minOrderQuantity = valueObject.optDouble("minOrderQuantity", 0);
            }
            if (minOrderQuantity != 0) {
                minOrderQuantityStr = BigDecimal.valueOf(minOrderQuantity).stripTrailingZeros().toPlainString();
            }
            String itemAmount;
            // Price order: itemPrice, then unitPrice, then a non-blank itemAmount for configurable
            // BOM items, which wins over both.
            itemAmount = valueObject.optString("itemPrice");
            if (itemAmount == null || itemAmount.isEmpty()) {
                itemAmount = valueObject.optString("unitPrice");
            }
            if ("Configurable".equals(valueObject.optString("billsOfMaterialType"))) {
                if (!"".equals(valueObject.optString("itemAmount").trim())) {
                    itemAmount = valueObject.optString("itemAmount");
                }
            }
            quantityEt = (EditText) quantityCon.findViewById(R.id.et_value);
            // An added item gets the minimum order quantity. Otherwise a quantity of zero or less
            // becomes "1.0".
            if (isAddItem) {
                commonUtil.setValueWithScale(itemAmountCon, quantityEt, minOrderQuantityStr);
            } else if (quantity <= 0) {
                quantityLabel = (TextView) quantityCon.findViewById(R.id.tv_label);
                String scale = (String) quantityLabel.getTag(R.string.scale_tag);
                commonUtil.setValueWithScale(itemAmountCon, quantityEt, "1.0");
            }
            // A positive minimum is kept as the quantity field's tag.
            if (minOrderQuantity > 0) {
                quantityEt.setTag(minOrderQuantityStr);
            }
            unitPriceEt = (EditText) unitPriceCon.findViewById(R.id.et_value);
            unitPriceLabel = (TextView) unitPriceCon.findViewById(R.id.tv_label);
            currencyText = (TextView) unitPriceCon.findViewById(R.id.tv_currency);
            String scale = (String) unitPriceLabel.getTag(R.string.scale_tag);
            if ("".equals(itemAmount) || ".".equals(itemAmount)) {
                itemAmount = "0.0";
            }
            // The unit price field's max length comes from the price string's length.
            commonUtil.setMaxLength(String.valueOf(itemAmount.length()), unitPriceEt);
            Locale locale = Locale.ENGLISH;
            // Formatted with an English locale to the label's scale, so the decimal point stays a
            // dot. Example: "19.999" at scale "2" gives "20.00".
            String valueWithScale = String.format(locale, "%." + scale + "f", Double.parseDouble(itemAmount));
            unitPriceEt.setText(valueWithScale);
            String currencyCode;
            // The currency shown with the price is the page's currency when isCurrencyFromPage is
            // set, otherwise the user's default currency.
            if (isCurrencyFromPage) {
                ViewGroup currencyCon = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                if (currencyCon != null) {
                    TextView currencyTv = (TextView) currencyCon.findViewById(R.id.tv_value);
                    currencyText.setText(currencyTv.getText().toString());
                }
            } else {
                currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
                currencyText.setText(currencyCode);
            }
            amountEt = (EditText) itemAmountCon.findViewById(R.id.et_value);
            amountLabel = (TextView) itemAmountCon.findViewById(R.id.tv_label);
            String amountScale = (String) amountLabel.getTag(R.string.scale_tag);
            String quantityFromEt = quantityEt.getText().toString().trim();
            String unitPriceFromEt = unitPriceEt.getText().toString().trim();

        }
    }

    /**
     * Fills one row after an item is picked: it clears the supplier, then sets image, price list,
     * item, code, tax code, quantity and price, and notes. It then resets currency fields. A JSON
     * error is only logged.
     */
    public void populateItemValue(String ItemValue, String itemObject, String lineId, ViewGroup sectionContainer, List<Section> sections, String estimateType, boolean fromLineUi, boolean isFootInserted, boolean isTaxConfigsAvail) {
        ViewGroup itemContainer = (ViewGroup) sectionContainer.findViewWithTag("itemName~container" + "~" + lineId);
        ViewGroup itemCodeContainer = (ViewGroup) sectionContainer.findViewWithTag("itemCode~container" + "~" + lineId);
        ViewGroup quantityContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container" + "~" + lineId);
        ViewGroup itemPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("unitPrice~container" + "~" + lineId);
        ViewGroup itemAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("itemAmount~container" + "~" + lineId);
        ViewGroup taxCodeContainer = (ViewGroup) sectionContainer.findViewWithTag("taxCode~container" + "~" + lineId);
        ViewGroup itemNoteContainer = (ViewGroup) sectionContainer.findViewWithTag("itemNote~container" + "~" + lineId);
        ViewGroup supplierNameContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierName~container" + "~" + lineId);
        ViewGroup itemPriceListNameContainer = (ViewGroup) sectionContainer.findViewWithTag("itemPriceListName~container" + "~" + lineId);
        ViewGroup itemImageContainer = (ViewGroup) sectionContainer.findViewWithTag("itemImage~container" + "~" + lineId);
        try {
            // A new item clears the row's supplier name and the supplier number, price and amount.
            if (supplierNameContainer != null) {
                TextView textView = (TextView) supplierNameContainer.findViewById(R.id.tv_value);
                ImageView searchIcon = (ImageView) supplierNameContainer.findViewById(R.id.iv_remove);
                textView.setText("");
                textView.setTag(null);
                searchIcon.setImageResource(R.drawable.ic_action_next_item);
                clearSupplierField(sectionContainer, lineId);
            }
            JSONObject itemObj = new JSONObject(itemObject);
            String itemName = itemObj.optString("itemName");
            String itemCode = itemObj.optString("itemCode");
            String itemImage = null;
            // The image comes from the first "images" entry, preferring httpsUrl over itemImage.
            // Otherwise the same two keys are read on the item itself.
            if (itemObj.has("images") && itemObj.optJSONArray("images") != null && itemObj.optJSONArray("images").length() > 0) {
                JSONObject imageObject = itemObj.optJSONArray("images").optJSONObject(0);
                if (imageObject != null) {
                    if (imageObject.has("httpsUrl")) {
                        itemImage = imageObject.optString("httpsUrl");
                    } else if (imageObject.has("itemImage")) {
                        itemImage = imageObject.optString("itemImage");
                    }
                }
            } else {
                if (itemObj.has("httpsUrl")) {
                    itemImage = itemObj.optString("httpsUrl");
                } else if (itemObj.has("itemImage")) {
                    itemImage = itemObj.optString("itemImage");
                }
            }
            // optInt truncates a fractional quantity. Example: 2.5 gives 2.
            int quantity = itemObj.optInt("quantity", 0);
            if (quantity == 0) {
                quantity = itemObj.optInt("minOrderQuantity", 0);
            }
            String itemQuantity = "";
            if (quantity != 0) {
                itemQuantity = String.valueOf(quantity);
            }
            String unitPrice = itemObj.optString("itemPrice");
            String commissionPercentage = itemObj.optString("salesRepCommissionAmount");
            String taxCode = itemObj.optString("taxCodeId");
            String notes = itemObj.optString("description");
            if (itemImageContainer != null) {
                if (itemImage != null && !"".equals(itemImage.trim())) {
                    DataPopulation.updateItemImageValue(itemImageContainer, itemImage, context);
                } else {
                    DataPopulation.updateDefaultItemImageValue(itemImageContainer, itemImage);
                }
            }
            // The row price list is set from the priceListItems entry whose itemId equals the
            // picked id. Without entries, the field is cleared.
            JSONArray priceListItems = itemObj.optJSONArray("priceListItems");
            if (itemPriceListNameContainer != null) {
                if (priceListItems != null && priceListItems.length() > 0) {
                    for (int x = 0; x < priceListItems.length(); x++) {
                        JSONObject priceListItem = priceListItems.optJSONObject(x);
                        if (priceListItem.optString("itemId").equals(ItemValue)){
                            String priceListId = priceListItem.optString("priceListId");
                            String priceListName = priceListItem.optString("priceListName");
                            DataPopulation.updateSearchSelectValue(itemPriceListNameContainer, priceListName, priceListId, null);
                        }
                    }
                } else {
                    TextView textView = (TextView) itemPriceListNameContainer.findViewById(R.id.tv_value);
                    ImageView searchIcon = (ImageView) itemPriceListNameContainer.findViewById(R.id.iv_remove);
                    textView.setText("");
                    textView.setTag(null);
                    searchIcon.setImageResource(R.drawable.ic_action_next_item);
                }
            }
            // The picked item is stored with its commission and image. Its remove icon stops
            // taking clicks.
            if (itemContainer != null) {
                DataPopulation.updateSearchSelectValue(itemContainer, itemName, ItemValue, commissionPercentage, itemImage);
                ImageView searchIcon = (ImageView) itemContainer.findViewById(R.id.iv_remove);
                searchIcon.setImageResource(R.drawable.ic_action_next_item);
                searchIcon.setClickable(false); //On item select Cant Delete Item value
            }
            if (itemCodeContainer != null) {
                EditText itemCodeEditText = (EditText) itemCodeContainer.findViewById(R.id.et_value);
                itemCodeEditText.setText(itemCode);
            }
            // With tax configuration: an empty taxCodeId clears the field and applies the default.
            // A known id writes the configured code; an unknown one falls back to the default.
            if (isTaxConfigsAvail && taxCodeContainer != null) {
                if ("".equals(taxCode)) {
                    TextView taxCodeTextView = (TextView) taxCodeContainer.findViewById(R.id.tv_value);
                    ImageView deletTaxcodeView = (ImageView) taxCodeContainer.findViewById(R.id.iv_remove);
                    deletTaxcodeView.setImageResource(R.drawable.ic_action_next_item);
                    taxCodeTextView.setText("");
                    taxCodeTextView.setTag(null);
                    commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
                } else {
                    JSONObject taxCodeObject = EstimateConfigData.taxesIdToTaxesRateObject.get(taxCode);
                    String taxName = "";
                    String isMultiTax = "N";
                    if (taxCodeObject != null) {
                        isMultiTax = taxCodeObject.optString("isMultiTax");
                        taxName = taxCodeObject.optString("taxCode");
                    }
                    if (taxName != null && !"".equals(taxName.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxName, taxCode, taxCodeObject, isMultiTax);
                    } else {
                        commonUtil.setDefaultValueInTaxCode(taxCodeContainer);
                    }
                }
            }
            // fromLineUi becomes isCurrencyFromPage, estimateType becomes the action type, and
            // isTaxConfigsAvail becomes isAddItem. When true, that last flag resets quantity to
            // the minimum order quantity.
            setItemAmountPrice(quantityContainer, itemPriceContainer, itemAmountContainer, itemObj, fromLineUi, estimateType, isTaxConfigsAvail);

            // Notes come from the item description; an empty description hides the note container.
            if (itemNoteContainer != null) {
                EditText notesEditText = null;
                RichEditor richestedtText = null;
                if (itemNoteContainer.findViewById(R.id.et_value) instanceof EditText) {
                    notesEditText = (EditText) itemNoteContainer.findViewById(R.id.et_value);
                    if (notesEditText != null)
                        notesEditText.setText(notes);
                } else {
                    richestedtText = (RichEditor) itemNoteContainer.findViewById(R.id.et_value);
                    if (richestedtText != null)
                        richestedtText.setText(notes);
                }
                if (!"".equals(notes)) {
                    itemNoteContainer.setVisibility(View.VISIBLE);
                } else {
                    itemNoteContainer.setVisibility(View.GONE);
                }
            }
            // isFootInserted is passed through to the currency reset.
            resetCurrencyFieldVal(context, objectId, sections, isFootInserted);
            /** Calculate the Subtotal from estimate **/
            subTotalCalculation(sections);

        } catch (JSONException jsonExp) {
            Log.d("EstimateCreate ::", "populateItemValue ::" + jsonExp.getMessage());
        }
    }

    /**
     * Fills a row's supplier name, number, unit price and amount from the picked supplier.
     */
    public void populateSupplierValue(String supplierName, String supplierPrice, String lineId, ViewGroup sectionContainer) {
        ViewGroup itemQtyContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container" + "~" + lineId);
        ViewGroup supplierNameContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierName~container" + "~" + lineId);
        ViewGroup supplierNumberContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber~container" + "~" + lineId);
        ViewGroup supplierUniPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container" + "~" + lineId);
        ViewGroup supplierAmounTContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container" + "~" + lineId);

        if (supplierNameContainer != null) {
            // The supplier value holds id and name joined by "~". Example: "45~North Supply" gives
            // id "45" and name "North Supply".
            String[] supplierArray = supplierName.split("~");
            DataPopulation.updateSearchSelectValue(supplierNameContainer, supplierArray[1], supplierArray[0], null);
        }

        try {
            // The price JSON holds supplierNumber and itemPrice; the number is written when its
            // field exists.
            JSONObject suppliervalObj = new JSONObject(supplierPrice);
            String supplierNumber = suppliervalObj.optString("supplierNumber");
            String unitPrice = suppliervalObj.optString("itemPrice");
            if (supplierNumberContainer != null) {
                EditText estimatePartNumberEditText = (EditText) supplierNumberContainer.findViewById(R.id.et_value);
                estimatePartNumberEditText.setText(supplierNumber);
            }
            // Price and amount are set only when the price, amount and quantity fields all exist.
            if (supplierUniPriceContainer != null && supplierAmounTContainer != null && itemQtyContainer != null) {
                EditText priceEditText = (EditText) supplierUniPriceContainer.findViewById(R.id.et_value);
                TextView priceLabel = (TextView) supplierUniPriceContainer.findViewById(R.id.tv_label);
                String scale = (String) priceLabel.getTag(R.string.scale_tag);// The format is getting from the tag which is set during the UI rendering.
                priceEditText.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(unitPrice)));
                //Line amount calculation
                EditText quantityEditText = (EditText) itemQtyContainer.findViewById(R.id.et_value);
                EditText amountEditText = (EditText) supplierAmounTContainer.findViewById(R.id.et_value);
                TextView amountLabel = (TextView) supplierAmounTContainer.findViewById(R.id.tv_label);
                String scaleFormat = (String) amountLabel.getTag(R.string.scale_tag);// The format is getting from the tag which is set during the UI rendering.
                String quantity = quantityEditText.getText().toString();
                if ("".equals(quantity) || ".".equals(quantity)) {
                    quantity = "0";
                }
                // Supplier amount is quantity × price at the amount label's scale. Example:
                // quantity "3", price "2.5", scale "2" give "7.50".
                String supplierAmount = lineCalculation(quantity, unitPrice);
                amountEditText.setText(String.format(Locale.ENGLISH, "%." + scaleFormat + "f", Double.parseDouble(supplierAmount)));
                resetCurrencyFieldVal(context, objectId, sections, true);

            }
        } catch (JSONException e) {
            Log.d("EstimateCreate::", "populateSupplierDependentValue: "+e.getMessage());
        }

    }

    /**
     * Clears the supplier number, price and amount only when all three fields exist in the row.
     */
    public void clearSupplierField(ViewGroup sectionContainer, String lineId) {

        ViewGroup supplierNumberContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierNumber~container" + "~" + lineId);
        ViewGroup supplierPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container" + "~" + lineId);
        ViewGroup supplierAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container" + "~" + lineId);
        if (supplierPriceContainer != null && supplierAmountContainer != null && supplierNumberContainer != null) {
            EditText priceEditText = (EditText) supplierPriceContainer.findViewById(R.id.et_value);
            EditText amountEditText = (EditText) supplierAmountContainer.findViewById(R.id.et_value);
            EditText supplierNumberEditText = (EditText) supplierNumberContainer.findViewById(R.id.et_value);
            priceEditText.setText("");
            amountEditText.setText("");
            supplierNumberEditText.setText("");
        }


    }

    /**
     * Setting the Single or Multi Tax on the TaxField.
     *
     * @param taxCodeField    - Tax Code element
     * @param multiRateConfig - MULTI_TAX if the tax is multiRate, SINGLE_TAX if it is single rate.
     */
    public void setTaxCode(ViewGroup taxCodeField, String multiRateConfig) {
        if ("SINGLE_TAX".equals(multiRateConfig) && taxCodeField != null) {
            AppCommonUtil.updateSelectListValues(taxCodeField, renderHelper.getSingleRateTaxesList());
        } else if ("MULTI_TAX".equals(multiRateConfig) && taxCodeField != null) {
            // Multi-rate lists hold the single-rate taxes followed by the multi-rate ones. If
            // either list is null, the field gets an empty list.
            List<DropDown> taxes = new ArrayList<DropDown>();
            List<DropDown> singleRateTaxes = renderHelper.getSingleRateTaxesList();
            List<DropDown> multiRateTaxes = renderHelper.getMultiRateTaxesList();
            if (singleRateTaxes != null && multiRateTaxes != null) {
                taxes.addAll(singleRateTaxes);
                taxes.addAll(multiRateTaxes);
            }
            AppCommonUtil.updateSelectListValues(taxCodeField, taxes);
        }
    }

    /**
     * Calculating the line level amount for Estimate.
     *
     * @param quantityValue - quantity value
     * @param priceValue    - Item price
     * @return String- Amount value
     */
    public String lineCalculation(String quantityValue, String priceValue) {
        String lineAmount = "0.00";
        if (quantityValue != null && priceValue != null) {
            // An empty value or "." counts as zero, and a null argument returns "0.00". Example:
            // "3" × "2.5" gives 7.5, returned as a string.
            if ("".equals(quantityValue) || ".".equals(quantityValue)) {
                quantityValue = "0.00";
            }
            if (".".equals(priceValue) || "".equals(priceValue)) {
                priceValue = "0.00";
            }
            double quantity = Double.parseDouble(quantityValue);
            double price = Double.parseDouble(priceValue);
            Double value = quantity * price;
            lineAmount = AppCommonUtil.convertExponentialToBigDecimalString(value);
        }
        return lineAmount;
    }

    /**
     * On conversion, recomputes a row's supplier amount from its quantity and supplier price.
     */
    public void estimateLineLevelCalculation(ViewGroup sectionContainer, String lineId, List<Section> sections) {
        ViewGroup itemQtyContainer = (ViewGroup) sectionContainer.findViewWithTag("quantity~container" + "~" + lineId);
        ViewGroup itemUnitPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("unitPrice~container" + "~" + lineId);
        ViewGroup itemAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("itemAmount~container" + "~" + lineId);
        ViewGroup serviceAmountContainer = (ViewGroup) sectionContainer.findViewWithTag("serviceAmount~container" + "~" + lineId);
        ViewGroup supplierUniPriceContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierPrice~container" + "~" + lineId);
        ViewGroup supplierAmounTContainer = (ViewGroup) sectionContainer.findViewWithTag("supplierAmount~container" + "~" + lineId);
        EditText amountEditText = null;
        TextView amountLabel = null;
        // The service amount field is used first and the item amount field second; without either,
        // nothing is computed.
        if (serviceAmountContainer != null) {
            amountEditText = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
            amountLabel = (TextView) serviceAmountContainer.findViewById(R.id.tv_label);
        } else if (itemAmountContainer != null) {
            amountEditText = (EditText) itemAmountContainer.findViewById(R.id.et_value);
            amountLabel = (TextView) itemAmountContainer.findViewById(R.id.tv_label);
        }


        if (itemQtyContainer != null && (itemUnitPriceContainer != null) && amountEditText != null) {
            EditText quantityEditText = (EditText) itemQtyContainer.findViewById(R.id.et_value);
            EditText priceEditText = (EditText) itemUnitPriceContainer.findViewById(R.id.et_value);
            String quantity = quantityEditText.getText().toString().trim();
            String unitPrice = priceEditText.getText().toString().trim();

            // The supplier amount is rewritten only when a supplier price is shown, using the
            // label's scale.
            if (supplierUniPriceContainer != null && supplierAmounTContainer != null) {
                EditText supplierUnitPriceEditText = (EditText) supplierUniPriceContainer.findViewById(R.id.et_value);
                EditText supplierUnitAmountEditText = (EditText) supplierAmounTContainer.findViewById(R.id.et_value);
                TextView supplierAmountTextView = (TextView) supplierAmounTContainer.findViewById(R.id.tv_label);
                String supplierPrice = supplierUnitPriceEditText.getText().toString();
                if (!"".equals(supplierPrice)) {
                    String supplierAmount = lineCalculation(quantity, supplierUnitPriceEditText.getText().toString().trim());
                    String amountScaleFormat = (String) supplierAmountTextView.getTag(R.string.scale_tag);// The format is getting from the tag which is set during the UI rendering.
                    supplierUnitAmountEditText.setText(String.format(Locale.ENGLISH, "%." + amountScaleFormat + "f", Double.parseDouble(supplierAmount)));
                }

            }
        }

    }

    /**
     * Computes each row's discount and the header discount total, writes them to the discount
     * fields and fires their dependencies. Fixed estimates use only the subtotal and the header
     * discount.
     */
    public void discountCalculation(List<Section> sections, String fromEstimate, JSONObject estimateData, LayoutGeneration layoutGenerator) {
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        // The helper is rebuilt on every call, so discount levels are read fresh.
        renderHelper = new EstimateHelper(context);
        Double totalDiscount = 0.0;
        String estimateDiscountType = "";
        ViewGroup discountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container");
        // Fixed path: taken when tagName is "Fixed_Estimate" or the estimate data's type is FIXED,
        // and only when sections exist.
        if (((fromEstimate != null && "Fixed_Estimate".equals(fromEstimate))
                || ("FIXED".equals(estimateData != null ? estimateData.optString("estimateType") : "")))
                && sections != null) {
            Section summarySection = null;
            for (int i = 0; i < sections.size(); i++) {
                Section section = sections.get(i);
                if (section != null) {
                    if ("summary_section".equals(section.getId())) {
                        summarySection = section;
                    }
                }
            }
            // The subtotal container is read through the summary section check; without a
            // "summary_section", the total stays 0.
            if (summarySection != null) {
                ViewGroup discountContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                EditText subtotalEdittext = (EditText) discountContainer.findViewById(R.id.et_value);
                if (subtotalEdittext != null) {
                    String subTotal = subtotalEdittext.getText().toString().trim();
                    String discountAmount = getDiscountAmount(subTotal, discountTypeContainer);
                    Spinner spinner = (Spinner) pageContainer.findViewWithTag("discountType");
                    if (spinner != null) {
                        estimateDiscountType = spinner.getSelectedItem().toString();
                    }
                    // A percentage discount is added to the total, while a fixed one replaces it.
                    if ("%".equals(estimateDiscountType)) {
                        Double percentageAmount = Double.parseDouble(discountAmount);
                        totalDiscount += percentageAmount;
                    } else if ("Fixed".equals(estimateDiscountType)) {
                        totalDiscount = Double.parseDouble(discountAmount);
                    }
                }
            }
        } else {
            // Line path: every row of the item and service sections gets its own discount amount.
            List<Section> lineSections = getLineSection(sections);
            if (lineSections != null && lineSections.size() > 0) {
                ViewGroup lineSectionContainer = null;
                View lineItem = null;
                ViewGroup amountField = null;
                ViewGroup discountField = null;
                ViewGroup lineDiscountTypeContainer = null;
                String currencyScaleFormat = "";// The format is getting from the tag which is set during the UI rendering.
                for (int j = 0; j < lineSections.size(); j++) {
                    Section lineSection = lineSections.get(j);
                    if (lineSection != null) {
                        lineSectionContainer = (ViewGroup) lineSection.getSectionContainer();
                        if (lineSectionContainer != null) {
                            int childCount = lineSectionContainer.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                lineItem = lineSectionContainer.getChildAt(i);
                                if (lineItem != null && lineItem instanceof LinearLayout) {
                                    String lineId = (String) lineItem.getTag();
                                    if (lineId != null) {
                                        // Service rows use the serviceAmount and serviceDiscount
                                        // tags, and item rows the itemAmount and itemDiscount
                                        // tags. Both use a row-suffixed discountType container.
                                        if ("services".equals(lineSection.getLineType())) {
                                            amountField = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container" + "~" + lineId);
                                            discountField = (ViewGroup) pageContainer.findViewWithTag("serviceDiscount~container" + "~" + lineId);
                                            lineDiscountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container" + "~" + lineId);
                                        } else if ("items".equals(lineSection.getLineType())) {
                                            amountField = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container" + "~" + lineId);
                                            discountField = (ViewGroup) pageContainer.findViewWithTag("itemDiscount~container" + "~" + lineId);
                                            lineDiscountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container" + "~" + lineId);
                                        }
                                        if (amountField != null && discountField != null) {
                                            EditText amounEditText = (EditText) amountField.findViewById(R.id.et_value);
                                            EditText discountEditText = (EditText) discountField.findViewById(R.id.et_value);
                                            TextView label = (TextView) discountField.findViewById(R.id.tv_label);
                                            String amount;
                                            Spinner discountSpinner = null;
                                            String discountAmount = "";
                                            if (amounEditText != null) {
                                                amount = amounEditText.getText().toString().trim();
                                                // On Create, the configured discount level picks the
                                                // header or the row discount controls.
                                                if ("Create".equals(actionType)) {
                                                    if ("HEADER_LEVEL".equals((renderHelper.getDiscountLevel()))) {
                                                        discountAmount = getDiscountAmount(amount, discountTypeContainer);
                                                        discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        discountAmount = getDiscountAmount(amount, lineDiscountTypeContainer);
                                                        if (lineDiscountTypeContainer != null) {
                                                            discountSpinner = (Spinner) lineDiscountTypeContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                } else {

                                                    String discountLevelType = "";
                                                    if (commonUtil == null || context == null) {
                                                        context = getContext();
                                                        commonUtil = new AppCommonUtil(context);
                                                    }
                                                    // By operator precedence, this reads (not Create,
                                                    // EstimateConvert or CustomConversion) or a fixed or
                                                    // "from another" tag. Those cases read the level
                                                    // stored in the index object; conversions read the
                                                    // configured level.
                                                    if (!"Create".equals(actionType)
                                                            && !"EstimateConvert".equals(actionType)
                                                            && !"CustomConversion".equals(actionType)
                                                            || "Fixed_Estimate".equals(fromEstimate)
                                                            || "From_Another_Estimate".equals(fromEstimate)) {

                                                        discountLevelType = commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_ESTIMATES);
                                                    } else {
                                                        discountLevelType = renderHelper.getDiscountLevel();
                                                    }
                                                    if ("HEADER_LEVEL".equals(discountLevelType)) {
                                                        discountAmount = getDiscountAmount(amount, discountTypeContainer);
                                                        discountSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        discountAmount = getDiscountAmount(amount, lineDiscountTypeContainer);
                                                        if (lineDiscountTypeContainer != null) {
                                                            discountSpinner = (Spinner) lineDiscountTypeContainer.findViewWithTag("discountType");
                                                        }
                                                    }


                                                }

                                                String discountType = "";
                                                if (discountSpinner != null) {
                                                    discountType = discountSpinner.getSelectedItem().toString();
                                                }
                                                // Percentage amounts add up across rows. Fixed
                                                // amounts add up only at configured LINE_LEVEL;
                                                // otherwise each row's value replaces the total, so
                                                // a header fixed discount counts once. Example:
                                                // header 10% on rows of 100 and 200 gives 30.
                                                if ("%".equals(discountType)) {
                                                    Double percentageAmount = Double.parseDouble(discountAmount);
                                                    totalDiscount += percentageAmount;
                                                } else if ("Fixed".equals(discountType)) {
                                                    // A header fixed discount is the same for every row,
                                                    // so replacing keeps the total at that value.
                                                    // Example: 30 across three rows stays 30.
                                                    if ("LINE_LEVEL".equals(renderHelper.getDiscountLevel())) {
                                                        Double percentageAmount = Double.parseDouble(discountAmount);
                                                        totalDiscount += percentageAmount;
                                                    } else {
                                                        totalDiscount = Double.parseDouble(discountAmount);
                                                    }
                                                }
                                                // Each row's discount is written at its label's
                                                // scale, and that row's dependencies are fired.
                                                currencyScaleFormat = (String) label.getTag(R.string.scale_tag);
                                                discountEditText.setText(String.format(Locale.ENGLISH, "%." + currencyScaleFormat + "f", AppUtil.parseDouble(discountAmount)));
                                                commonUtil.callIndividualDependency(label, actionType, pageContainer, lineId, layoutGenerator);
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
        // The summed discount goes into the header discount field at its scale.
        ViewGroup discountAmountContainer = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container");
        if (discountAmountContainer != null) {
            EditText discountAmount = (EditText) discountAmountContainer.findViewById(R.id.et_value);
            TextView label = (TextView) discountAmountContainer.findViewById(R.id.tv_label);
            String currencyScaleFormat = (String) label.getTag(R.string.scale_tag);
            if (discountAmount != null) {
                discountAmount.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + currencyScaleFormat + "f", totalDiscount)));
                commonUtil.callIndividualDependency(label, actionType, pageContainer, null, layoutGenerator);
            }
        }
    }
    
    /**
     * Calculates the tax amount of each line and the total tax amount
     * for header level and line level, single and multi taxation.
     */
  public void taxAmountCalculation(Context context, List<Section> customViewList,  JSONObject estimateObject, String actionCode, LayoutGeneration layoutGeneration, String estimateSourceFrom) {
        if(commonUtil == null) {
        commonUtil = new AppCommonUtil(context);
        }
        ViewGroup discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container");
        Double taxAmount = 0.0;
        // Tax type and level are chosen first. The rows are then taxed on their amount after
        // discount, and the total goes into the tax amount field.
        renderHelper = new EstimateHelper(context);
        String deptConsTaxType = "";
        String deptConsTaxLevel = "";
        String discountLevel = "";
        // Fixed tax rates are stated in this currency and converted to the page currency through
        // currencyConversion.
        String defaultCurrencyCode =DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        //Get the tax type and level from the config data when creating or converting an estimate that is not sourced from another estimate
        if(("Create".equals(actionCode) || "EstimateConvert".equals(actionCode) || "CustomConversion".equals(actionCode)) && !"Fixed_Estimate".equals(estimateSourceFrom) && !"From_Another_Estimate".equals(estimateSourceFrom) ) {
            // Create and conversions, unless tagged fixed or "from another", use the configured
            // tax level, type and discount level.
            deptConsTaxLevel = renderHelper.getTaxationLevel();
            deptConsTaxType = renderHelper.getTaxationType();
            discountLevel = renderHelper.getDiscountLevel();
        } else if(("Edit".equals(actionCode) || !"Fixed_Estimate".equals(estimateSourceFrom) || "From_Another_Estimate".equals(estimateSourceFrom)) && estimateObject != null) {
            commonUtil = new AppCommonUtil(context);
            String taxCodeLevel = commonUtil.taxCodeLevel(estimateObject, AppConstants.OBJECT_ESTIMATES);
            discountLevel = commonUtil.getDiscountLevel(estimateObject, context, AppConstants.OBJECT_ESTIMATES);
            if(taxCodeLevel != null){
                // At header level the type comes from the header tax id. SINGLE_TAX is replaced by
                // the configured type unless the configuration is NO_TAX.
                if ("HeaderLevel".equals(taxCodeLevel)) {
                    deptConsTaxLevel = "HEADER_LEVEL";
                    String customTaxId = estimateObject.optString("taxId");
                    deptConsTaxType = commonUtil.setTaxationType(customTaxId, AppConstants.OBJECT_ESTIMATES);
                    if ("SINGLE_TAX".equals(deptConsTaxType) && !"NO_TAX".equals(renderHelper.getTaxationType())) {
                        deptConsTaxType = renderHelper.getTaxationType();
                    }
                }else if ("LineLevel".equals(taxCodeLevel)){
                    // At line level the type comes from the lines' taxes, with the same SINGLE_TAX
                    // replacement.
                    deptConsTaxLevel = "LINE_LEVEL";
                    deptConsTaxType = commonUtil.getLineTaxType(estimateObject, AppConstants.OBJECT_ESTIMATES);
                    if ("SINGLE_TAX".equals(deptConsTaxType) && !"NO_TAX".equals(renderHelper.getTaxationType())) {
                        deptConsTaxType = renderHelper.getTaxationType();
                    }
                }else if("NoTax".equals(taxCodeLevel)){
                    // The record's NoTax level falls back to the configured type and level.
                    deptConsTaxType = renderHelper.getTaxationType();
                    deptConsTaxLevel = renderHelper.getTaxationLevel();
                }
            }
        }
        
        //Get the subtotal value.
        Double subTotal = 0.0;
        // The subtotal is read once, with an empty value or "." as 0. It spreads a header fixed
        // discount across rows at line level.
        ViewGroup subTotalContainer = (ViewGroup)pageContainer.findViewWithTag("subTotal~container");
        EditText etSubTotal;
        if (subTotalContainer != null) {
            etSubTotal = (EditText) subTotalContainer.findViewById(R.id.et_value);
            if(etSubTotal!=null) {
                String subTotalAmt = etSubTotal.getText().toString();
                if("".equals(subTotalAmt) || ".".equals(subTotalAmt)) {
                    subTotal = 0.0;
                } else {
                    subTotal = Double.parseDouble(subTotalAmt);
                }
            }
        }
        
        
        // Header single tax: every row is taxed with the header tax code after its discount share.
        if ("HEADER_LEVEL".equals(deptConsTaxLevel) && "SINGLE_TAX".equals(deptConsTaxType)) {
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
                                // Only LinearLayout rows with a string tag are rows; the tag picks
                                // the row's amount, tax and discount fields.
                                if (serviceChildView != null && serviceChildView instanceof LinearLayout) {
                                    String vTag = (String) serviceChildView.getTag();
                                    if (vTag != null) {
                                        // Item rows use the itemAmount and itemTax tags, service
                                        // rows the serviceAmount and serviceTax tags.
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
                                            // Tax for this row only, written to the row's tax
                                            // field; taxAmount holds the running total.
                                            Double lineTaxAmount = 0.0;
                                            EditText tv_serviceAmount = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
                                            EditText tv_serviceTax = (EditText) serviceTaxContainer.findViewById(R.id.et_value);
                                            TextView tv_taxLabel = (TextView) serviceTaxContainer.findViewById(R.id.tv_label);
                                            if (tv_serviceAmount != null) {
                                                String amount = tv_serviceAmount.getText().toString().trim();
                                                //Get the discount type from the discount spinner.
                                                String discounttype = "";
                                                Spinner discountSpinner = null;
                                                // A header discount level reads the header spinner,
                                                // otherwise the row's own spinner.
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
                                                // A percentage discount is subtracted as computed.
                                                // Example: amount 200 with 10% gives a net of 180.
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
                                                    // A header fixed discount is split evenly over the
                                                    // rows that have amount fields. Example: 30 over
                                                    // three rows takes 10 from each.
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
                                                // The header tax tag holds the rate as its type and
                                                // PERCENTAGE or FIXED as its type code; an empty
                                                // rate counts as 0.0.
                                                if (tv_taxCode != null) {
                                                    Object taxTag = tv_taxCode.getTag();
                                                    if (taxTag != null && taxTag instanceof DropDown) {
                                                        DropDown dropDown = (DropDown) taxTag;
                                                        String typecode = dropDown.getTypeCode();
                                                        String taxuGPType = dropDown.getType();
                                                        if ("".equals(taxuGPType)) {
                                                            taxuGPType = "0.0";
                                                        }
                                                        // Percentage tax is net × rate / 100. Example: net
                                                        // 180 at 5 gives 9. A fixed tax applies only when
                                                        // the net is above zero, converted to the page
                                                        // currency.
                                                        if ("PERCENTAGE".equals(typecode)) {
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
                                            // The row tax is written unformatted, and dependencies
                                            // fire with no row id at header level.
                                            if (tv_serviceTax != null) {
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
        }else if ("LINE_LEVEL".equals(deptConsTaxLevel) && "SINGLE_TAX".equals(deptConsTaxType)) {
            // Line single tax: each row uses its own row-suffixed tax code after its discount
            // share.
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
                                                    // A header fixed discount is shared in proportion to
                                                    // each row's part of the subtotal: net = amount −
                                                    // amount / subTotal × discount. Example: 200 of 500
                                                    // with discount 50 gives 180. A zero subtotal leaves
                                                    // the amount unchanged.
                                                    String discountAmt = getDiscountAmount(amount, discountContainer);
                                                    Double discountAmount = subTotal != 0 ? Double.parseDouble(amount)-(Double.parseDouble(amount)/subTotal)*Double.parseDouble(discountAmt) : Double.parseDouble(amount);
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
                                                // At line level, dependencies fire for this row's
                                                // tag.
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
            // Header multi tax: the header tax tag may be a single tax or a group whose member ids
            // are in its object array.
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
                                                        // A subject of "N" marks a single tax: its type code
                                                        // gives the kind and its type the rate.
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
                                                                // FLAT groups apply every member to the same net and
                                                                // add the results. Example: net 100 with 10% and 5%
                                                                // members gives 15.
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
                                      // A fixed member is divided by the row count before
                                      // conversion, so the header fixed amount spreads across
                                      // rows.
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
                                                                lineTaxAmount = flatTaxAmt;
                                                            }
                                                            /*
                                                             * Tax Calculation Group Stacked Tax Rate
                                                             */
                                                            if (taxJsonArray != null && taxJsonArray.length() > 0 && "STACKED".equals(typecode)) {
                                                                // STACKED groups apply each member to a base that
                                                                // grows by the taxes before it. Example: net 100
                                                                // with 10% then 5% gives 10, then 5.5 on 110, so
                                                                // 15.5.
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
                                                // The group's row tax is written unformatted, and
                                                // header-level dependencies fire.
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
            // Line multi tax: like the header case, but each row uses its own tax code, and fixed
            // members are not divided by the row count.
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
                                                    // Same proportional split of a header fixed discount
                                                    // as in the line single case.
                                                    discountAmount = subTotal != 0 ? Double.parseDouble(amount)-(Double.parseDouble(amount)/subTotal)*Double.parseDouble(discountAmt) : Double.parseDouble(amount);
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
                                                            // A single tax in a row: percentage of the net, or a
                                                            // converted fixed amount when the net is above zero.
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
                                                                // Flat group members are each applied to the row
                                                                // net, and the row tax becomes their sum.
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
                                                                // Stacked members start from the row net, and each
                                                                // tax adds to the base of the next.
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
                                                // Row dependencies fire with the row tag.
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
        // The summed tax goes into the header tax field at its scale, and its dependencies fire.
        ViewGroup taxContainer = (ViewGroup)pageContainer.findViewWithTag("taxAmount~container");
        EditText tv_taxAmount;
        if (taxContainer != null) {
            tv_taxAmount = (EditText) taxContainer.findViewById(R.id.et_value);
            TextView tv_taxLabel = (TextView) taxContainer.findViewById(R.id.tv_label);
            String scale = (String)tv_taxLabel.getTag(R.string.scale_tag);
            if (tv_taxAmount != null) {
                tv_taxAmount.setText(String.valueOf(String.format(Locale.ENGLISH, "%."+scale+"f",taxAmount)));
                commonUtil.callIndividualDependency(tv_taxLabel, actionType, pageContainer, null, layoutGeneration);
            }
        }
    
    }



    /**
     * Builds a comma separated address string from the given address object.
     *
     * @param estimateJson - address object.
     */
    private StringBuilder setAddressFields(JSONObject estimateJson) {
        StringBuilder billingAddress = new StringBuilder();
        if (estimateJson != null) {
            String addressLine1 = estimateJson.optString("addressLine1");
            String addressLine2 = estimateJson.optString("addressLine2");
            String city = estimateJson.optString("city");
            String county = estimateJson.optString("county");
            String state = estimateJson.optString("state");
            String country = estimateJson.optString("countryName");
            String zipCode = estimateJson.optString("zipCode");

            // Each part after the first gets a comma only when something is already in the
            // builder, so skipped parts leave no empty slots.
            if (!"".equals(addressLine1)) {
                billingAddress.append(addressLine1);
            }
            if (!"".equals(addressLine2)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(addressLine2);
            }
            if (!"".equals(city)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(city);
            }
            if (!"".equals(county)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(county);
            }
            if (!"".equals(state)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(state);
            }
            if (!"".equals(country)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(country);
            }
            if (!"".equals(zipCode)) {
                if (billingAddress.length() != 0) {
                    billingAddress.append(",");
                }
                billingAddress.append(zipCode);
            }
        }
        return billingAddress;
    }

    /**
     * Calculates the total amount for the entire estimate.
     */
    public void totalAmountCalculation() {

        // Total = subtotal − discount + tax + shipping and handling, written at the total label's
        // scale. Empty values or "." count as 0.0.
        String defaultValue = "0.0";
        double amount = 0.0;
        ViewGroup subTotalContainer = (ViewGroup) pageContainer
                .findViewWithTag("subTotal~container");
        ViewGroup discountContainer = (ViewGroup) pageContainer
                .findViewWithTag("discountAmount~container");
        ViewGroup taxContainer = (ViewGroup) pageContainer
                .findViewWithTag("taxAmount~container");
        ViewGroup shippingAndHandlingContainer = (ViewGroup) pageContainer
                .findViewWithTag("shippingAndHandling~container");

        double subTotalValue = 0.0;
        double discountValue = 0.0;
        double taxAmount = 0.0;
        double shippingAndHandling = 0.0;


        String val = "";
        String scaleTag = "";
        if (subTotalContainer != null) {
            EditText subTotalEditText = (EditText) subTotalContainer
                    .findViewById(R.id.et_value);
            if (subTotalEditText != null) {
                val = subTotalEditText.getText().toString().trim();
                if ("".equals(val) || ".".equals(val)) {
                    val = defaultValue;
                }
                subTotalValue = Double.parseDouble(val);
                amount += subTotalValue;
            }
        }
        if (discountContainer != null) {
            EditText discountEditText = (EditText) discountContainer
                    .findViewById(R.id.et_value);
            if (discountEditText != null) {

                val = discountEditText.getText().toString().trim();
                if ("".equals(val) || ".".equals(val)) {
                    val = defaultValue;
                }
                discountValue = AppUtil.parseDouble(val);

                // The discount is subtracted only when it does not exceed the subtotal. Example:
                // subtotal 500, discount 50, tax 22.5 and shipping 10 give "482.50"; a discount of
                // 600 would be ignored.
                if (subTotalValue >= discountValue) {
                    amount = amount - discountValue;
                }
            }
        }
        if (taxContainer != null) {
            EditText taxEditText = (EditText) taxContainer
                    .findViewById(R.id.et_value);
            if (taxEditText != null) {

                val = taxEditText.getText().toString().trim();
                if ("".equals(val) || ".".equals(val)) {
                    val = defaultValue;
                }
                taxAmount = AppUtil.parseDouble(val);
                amount += taxAmount;
            }
        }
        if (shippingAndHandlingContainer != null) {
            EditText shippingAndHandlingEditText = (EditText) shippingAndHandlingContainer
                    .findViewById(R.id.et_value);
            if (shippingAndHandlingEditText != null) {

                val = shippingAndHandlingEditText.getText().toString().trim();
                if ("".equals(val) || ".".equals(val)) {
                    val = defaultValue;
                }

                shippingAndHandling = Double.parseDouble(val);
                amount += shippingAndHandling;
            }
        }

        // Without the total container, nothing is written.
        ViewGroup totalContainer = (ViewGroup) pageContainer
                .findViewWithTag("total~container");
        if (totalContainer != null) {
            EditText totalEditText = (EditText) totalContainer
                    .findViewById(R.id.et_value);
            TextView totalTextView = (TextView) totalContainer
                    .findViewById(R.id.tv_label);
            scaleTag = (String) totalTextView.getTag(R.string.scale_tag);

            if (totalEditText != null) {
                totalEditText.setText(String.format(
                        (Locale.ENGLISH),
                        "%." + scaleTag + "f", amount));
            }
        }

    }

    /**
     * Get the Discount based on the type and value of the Discount.
     *
     * @param totalAmount - Total amount of the selected services/items.
     * @param targetContainer - View container in which discount type and value were set.
     * @return the discount amount.
     */
    public String getDiscountAmount(String totalAmount, ViewGroup targetContainer) {
        // Returns the discount for an amount using the container's discount type and value. It
        // returns "0.0" when the controls are missing or the type is neither "%" nor "Fixed".
        String discountValue = "0.0";
        // A null container means the page itself, so the header discount controls are used.
        if (targetContainer == null){
            targetContainer = pageContainer;
        }
        if (targetContainer != null) {
            Spinner discountTypeSpinner = (Spinner) targetContainer.findViewWithTag("discountType");
            EditText discountEditText = (EditText) targetContainer.findViewWithTag("discountValue");

            // An empty amount or "." counts as 0.0.
            if("".equals(totalAmount) || ".".equals(totalAmount)){
                totalAmount = "0.0";
            }

            totalAmount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(totalAmount));

            if (discountTypeSpinner != null && discountEditText != null) {
                String selectedDiscountType = discountTypeSpinner.getSelectedItem().toString();
                String discountVal = discountEditText.getText().toString();
                if ("".equals(discountVal) || ".".equals(discountVal)){
                    discountVal = "0.0";
                }

                // A percentage returns amount × value / 100; a fixed discount returns the value
                // itself whatever the amount. Example: 250 at 10% gives 25.0.
                if ("%".equals(selectedDiscountType)) {
                    discountValue = String.valueOf(Double.parseDouble(totalAmount) * (Double.parseDouble(discountVal) / 100.0));
                } else if ("Fixed".equals(selectedDiscountType)) {
                    discountValue = discountVal;
                }

                discountValue = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(discountValue));

            }
        }
        return discountValue;
    }

    /**
     * sets the value for the Subtotal,discount and tax.
     * 
     * @param sections - page sections.
     * @param taxFieldName - tax field name.
     */
    public void resetAmountFields(Context context, List<Section> sections, String taxFieldName) {
        // Order matters: discounts read the subtotal, and tax reads both. taxFieldName is used as
        // the tax method's action code.
        subTotalCalculation(sections);
        discountCalculation(sections, tagName, renderHelper.getIndexObject(), layoutGeneration);
        taxAmountCalculation(context, sections, renderHelper.getIndexObject(), taxFieldName, layoutGeneration, tagName);
    }

    /**
     * Get the no of services/items added.
     * @return the number of service/item rows that have an amount field.
     */
    public int getNoOfRows(List<Section> dataSections) {
        // Counts rows in the item and service line sections whose amount container has a value
        // field. The tax methods use this count to split header fixed amounts.
        int serviceRowCount = 0;
        List<Section> estimateSections = getLineSection(dataSections);
        if (estimateSections != null && estimateSections.size() > 0) {
            ViewGroup sectionContainer;
            ViewGroup amountContainer = null;
            EditText amountEditText;
            int childCount;
            for (int i = 0; i < estimateSections.size(); i++) {
                Section section = estimateSections.get(i);
                if (section != null) {
                    sectionContainer = (ViewGroup) section.getSectionContainer();
                    if (sectionContainer != null) {
                        childCount = sectionContainer.getChildCount();
                        for (int row = 0; row < childCount; row++) {
                            View child = sectionContainer.getChildAt(row);

                            if (child != null && child instanceof LinearLayout) {
                                String index = (String) child.getTag();

                                // The row tag picks the serviceAmount or itemAmount field.
                                if (index != null) {
                                    if ("services".equals(section.getLineType())) {
                                        amountContainer = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + index);
                                    } else if ("items".equals(section.getLineType())) {
                                        amountContainer = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + index);
                                    }
                                    if (amountContainer != null) {
                                        amountEditText = (EditText) amountContainer.findViewById(R.id.et_value);
                                        if (amountEditText != null) {
                                            serviceRowCount++;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
        return serviceRowCount;
    }

    /**
     * Takes the context, reads the customer id from the customer field's DropDown tag and fetches
     * that customer again. The "getCustomerById" reply then rebuilds addresses with the customer
     * row id, which resets contact addresses.
     */
    public void clearContactField(Context context){
        this.context = context;
        commonUtil = new AppCommonUtil(context);
        ViewGroup container = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        TextView customerName = null;
        String customerId = "";
        if(container != null && ((customerName = (TextView) container.findViewById(R.id.tv_value)) != null)){
            if(customerName.getTag() != null && customerName.getTag() instanceof DropDown){
                DropDown customer = (DropDown)customerName.getTag();
                customerId = customer.getId();
            }
        }
        // Without a customer id, no request is sent.
        if(customerId != null && !"".equals(customerId)) {
            getCustomerById(customerId, "getCustomerById");
        }
    }

    public List<Section> getLineSection(List<Section> dataSections){
        // Keeps only table sections that are both typed and tagged as line sections: "services"
        // with "service_line_section", or "items" with "item_line_section".
        List<Section> lineSections = new ArrayList<Section>();
        int size;
        if (dataSections != null) {
            size = dataSections.size();
            for (int i = 0; i < size; i++) {
                Section section = dataSections.get(i);
                if (section != null) {
                    if ("table".equals(section.getSectionType())) {
                        String lineType = section.getLineType();
                        String tag = section.getId();
                        if (lineType != null && tag != null) {

                            if ("services".equals(lineType)
                                    && "service_line_section".equals(tag)) {
                                lineSections.add(section);
                            } else if ("items".equals(lineType)
                                    && "item_line_section".equals(tag) ) {
                                lineSections.add(section);
                            }

                        }
                    }
                }
            }
        }
        return lineSections;
    }

    public void getEstimatesById(String estimateId){
        // The reply type "getEstimatesById" routes to the sales rep and customer/contact loading
        // in onHttpResponse.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("estimateId",estimateId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/estimates?a=getById",connectionList, this,"get", "getEstimatesById", false);
    }

    public void getContactById(String contactId){
        // Sent with the contacts object id; the reply type is "getContactById".
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_CONTACTS.toString()));
        connectionList.add(new VelvizaNameValuePair("contactId",contactId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById",connectionList, this,"get", "getContactById", false);
    }

    public void getCustomerById(String customerId, String transId){
        // The reply type is the caller's transId, so one request serves the create, convert and
        // edit paths with different handling.
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("customerId",customerId));
        connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById&ac=customers",connectionList, this,"get", transId,false);
    }

    public void populateSpinnerFields(JSONObject customerJSON){
        // Reselects stored billing, shipping, phone and email values on spinners already filled.
        // Each spinner is reset to "Select One" first, so a value without a match shows nothing
        // chosen.
        if(customerJSON != null && customerJSON.length() != 0){
            Spinner billingAddressSpinner = (Spinner)pageContainer.findViewWithTag("Billing Address");
            Spinner shippingAddressSpinner = (Spinner)pageContainer.findViewWithTag("Shipping Address");
            Spinner phoneNoSpinner = (Spinner) pageContainer.findViewWithTag("phoneNumbers");
            Spinner monitorChangeSpinner = (Spinner) pageContainer.findViewWithTag("emailAddresses");
            JSONObject billingObject = null;
            JSONObject shippingObject = null;
            JSONObject phoneNumbersdeObject = null;
            JSONObject monitorChangeObject = null;

            // Addresses match when the text built from the stored address equals an entry name.
            if(billingAddressSpinner != null) {
                billingObject = customerJSON.optJSONObject("billingAddress");
                StringBuilder billingAddressfields = setAddressFields(billingObject);
                billingAddressSpinner.setSelection(0);
                for(int i=0; i < billingAddressSpinner.getAdapter().getCount();i++){
                    DropDown billingAddressItem = (DropDown) billingAddressSpinner.getItemAtPosition(i);
                    if(billingAddressfields.toString().equals(billingAddressItem.getName())){
                        billingAddressSpinner.setSelection(i);
                        break;
                    }
                }
            }
            if(shippingAddressSpinner != null){
                shippingObject = customerJSON.optJSONObject("shippingAddress");
                shippingAddressSpinner.setSelection(0);
                StringBuilder shippingAddressfields = setAddressFields(shippingObject);
                for(int i=0; i < shippingAddressSpinner.getAdapter().getCount();i++){
                    DropDown shippingAddressItem = (DropDown) shippingAddressSpinner.getItemAtPosition(i);
                    if(shippingAddressfields.toString().equals(shippingAddressItem.getName())){
                        shippingAddressSpinner.setSelection(i);
                        break;
                    }
                }
            }
            // Only phones with attributeId "phone_number_attr_id" are matched, comparing digits
            // only. Example: "(12) 34-5" matches "12345". A later match overrides an earlier one.
            if(phoneNoSpinner != null){
                JSONArray phoneNumbersdeArray = customerJSON.optJSONArray("phoneNumbers");
                phoneNoSpinner.setSelection(0);
                if(phoneNumbersdeArray != null) {
                    if (phoneNumbersdeArray.length() > 0) {
                        for (int phone = 0; phone < phoneNumbersdeArray.length(); phone++) {
                            phoneNumbersdeObject = phoneNumbersdeArray.optJSONObject(phone);
                            String phoneObject = phoneNumbersdeObject.optString("phoneNumber");
                            phoneObject = phoneObject.replaceAll("\\D", "");
                            String phoneAttrId = phoneNumbersdeObject.optString("attributeId","");
                            if ("phone_number_attr_id".equals(phoneAttrId)) {
                                for (int primaryPhone = 0; primaryPhone < phoneNoSpinner.getAdapter().getCount(); primaryPhone++) {
                                    DropDown phoneNumberItem = (DropDown) phoneNoSpinner.getItemAtPosition(primaryPhone);
                                    if (phoneNumberItem != null && (phoneNumberItem.getName() != null)) {
                                        String name = phoneNumberItem.getName();
                                        name = name.replaceAll("\\D", "");
                                        if (phoneObject.equals(name)) {
                                            phoneNoSpinner.setSelection(primaryPhone);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only emails with attributeId "email_attr_id" are matched, by exact text.
            if(monitorChangeSpinner != null){
                JSONArray emailAddressArray = customerJSON.optJSONArray("emailAddresses");
                monitorChangeSpinner.setSelection(0);
                if(emailAddressArray != null){
                    if(emailAddressArray.length() > 0){
                        for(int email = 0; email < emailAddressArray.length(); email++){
                            monitorChangeObject = emailAddressArray.optJSONObject(email);
                            String emailAddress = monitorChangeObject.optString("emailAddress");
                            String emailAttrId = monitorChangeObject.optString("attributeId","");
                            if("email_attr_id".equals(emailAttrId)){
                                for(int primaryEmail = 0; primaryEmail < monitorChangeSpinner.getAdapter().getCount(); primaryEmail++){
                                    DropDown emailItem = (DropDown) monitorChangeSpinner.getItemAtPosition(primaryEmail);
                                    if(emailAddress.equals(emailItem.getName())){
                                        monitorChangeSpinner.setSelection(primaryEmail);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }
    public boolean isServiceItemPresent(JSONObject dataObject, JSONObject tempObject){
        // Returns true for fixed estimates, including "from another" copies of a FIXED source,
        // without checking lines. Otherwise it needs at least one item or service, and shows an
        // alert when both arrays are empty.
        boolean isAdditionAllowed = false;
        if(dataObject != null &&  !("Fixed_Estimate".equals(tagName)) &&!("From_Another_Estimate".equals(tagName) && tempObject != null && "FIXED".equals(tempObject.optString("estimateType")))){
            JSONArray itemArray = dataObject.optJSONArray("items");
            JSONArray serviceArray = dataObject.optJSONArray("services");

            if(itemArray.length() == 0 && serviceArray.length() == 0){
                String alertBody = "Please add atleast one service/item.";
                new AlertDialogUtil().alertDialogBuilder(context,"Alert",alertBody,1,this,"MandatoryCheck",0,null);

            }else{
                isAdditionAllowed = true;
            }
        }else{
            isAdditionAllowed = true;
        }
        return isAdditionAllowed;
    }

    /**
     * This method used to set the default address as 'Select One' in address fields.
     */
    public void setDefaultAddress(){
        // One shared "Select One" instance is appended to all four lists; it is not a replacement
        // for what they already hold.
        DropDown addressItem = new DropDown();
        addressItem.setName("Select One");
        billingAddressesList.add(addressItem);
        shippingAddressesList.add(addressItem);
        phoneNumberList.add(addressItem);
        emailList.add(addressItem);
    }

    @Override
    public void onAlertResponse(int alertButtonClicked, String tag, View selectedView) {
        // Confirming the "customerValidation" alert drops contact phones and emails and reapplies
        // the chosen customer's details.
        if (AlertDialog.BUTTON_POSITIVE == alertButtonClicked) {
            if("customerValidation".equals(tag)){
                contactEmail = new JSONArray();
                contactPhone = new JSONArray();
                updateCustomerDetails();
            }
        }

    }

    public void setItemPriceList(Context context, String customerValue, String selectedPriceList, List<Section> sRenderableSections, long objId, String actionType){

        // Stores the sections, object id and action type in the fields, then asks for row prices
        // for the given customer.
        DataRetrieval dataRetrieval = new DataRetrieval();
        sections = sRenderableSections;
        objectId = objId;
        this.actionType = actionType;

        try {
            // The form is collected in "copyRow" mode, and only its item lines decide whether a
            // request is sent.
            JSONObject estimateJson = dataRetrieval.getJsonData(pageContainer, sRenderableSections, context, objectId,actionType,false,null,"copyRow");
            if(estimateJson != null) {
                JSONArray serviceArray = estimateJson.optJSONArray("items");
                ViewGroup currencyCodeContainer = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");
                String selectedId = null;
                if(currencyCodeContainer != null){
                    TextView selectedTextView = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
                    selectedId = selectedTextView.getText().toString();
                }

                // No request when there are no item lines. The reply "customerPriceList" updates
                // row prices and the subtotal.
                if (serviceArray != null && serviceArray.length() > 0) {
                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("customerId", customerValue));
                    if(selectedPriceList != null && !"".equals(selectedPriceList)) {
                        connectionList.add(new VelvizaNameValuePair("priceListId", selectedPriceList));
                    }
                    connectionList.add(new VelvizaNameValuePair("estimateData", estimateJson.toString()));
                    // The page's currency text is sent as the target currency; it is null when the
                    // currency field is absent.
                    connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", selectedId));
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context, "dao/v6/estimates?a=getCustomerCategoryPriceListByCustomerId",connectionList, this, "post", "customerPriceList",false, true);
                }
            }
        } catch (JSONException e){
            Log.d("EstimateCreate", "renderCreateTableAttribute" + e.getLocalizedMessage());
        }
    }

    /** Converts the amount from the given currency into the currency selected on the page.
     *
     * @param amount - Amount value.
     * @param targetId - currency code of the amount.
     * @return the converted amount.
     */
    public double currencyConversion(double amount, String targetId){
        // Converts an amount in currency targetId into the page's selected currency using the two
        // maps from the common content. Without both maps, the amount is returned unchanged.
        String baseObjectId = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        double conversionValue = 0.0;
        String commonContentData = DefaultConstants.getDefaultConstantsInstance().getAppCommonContent();
        JSONObject selectedToBaseCurrency = null;
        JSONObject baseToSelectedCurrency = null;
        String selectedId = "";

        if (commonContentData != null && !("".equals(commonContentData))) {
            try {
                JSONObject jsonObject = new JSONObject(commonContentData);
                selectedToBaseCurrency = jsonObject.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseToSelectedCurrency = jsonObject.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : " + e.getLocalizedMessage());
            }
        }

        // The selected currency is the currency field's text, empty when the field is absent.
        ViewGroup currencyCodeContainer = (ViewGroup)pageContainer.findViewWithTag("currencyCode~container");
        if(currencyCodeContainer != null){
            TextView selectedTextView = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
            selectedId = selectedTextView.getText().toString();
        }

        // From base: multiply by the base-to-selected rate for the page currency. Into base:
        // multiply by the selected-to-base rate for targetId. Neither base: apply both in turn.
        // Example: base USD, page EUR, target USD give amount × the EUR entry.
        if(selectedToBaseCurrency != null && baseToSelectedCurrency != null){
            if( targetId.equals(baseObjectId) && !selectedId.equals(baseObjectId)){
                conversionValue = baseToSelectedCurrency.optDouble(selectedId);
                amount = amount * conversionValue;
            } else if(!(targetId.equals(baseObjectId)) && selectedId.equals(baseObjectId)){
                conversionValue = selectedToBaseCurrency.optDouble(targetId);
                amount = amount * conversionValue;
            } else if(!(targetId.equals(baseObjectId)) && !(selectedId.equals(baseObjectId))){
                conversionValue = selectedToBaseCurrency.optDouble(targetId);
                amount = amount * conversionValue;
                conversionValue = baseToSelectedCurrency.optDouble(selectedId);
                amount = amount * conversionValue;
            }
        }
        return amount;
    }

    /**
     * Price details of the items are set based on the line number (Row Id).
     *
     * @param context - current screen context.
     * @param selectedItem - Row id of the item line.
     * @param customerId - Customer Id.
     * @param priceId - Price Id.
     * @param targetId - Updated currency code.
     * @param responseHandler - Response Callback class which was assigned.
     */
    public void setItemPriceByRow(Context context, String selectedItem, String customerId, String priceId, String targetId, OnHttpResponse responseHandler){
        // Requests the price for one row's item; the reply goes to the given handler, not this
        // class. Nothing is sent unless the row shows an item with a DropDown tag.
        ConnectionList connectionList = null;
        ViewGroup itemNameContainer = (ViewGroup)pageContainer.findViewWithTag("itemName~container~" + selectedItem);
        if(itemNameContainer != null) {
            TextView itemTextView = (TextView) itemNameContainer.findViewById(R.id.tv_value);
            if(itemTextView != null && !("".equals(itemTextView.getText().toString().trim()))) {
                Object itemObject = itemTextView.getTag();
                if (itemObject instanceof DropDown) {

                    DropDown dropDown = (DropDown) itemObject;
                    String itemId = dropDown.getId();

                    connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));


                    // Customer and price list ids are sent only when non-empty; the customer goes
                    // as "accountId".
                    if (customerId != null && !"".equals(customerId)) {
                        connectionList.add(new VelvizaNameValuePair("accountId", customerId));
                    }

                    if (priceId != null && !"".equals(priceId)) {
                        connectionList.add(new VelvizaNameValuePair("priceListId", priceId));
                    }

                    connectionList.add(new VelvizaNameValuePair("productId", itemId));
                    connectionList.add(new VelvizaNameValuePair("updatedCurrencyCode", targetId));
                    // The item id is sent as "productId", along with the target currency and the
                    // invoice object id as global object id.
                    connectionList.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
                    DataRetrieval dataRetrieval= new DataRetrieval();
                    try {
                        JSONObject jsonData = dataRetrieval.getJsonData(pageContainer, sections, context, objectId ,actionType, false, tagName,"copyRow");
                        if(jsonData != null){
                            // The first line from "items", or from "itemLines" when "items" is
                            // absent, is sent as the row's item data.
                            JSONArray array = !jsonData.has("items") ? jsonData.optJSONArray("itemLines"): jsonData.optJSONArray("items");
                            if(array != null && array.length() > 0){
                                JSONObject jsonObject = array.optJSONObject(0);
                                connectionList.add(new VelvizaNameValuePair("items", String.valueOf(jsonObject)));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The callback type carries the row id after "~~". Example: row "3" gives
                    // "customerPriceListForBom~~3".
                    commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId", connectionList, responseHandler, "post", "customerPriceListForBom~~" + selectedItem,false, true);
                }
            }
        }
    }

    public void subTotalCalculation(List<Section> sections) {
    }

}
