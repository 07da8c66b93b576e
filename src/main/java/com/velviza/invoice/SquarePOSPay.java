/*
 * Runs a Square Point of Sale charge for an invoice and then records the resulting payments on the
 * server. startTransaction builds a charge request whose metadata carries the invoice JSON and pay
 * notes. onTransactionSuccess reads those back into instance fields and asks the Square orders
 * endpoint for the order to learn the tip. onHttpResponse then moves through a chain keyed by
 * callback name. A positive tip first updates the invoice (ObjectUpdate), both payments are then
 * recorded in one call, and finally the invoice overview opens. Because invoiceIndexData,
 * invoiceID, payNotes and squareTransactionId are shared across these steps, onTransactionSuccess
 * must run before the HTTP callbacks arrive.
 */
package com.velviza.invoice;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandlerAsync;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;
import com.velviza.interfaces.OnAppClick;
import com.squareup.sdk.pos.ChargeRequest;
import com.squareup.sdk.pos.CurrencyCode;
import com.squareup.sdk.pos.PosClient;
import com.squareup.sdk.pos.PosSdk;

import java.text.ParseException;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquarePOSPay implements OnHttpResponse, OnAppClick{

    private static final String TAG = "SquarePOSPay";

    /**
     * commonUtil and posClient are set only by the (Context, String) constructor, so
     * posClient-based checks, refreshInvoiceRecord and onAppClick need an instance built that way.
     */
    private Context mContext;
    /**
     * squareTransactionId becomes the referenceNumber of every recorded payment; objectRefId
     * decides which invoice page refreshInvoiceRecord opens.
     */
    private String squareTransactionId, objectRefId;
    private PosClient posClient;
    private AppCommonUtil commonUtil;

    /**
     * Filled by onTransactionSuccess and then updated and read by the callback chain; it starts as
     * null, so the chain depends on that method running first.
     */
    JSONObject invoiceIndexData;
    private String invoiceID, payNotes;

    public SquarePOSPay(Context context, String applicationId){
        mContext = context;
        commonUtil = new AppCommonUtil(context);
        setPosClient(applicationId);
    }

    /**
     * Leaves mContext, commonUtil and posClient null; only the transaction id is set, for building
     * payment data.
     */
    public SquarePOSPay(String squareTransactionId){
        setSquareTransactionId(squareTransactionId);
    }

    //This constructor is used only to display the show result pop-up
    public SquarePOSPay(Context context){
        mContext = context;
    }

    public static final int SQUARE_CHARGE_REQUEST_CODE = 161;

    public static final String paymentMethodName = "Square";
    public static final String tip_paymentMethodName = "Square-Tip";
    public static final String paymentMethodId = "2704935";
    public static final String paymentMethodCode = "10";
    // ISO 4217 currency code used for the transaction
    public static final CurrencyCode currencyCode = CurrencyCode.valueOf("USD");

    public PosClient getPosClient() {
        return posClient;
    }

    public void setPosClient(String applicationId) {
        this.posClient = PosSdk.createClient(mContext, applicationId);
    }

    public String getObjectRefId() {
        return objectRefId;
    }

    public void setObjectRefId(String objectRefId) {
        this.objectRefId = objectRefId;
    }

    public String getSquareTransactionId() {
        return squareTransactionId;
    }

    public void setSquareTransactionId(String squareTransactionId) {
        this.squareTransactionId = squareTransactionId;
    }

    /**
     * Returns at once: when the app is missing, the install dialog is shown without waiting and
     * false is returned, so the caller must stop the checkout on false.
     */
    public boolean isPointOfSaleInstalled() {
        // Check to see if point-of-sale is installed.
        if (!posClient.isPointOfSaleInstalled()) {
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.install_point_of_sale_title)
                    .setMessage(mContext.getResources().getString(R.string.install_point_of_sale_message))
                    .setPositiveButton(
                            mContext.getResources().getString(R.string.install_point_of_sale_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Go to the point-of-sale application page on Google play.
                                    try {
                                        posClient.openPointOfSalePlayStoreListing();
                                    } catch (ActivityNotFoundException pe){
                                        showToast("Google play store is unavailable to download Square POS app");
                                        Log.d(TAG,"isPointOfSaleInstalled :: ActivityNotFoundException :: "+pe.getLocalizedMessage());
                                    } catch (Exception e){
                                        Log.d(TAG,"isPointOfSaleInstalled :: Exception :: "+e.getLocalizedMessage());
                                    }
                                }
                            })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();

            // The point-of-sale is not installed.
            return false;
        }

        // point-of-sale is installed, we can continue with the checkout.
        return true;
    }

    /**
     * If the invoice string fails to parse, the empty object gives an empty actualAmountDue and
     * Double.parseDouble then throws NumberFormatException.
     */
    public ChargeRequest startTransaction(String invoiceIndexJsonData) {

        JSONObject invoiceIndexJsonObj = new JSONObject();
        try {
            invoiceIndexJsonObj = new JSONObject(invoiceIndexJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The amount to charge money must be an integer, specified in the smallest unit of the currency.
        // For example, in order to charge $123.45, pass in 12345.
        double amount = Double.parseDouble(invoiceIndexJsonObj.optString("actualAmountDue"));
        // Rounding avoids binary float error: 0.29 * 100 is 28.999999999999996, which rounds to 29
        // where a plain int cast would give 28.
        int money = (int)Math.round(amount * 100);

        // Note to be supplied with the transaction
        String payNotes = setSquarePayNotes(invoiceIndexJsonObj.optString("customerName"), invoiceIndexJsonObj.optString("invoiceNumber"), DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeName());

        // Custom data can be attached to the transaction using a Metadata which can be consumed from Square POS app callback later, only a String value can be set to attach custom data
        JSONObject objData = new JSONObject();
        try {
            // The raw invoice string is stored rather than the parsed object, so
            // onTransactionSuccess parses it again from requestMetadata.
            objData.put("invoiceIndexData", invoiceIndexJsonData);
            objData.put("payNotes", payNotes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String customData = objData.toString();

        // Optional set of tender types to allow for this transaction.
        Set<ChargeRequest.TenderType> tenderTypes = EnumSet.noneOf(ChargeRequest.TenderType.class);
        // Card and card-on-file are the only tenders allowed, so cash and other tender types are
        // not offered in the Square app.
        tenderTypes.add(ChargeRequest.TenderType.CARD);
        tenderTypes.add(ChargeRequest.TenderType.CARD_ON_FILE);

        // autoReturn makes the Square app hand control back after 3200 ms without the user
        // dismissing its result screen.
        return new ChargeRequest.Builder(money, currencyCode)
                .note(payNotes)
                .autoReturn(3200L, TimeUnit.MILLISECONDS)
                .requestMetadata(customData)
                .restrictTendersTo(tenderTypes)
                .build();
    }

    private String setSquarePayNotes(String customerName, String invoiceNumber, String employeeName) {
        // For invoice 42 the note begins "Invoice # 42 - ", followed by the customer name, " -
        // Collected By ", the employee name and a fixed suffix; a missing value shows as the text
        // "null" only when it is a null reference.
        return "Invoice # "+invoiceNumber+" - "+customerName+" - Collected By "+employeeName+" - Velviza";
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the context passed in rather than mContext, so the instance built with only a Context
     * can show it; the OK button only dismisses.
     */
    public void showResult(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.result_title))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .show();
    }

    /**
     * The reference id prefers the server transaction id and falls back to the client id when the
     * server id is null. payNotes and invoiceIndexData are set to defaults before parsing, so if
     * the metadata cannot be parsed, later steps use an empty invoice and the placeholder note.
     */
    public void onTransactionSuccess(ChargeRequest.Success success, String accessToken) {
        setSquareTransactionId(success.serverTransactionId == null ? success.clientTransactionId
                : success.serverTransactionId);

        payNotes = "Pay Notes for "+getSquareTransactionId();
        invoiceIndexData = new JSONObject();

        JSONObject jsObj = new JSONObject();
        try {
            jsObj = new JSONObject(success.requestMetadata);
            String invoiceIndexOldData = jsObj.optString("invoiceIndexData","");
            payNotes = jsObj.optString("payNotes","");
            invoiceIndexData = new JSONObject(invoiceIndexOldData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The formatted summary is only logged and never displayed.
        Spanned result = Html.fromHtml("<b><font color='#00aa00'>Success</font></b>"
                + "<br><br>"
                + "<b>Client RealTransaction Id</b><br>" + success.clientTransactionId
                + "<br><br>"
                + "<b>Server RealTransaction Id</b><br>" + success.serverTransactionId
                + "<br><br>"
                + "<b>Request Metadata</b><br>" + success.requestMetadata);

        // The invoice id from the metadata doubles as objectRefId; if it is absent, optString
        // gives an empty string, not null.
        invoiceID = invoiceIndexData.optString("id");

        setObjectRefId(invoiceID);

        // With only a client transaction id there is no tip lookup, and nothing further is sent
        // from here.
        if(success.serverTransactionId != null) {
            callTipAmountApi(accessToken, success.serverTransactionId);
        }

        Log.d(TAG, result.toString());
    }

    /**
     * Sends the order lookup asynchronously with a progress indicator; the reply returns to this
     * object under tipAmountApi. When offline, a dialog is shown and the chain stops.
     */
    private void callTipAmountApi(String accessToken, String serverTransactionId) {
        HttpRequest req = new HttpRequest();
        req.setContext(mContext);
        req.setUrl("https://connect.squareup.com/v2/orders/");
        req.setHttpRequestType(HttpRequestType.SQUARE_POS_PAY_RETRIEVE_ORDER);
        req.setServerRealTransactionId(serverTransactionId);
        req.setSquarePosPayAccessToken(accessToken);
        req.setShowProgress(true);
        req.setCallBackReferenceName("tipAmountApi");
        req.setCallBack(this);
        if (AppCommonUtil.isConnectingToInternet(mContext)) {
            new HTTPHandlerAsync().execute(req);
        }
        else {
            new AlertDialogUtil().alertDialogBuilder(req.getContext(), "Unable to connect. " + "Try again after enabling the network connection. ",
                    2, null, "", 1, null);
        }
    }

    /**
     * Builds one payment record for the given method. Only the main Square method gets a nested
     * payments array; for Square-Tip it is omitted. org.json's put with a null value removes the
     * key, so delayDays never appears. The returned object is the caller's to use.
     */
    public JSONObject prepareRecordPaymentRequestParam(JSONObject invoiceIndexData, String invoiceId, String amountPaid, String payNotes, String sq_paymentMethodName) {
        JSONObject data = new JSONObject();
        JSONArray arrPaymentData = new JSONArray();
        JSONObject paymentData = new JSONObject();

        try {
            data.put("paymentMethodId", paymentMethodId);
            data.put("paymentMethodCode", paymentMethodCode);
            data.put("paymentMethodName", sq_paymentMethodName);
            data.put("referenceNumber", getSquareTransactionId());
            data.put("paymentDate", AppUtil.getTodayDate());
            data.put("notes", payNotes);
            data.put("customerName", invoiceIndexData.optString("customerName"));
            data.put("customerId", invoiceIndexData.optString("customerId"));
            data.put("currencyCode", currencyCode);
            data.put("invoiceId", invoiceId);
            data.put("finInvoiceId", invoiceId);
            data.put("invoiceNumber", invoiceIndexData.optString("invoiceNumber"));
            data.put("amount", amountPaid);
            data.put("delayDays", null);
            data.put("overrideDelayDays", "N"); // override the invoice delayed days and mark as paid
            data.put("overDueAmount", "0");
            data.put("markAsPaid", "Y");

            if(paymentMethodName.equals(sq_paymentMethodName)) {
                paymentData.put("invoiceId", invoiceId);
                paymentData.put("amount", amountPaid);
                paymentData.put("markAsPaid", "Y");
                arrPaymentData.put(paymentData);
                data.put("payments", arrPaymentData);
            }

        }
        catch (JSONException ex) {
            Log.d(TAG, "::prepareRecordPaymentRequestParam::"+ex.getLocalizedMessage());
        }
        return data;
    }

    /**
     * Produces the list sent to the recordPayment call. For an actual amount of "100.00" and a tip
     * of 2.5, the result holds two entries: "100.00" under Square with its nested payments array,
     * then "2.5" under Square-Tip without one. A tip of zero or less yields the single main entry.
     */
    public JSONArray prepareRecordPaymentRequestParamNew(JSONObject invoiceIndexData, String invoiceId, double tipAmount, String payNotes, String actualAmtToCharged) {

        JSONArray arrPaymentData = new JSONArray();

        //Actual Payment
        arrPaymentData.put(getPaymentDataJsonObj(actualAmtToCharged, invoiceIndexData, payNotes, paymentMethodName, invoiceId));

        //Tip Payment
        if(tipAmount > 0){
            arrPaymentData.put(getPaymentDataJsonObj(String.valueOf(tipAmount), invoiceIndexData, payNotes, tip_paymentMethodName, invoiceId));
        }
        return arrPaymentData;
    }

    /**
     * Same fields and rules as prepareRecordPaymentRequestParam, with the amount as the first
     * argument; a JSONException is logged and the partly filled object is returned.
     */
    private JSONObject getPaymentDataJsonObj(String amountPaid, JSONObject invoiceIndexData, String payNotes, String sq_paymentMethodName, String invoiceId){

        JSONObject data = new JSONObject();
        JSONArray arrPaymentData = new JSONArray();
        JSONObject paymentData = new JSONObject();

        try {
            data.put("paymentMethodId", paymentMethodId);
            data.put("paymentMethodCode", paymentMethodCode);
            data.put("paymentMethodName", sq_paymentMethodName);
            data.put("referenceNumber", getSquareTransactionId());
            data.put("paymentDate", AppUtil.getTodayDate());
            data.put("notes", payNotes);
            data.put("customerName", invoiceIndexData.optString("customerName"));
            data.put("customerId", invoiceIndexData.optString("customerId"));
            data.put("currencyCode", currencyCode);
            data.put("invoiceId", invoiceId);
            data.put("finInvoiceId", invoiceId);
            data.put("invoiceNumber", invoiceIndexData.optString("invoiceNumber"));
            data.put("amount", amountPaid);
            data.put("delayDays", null);
            data.put("overrideDelayDays", "N"); // override the invoice delayed days and mark as paid
            data.put("overDueAmount", "0");
            data.put("markAsPaid", "Y");

            if(paymentMethodName.equals(sq_paymentMethodName)) {
                paymentData.put("invoiceId", invoiceId);
                paymentData.put("amount", amountPaid);
                paymentData.put("markAsPaid", "Y");
                arrPaymentData.put(paymentData);
                data.put("payments", arrPaymentData);
            }

        }
        catch (JSONException ex) {
            Log.d(TAG, "::prepareRecordPaymentRequestParam::"+ex.getLocalizedMessage());
        }
        return data;
    }

    /**
     * An invalid-request error whose description mentions Fingerprint gets a dialog with a
     * learn-more button that opens a help page in a browser. Every other error shows its debug
     * description in the result dialog.
     */
    public void onTransactionError(ChargeRequest.Error error) {
        Spanned result = Html.fromHtml("<b><font color='#aa0000'>Error</font></b>"
                + "<br><br>"
                + "<b>Error Key</b><br>" + error.code
                + "<br><br>"
                + "<b>Error Description</b><br>" + error.debugDescription
                + "<br><br>"
                + "<b>Request Metadata</b><br>" + error.requestMetadata);
        Log.d(TAG, result.toString());
        if(error.code == ChargeRequest.ErrorCode.INVALID_REQUEST && error.debugDescription.contains("Fingerprint")){
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.result_title)
                    .setMessage(mContext.getResources().getString(R.string.square_config_error))
                    .setPositiveButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                String mUrl = "https://help.vendor.example/questions/2016873/how-to-add-package-name-and-fingerprint-to-integrate-square";
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                            }
                            catch (Exception e){
                                Log.d(TAG,"SquarePOSPay :: onTransactionError :: FingerPrint error :: onCatch() :: "+e.getLocalizedMessage());
                            }
                        }
                    })
                    .show();
        }
        else {
            showResult(mContext, error.debugDescription);
        }
    }

    @Override
    public void onHttpResponse(String response, String callBackReferenceName) throws JSONException, ParseException {


        if("tipAmountApi".equals(callBackReferenceName)) {
            String orderAPIResponse = response;
            try {
                if (orderAPIResponse != null && !orderAPIResponse.isEmpty()) {

                    Log.d(TAG, "Retrieve Order API response :: " + orderAPIResponse);

                    JSONObject orderObject = new JSONObject(orderAPIResponse);
                    // Unlike getJSONObject, optJSONObject returns null for a missing key, so an
                    // order without tip data becomes empty objects with a tip of 0 instead of an
                    // exception.
                    orderObject = orderObject.optJSONObject("order");
                    if (orderObject == null) {
                        orderObject = new JSONObject();
                    }
                    JSONObject tipMoneyObj = orderObject.optJSONObject("total_tip_money");
                    if (tipMoneyObj == null) {
                        tipMoneyObj = new JSONObject();
                    }

                    // The order id replaces the stored transaction id, so later payments carry the
                    // order id as their reference, or the old id when the order has none.
                    String orderId = orderObject.optString("id", getSquareTransactionId());
                    int tip = tipMoneyObj.optInt("amount");
                    double tipAmount = tip / 100.0;
                    setSquareTransactionId(orderId);

                    String currency = tipMoneyObj.optString("currency");
                    String tipAmountString = tipAmount + " " + currency;
                    Log.d(TAG, "onPostExecute :: RetrieveSquareOrderAsync :: Tip amount is " + tipAmountString);

                    //Record Payment for Tip Amount
                    if (tipAmount > 0) {

                        try {
                            if (invoiceIndexData.has("tipAmount")) {
                                invoiceIndexData.remove("tipAmount");
                            }

                            if (!invoiceIndexData.has("tipAmountCurrencyCode")) {
                                invoiceIndexData.put("tipAmountCurrencyCode", currency);
                            }

                            invoiceIndexData.put("tipAmount", String.valueOf(tipAmount));
                        } catch (Exception ex) {
                            Log.d(TAG, "RetrieveSquareOrderAsync :: onPostExecute :: " + ex.getLocalizedMessage());
                        }
                        // The invoice is saved with the tip first; its ObjectUpdate reply then
                        // triggers recording of both payments, so the payment step sees the
                        // updated invoice.
                        updateInvoice();
                    }
                    else {
                        // With no tip found, payments are recorded straight away using whatever
                        // tipAmount the invoice JSON already holds, defaulting to "0".
                        recordPaymentForActualAndTipAmt();
                    }
                } else {
                    // Covers a null or empty response body; a dialog-only instance shows the
                    // message.
                    Log.d(TAG, "RetrieveSquareOrderAsync :: onPostExecute :: NO TIP :: " + "The Tip payment could not be processed, as you logged in using a different merchant account in Square POS app");
                    SquarePOSPay squarePOSPay = new SquarePOSPay(mContext);
                    squarePOSPay.showResult(mContext, "The Tip payment could not be processed, as you logged in using a different merchant account in Square POS app");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "RetrieveSquareOrderAsync :: onPostExecute :: " + e.getLocalizedMessage());
            }
        }
        else
        if("recordSquarePayForActualAmt".equals(callBackReferenceName)){
            // tipAmount is stored as a string, so it is parsed here; a non-numeric value makes
            // parseDouble throw NumberFormatException.
            if(Double.parseDouble(invoiceIndexData.optString("tipAmount", "0")) > 0)
                recordPaymentForTipAmt();
            else
                refreshInvoiceRecord();
        }
        else
        if("recordSquarePayForTipAmt".equals(callBackReferenceName)){
            refreshInvoiceRecord();
        }
        else
        if("recordSquarePayForActualAndTipAmt".equals(callBackReferenceName)){
            refreshInvoiceRecord();
        }
        else if("ObjectUpdate".equals(callBackReferenceName)) {
            recordPaymentForActualAndTipAmt();
        }

    }

    /**
     * Sends the whole invoice JSON, now carrying tipAmount and its currency code, to the update
     * endpoint; the reply comes back under ObjectUpdate.
     */
    private void updateInvoice() {

        ConnectionList connectionList = new ConnectionList();

        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
        connectionList.add(new VelvizaNameValuePair("invoiceData", String.valueOf(invoiceIndexData)));
        connectionList.add(new VelvizaNameValuePair("isRecurringInvoiceSectionChanged", "false"));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        String url = "dao/v6/invoice?a=update";
        new AppCommonUtil(mContext).executeHttpCall(mContext, url, connectionList, this, "POST", "ObjectUpdate", false, true);
    }

    private void recordPaymentForActualAndTipAmt(){

        // The tip is read back from the invoice JSON written during the tipAmountApi step, and the
        // actual amount comes from actualAmountDue, so both must already be set on
        // invoiceIndexData.
        JSONArray jsArr = prepareRecordPaymentRequestParamNew(invoiceIndexData, invoiceID, AppUtil.parseDouble(invoiceIndexData.optString("tipAmount", "0")), payNotes,invoiceIndexData.optString("actualAmountDue"));

        ConnectionList connectionList = new ConnectionList();

        // Both payments travel as one JSON array string under paymentDatas, unlike the
        // single-payment calls, which use paymentData.
        connectionList.add(new VelvizaNameValuePair("paymentDatas", jsArr.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        String url = "dao/v6/invoice?a=recordPayment";
        new AppCommonUtil(mContext).executeHttpCall(mContext, url, connectionList, this, "post", "recordSquarePayForActualAndTipAmt", false, true);
    }

    /**
     * Records only the main Square payment from actualAmountDue; its reply under
     * recordSquarePayForActualAmt then decides whether a tip payment follows.
     */
    private void recordPaymentForActualAmt(){
        JSONObject objData = getPaymentDataJsonObj(invoiceIndexData.optString("actualAmountDue"), invoiceIndexData, payNotes, paymentMethodName, invoiceID);

        ConnectionList connectionList = new ConnectionList();

        connectionList.add(new VelvizaNameValuePair("paymentData", objData.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        String url = "dao/v6/invoice?a=recordPayment";
        new AppCommonUtil(mContext).executeHttpCall(mContext, url, connectionList, this, "post", "recordSquarePayForActualAmt", false, true);
    }

    private void recordPaymentForTipAmt(){

        // The tip is taken as the stored string, so "2.5" is sent unchanged as the Square-Tip
        // amount.
        JSONObject objData = getPaymentDataJsonObj(invoiceIndexData.optString("tipAmount"), invoiceIndexData, payNotes, tip_paymentMethodName, invoiceID);

        ConnectionList connectionList = new ConnectionList();

        connectionList.add(new VelvizaNameValuePair("paymentData", objData.toString()));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        String url = "dao/v6/invoice?a=recordPayment";
        new AppCommonUtil(mContext).executeHttpCall(mContext, url, connectionList, this, "post", "recordSquarePayForTipAmt", false, true);
    }

    /**
     * Clears any progress overlay first so it is removed even when no page opens; the overview
     * opens only when objectRefId is non-null, and it needs commonUtil to be set.
     */
    private void refreshInvoiceRecord() {
        ProgressOverlay.removeProgress();
        if (getObjectRefId() != null) {
            commonUtil.showOverviewPage(String.valueOf(objectRefId), AppConstants.OBJECT_INVOICE.longValue(), this);
        }
    }

    @Override
    public void onAppClick(List<String> fieldDataList, long objectId)
            throws JSONException {
        // Called back from the overview page to open the object view for the given object id and
        // field data.
        commonUtil.loadObjectViewPage(objectId, fieldDataList, true);
    }

    @Override
    public void recordNotFound() {

    }

}
