package com.velviza.apputil;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.AppComCountry;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.States;
import com.velviza.apptivobase.data.TimeZones;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.constants.URLConstants;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.velviza.interfaces.S3UploadInterface;
import com.skydoves.balloon.ArrowPositionRules;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.OnBalloonDismissListener;
import com.squareup.duktape.Duktape;
import com.squareup.duktape.DuktapeException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This class contains methods which are used by other classes to perform some operations
 * like calling middleware service, reading screen values, etc.
 */
public class AppCommonUtil implements OnHttpResponse, OnAlertResponse, OnAppClick{

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();//TAG for logcat.
    /**
     * Static, so it is shared by every instance. The tooltip balloon reads it rather than the
     * context of the view it anchors to.
     */
    private static Context context;//Context the screen from where this util is called.
    ImageView toolTipIcon;

    public void setNumOfConfigUpdatedBasedOnObjectId(long objectId,DefaultConstants defaultConstants){
        if(defaultConstants != null){
            // The object id is compared with each constant by numeric value. At most one counter
            // is raised per call, and an unlisted id or null defaultConstants changes nothing.
            if(objectId == AppConstants.OBJECT_CUSTOMERS.longValue()){
                defaultConstants.setNumOfCustConfigUpdated(defaultConstants.getNumOfCustConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_CONTACTS.longValue()){
                defaultConstants.setNumOfContConfigUpdated(defaultConstants.getNumOfContConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_LEADS.longValue()){
                defaultConstants.setNumOfLeadConfigUpdated(defaultConstants.getNumOfLeadConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_OPPORTUNITIES.longValue()){
                defaultConstants.setNumOfOppConfigUpdated(defaultConstants.getNumOfOppConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_CASES.longValue()){
                defaultConstants.setNumOfCaseConfigUpdated(defaultConstants.getNumOfCaseConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_TIMESHEETS.longValue()){
                defaultConstants.setNumOfTimesheetConfigUpdated(defaultConstants.getNumOfTimesheetConfigUpdated()+1);
            }else if(objectId == AppConstants.OBJECT_WORKODERS.longValue()){
                defaultConstants.setNumOfWorkOrderConfigUpdated(defaultConstants.getNumOfWorkOrderConfigUpdated()+1);
            } else if (objectId == AppConstants.OBJECT_ESTIMATES.longValue()) {
                defaultConstants.setNumOfEstimateConfigUpdated(defaultConstants.getNumOfEstimateConfigUpdated() + 1);
            } else if (objectId == AppConstants.OBJECT_INVOICE.longValue()) {
                defaultConstants.setNumOfInvoiceConfigUpdated(defaultConstants.getNumOfInvoiceConfigUpdated() + 1);
            } else if(objectId == AppConstants.OBJECT_EXPENSE_REPORT.longValue()){
                defaultConstants.setNumOfExpenseConfigUpdated(defaultConstants.getNumOfExpenseConfigUpdated()+1);
            } else if(objectId == AppConstants.OBJECT_RECEIVING.longValue()){
                defaultConstants.setNumOfReceivingConfigUpdated(defaultConstants.getNumOfReceivingConfigUpdated() + 1);
            }else if(objectId == AppConstants.OBJECT_SALES_RETURN.longValue()){
                defaultConstants.setNumofSalesReturnConfigUpdated(defaultConstants.getNumofSalesReturnConfigUpdated() + 1);
            }
            else if(objectId == AppConstants.OBJECT_ORDERS.longValue()){
                defaultConstants.setNumOfOrdersConfigUpdated(defaultConstants.getNumOfOrdersConfigUpdated() + 1);
            }
            else if(objectId == AppConstants.OBJECT_PROPERTIES.longValue()){
                defaultConstants.setNumOfPropertiesConfigUpdated(defaultConstants.getNumOfPropertiesConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_PROJECTS.longValue()) {
                defaultConstants.setNumofProjectConfigUpdated(defaultConstants.getNumofProjectConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_SUPPLIER.longValue()) {
                defaultConstants.setNumOfSupplierConfigUpdated(defaultConstants.getNumOfSupplierConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_INVENTORY_MANAGEMENT.longValue()) {
                defaultConstants.setNumOfInventoryManagementConfigUpdated(defaultConstants.getNumOfInventoryManagementConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_MOVE_TRANSACTION.longValue()) {
                defaultConstants.setNumOfMoveTransactionConfigUpdated(defaultConstants.getNumOfMoveTransactionConfigUpdated() + 1);
            }
            else if (objectId == AppConstants.OBJECT_PURCHASE_ORDERS.longValue()) {
                defaultConstants.setNumOfPurchaseOrderConfigUpdated(defaultConstants.getNumOfPurchaseOrderConfigUpdated() + 1);
            }
        }

    }

    public String getTaskHours(JSONObject screenDataObject){
        String existingHours = "";
        if(screenDataObject!= null){
            // A taskHours key wins outright, even when its value is empty, and workLogData is then
            // ignored.
            if(screenDataObject.has("taskHours")){
                return screenDataObject.optString("taskHours");
            }
            if(screenDataObject.has("workLogData")){
                JSONArray worklogArray = screenDataObject.optJSONArray("workLogData");
                if(worklogArray != null && worklogArray.length() > 0){
                    for(int i =0 ;i < worklogArray.length();i++){
                        JSONObject worklog = worklogArray.optJSONObject(i);
                        // Durations are joined with commas and no trailing comma. For example,
                        // durations "1.5" and "2" give "1.5,2".
                        if(i == worklogArray.length()-1) {
                            existingHours = existingHours.concat(worklog.optString("workLogDuration"));
                        }else{
                            existingHours = existingHours.concat(worklog.optString("workLogDuration")).concat(",");
                        }
                    }
                }
            }
        }
        // Returns "" when the object is null or has neither key, or when the work log array is
        // empty.
        return existingHours;
    }

    /*
     * This method is used to get the standard address type label name from the address types in the RenderHelper
     * instead of hardcoding the labels.
     */
    public String getStdAddressTypeLabelNameFromConfig(Context mContext, long parentObjectId, String attrName, String attrLabel) {
        if(mContext != null) {
            RenderHelper renderHelperInstance = AppUtil.getRenderHelperInstance(parentObjectId, mContext, null);
            if (renderHelperInstance != null) {
                List<DropDown> addressTypes = renderHelperInstance.getAddressTypes();
                if (addressTypes != null && addressTypes.size() > 0 && attrName != null) {
                    // Billing address attribute maps to address type code "1"
                    if ("billing_address_attr_id".equals(attrName) || "Billing Address".equals(attrName)) {
                        return getRenamedAddressType(addressTypes, "1", attrLabel);
                    }
                    // Shipping address attribute maps to address type code "2"
                    else if ("shipping_address_attr_id".equals(attrName) || "Shipping Address".equals(attrName)) {
                        return getRenamedAddressType(addressTypes, "2", attrLabel);
                    }
                }
            }
        }
        // Returns the caller's label unchanged when there is no context, no render helper, no
        // address types, or a name that is neither billing nor shipping.
        return attrLabel;
    }

    /*
     * This method is used to get the renamed address type from addressTypes object by comparing the typeCode.
     * If it is not present in addressTypes, then the static label will be considered; or
     * If the type code is not matched, then the static label will be considered.
     */
    private String getRenamedAddressType(List<DropDown> addressTypes, String addressTypeCode, String defaultAddressType) {
        if(addressTypes != null && addressTypes.size() > 0){
            // The first entry whose type code matches wins. Later duplicates with the same code
            // are ignored.
            for(DropDown addressType : addressTypes){
                if(addressType != null && addressType.getTypeCode() != null){
                    if(addressTypeCode.equals(addressType.getTypeCode())){
                        return addressType.getName();
                    }
                }
            }
        }
        return defaultAddressType;
    }

    /*
     * This method is used to evaluate the javascript code.
     * Input parameter will be javascript code which contains variable and functions
     * and the return type of javascript code is dependent in the formula of the javascript code.
     */
    public Object evaluateJavaScriptCode(String formulaCode){
        try {
            JSInterfaceForAdvancedFormula calculator = null;
            Duktape duktape = Duktape.create();
            // This builds a JS object whose getResult wraps the formula text in new Function and
            // calls it. The formula must therefore be a function body with its own return
            // statement.
            String createInstanceCode = "var JSInterfaceForAdvancedFormula = {\n" +
                    "  getResult: function(functionBody) {";
            // If the formula returns nothing, result is undefined and toString() throws inside
            // Duktape. That lands in the catch below, and the method returns null.
            String executeFormulaCode = "var func = new Function(functionBody);var result = func();return result.toString();";
            String closing =  "}\n } ";
            String createInstance = createInstanceCode.concat(executeFormulaCode).concat(closing);
            duktape.evaluate(createInstance);
            // Duktape runs ECMAScript 5, which has no let, so each "let " in the formula becomes
            // "var " before it runs. This is a plain text swap, so it also hits "let " inside
            // string literals.
            String formulaString = formulaCode.replaceAll("let ", "var ");
            // The proxy forwards Java interface calls to the JS property of the same name.
            // getResult here must stay in step with the name in createInstanceCode.
            calculator = duktape.get("JSInterfaceForAdvancedFormula", JSInterfaceForAdvancedFormula.class);
            // The value comes back as the string form of the formula result. For example, a body
            // of "return 2*3;" yields "6".
            return calculator.getResult(formulaString);
        } catch (DuktapeException de) {
            Log.e("DuktapeException", de.getMessage());
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage());
        }
        return null;
    }

    public Object getColorCode(String name, String javaScriptCode){
        try {
            JSInterfaceForColorCode calculator = null;
            Duktape duktape = Duktape.create();
            String createInstanceCode = "var JSInterfaceForColorCode = {\n" +
                    "  getColorCode: function(name) {";
            // The caller's code is spliced in verbatim as the body of getColorCode(name). It can
            // read the name argument and must return the colour value itself.
            String executeFormulaCode = javaScriptCode;
            String closing =  "}\n } ";
            String createInstance = createInstanceCode.concat(executeFormulaCode).concat(closing);
            duktape.evaluate(createInstance);
            calculator = duktape.get("JSInterfaceForColorCode", JSInterfaceForColorCode.class);
            // Any failure, from a syntax error in the spliced code to a missing return, ends in
            // the catch, and null is returned.
            return calculator.getColorCode(name);
        } catch (Exception e) {
            Log.e("Exception ", e.getMessage());
        }
        return null;
    }

    /**
     * The method name must match the property defined in the JS source built by
     * evaluateJavaScriptCode.
     */
    interface JSInterfaceForAdvancedFormula {
        Object getResult(String code);
    }

    /**
     * The method name must match the property defined in the JS source built by getColorCode.
     */
    interface JSInterfaceForColorCode {
        Object getColorCode(String name);
    }

    /*
     * This method is used to set tooltip to the label icon.
     */
    public void setToolTipToLabel(View attributeGroup, boolean isHelpTextExistInSchema, String helpText, String fromScreenNamePossibleValue){
        try {
            // The view passed in is either the help icon itself or a container that holds it under
            // R.id.iv_help_text.
            if(attributeGroup instanceof ImageView){
                toolTipIcon = (ImageView) attributeGroup;
            }else {
                toolTipIcon = (ImageView) attributeGroup.findViewById(R.id.iv_help_text);
            }
            // toolTipIcon is an instance field that the next call overwrites. The listeners
            // capture this final local so each one keeps its own icon.
            final ImageView helpTextIcon = toolTipIcon;
            /*
             * Here ToolTip is set. If the helpText is present in the schemaAttributes then it is shown,
             * else it is hidden.
             */
            if (helpTextIcon != null) {
                // The icon is hidden first so a reused view does not keep a stale visible icon. It
                // is shown again only when every condition below holds.
                helpTextIcon.setVisibility(View.GONE);
                // Help text is never shown on the AdvancedSearch screen, nor when the text is null
                // or only whitespace.
                if (isHelpTextExistInSchema && !"AdvancedSearch".equals(fromScreenNamePossibleValue) && helpText != null
                        && !"".equals(helpText.trim())) {
                    helpTextIcon.setVisibility(View.VISIBLE);
                    // The balloon is built with the class-wide static context, not the icon's own
                    // context. That field must be set before this call.
                    final Balloon balloon = new Balloon.Builder(context)
                            .setWidth(Integer.MIN_VALUE)
                            .setHeight(Integer.MIN_VALUE)
                            .setText(helpText)
                            .setTextColorResource(R.color.white)
                            .setTextSize(15f)
                            .setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
                            .setArrowSize(10)
                            .setArrowPosition(0.5f)
                            .setPadding(8)
                            .setMarginHorizontal(16)
                            .setCornerRadius(8f)
                            .setBackgroundColorResource(R.color.lable_color_gray)
                            .setBalloonAnimation(BalloonAnimation.ELASTIC)
                            .build();
                    helpTextIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The filled info icon marks the balloon as open. The dismiss listener
                            // below puts the outline icon back.
                            helpTextIcon.setImageResource(R.drawable.ic_baseline_info_24_filled);
                            balloon.showAlignBottom(view);
                        }
                    });
                    balloon.setOnBalloonDismissListener(new OnBalloonDismissListener() {
                        @Override
                        public void onBalloonDismiss() {
                            helpTextIcon.setImageResource(R.drawable.ic_baseline_info_24);
                        }
                    });
                }
            }
        }catch(Exception e){
            Log.d(TAG,"setToolTipToLabel :: "+e.getMessage());
        }
    }

    /*
     * Returns the first flag on SDK 31 and above, otherwise the second flag, for pending intents.
     */
    public static int getPendingIntentFlag(int sdk31Flag, int sdk30Flag){
        int pendingIntentFlag;
        // Android 12 (API 31, VERSION_CODES.S) requires pending intents to state their mutability.
        // Callers therefore pass one flag set for each side of that line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = sdk31Flag;
        } else {
            pendingIntentFlag = sdk30Flag;
        }
        return pendingIntentFlag;
    }

    public void getPaymentGatewayData(OnHttpResponse callBack, Context context) {
        ConnectionList connectionsList = new ConnectionList();
        connectionsList.add(new VelvizaNameValuePair(
                "sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        // The request is fixed to the invoice object and the Square gateway type, and it is sent
        // as a GET with the current session key.
        connectionsList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
        connectionsList.add(new VelvizaNameValuePair("paymentGatewayType", "Square"));
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setContext(context);
        httpRequest.setUrl(URLConstants.BASE_URL + "dao/v6/appfinsettings?a=getPaymentGatewayData");
        httpRequest.setParam(connectionsList);
        httpRequest.setHttpRequestType(HttpRequestType.GET);
        httpRequest.setCallBack(callBack);
        httpRequest.setShowProgress(false);
        // The callback uses this reference name to tell this response apart from others that
        // arrive through the same OnHttpResponse.
        httpRequest.setCallBackReferenceName("getSquarePaymentGatewayData");
        httpRequest.setIsBlocking(false);
        // With no connection the request is never sent, and callBack is never invoked, so callers
        // get no response at all.
        if (isConnectingToInternet(context)) {
            HTTPHandlerAsync handlerAsync = new HTTPHandlerAsync();
            handlerAsync.execute(httpRequest);
        }

    }

    public String getCurrencyCodeFromCurrencyAttribute(String currencyTag, ViewGroup viewGroup) {
        String currencyCode = null;
        try {
            ViewGroup currencyAttrView = viewGroup.findViewWithTag(currencyTag);
            if (currencyAttrView != null) {
                TextView defaultTextView = currencyAttrView.findViewById(R.id.tv_currency);
                Spinner locationSpinner = currencyAttrView.findViewById(R.id.sp_currency);
                // A visible currency spinner takes priority, then the visible currency text, then
                // the trimmed tv_value text.
                if (locationSpinner != null && locationSpinner.getVisibility() == View.VISIBLE) {
                    currencyCode = (String) locationSpinner.getSelectedItem();
                } else if (defaultTextView != null && defaultTextView.getVisibility() == View.VISIBLE) {
                    currencyCode = defaultTextView.getText().toString();
                } else {
                    TextView tvValue = currencyAttrView.findViewById(R.id.tv_value);
                    if (tvValue != null) {
                        currencyCode = tvValue.getText().toString().trim();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a selected spinner item that is not a String, is logged, and
            // null is returned.
            Log.d("AppCommonUtil", e.getMessage());
        }
        // Null when no view carries currencyTag or none of the three views is found.
        return currencyCode;
    }

    public String getPaymentTermDays(ViewGroup parentView, Map<String, JSONObject> paymentTermMap) {
        ViewGroup paymentTerm = parentView.findViewWithTag("paymentTermName~container");
        String paymentTermDays = "";
        if (paymentTerm != null) {
            TextView tvValue = paymentTerm.findViewById(R.id.tv_value);
            Object data = tvValue.getTag();
            // The selected payment term is stored as a DropDown in the value view's tag. Any other
            // tag type leaves the result as "".
            if(data instanceof DropDown){
                DropDown dropDown = (DropDown) data;
                String id = dropDown.getId();
                if(paymentTermMap != null){
                    JSONObject termObj = paymentTermMap.get(id);
                    paymentTermDays = termObj.optString("paymentTermDays");
                    // As a side effect, the term's day count is written back into the DropDown's
                    // subject.
                    dropDown.setSubject(paymentTermDays);
                }
            }
        }
        // Returns "" when the container is absent, the tag is not a DropDown, or no map is given.
        return paymentTermDays;
    }

    @Override
    public void recordNotFound() {
    }

    /*
     *** Inner classes ***
     ******************************************************************************************
     */

    public class CountryList extends ArrayAdapter<AppComCountry> {

        List<AppComCountry> countriesList;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public CountryList(Context context, int resourceId, List<AppComCountry> data) {
            super(context, resourceId, data);
            this.countriesList = data;
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public int getCount() {
            // The count comes from the list given to the constructor, which the base ArrayAdapter
            // also wraps.
            return countriesList.size();
        }

        /*
         * Used to render each view in spinner.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AppComCountry country;
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            // simple_spinner_item has a TextView as its root, so both fresh and recycled views can
            // be cast directly.
            numberTypeSelected = (TextView) newView;
            country = countriesList.get(position);
            numberTypeSelected.setText(country.getCountryName());
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            AppComCountry country;
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            // simple_spinner_dropdown_item has a CheckedTextView as its root, so the cast holds
            // for fresh and recycled views.
            addressTypeSelected = (CheckedTextView) newView;
            country = countriesList.get(position);
            addressTypeSelected.setText(country.getCountryName());
            return newView;
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the list position.
            return position;
        }
    }

    /**
     * Static adapter that shows plain strings in a spinner, using the same built-in layouts as the
     * other adapters.
     */
    public static class FillCustomDropDown extends ArrayAdapter<String> {

        List<String> data;
        int resourceId;
        Context context;

        public FillCustomDropDown(Context context, int resource, List<String> data) {
            super(context, resource, data);
            this.data = data;
            this.resourceId = resource;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();//returns total of items in the list
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            numberTypeSelected = (TextView) newView;
            numberTypeSelected.setText(data.get(position));
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            addressTypeSelected = (CheckedTextView) newView;
            addressTypeSelected.setText(data.get(position));
            return newView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /*
     * This class is the Adapter class used to show DropDown data in spinner.
     */
    public static class FillDropDownData extends ArrayAdapter<DropDown> {

        List<DropDown> data;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public FillDropDownData(Context context, int resource, List<DropDown> data) {
            super(context, resource, data);
            this.data = data;
            this.resourceId = resource;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();//returns total of items in the list
        }

        /*
         * Used to render each view in spinner.
         */
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            DropDown propertyData;
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);

                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            numberTypeSelected = (TextView) newView;
            propertyData = data.get(position);
            numberTypeSelected.setText(propertyData.getName());
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            DropDown propertyData;
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            addressTypeSelected = (CheckedTextView) newView;
            propertyData = data.get(position);
            addressTypeSelected.setText(propertyData.getName());
            return newView;
        }
    }

    public static class JavaScriptInterface {
        private Context mContext;
        private S3UploadInterface s3UploadInterface;

        public JavaScriptInterface(Context c, S3UploadInterface s3UploadInterface) {
            mContext = c;
            this.s3UploadInterface = s3UploadInterface;
        }

        /**
         * WebView calls these methods on its own background thread, not the UI thread. eventData
         * is not read.
         */
        @JavascriptInterface
        public void uploadComplete(String eventData, String guidAndFileData) {
            // Success, failure and cancellation all hand the same data to uploadNextFiles, so one
            // failed upload does not stop the rest of the queue.
            s3UploadInterface.uploadNextFiles(guidAndFileData);
        }

        @JavascriptInterface
        public void uploadFailed(String eventData, String guidAndFileData) {
            s3UploadInterface.uploadNextFiles(guidAndFileData);
        }

        @JavascriptInterface
        public void uploadCanceled(String eventData, String guidAndFileData) {
            s3UploadInterface.uploadNextFiles(guidAndFileData);
        }
    }

    /**
     * Inner, not static, so each instance holds a reference to its enclosing AppCommonUtil.
     */
    public  class TimeZoneList extends ArrayAdapter<TimeZones> {

        List<TimeZones> timeZoneList;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public TimeZoneList(Context context, int resourceId, List<TimeZones> data) {
            super(context, resourceId, data);
            this.timeZoneList = data;
            this.resourceId = resourceId;
            this.context = context;
        }

        @Override
        public int getCount() {
            return timeZoneList.size();
        }


        /*
         * Used to render each view in spinner.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            TextView numberTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            numberTypeSelected = (TextView) newView;
            TimeZones timeZone = new TimeZones();
            // A position of -1 falls back to the first entry.
            if (position != -1) {
                timeZone = timeZoneList.get(position);
            } else {
                timeZone = timeZoneList.get(0);
            }
            // The entry at position 0 is shown by name alone, with no GMT offset.
            if (position == 0) {
                numberTypeSelected.setText(timeZone.getName());
            } else if (timeZone != null && timeZone.getGmtOffset() != null && timeZone.getName() != null) {
                // gmtOffset is an integer count of milliseconds held as a string, and parseInt
                // throws if it is not. If the offset or name is null, the text is left as it was.
                int offset = Integer.parseInt(timeZone.getGmtOffset());
                // Milliseconds are divided by 3,600,000 to give decimal hours, not hh:mm. For
                // example, 19800000 becomes 5.50 and is shown as "(GMT +5.50) name".
                double calculatedGmtOffset = offset * 1.00 / (60 * 60 * 1000);
                // Only positive offsets get a "+". Zero gives "(GMT  0.00)", and -18000000 gives
                // "(GMT  -5.00)", because the format adds the minus sign itself.
                numberTypeSelected.setText("(GMT " + (offset > 0 ? "+" : " ") + String.format(Locale.ENGLISH, "%.2f", calculatedGmtOffset) + ") " + timeZone.getName());
            }
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View newView = convertView;
            CheckedTextView addressTypeSelected;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            addressTypeSelected = (CheckedTextView) newView;
            TimeZones timeZone = timeZoneList.get(position);
            if (position == 0) {
                addressTypeSelected.setText(timeZone.getName());
            } else {
                // There are no null checks here. Every entry after the first must have a numeric
                // gmtOffset and a name.
                int offset = Integer.parseInt(timeZone.getGmtOffset());
                double calculatedGmtOffset = offset * 1.00 / (60 * 60 * 1000);
                addressTypeSelected.setText("(GMT " + (offset > 0 ? "+" : " ") + String.format(Locale.ENGLISH, "%.2f", calculatedGmtOffset) + ") " + timeZone.getName());
            }
            return newView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public static class StatesList extends ArrayAdapter<States> {
        List<States> statesList;
        int resourceId;
        Context context;

        /*
         * Constructor to initialize the class variables.
         */
        public StatesList(Context context, int resourceId, List<States> data) {
            super(context, resourceId, data);
            this.context = context;
            this.resourceId = resourceId;
            this.statesList = data;
        }

        @Override
        public int getCount() {
            return statesList.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            States state;
            View newView = convertView;
            TextView stateView;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            stateView = (TextView) newView;
            state = statesList.get(position);
            stateView.setText(state.getStateName());
            return newView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            States state;
            View newView = convertView;
            CheckedTextView stateView;
            if (newView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                newView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            stateView = (CheckedTextView) newView;
            state = statesList.get(position);
            stateView.setText(state.getStateName());
            return newView;
        }
    }

    /**
     * Lists item rows from a JSON array. getItem always returns null, so callers must read rows
     * from objectArray directly.
     */
    private class ObjectListAdapter extends BaseAdapter {
        JSONArray objectArray;
        Context context;

        ObjectListAdapter(Context context, JSONArray objectsArray) {
            this.objectArray = objectsArray;
            this.context = context;
        }

        @Override
        public int getCount() {
            return objectArray.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView;
            JSONObject rowObject;
            LayoutInflater inflater;
            ViewHolder holder;

            inflater = LayoutInflater.from(context);
            // A fresh row is inflated on every call and convertView is ignored, so no state
            // carries over between positions.
            rowView = inflater.inflate(R.layout.quantity_popup_row, viewGroup, false);
            holder = new ViewHolder();
            holder.itemName = (TextView) rowView.findViewById(R.id.item_name);
            holder.itemCode = (TextView) rowView.findViewById(R.id.item_code);
            holder.quantity = (TextView) rowView.findViewById(R.id.available_quantity);
            rowObject = objectArray.optJSONObject(i);
            String itemName = "";
            String itemCode = "";
            String availableQuantity = "";
            if (rowObject != null) {
                itemCode = rowObject.optString("itemCode");
                itemName = rowObject.optString("itemName");
                // Available quantity is read from the "qAtt" key. A missing key or null row leaves
                // the text empty.
                availableQuantity = rowObject.optString("qAtt");
            }

            holder.itemCode.setText(itemCode);
            holder.itemName.setText(itemName);
            holder.quantity.setText(availableQuantity);
            rowView.setTag(holder);
            return rowView;
        }

        private class ViewHolder {
            TextView itemName;
            TextView itemCode;
            TextView quantity;
        }
    }

}
