/*
 * Fetches a Square order in the background and records its tip on the invoice. The order is looked
 * up by server transaction id and access token. On the UI thread, onPostExecute reads the order's
 * total tip money and, when it is positive, writes the amount into the caller's invoice JSON. It
 * then posts an invoice update whose reply is routed to a SquarePOSPay built from the order id. A
 * null result (no network) or empty response data instead shows a dialog saying the tip could not
 * be processed.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.velviza.apiservicelayer.InvoiceAPIService;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.HTTPHandler;
import com.velviza.httpmanager.HttpRequest;
import com.velviza.httpmanager.HttpRequestType;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveSquareOrderAsync extends AsyncTask<Void, Void, Bundle> {


    public static final String TAG = "RetrieveSquareOrderAsync";

    Context context;
    /**
     * Owned by the caller and changed in place: onPostExecute rewrites its tipAmount keys and then
     * sends the whole object as invoiceData.
     */
    JSONObject invoiceIndexData;
    String invoiceID, serverRealTransactionId, accessToken, payNotes;

    /**
     * Only stores the inputs; nothing is requested until the task is executed.
     */
    RetrieveSquareOrderAsync(Context context, String serverRealTransactionId, String accessToken, JSONObject invoiceIndexData, String invoiceID, String payNotes){
        this.context = context;
        this.serverRealTransactionId = serverRealTransactionId;
        this.accessToken = accessToken;
        this.invoiceIndexData = invoiceIndexData;
        this.invoiceID = invoiceID;
        this.payNotes = payNotes;
    }
    @Override
    protected Bundle doInBackground(Void... params) {
        // The transaction id and access token travel on the request object rather than in the URL,
        // so HTTPHandler is left to build the final order call from them.
        HttpRequest req = new HttpRequest();
        req.setContext(context);
        req.setUrl("https://connect.squareup.com/v2/orders/");
        req.setHttpRequestType(HttpRequestType.SQUARE_POS_PAY_RETRIEVE_ORDER);
        req.setServerRealTransactionId(serverRealTransactionId);
        req.setSquarePosPayAccessToken(accessToken);
        req.setShowProgress(false);
        req.setCallBackReferenceName("SquarePosPay");
        // HTTPHandler.execute runs on this worker thread and returns its Bundle directly; when the
        // connectivity check fails no request is made and null is returned.
        return AppCommonUtil.isConnectingToInternet(context) ? HTTPHandler
                .execute(req) : null;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        super.onPostExecute(bundle);
        // No bundle is returned when there is no network connection
        String orderAPIResponse = bundle != null ? bundle.getString("data", null) : null;
        try {
            if(orderAPIResponse != null && !orderAPIResponse.isEmpty()) {

                Log.d(TAG, "Retrieve Order API response :: "+orderAPIResponse);

                // getJSONObject throws JSONException when order or total_tip_money is absent,
                // which jumps to the catch block, so no update is sent and no dialog appears.
                JSONObject orderObject = new JSONObject(orderAPIResponse);
                orderObject=orderObject.getJSONObject("order");
                JSONObject tipMoneyObj = orderObject.getJSONObject("total_tip_money");

                String orderId = orderObject.optString("id");
                int tip = tipMoneyObj.optInt("amount");
                // Square reports money in the smallest currency unit, so an amount of 250 gives
                // 2.5.
                double tipAmount = tip / 100.0;
                // Built from the order id so it can act as the callback target of the update call
                // below.
                SquarePOSPay squarePOSPay = new SquarePOSPay(orderId);

                String currency = tipMoneyObj.optString("currency");
                String tipAmountString = tipAmount + " " + currency;
                Log.d(TAG, "onPostExecute :: RetrieveSquareOrderAsync :: Tip amount is " + tipAmountString);

                //Record Payment for Tip Amount
                if(tipAmount > 0){

                    ConnectionList connectionList = new ConnectionList();
                    AppCommonUtil commonUtil = new AppCommonUtil(context);

                    new InvoiceAPIService();

                    squarePOSPay.prepareRecordPaymentRequestParam(invoiceIndexData, invoiceID, String.valueOf(tipAmount), payNotes, SquarePOSPay.tip_paymentMethodName);


                    try{

                        // The final put stores the tip as a string, for example 2.5 becomes "2.5";
                        // a tipAmountCurrencyCode already present is kept rather than replaced.
                        if(invoiceIndexData.has("tipAmount")){
                            invoiceIndexData.remove("tipAmount");
                        }

                        if(!invoiceIndexData.has("tipAmountCurrencyCode")){
                            invoiceIndexData.put("tipAmountCurrencyCode", currency);
                        }

                        invoiceIndexData.put("tipAmount", String.valueOf(tipAmount));

                        // The update form carries the invoice object id, the whole modified
                        // invoice JSON, a false recurring-section flag and the current session
                        // key; its reply reaches squarePOSPay under ObjectUpdate.
                        connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(AppConstants.OBJECT_INVOICE)));
                        connectionList.add(new VelvizaNameValuePair("invoiceData", String.valueOf(invoiceIndexData)));
                        connectionList.add(new VelvizaNameValuePair("isRecurringInvoiceSectionChanged", "false"));
                        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                        commonUtil.callApiWithoutProgress(context, "dao/v6/invoice?a=update", connectionList, HttpRequestType.POST, "ObjectUpdate", squarePOSPay);
                    }
                    catch (Exception ex){
                        Log.d(TAG, "RetrieveSquareOrderAsync :: onPostExecute :: "+ex.getLocalizedMessage());
                    }
                }
            }
            else {
                // Reached for a null bundle (offline), missing data or an empty response string,
                // all reported with the same merchant-account message.
                Log.d(TAG, "RetrieveSquareOrderAsync :: onPostExecute :: NO TIP :: "+"The Tip payment could not be processed, as you logged in using a different merchant account in Square POS app");
                SquarePOSPay squarePOSPay = new SquarePOSPay(context);
                squarePOSPay.showResult(context, "The Tip payment could not be processed, as you logged in using a different merchant account in Square POS app");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "RetrieveSquareOrderAsync :: onPostExecute :: "+e.getLocalizedMessage());
        }
    }
}
