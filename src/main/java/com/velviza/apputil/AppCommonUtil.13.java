package com.velviza.apputil;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.estimate.EstimateConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.orders.OrderConstants;
import com.velviza.purchaseorders.PurchaseOrdersConstants;
import com.velviza.salesreturns.SalesReturnsConstants;
import com.velviza.timesheet.TimeSheetsConstants;
import com.velviza.workorder.WorkOrderConstants;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the response, alert and click callbacks so that it can pass itself as the
 * listener for its own HTTP calls and dialogs.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse,OnAppClick {
    /**
     * Shared by all instances, because it is static.
     */
    private static Context context;
    private String previousPlanCode;

    private DefaultConstants defaultConstants;

    public static class FillDropDownData extends ArrayAdapter<DropDown> {
        Context context;
        int resourceId;
        List<DropDown> data;

        public FillDropDownData(Context context, int row_resource_id,
                                List<DropDown> values) {
            super(context, row_resource_id, values);
            this.context = context;
            resourceId = row_resource_id;
            data = values;

        }

        @Override
        public int getCount() {
            // The count comes from the list handed to the constructor.
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // simple_spinner_item's root is a TextView, which is why recycled rows can be cast
                // straight to TextView.
                row = inflater.inflate(android.R.layout.simple_spinner_item,
                        parent, false);
                TextView nameTextView = (TextView) row;
                nameTextView.setText(data.get(position).getName());
            } else {

                TextView nameTextView = (TextView) row;
                nameTextView.setText(data.get(position).getName());
            }


            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            View row = convertView;

            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // simple_spinner_dropdown_item's root is a CheckedTextView. Recycled drop-down
                // rows must come from this same layout for the cast to hold.
                row = inflater.inflate(
                        android.R.layout.simple_spinner_dropdown_item, parent,
                        false);
                CheckedTextView nameTextView = (CheckedTextView) row;
                nameTextView.setText(data.get(position).getName());
            } else {
                CheckedTextView nameTextView = (CheckedTextView) row;
                nameTextView.setText(data.get(position).getName());
            }

            return row;
        }
    }

    /**
     * This method used for set the max length of text.
     *
     * @param maxLength
     * @param editText
     */
    public void setMaxLength(String maxLength, EditText editText) {
        try {
            // Placeholder values "MAX_LENGTH", blank and "undefined" leave the field's filters
            // untouched.
            if (editText == null || maxLength == null || "MAX_LENGTH".equals(maxLength) ||
                    "".equals(maxLength.trim()) || "undefined".equals(maxLength)) {
                return;
            }
            int length = Integer.parseInt(maxLength);
            InputFilter[] inputFilter = new InputFilter[1];
            inputFilter[0] = new InputFilter.LengthFilter(length);
            // setFilters replaces every filter already on the field, not just an earlier length
            // filter.
            editText.setFilters(inputFilter);
        } catch (NumberFormatException e) {
            Log.d("AppCommonUtil", "setMaxLength : " + e.getLocalizedMessage());
        }
    }

    /**
     * This method used for set the value with the scale taken from the label tag.
     *
     * @param rootView
     * @param editText
     * @param value
     */
    public void setValueWithScale(ViewGroup rootView, EditText editText, String value) {
        if (rootView != null && editText != null && value != null) {
            TextView labelTV = (TextView) rootView.findViewById(R.id.tv_label);
            String scale = "2";
            if (labelTV != null) {
                scale = (String) labelTV.getTag(R.string.scale_tag);
            }
            // The limit comes from the length of the incoming string, taken before formatting.
            setMaxLength(String.valueOf(value.length()), editText);
            // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale. The
            // scale falls back to "2" only when the layout has no tv_label.
            editText.setText(String.format(Locale.ENGLISH, "%." + scale + "f", AppUtil.parseDouble(value)));
        }
    }

    /**
     * Copies the server's pricing fields into the key names of the promo-code index object. Null
     * input returns an empty object. After a JSONException, whatever was already put is returned.
     */
    public JSONObject promoCodeJsonCreation(JSONObject items) {
        JSONObject indexObject = new JSONObject();
        try {
            if (items != null) {
                JSONArray services = new JSONArray();
                JSONArray products = new JSONArray();
                JSONArray project = new JSONArray();
                JSONArray timesheets = new JSONArray();
                JSONArray workorders = new JSONArray();
                JSONArray milestones = new JSONArray();
                String discountType = items.optString("discountType");
                String discountAmount = items.optString("discountValue");
                String invoiceSubTotal = items.optString("subTotal");
                String invoiceTotalDiscount = items.optString("discountAmount");
                String invoiceTax = items.optString("taxAmount");
                String invoiceShippingHandling = items.optString("shippingAndHandling");
                String txtPromoCode = items.optString("promotionCode");
                String invoiceTotal = items.optString("total");
                String totalCreditsAvailable = items.optString("creditLimit");
                String creditsApplied = items.optString("creditsApplied");
                String existingBalance = items.optString("customerBalance");
                String invoiceDueAmount = items.optString("amountDue");

                indexObject.put("discountType", discountType);
                indexObject.put("discountAmount", discountAmount);
                indexObject.put("invoiceSubTotal", invoiceSubTotal);
                indexObject.put("invoiceTotalDiscount", invoiceTotalDiscount);
                indexObject.put("invoiceTax", invoiceTax);
                indexObject.put("invoiceShippingHandling", invoiceShippingHandling);
                indexObject.put("txtPromoCode", txtPromoCode);
                indexObject.put("invoiceTotal", invoiceTotal);
                indexObject.put("totalCreditsAvailable", totalCreditsAvailable);
                indexObject.put("creditsApplied", creditsApplied);
                indexObject.put("existingBalance", existingBalance);
                indexObject.put("invoiceDueAmount", invoiceDueAmount);
                indexObject.put("services", services);
                indexObject.put("products", products);
                // project, timesheets, workorders and milestones are always sent as empty arrays.
                indexObject.put("project", project);
                indexObject.put("timesheets", timesheets);
                indexObject.put("workorders", workorders);
                indexObject.put("milestones", milestones);

                JSONArray serviceLines = items.optJSONArray("serviceLines");
                JSONArray productLines = items.optJSONArray("itemLines");

                if (serviceLines != null && serviceLines.length() > 0) {
                    for (int i = 0; i < serviceLines.length(); i++) {
                        JSONObject serviceJSON = serviceLines.optJSONObject(i);
                        if (serviceJSON != null) {
                            String serviceTaskHours = serviceJSON.optString("quantity");
                            String serviceTaskRate = serviceJSON.optString("unitPrice");
                            String serviceTaxCode = serviceJSON.optString("taxId");
                            String serviceTaskAmount = serviceJSON.optString("serviceAmount");

                            JSONObject serviceTasks = new JSONObject();
                            serviceTasks.put("serviceTaskHours", serviceTaskHours);
                            serviceTasks.put("serviceTaskRate", serviceTaskRate);
                            serviceTasks.put("serviceTaxCode", serviceTaxCode);
                            serviceTasks.put("serviceTaskAmount", serviceTaskAmount);
                            services.put(serviceTasks);
                        }
                    }
                }

                if (productLines != null && productLines.length() > 0) {
                    for (int i = 0; i < productLines.length(); i++) {
                        JSONObject productJSON = productLines.optJSONObject(i);
                        if (productJSON != null) {
                            String productName = productJSON.optString("itemName");
                            String productQuantity = productJSON.optString("quantity");
                            String productRate = productJSON.optString("unitPrice");
                            String productTax = productJSON.optString("taxId");
                            String productAmount = productJSON.optString("itemAmount");
                            String productId = productJSON.optString("itemId");

                            JSONObject productLineData = new JSONObject();
                            // Product lines without an itemId are skipped. Service lines are kept
                            // whatever they hold.
                            if (productId != null && !"".equals(productId)) {
                                productLineData.put("productName", productName);
                                productLineData.put("hiddenproductName", productName);
                                productLineData.put("productQuantity", productQuantity);
                                productLineData.put("productRate", productRate);
                                productLineData.put("productTax", productTax);
                                productLineData.put("productAmount", productAmount);
                                productLineData.put("productId", productId);
                                products.put(productLineData);
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Log.d("AppCommUtil ", " PromoCodeJsonCreation " + e.getMessage());
        }
        return indexObject;
    }

    /**
     * This method used for checking whether the field is a currency field for the object.
     *
     * @param objectId
     * @param fieldName
     * @param viewMode
     * @return
     */
    public boolean tagNameCurrencyCode(long objectId, String fieldName, String viewMode) {
        // Field names are matched per object: the same name, such as "unitPrice", is currency only
        // for the objects listed with it.
        boolean isCurrencyFieldAvailable = false;
        if (("expenseActualAmount".equals(fieldName) || "advancesApplied".equals(fieldName)) && objectId == AppConstants.OBJECT_EXPENSE_REPORT) {
            return true;
        } else if (("unitPrice".equals(fieldName) || "serviceAmount".equals(fieldName) || "itemAmount".equals(fieldName)
                || "timesheetAmount".equals(fieldName) || "projectAmount".equals(fieldName) || "milestoneAmount".equals(fieldName)
                || "subTotal".equals(fieldName) || "discountAmount".equals(fieldName) || "taxAmount".equals(fieldName)
                || "shippingAndHandling".equals(fieldName) || "total".equals(fieldName) || "creditLimit".equals(fieldName)
                || "customerBalance".equals(fieldName) || "amountDue".equals(fieldName) || "paymentScheduleAmount".equals(fieldName)
                || "paymentSchedulePaidAmount".equals(fieldName)) && (objectId == AppConstants.OBJECT_INVOICE || objectId
                == AppConstants.OBJECT_ESTIMATES || objectId == AppConstants.OBJECT_WORKODERS)) {
            return true;
        } else if (("annualRevenue".equals(fieldName) || "potentialAmount".equals(fieldName)) && objectId == AppConstants.OBJECT_LEADS) {
            return true;
        } else if (("unitPrice".equals(fieldName) || "amount".equals(fieldName) || "subTotal".equals(fieldName) || "discount".equals(fieldName)
                || "taxTotal".equals(fieldName) || "totalAmount".equals(fieldName) || "shippingHandlingFee".equals(fieldName)) &&
                (objectId == AppConstants.OBJECT_ORDERS)) {
            return true;
        } else if (("estimatedCost".equals(fieldName) || "projectFee".equals(fieldName)) && (objectId == AppConstants.OBJECT_PROJECTS)) {
            // For projects, the fields count as currency except in the "AdvancedSearch" view mode.
            // viewMode has no effect for other objects.
            isCurrencyFieldAvailable = !"AdvancedSearch".equals(viewMode);
        }
        return isCurrencyFieldAvailable;
    }

    /**
     * This method used for set the index object for the given object id.
     *
     * @param objectId
     * @param priceJSON
     */
    public void setIndexObjectByObjectId(long objectId, JSONObject priceJSON) {
        if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
            InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
            invoiceConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
            EstimateConstants estimateConstants = EstimateConstants.getEstimateConstantsInstance();
            estimateConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_WORKODERS.longValue()) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            workOrderConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_TIMESHEETS.longValue()) {
            String projObjectName;
            TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
            timeSheetsConstants.setIndexObject(priceJSON);
            // The edit project type is "Y" only when the index object resolves to "multiProject".
            // Every other result, including an empty one, gives "N".
            projObjectName = isFromProject(priceJSON);
            if ("multiProject".equals(projObjectName)) {
                timeSheetsConstants.setEditProjType("Y");
            } else {
                timeSheetsConstants.setEditProjType("N");
            }
        } else if (objectId == AppConstants.OBJECT_ORDERS.longValue()) {
            OrderConstants orderConstants = OrderConstants.getOrdersConstantsInstance();
            orderConstants.setIndexObject(priceJSON);
        } else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS.longValue()) {
            PurchaseOrdersConstants purchaseOrdersConstants = PurchaseOrdersConstants.getPurchaseOrdersConstants();
            purchaseOrdersConstants.setIndexObject(priceJSON);
        }else if(objectId == AppConstants.OBJECT_SALES_RETURN.longValue()){
            SalesReturnsConstants salesReturnsConstants = SalesReturnsConstants.getSalesReturnConstance();
            salesReturnsConstants.setIndexObject(priceJSON);
        }
    }

    /**
     * This method used for checking whether the element is a currency field
     * on the view page.
     *
     * @param elementName
     * @param objectId
     * @return
     */
    public boolean isCurrencyFieldForViewPage(String elementName, long objectId) {
        boolean iscurrencyField = false;
        List<String> currencyFields = null;
        // Only invoices and orders have view-page currency fields. Every other object returns
        // false.
        if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
            currencyFields = Arrays.asList("customerTotal", "customerPaidAmount", "serviceAmount", "itemAmount", "subTotal", "discountAmount"
                    , "taxAmount", "shippingAndHandling", "total", "creditLimit", "creditsApplied", "paidAmount", "balance", "customerBalance", "amountDue");
        } else if (objectId == AppConstants.OBJECT_ORDERS.longValue()) {
            currencyFields = Arrays.asList("unitPrice", "subTotal", "discount", "taxTotal", "shippingHandlingFee", "totalAmount");
        }

        if (currencyFields != null && currencyFields.contains(elementName)) {
            iscurrencyField = true;
        }

        return iscurrencyField;
    }

    /**
     * This method used for end date field validation.
     *
     * @param dateFormat
     * @param startDate
     * @param endDate
     * @param fromWhere
     * @return
     */
    public boolean isEndDateValidation(String dateFormat, String startDate, String endDate, String fromWhere) {
        SimpleDateFormat dateFormater = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        boolean validation = true;

        // Both strings are parsed before any branch runs. A ParseException is only logged and
        // leaves the result true.
        try {
            Date firstDate = dateFormater.parse(startDate);
            Date secondDate = dateFormater.parse(endDate);

            if (startDate != null && endDate != null) {
                // "invoiceDataRetrieval" needs the end strictly after the start, and "followUp"
                // allows equal dates. "timeSheet" needs the second date not after the first. Any
                // other fromWhere always passes.
                if ("invoiceDataRetrieval".equals(fromWhere)) {
                    if (secondDate.compareTo(firstDate) <= 0) {
                        validation = false;
                    }
                } else if ("followUp".equals(fromWhere)) {
                    if (secondDate.compareTo(firstDate) < 0) {
                        validation = false;
                    }
                } else if ("timeSheet".equals(fromWhere)){
                    if (secondDate.compareTo(firstDate) > 0) {
                        validation = false;
                    }
                }
            }

        } catch (ParseException e) {
            Log.d("AppCommUtil", "isEndDateValidation: " + e.getMessage());
        }
        return validation;
    }


    public void showOverViewPage(long objectId, long recordId) {
        // This instance is passed as the click listener for the overview page.
        showOverviewPage(String.valueOf(recordId), objectId, this);
    }


    /**
     * This method used for updating the payment reminder of a record.
     *
     * @param context
     * @param entityRefId
     * @param reminderCount
     * @param reminderObjId
     * @param reminders
     */
    public void updatePaymentReminders(Context context, String entityRefId, String reminderCount,
                                       long reminderObjId, String reminders) {
        ConnectionList updateReminderConnectionList = new ConnectionList();
        updateReminderConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        updateReminderConnectionList.add(new VelvizaNameValuePair("objectRefId", entityRefId));
        updateReminderConnectionList.add(new VelvizaNameValuePair("reminderConfigLineId", reminders));
        updateReminderConnectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(reminderObjId)));
        // reminderCount is passed where getPlanHistoryList passes its "getPlanHistory" label.
        executeHttpCall(context, "commonservlet?a=updateReminder", updateReminderConnectionList, this, "post",
                reminderCount, false);
    }

    /**
     * This method using get the next month date.
     * @return
     */
    public String getNextMonthDate(){
        // The output uses the signed-in user's date format, so it parses back with that same
        // pattern.
        String format = defaultConstants.getUserData().getDateFormat();
        DateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        // This adds 30 days, not one calendar month. From the 10th of a 31-day month it lands on
        // the 9th of the next month.
        c.add(Calendar.DAY_OF_YEAR, 30);
        return  simpleDateFormat.format(c.getTime());
    }

    /**
     * This method using for account delete validation.
     *
     * @param accountNumber
     * @param currentPlanCode
     * @param accountCount
     * @return
     */
    public String accountDeleteValidation(String accountNumber, String currentPlanCode, int accountCount,
                                      String nextAccountAddDate){
        String validationMessage = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + "?";
        if("PLAN_10".equals(currentPlanCode) || "PLAN_15".equals(currentPlanCode) ||
                "PLAN_25".equals(currentPlanCode) ||
                "PLAN_E".equals(currentPlanCode)){
            // PLAN_10 and PLAN_30 always get the longer warning. PLAN_25 and PLAN_50 get it only
            // at exactly three accounts, and PLAN_E at exactly five. PLAN_15 and unknown codes get
            // the plain question.
            if(("PLAN_10".equals(currentPlanCode)) ||
                    ("PLAN_25".equals(currentPlanCode) && (accountCount == 3)) ||
                    ("PLAN_E".equals(currentPlanCode) && (accountCount == 5))) {
                validationMessage = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + " as you " +
                        "can add new account on or after " + nextAccountAddDate + " but " +
                        "this existing account can be added any time. Do you want to proceed ?";
            }
        }else if("PLAN_30".equals(currentPlanCode) ||
                "PLAN_50".equals(currentPlanCode)){
            if("PLAN_30".equals(currentPlanCode) ||
                    ("PLAN_50".equals(currentPlanCode) && (accountCount == 3))){
                validationMessage = "Are you sure you want to delete your account xxxx xxxx xxxx " + accountNumber + " as you " +
                        "can add new account on or after " + nextAccountAddDate + " but " +
                        "this existing account can be added any time. Do you want to proceed ?";
            }
        }
        return  validationMessage;
    }

    /**
     * This method using for set account sync validation.
     *
     * @param context
     * @param currentPlanCode
     * @param selectedPlanCode
     * @param accountCount
     * @return
     */
    public boolean accountSyncValidation(Context context, String currentPlanCode, String selectedPlanCode, int accountCount){
        String validationMessage = "";
        boolean isValidate = true;

        // This pairing branch must stay ahead of the next one, because every case it covers would
        // also match the broader one-account rule and get the other message.
        if(("PLAN_10".equals(currentPlanCode) && "PLAN_25".equals(selectedPlanCode) && (accountCount > 1)) ||
                ("PLAN_15".equals(currentPlanCode) && "PLAN_25".equals(selectedPlanCode) && (accountCount > 1)) ||
                ("PLAN_30".equals(currentPlanCode) && "PLAN_50".equals(selectedPlanCode) && (accountCount > 1))){
            validationMessage = "As you have downgraded from  Ultimate to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isValidate = false;
        }else if("PLAN_10".equals(currentPlanCode) && (accountCount > 1) ||
                ("PLAN_15".equals(currentPlanCode) && (accountCount > 1)) ||
                ("PLAN_30".equals(currentPlanCode) && (accountCount > 1))){
            validationMessage = "As you have downgraded to Premium plan, you can have only one account. Please remove other accounts to proceed.";
            isValidate = false;
        }else if(("PLAN_25".equals(currentPlanCode) && (accountCount > 3)) ||
                ("PLAN_50".equals(currentPlanCode) && (accountCount > 3))){
            validationMessage = "As you have downgraded to Ultimate plan, you can have only three accounts. Please remove other accounts to proceed.";
            isValidate = false;
        }

        // On failure, the alert is shown here before returning false, so callers need not show
        // one.
        if(!isValidate){
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            alertDialogUtil.alertDialogBuilder(context, validationMessage, 1,
                    this, "Validation", 0, null);
        }

        return isValidate;
    }


    public void getPlanHistoryList() {
            // Cleared before the request, so getPreviousPlanCode returns "" until the response
            // handler sets it.
            previousPlanCode = "";
            ConnectionList planHistoryConnectionList = new ConnectionList();
            // Only the first 50 history entries are requested.
            planHistoryConnectionList.add(new VelvizaNameValuePair("iDisplayStart", "0"));
            planHistoryConnectionList.add(new VelvizaNameValuePair("iDisplayLength", "50"));
            planHistoryConnectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            // This uses the static context, not a Context passed in, so it must be set before this
            // call.
            executeHttpCall(context, "dao/appsservlet?a=getPlanHistoryList", planHistoryConnectionList,
                    this, "post", "getPlanHistory", false);
    }

    public String getPreviousPlanCode() {
        return previousPlanCode;
    }

    public boolean isSelectedValueExist(Spinner spinner) {

        // The adapter must be a FillDropDownData, or the cast fails. The check compares the shown
        // text with item names case-sensitively. No selection (position -1) or an empty adapter
        // gives false.
        TextView selectedTextView = (TextView) spinner.getSelectedView();
        boolean flag = false;
        if (selectedTextView != null) {
            final String selectedValue = selectedTextView.getText().toString();
            FillDropDownData fillDropDownData = (FillDropDownData) spinner.getAdapter();
            final int position = spinner.getSelectedItemPosition();

            if (fillDropDownData != null && fillDropDownData.getCount() > 0 && position >= 0) {
                for (int i = 0; i < fillDropDownData.getCount(); i++) {
                    DropDown object = fillDropDownData.getItem(i);
                    if (object != null && object.getName().equals(selectedValue)) {
                        flag = true;
                    }
                }
            }
        }

        return flag;
    }

    void navigateToBrowser(String url, Context context) {
        if (url.contains("http//")) {
            url = url.replace("http//", "");
            url = "http://" + url;
        } else if (url.contains("http/")) {
            url = url.replace("http/", "");
            url = "http://" + url;
        } else if (!(url.contains("http"))) {
            url = "http://" + url;
        }

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        context.startActivity(intent);
    }

    void navigateToOtherApp(String uri, Context context) {

        // The string must be a package name. getLaunchIntentForPackage returns null when the
        // package is missing or has no launch activity.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(uri);

        context.startActivity(launchIntent);
    }

    boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        // The string is a package name. NameNotFoundException is the only "not installed" signal
        // here.
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    public static String convertExponentialToBigDecimalString(double number) {

        String valueStr;
        try {
            // BigDecimal.valueOf goes through Double.toString, so 1.0E7 becomes "10000000" and
            // 1.0E-5 becomes "0.000010". NaN and infinities throw NumberFormatException and yield
            // "0".
            valueStr = BigDecimal.valueOf(number).toPlainString();
        } catch (NumberFormatException exception) {
            Log.d("AppCommonUtil::", "convertExponentialToBigDecimalString: " + exception.getMessage());
            valueStr = "0";
        }


        return valueStr;
    }


    public String editFieldPrivilege(JSONObject custObject, JSONObject orderPermission) {
        String actionString = "";
        String editString = "";
        // The first object gives the edit privilege, the second the view privilege.
        if (custObject != null && custObject.has("name")) {
            editString = custObject.optString("name");
            if ("Select one".equalsIgnoreCase(editString)) {
                editString = "";
            }

            if ("-1".equals(custObject.optString("id"))) {
                editString = "";
            }
        }

        if (orderPermission != null && orderPermission.has("name")) {
            actionString = orderPermission.optString("name");
            if ("Select one".equalsIgnoreCase(actionString)) {
                actionString = "";
            }
            if ("-1".equals(orderPermission.optString("id"))) {
                actionString = "";
            }
        }

        // Both set: each privilege decides its own label. Only one set: a failed check yields the
        // opposite label, so a view name that fails gives "editOnly". Neither set gives "both". A
        // "Select one" name or an id of "-1" counts as unset.
        if (!"".equals(actionString) && !"".equals(editString)) {

            if (AppUtil.checkPrivilege(actionString) && AppUtil.checkPrivilege(editString)) {
                return "both";
            } else if (AppUtil.checkPrivilege(actionString)) {
                return "viewOnly";
            } else if (AppUtil.checkPrivilege(editString)) {
                return "editOnly";
            } else {
                return "noPrivilege";
            }

        } else if (!"".equals(actionString) && "".equals(editString)) {

            if (AppUtil.checkPrivilege(actionString)) {
                return "viewOnly";
            } else {
                return "editOnly";
            }
        } else if (!"".equals(editString) && "".equals(actionString)) {

            if (AppUtil.checkPrivilege(editString)) {
                return "editOnly";
            } else {
                return "viewOnly";
            }
        }

        return "both";
    }


    /**
     * This method used for sort the multi select list.
     *
     * @param jsonValues
     * @param type
     * @return
     */
    JSONArray sortValues(JSONArray jsonValues, String type) {
        List<String> valuesList = new ArrayList<>();

        for (int i = 0; i < jsonValues.length(); i++) {
            valuesList.add(jsonValues.optString(i));
        }

        // Each entry must hold "||" with text after it; entries are ordered by the segment after
        // the first "||", ignoring case. For example, "12||beta" and "7||Alpha" sort as
        // "7||Alpha", "12||beta".
        Collections.sort(valuesList, new Comparator<String>() {
            public int compare(String s1,
                               String s2) {
                String[] first = s1.split("\\|\\|");
                String[] second = s2.split("\\|\\|");

                return first[1].compareToIgnoreCase(second[1]);
            }
        });

        JSONArray jsonArray = new JSONArray();

        // A type other than "asc" or "desc" returns an empty array, not the input.
        try {
            if ("asc".equals(type)) {
                for (int i = 0; i < valuesList.size(); i++) {
                    jsonArray.put(i, valuesList.get(i));
                }
            }else if ("desc".equals(type)) {
                for (int i = valuesList.size(), j = 0; i > 0; i--, j++) {
                    jsonArray.put(j, valuesList.get(i - 1));
                }
            }
        } catch (JSONException e) {
            Log.d("AppCommonUtil", "sortValues: " + e.getMessage());
        }

        return jsonArray;
    }

    /**
     * This method used for sort the dropDown value.
     *
     * @param jsonValues
     * @param orderBy
     * @return
     */
    public List<DropDown> sortValues(List<DropDown> jsonValues, String orderBy) {
        List<String> dropDownValues = new ArrayList<>();
        List<DropDown> sortedDropDown = new ArrayList<>();
        List<DropDown> reverdDropDown = new ArrayList<>();
        List<String> idList = new ArrayList<>();

        for (int i = 0; i < jsonValues.size(); i++) {
            dropDownValues.add(jsonValues.get(i).getName());
        }
        // "custom" returns the caller's list itself, unsorted. Any other value except "desc" sorts
        // ascending.
        if(!"custom".equals(orderBy)) {
            Collections.sort(dropDownValues, new Comparator<String>() {
                public int compare(String s1,
                                   String s2) {

                    return s1.compareToIgnoreCase(s2);
                }
            });

            // Sorted names are mapped back to items with exactly equal names, each id taken only
            // once. Names [b, A, a] with ids 1, 2, 3 give A(2), a(3), b(1), because the sort is
            // stable and "A" and "a" compare equal. Items that repeat an id are dropped, so the
            // result can be shorter than the input.
            for (int i = 0; i < dropDownValues.size(); i++) {
                for (int j = 0; j < jsonValues.size(); j++) {
                    if (dropDownValues.get(i).equals(jsonValues.get(j).getName()) && !idList.contains(jsonValues.get(j).getId())) {
                        idList.add(jsonValues.get(j).getId());
                        sortedDropDown.add(jsonValues.get(j));
                    }
                }
            }
            if ("desc".equals(orderBy)) {
                for (int i = sortedDropDown.size(); i > 0; i--) {
                    reverdDropDown.add(sortedDropDown.get(i - 1));
                }
                return reverdDropDown;
            }
            return sortedDropDown;
        }
        return jsonValues;
    }

    /**
     * This method used for sort the dropDown value.
     *
     * @param jsonValues
     * @param orderBy
     * @return
     */
    public List<DropDown> sortValuesBasedOnObjectId(List<DropDown> jsonValues, String orderBy) {
        List<String> dropDownValues = new ArrayList<>();
        List<DropDown> sortedDropDown = new ArrayList<>();
        List<DropDown> reverdDropDown = new ArrayList<>();
        List<Long> objectIdList = new ArrayList<>();

        for (int i = 0; i < jsonValues.size(); i++) {
            dropDownValues.add(jsonValues.get(i).getName());
        }
        // "custom" returns the caller's list itself. Any other value except "desc" sorts
        // ascending.
        if(!"custom".equals(orderBy)) {
            Collections.sort(dropDownValues, new Comparator<String>() {
                public int compare(String s1,
                                   String s2) {

                    return s1.compareToIgnoreCase(s2);
                }
            });

            // Same mapping as sortValues, but it dedupes by object id: items that share an object
            // id collapse to the first one met in the sorted pass.
            for (int i = 0; i < dropDownValues.size(); i++) {
                for (int j = 0; j < jsonValues.size(); j++) {
                    if (dropDownValues.get(i).equals(jsonValues.get(j).getName()) && !objectIdList.contains(jsonValues.get(j).getObjectId())) {
                        objectIdList.add(jsonValues.get(j).getObjectId());
                        sortedDropDown.add(jsonValues.get(j));
                    }
                }
            }
            if ("desc".equals(orderBy)) {
                for (int i = sortedDropDown.size(); i > 0; i--) {
                    reverdDropDown.add(sortedDropDown.get(i - 1));
                }
                return reverdDropDown;
            }
            return sortedDropDown;
        }
        return jsonValues;
    }

    /**
     * This method used for hiding the remove icons of the child rows, except the last one.
     *
     * @param linearLayout
     */
    public void setViewOnlyTags(LinearLayout linearLayout){
        if(linearLayout != null){
            // The loop stops one short of the end, so the last child keeps its remove icon. With
            // zero or one child, nothing changes. Only LinearLayout children are searched.
            for(int i = 0; i < (linearLayout.getChildCount() - 1); i++) {
                View view =  linearLayout.getChildAt(i);
                if (view instanceof LinearLayout){
                    ImageView removeIcon = (ImageView) view.findViewById(R.id.remove);
                    if(removeIcon != null){
                        removeIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
