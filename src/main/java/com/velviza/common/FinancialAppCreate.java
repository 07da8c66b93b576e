/*
 * Adds financial-form handling on top of ObjectCreate's object selection. After the base handling
 * it parses the selected object's detail JSON, and when the customer field was chosen it compares
 * that detail's price list against the chosen customer's dependent id. If the customer changed,
 * line items exist and the price list differs, it shows an alert and leaves isUpdateCustomerDetail
 * false. Otherwise it sets the flag true. The protected fields hold this state for subclasses.
 */
package com.velviza.common;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class FinancialAppCreate extends ObjectCreate {

    protected JSONObject objectDetail = null;
    protected ViewGroup vgCustomerDetailContainer = null;
    /**
     * Set only when the detail JSON parsed; if parsing failed, the flag keeps whatever value it
     * had before.
     */
    protected boolean isUpdateCustomerDetail = false;
    @Override
    public void onObjectSelect(String previousCustomerId,String objectType, String objectFieldRelName,
                               String objectName, boolean isCheckFromSearch, String objectDetail,
                               ViewGroup viewGrp) {
        super.onObjectSelect(previousCustomerId,objectType, objectFieldRelName, objectName, isCheckFromSearch, objectDetail, viewGrp);

        if(viewGrp != null){
            // The page container is replaced only when a non-null view group is passed.
            pageContainer =viewGrp;
        }
        try {
            // On a parse failure, this.objectDetail is cleared so no earlier detail is reused.
            this.objectDetail = new JSONObject(objectDetail);
        } catch (JSONException e) {
            this.objectDetail = null;
            Log.d("FinancialAppCreate", "onObjectSelect: "+e.getMessage());
        }
        // The price-list check runs only for the "Select CustomerName" relation and only when a
        // page container is known.
        if ("Select CustomerName".equals(objectFieldRelName) && pageContainer != null) {

            vgCustomerDetailContainer = pageContainer.findViewWithTag("customerName~container");
            if (vgCustomerDetailContainer != null) {
                TextView tvCustomerName = vgCustomerDetailContainer.findViewById(R.id.tv_value);
                String customerIdCheck = null;
                String dependentId = null;
                // The customer id and dependent id come from the DropDown stored as the tag of the
                // customer name TextView.
                if (tvCustomerName != null && tvCustomerName.getTag() != null && tvCustomerName.getTag() instanceof DropDown) {
                    DropDown customer = (DropDown) tvCustomerName.getTag();
                    if (customer != null) {
                        customerIdCheck = customer.getId();
                        dependentId = customer.getDependentId();
                    }
                }

                boolean isContainItem = false;
                // Advanced search skips the line-item check. Orders look in "order_line_section"
                // and every other object looks in "item_line_section".
                if (!"AdvancedSearch".equals(actionType)) {
                    if (objectId == AppConstants.OBJECT_ORDERS) {
                        isContainItem = isItemPresent("order_line_section");
                    } else {
                        isContainItem = isItemPresent("item_line_section");
                    }
                }
                // Null or blank values become "" so the equals calls below work on a string.
                if (customerIdCheck == null || customerIdCheck.trim().isEmpty()) {
                    customerIdCheck = "";
                }
                if (dependentId == null || dependentId.trim().isEmpty()) {
                    dependentId = "";
                }
                if(this.objectDetail != null){
                    String priceListName = this.objectDetail.optString("priceListName");
                    String priceListId = this.objectDetail.optString("priceListId");

                    // Every condition must hold for the alert to show. For example, a previous
                    // customer "12", a new customer "15", a dependent id "3" and a priceListId "7"
                    // with a non-blank name and existing line items shows the alert.
                    // Fixed_Estimate tags and advanced search never show it.
                    if (!"AdvancedSearch".equals(actionType) && !"Fixed_Estimate".equals(tagName) && customerIdCheck != null && previousCustomerId != null &&
                            !previousCustomerId.equals(customerIdCheck) && isContainItem && !dependentId.equals(priceListId) && priceListId != null && !"".equals(priceListId.trim()) && priceListName != null && !"".equals(priceListName.trim())) {

                        isUpdateCustomerDetail = false;
                        AlertDialogUtil dialogUtil = new AlertDialogUtil();
                        // The dialog gets this object, the key "customerValidation" and the name
                        // TextView.
                        dialogUtil.alertDialogBuilder(context, "Alert", "The applicable price list is different for this customer. Prices will be changed to reflect this.", 2, FinancialAppCreate.this, "customerValidation", 0, tvCustomerName);
                    } else {
                        isUpdateCustomerDetail = true;
                    }
                }
            }
        }
    }

}
