package com.velviza.apputil;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.contentproviders.ListHelper;
import com.velviza.interfaces.OnAppClick;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick {


    /**
     * context is static and shared by every instance. It must be set before listClickPopulation
     * reads it for the detail fetch and content queries.
     */
    private static Context context;
    private DefaultConstants defaultConstants;


    //Return the line items Tax type
    public String getLineTaxType(JSONObject object, long objectId) {
        // This is returned unchanged when no line has a taxId.
        String taxType = "SINGLE_TAX";
        // Empty arrays make an unmatched objectId skip both loops. optJSONArray returns null for
        // missing keys, hence the null checks.
        JSONArray serviceLine = new JSONArray(), itemLine = new JSONArray();
        if (objectId == AppConstants.OBJECT_INVOICE) {
            serviceLine = object.optJSONArray("serviceLines");
            itemLine = object.optJSONArray("itemLines");
        } else if (objectId == AppConstants.OBJECT_ESTIMATES) {
            serviceLine = object.optJSONArray("services");
            itemLine = object.optJSONArray("items");
        } else if (objectId == AppConstants.OBJECT_WORKODERS) {
            serviceLine = object.optJSONArray("serviceList");
            itemLine = object.optJSONArray("itemList");
        }
        if (serviceLine != null && serviceLine.length() > 0) {
            for (int i = 0; i < serviceLine.length(); i++) {
                String taxId = serviceLine.optJSONObject(i).optString("taxId");
                if(!"".equals(taxId)){
                    // Each line with a taxId overwrites the result, so it comes from the last line
                    // checked unless MULTI_TAX is seen first.
                    taxType = setTaxationType(taxId,objectId);
                }
                // MULTI_TAX is final, so scanning stops at the first line that yields it.
                if ("MULTI_TAX".equals(taxType))
                    break;
            }
        }
        // Item lines are only scanned while the type is still SINGLE_TAX.
        if ("SINGLE_TAX".equals(taxType) && itemLine != null && itemLine.length() > 0) {
            for (int i = 0; i < itemLine.length(); i++) {
                JSONObject itemObject = itemLine.optJSONObject(i);
                String taxId = itemObject.optString("taxId");
                if (objectId == AppConstants.OBJECT_ORDERS){
                    taxId = itemObject.optString("taxCode");
                }
                if(!"".equals(taxId)) {
                    if(!"".equals(taxId)) {
                        taxType = setTaxationType(taxId , objectId);
                    }
                    if ("MULTI_TAX".equals(taxType))
                        break;
                }
            }
        }
        return taxType;
    }


    //Return Current date according to Dateformat
    public String getCurrentDate() {
        // The pattern comes from the user's settings. Locale.ENGLISH keeps month and day names in
        // English on any device.
        SimpleDateFormat formatter = new SimpleDateFormat(defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        return formatter.format(cal.getTime());
    }

    //Decide the populatin of the bundle according to the list click.
    public void listClickPopulation(VelvizaHomePage velvizaHomePage, Bundle listData, String from, String indexData, String listType) {
        // Bundle.getLong and getInt return 0 when the key is missing.
        long objectId = listData.getLong("objectId");
        long objectRefId = listData.getLong("objectRefId");
        int position = listData.getInt("position");
        String listIdentifier = listData.getString("listIdentifier");
        List<String> list = listData.getStringArrayList("indexData");
        String taName = listData.getString("tagName", null);
        String fragmentName = listData.getString("fragmentTagName", null);
        if (objectId == AppConstants.OBJECT_INVOICE || objectId == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_PURCHASE_ORDERS) {
            if (velvizaHomePage != null) {
                Fragment fragment = AppUtil.getCreateFragment(objectId);
                Bundle bundle = new Bundle();
                String actionType = "Create";
                bundle.putString("actionType", actionType);
                JSONObject indexObject = null;
                String detailData = indexData;
                // For these four sources the indexData argument is used as is. Otherwise the
                // record is fetched by position, with the cached "indexData" list entry as
                // fallback.
                if(!"InvoiceFromTimesheet".equals(taName) && !"FromWorkOrder".equals(taName) && !"FromOrder".equals(taName) && !"InvoiceFromProject".equals(taName)) {
                     detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                    if (detailData == null && list != null) {
                        detailData = list.get(position);
                    }
                }
                String refId = "";
                // Stays null when the data could not be prepared
                String title = null;
                try {
                    indexObject = new JSONObject(detailData);
                    if(objectId == AppConstants.OBJECT_INVOICE){
                        refId = indexObject.optString("id");
                    }else if(objectId != AppConstants.OBJECT_PURCHASE_ORDERS){
                        refId = indexObject.optString("id");
                        // listType picks which lines are copied into the new record. "items" keeps
                        // items, "tasks" keeps services, and "noSelection" keeps neither.
                        if("items".equals(listType)){
                            indexObject.remove("services");
                        }else if("tasks".equals(listType)){
                            indexObject.remove("items");
                        }else if("noSelection".equals(listType)){
                            indexObject.remove("services");
                            indexObject.remove("items");
                            // Only non-FIXED estimates get zeroed totals and a placeholder line
                            // with an empty id. The same array instance is stored under both keys.
                            if(!"FIXED".equals(indexObject.optString("estimateType"))){
                                indexObject.put("subTotal","0");
                                indexObject.put("discountAmount","0");
                                indexObject.put("taxAmount","0");
                                JSONArray listItem = new JSONArray();
                                if(listItem.length() == 0){
                                    JSONObject item = new JSONObject();
                                    item.put("id","");
                                    listItem.put(0,item);
                                }
                                indexObject.put("items",listItem);
                                indexObject.put("services",listItem);
                            }
                        }
                        detailData = indexObject.toString();
                        title = "Estimates~create";
                    }else {
                        refId = indexObject.optString("id");
                        // Requisition lines are carried over as the purchase order's itemLines.
                        if(indexObject.has("requisitionLines")) {
                            JSONArray itemArray = indexObject.optJSONArray("requisitionLines");
                            indexObject.remove("requisitionLines");
                            indexObject.put("itemLines", itemArray);
                        }
                        detailData = indexObject.toString();
                        title = "Purchase Orders~create";
                    }
                    if (objectId == AppConstants.OBJECT_INVOICE) {
                        if ("items".equals(listType)) {
                            indexObject.remove("serviceLines");
                        } else if ("tasks".equals(listType)) {
                            indexObject.remove("itemLines");
                        }else if("noSelection".equals(listType)){
                            indexObject.remove("serviceLines");
                            indexObject.remove("itemLines");
                            // Unlike estimates, invoices zero their totals and get placeholder
                            // lines for every "noSelection", with no type check.
                            indexObject.put("subTotal","0");
                            indexObject.put("discountAmount","0");
                            indexObject.put("taxAmount","0");
                            JSONArray listItem = new JSONArray();
                            if(listItem.length() == 0){
                                JSONObject item = new JSONObject();
                                item.put("id","");
                                listItem.put(0,item);
                            }
                            indexObject.put("itemLines",listItem);
                            indexObject.put("serviceLines",listItem);
                        }
                        // This runs after the listType handling, so the work-order arrays replace
                        // any line arrays set above. When a key is absent, optJSONArray gives
                        // null, and putting null removes the invoice key.
                        if("FromWorkOrder".equals(taName)){
                            JSONArray itemArray = indexObject.optJSONArray("itemList");
                            JSONArray serviceArray = indexObject.optJSONArray("serviceList");
                            indexObject.put("itemLines",itemArray);
                            indexObject.put("serviceLines",serviceArray);
                            indexObject.remove("itemList");
                            indexObject.remove("serviceList");
                        }else if("InvoiceFromTimesheet".equals(taName)){
                            refId = indexObject.optString("timesheetId", "0");
                        }else if("FromOrder".equals(taName)){
                            refId = indexObject.optString("orderId");
                            JSONArray itemArray = indexObject.optJSONArray("itemsList");
                            String taxCodeName = indexObject.optString("taxCodeName");
                            String taxCode = indexObject.optString("taxCode");
                            // optString never returns null, only "" for a missing key. So this
                            // swap always runs: taxCode moves to taxId and taxCodeName moves to
                            // taxCode, possibly as empty strings.
                            if(taxCodeName != null && taxCode != null) {
                                indexObject.remove("taxCodeName");
                                indexObject.remove("taxCode");
                                indexObject.put("taxId", taxCode);
                                indexObject.put("taxCode",taxCodeName);
                            }
                            JSONArray serviceLine = new JSONArray();
                            for(int index=0;index<itemArray.length();index++){
                                JSONObject object = itemArray.optJSONObject(index);
                                String taxName = object.optString("taxCodeName");
                                String taxCodeValue = object.optString("taxCode");
                                String priceListId = object.optString("orderPriceListId");
                                String priceListName = object.optString("orderPriceListName");
                                String lineType = object.optString("lineType");
                                if(taxName != null && taxCodeValue != null) {
                                    object.remove("taxCodeName");
                                    object.remove("taxCode");
                                    object.put("taxId", taxCodeValue);
                                    object.put("taxCode", taxName);
                                }
                                if(priceListId != null && priceListName != null) {
                                    object.put("itemPriceListId", priceListId);
                                    object.put("itemPriceListName", priceListName);
                                    object.remove("orderPriceListId");
                                    object.remove("orderPriceListName");
                                }
                                // Only lines with lineType ITEM are kept, and they become the
                                // invoice's itemLines. Other lines are rewritten above but
                                // dropped.
                                if("ITEM".equals(lineType)) {
                                    serviceLine.put(object);
                                }
                            }
                            indexObject.put("itemLines", serviceLine);
                            indexObject.remove("itemList");
                        }else if("InvoiceFromProject".equals(taName)){
                            // projectId is preferred, with the record id as fallback. The value is
                            // written back to "id" so the project entry built below carries the
                            // same id.
                            refId = indexObject.optString("projectId");
                            if("".equals(refId)){
                                refId = indexObject.optString("id");
                            }
                            indexObject.put("id",refId);
                            JSONArray itemArray = indexObject.optJSONArray("tasksList");
                            JSONArray projectArray = new JSONArray();
                            JSONObject projectObject = new JSONObject();
                            projectObject.put("itemProjectName",indexObject.optString("name"));
                            projectObject.put("projectId",indexObject.optString("id"));
                            projectObject.put("projectAmount",indexObject.optString("projectTotalFee"));
                            projectArray.put(projectObject);
                            indexObject.put("projects",projectArray);
                            if(itemArray != null) {
                                if (itemArray.length() > 0) {
                                    // Each project task is reshaped into a service line: task id
                                    // becomes id, task name becomes itemName, hours become
                                    // quantity, and the line id becomes lineNumber. The original
                                    // keys stay on the object.
                                    for (int i = 0; i < itemArray.length(); i++) {
                                        JSONObject object = itemArray.optJSONObject(i);
                                        String serviceTaskId = object.optString("serviceTaskId");
                                        String serviceTaskName = object.optString("serviceTaskName");
                                        String serviceTaskHours = object.optString("serviceTaskHours");
                                        String lineId = object.optString("serviceLineId");
                                        object.put("id", serviceTaskId);
                                        object.put("itemName", serviceTaskName);
                                        object.put("quantity", serviceTaskHours);
                                        object.put("lineNumber", lineId);
                                    }
                                }
                                indexObject.put("serviceLines", itemArray);
                                indexObject.remove("tasksList");
                            }
                            String projectData = listData.getString("projectData");
                            if(projectData != null && !"".equals(projectData)){
                                JSONObject serviceObject = new JSONObject(projectData);
                                indexObject.put("projectObject",serviceObject);
                            }
                        }
                        detailData = indexObject.toString();
                        title = "Invoices~create";
                    }
                    bundle.putString("tagName", taName);
                } catch (JSONException e) {
                    Log.d("AppCommonUtil","listClickPopulation" +e.getMessage());
                }
                bundle.putLong("objectId", objectId);
                // refId must hold digits at this point. Long.parseLong throws
                // NumberFormatException on "" or any other text, and that exception is not caught
                // here.
                bundle.putLong("objectRefId", Long.parseLong(refId.trim()));
                bundle.putString("indexData", detailData);
                // Example: fragmentName "Inv", objectId 5 and refId "123" give "Inv5_123". A null
                // fragmentName becomes the text "null".
                bundle.putString("fragmentName", fragmentName + objectId+"_"+refId);
                fragment.setArguments(bundle);
                velvizaHomePage.switchFragment(fragment, title);
            }
        } else if (objectId == AppConstants.OBJECT_EXPENSE_REPORT && "fromExpenseReport".equals(from)) {
            if ("fromExpenseReport".equals(from)) {
                if (velvizaHomePage != null) {
                    Fragment fragment = AppUtil.getCreateFragment(objectId);
                    Bundle bundle = new Bundle();
                    String actionType = "Edit";
                    bundle.putString("actionType", actionType);
                    String objectType = null;
                    String refId = "";
                    ContentResolver expenseReportContentResolver = context.getContentResolver();
                    String selection = "list_identifier=?";
                    String[] selectionArgs = {listIdentifier};
                    String sortOrder = "sort_field_value ASC";
                    // The row is found by position in the list cached under listIdentifier, sorted
                    // by sort_field_value ascending. position must therefore match the order the
                    // list was shown in.
                    Cursor cursor = expenseReportContentResolver.query(ListHelper.getContentListUri(objectId), null, selection, selectionArgs, sortOrder);
                    if (cursor != null) {
                        cursor.moveToPosition(position);
                        objectRefId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        cursor.close();
                    }
                    JSONObject indexObject = null;
                    String detailData = AppUtil.getDetailDatafromListAPI(context, objectId, objectRefId, listIdentifier, position);
                    if (detailData == null && list != null) {
                        detailData = list.get(position);
                    }
                    try {
                        if (objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
                            indexObject = new JSONObject(detailData);
                            refId = indexObject.optString("id");
                            objectType = "New_Expense_Report";
                        }
                        bundle.putString("tagName", objectType);
                    } catch (JSONException e) {
                        Log.d("AppFragment", e.getMessage());
                    }
                    bundle.putLong("objectId", objectId);
                    // indexData is only passed when the record parsed. expenseData always receives
                    // the raw argument.
                    if (indexObject != null) {
                        bundle.putString("indexData", detailData);
                    }
                    bundle.putString("expenseData", indexData);
                    bundle.putString("addExpense", from);
                    bundle.putString("fragmentName", fragmentName + objectId+"_"+refId);
                    fragment.setArguments(bundle);
                    String title = "EditExpenseReport";
                    if (objectId != AppConstants.OBJECT_EXPENSE_REPORT) {
                        title = "Expense Report~edit";
                    }
                    velvizaHomePage.switchFragment(fragment, title);
                }
            }
        }else if (objectId== AppConstants.OBJECT_TIMESHEETS
                && "From another timesheet".equals(listIdentifier)) {
            if (velvizaHomePage != null) {
                Fragment fragment = AppUtil.getCreateFragment(objectId);
                Bundle bundle = new Bundle();
                String actionType = "Create";
                bundle.putString("actionType", actionType);
                bundle.putString("tagName", taName);
                bundle.putLong("objectId", objectId);
                bundle.putString("indexData", indexData);
                // A timesheet copied from another one passes indexData unchanged, and its fragment
                // name has no refId part.
                bundle.putString("fragmentName", fragmentName +objectId);
                fragment.setArguments(bundle);
                velvizaHomePage.switchFragment(fragment, "Timesheets~create");
            }
        }
    }


    //This method is used to reset the value of all ammount according to
    // their currency and base amount
    public void resetAmountFieldVal(String attrVal, ViewGroup contView,
                                     String glCode, boolean isVisible) {
        DefaultConstants defaultConstantsInstance = DefaultConstants.getDefaultConstantsInstance();
        String currencyCode = defaultConstantsInstance.getUserData().getCurrencyCode();
        String attachedSymbols = "";
        String value = defaultConstantsInstance.getAppCommonContent();
        JSONObject conversionRateObj = null, baseMap = null;
        Double actualAmt = 0.0;

        if (value != null && !"".equals(value)) {
            try {
                // Both maps are keyed by currency code. If parsing fails they stay null, which
                // turns off conversion below, but the symbol is still updated.
                JSONObject appCommonJson = new JSONObject(new JSONTokener(value));
                conversionRateObj = appCommonJson.optJSONObject("selectedCurrencyToBaseCurrencyMap");
                baseMap = appCommonJson.optJSONObject("baseCurrencyToSelectedCurrencyMap");
            } catch (JSONException ex) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : "+ex.getLocalizedMessage());
            }

        }
        if (contView != null) {
            // attachedSymbols is the currency now picked in the form's currencyCode field. It
            // falls back to the user's base currency when that field is absent or empty.
            ViewGroup parentViews = (ViewGroup) contView.findViewWithTag("currencyCode~container");
            if (parentViews != null) {
                TextView currencyCodeValue = parentViews.findViewById(R.id.tv_value);
                attachedSymbols = currencyCodeValue.getText().toString();
            }
            if (attachedSymbols == null || "".equals(attachedSymbols)) {
                attachedSymbols = currencyCode;
            }
            ViewGroup amtContView = null;
            if (attrVal != null && glCode != null && !"".equals(glCode)) {
                // Tag example: attrVal "total" with glCode "G1" looks up "total~container~G1".
                // Without a glCode it looks up "total~container".
                amtContView = (ViewGroup) contView.findViewWithTag(attrVal+"~container~"+glCode);
            } else if (attrVal != null) {
                amtContView = (ViewGroup) contView.findViewWithTag(attrVal+"~container");
            }
            if (amtContView != null) {
                EditText amtValue = amtContView.findViewById(R.id.et_value);
                TextView currencySymbols = amtContView.findViewById(R.id.tv_currency);
                TextView attrLabel = amtContView.findViewById(R.id.tv_label);
                Attribute attribute = (Attribute) attrLabel.getTag(R.string.attribute_tag);
                JSONObject attributeJSON = null;
                String isAllowConversion = "";
                if(attribute != null && (attributeJSON = attribute.getAttributeData())!= null){
                    isAllowConversion = attributeJSON.optString("isAllowConversion");
                }
                // Conversion is skipped for line and payment-schedule amounts, hidden fields, and
                // attributes marked isAllowConversion "true". It is also skipped when either rate
                // map or a needed view is missing.
                if (!"itemAmount".equals(attrVal) && !"serviceAmount".equals(attrVal) && !"amount".equals(attrVal) && !"supplierItemTotal".equals(attrVal)
                     && !"paymentScheduleAmount".equals(attrVal) && !"paymentSchedulePaidAmount".equals(attrVal)
                && isVisible && !"true".equals(isAllowConversion)
                        && conversionRateObj != null && baseMap != null && amtValue != null && currencySymbols != null) {
                    String amount = "";
                    String symbolName = currencySymbols.getText().toString();
                    amount = amtValue.getText().toString();
                    // An empty field or a lone "." counts as 0 so that parseDouble does not throw.
                    if ("".equals(amount) || ".".equals(amount))
                        amount = "0.0";
                    actualAmt = Double.parseDouble(amount);
                    // Cases by displayed currency (symbolName) and newly chosen currency
                    // (attachedSymbols). Displayed base to new non-base multiplies by
                    // baseMap[new]. Displayed non-base to new base multiplies by
                    // conversionRateObj[old]. Non-base to non-base goes through base with both
                    // factors. When both are base, the amount is kept. Example: 100 in base with
                    // baseMap[new] = 0.5 gives 50.
                    if (symbolName.equals(currencyCode) && !(attachedSymbols.equals(currencyCode))) { // New Selected symobl is Not equals to Base Symbol
                        actualAmt = actualAmt * baseMap.optDouble(attachedSymbols);
                    } else if (!(symbolName.equals(currencyCode)) && attachedSymbols.equals(currencyCode)) {  // Base Symbol is equals To New Selected Symbol
                        actualAmt = actualAmt * conversionRateObj.optDouble(symbolName);
                    } else if (!(symbolName.equals(currencyCode)) && !(attachedSymbols.equals(currencyCode))) {  // Editable value is Non Base Symbol And New Selected Symbol Is Non Base Symbol.
                        actualAmt = actualAmt * conversionRateObj.optDouble(symbolName);
                        actualAmt = actualAmt * baseMap.optDouble(attachedSymbols);
                    }
                    // optDouble returns NaN when a currency code is missing from its map, and NaN
                    // spreads through the product, so such amounts are reset to 0.
                    if (actualAmt.isNaN()) {
                        actualAmt = 0.0;
                    }
                    // This converts the amount to decimal text, so large or tiny doubles do not
                    // show in exponential form.
                    String result = convertExponentialToBigDecimalString(actualAmt);
                    Object scaleobj = attrLabel.getTag(R.string.scale_tag);
                    if (scaleobj != null) {
                        String resultantscale = (String) scaleobj;
                        // The scale tag holds a digit count as text. Scale "2" turns 12.3456 into
                        // "12.35". Locale.ENGLISH keeps '.' as the decimal separator whatever the
                        // device locale.
                        result = String.format(Locale.ENGLISH,"%." + resultantscale + "f", Double.parseDouble(result));
                    }
                    // The limit is set to the result's own length before setText, e.g. "1234.50"
                    // gives 7.
                    setMaxLength(String.valueOf(result.length()), amtValue);
                    amtValue.setText(result);
                }
                if (currencySymbols != null) {
                    // The symbol is updated even when the amount was not converted. The next call
                    // then reads this field's currency as attachedSymbols.
                    currencySymbols.setText(attachedSymbols);
                }
            }
        }
    }

}
