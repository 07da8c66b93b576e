package com.velviza.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataRetrieval;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invoice create screen. Handles item price lookups for invoice line items, customer lookups,
 * service item validation and alert responses.
 */
public class InvoiceCreate extends FinancialAppCreate implements OnAlertResponse {

    private String tagName;
    AppCommonUtil commonUtil;

    private int itemLineIndex;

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
    public void onAlertResponse(int which, String callTag, View viewClicked) {
        // Only a positive answer to "customerValidation" loads customer values. Other tags, such
        // as "MandatoryCheck", do nothing.
        if(which == DialogInterface.BUTTON_POSITIVE && "customerValidation".equals(callTag)){
            populateCustomerValues();
        }
    }

    public void subTotalCalculation(List<Section> sections){

    }
}
