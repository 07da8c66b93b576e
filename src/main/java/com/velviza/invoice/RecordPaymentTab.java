/*
 * Lists the payments recorded against one invoice and lets the user add, edit or delete them.
 * onCreateView takes the invoice JSON text from the "indexData" argument and wires the long-press
 * menu and the create button. onViewCreated checks the list privilege and requests the payment
 * list; onHttpResponse then builds one row per payment and tags each row view with its payment
 * JSON. The long-press edit path and the delete confirmation in onAlertResponse read that tag
 * back. paymentStatus, taken from the list response, is passed to the edit screen and shapes the
 * status choices offered when a payment is deleted.
 */
package com.velviza.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.FloatingActionButton;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnAppClick;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to show the RecordPayment information.
 */
public class RecordPaymentTab extends Fragment implements OnHttpResponse, OnAlertResponse, OnAppClick {
    private ListView lvPayment;
    private Context context;
    private View view;


    AppCommonUtil commonUtil;
    AlertDialogUtil alertDialogUtil;
    Bundle savedInstanceState;
    VelvizaHomePage velvizaHomePage;
    TextView tvDefaultText;
    String invoiceId;
    /**
     * Invoice JSON text from the "indexData" argument; it is parsed again wherever the invoice id
     * or privileges are needed.
     */
    String indexData;
    int numRecords = 0;
    /**
     * Rows built from the latest non-empty list response, shared with the adapter instance created
     * from it.
     */
    List<DropDown> detailList;
    AlertDialog alertDialog;
    /**
     * Top-level "status" of the payment-list response. It stays null until that response arrives,
     * and it decides whether a delete asks for a new status.
     */
    String paymentStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        view = inflater.inflate(R.layout.item_of_interest, container, false);
        numRecords = 25;
        FloatingActionButton fab = view.findViewById(R.id.fab_createaction);
        fab.setColor(getResources().getColor(R.color.primary));
        this.savedInstanceState = savedInstanceState;
        commonUtil = new AppCommonUtil(context);
        velvizaHomePage = (VelvizaHomePage) getActivity();
        alertDialogUtil = new AlertDialogUtil();
        // With no arguments bundle, indexData keeps its current value, which is null on a fresh
        // fragment.
        if (getArguments() != null) {
            if (getArguments().containsKey("indexData")) {
                indexData = getArguments().getString("indexData");
            } else {
                indexData = null;
            }
        }

        lvPayment = view.findViewById(R.id.item_of_interest_list);
        tvDefaultText = view.findViewById(R.id.no_items_found);
        tvDefaultText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tvDefaultText.setVisibility(View.GONE);
        // Each row's tag is the payment JSONObject set in ObjectListAdapter.getView, so the menu
        // actions act on that payment.
        lvPayment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String[] arrString = context.getResources().getStringArray(R.array.worklog_options);
                final View finalView = view;
                // String.valueOf turns the tagged JSONObject into its JSON text, which the edit
                // screen receives as its data.
                final String responseString = String.valueOf(finalView.getTag());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(arrString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        final String sItem = arrString[i];
                        // Options are matched by their displayed text against the delete and edit
                        // strings, so any other entry in worklog_options does nothing.
                        if (context.getResources().getString(R.string.delete_string).equals(sItem)) {
                            // The answer comes back to onAlertResponse together with finalView,
                            // whose tag supplies the payment and invoice ids.
                            alertDialogUtil.alertDialogBuilder(context, "Are you sure you want to delete this payment?",
                                    2, RecordPaymentTab.this, "deletePayment", 1, finalView);
                        } else if (context.getResources().getString(R.string.edit_string).equals(sItem)) {
                            FragmentManager fragmentManager = getChildFragmentManager();
                            velvizaHomePage.updateIsActionBarTitleEnabled(true);
                            InvoiceRecordPayment invoiceRecordPayment = new InvoiceRecordPayment();
                            Bundle args = new Bundle();
                            // The edit screen gets "EditRecordPayment" and the current
                            // paymentStatus, unlike the create path, which passes neither.
                            args.putString("isFrom", "EditRecordPayment");
                            args.putString("paymentStatus", paymentStatus);
                            args.putBoolean("isRefresh", false);
                            invoiceRecordPayment.setArguments(args);
                            invoiceRecordPayment.intInvoiceRecordPayment(fragmentManager, responseString);
                            velvizaHomePage.switchFragment(invoiceRecordPayment, AppConstants.OBJECT_INVOICE + "RecordPaymentTab");
                        }
                    }
                });
                builder.show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // The button is only ever made visible here; without the privilege it keeps its layout
        // visibility.
        if (hasPrivilegeForRecordPayment()) {
            fab.setVisibility(View.VISIBLE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getChildFragmentManager();
                velvizaHomePage.updateIsActionBarTitleEnabled(true);
                InvoiceRecordPayment invoiceRecordPayment = new InvoiceRecordPayment();
                Bundle args = new Bundle();
                args.putBoolean("isRefresh", false);
                invoiceRecordPayment.setArguments(args);
                // Creating a payment hands over the invoice JSON (indexData), whereas editing
                // hands over the payment JSON.
                invoiceRecordPayment.intInvoiceRecordPayment(fragmentManager, indexData);
                velvizaHomePage.switchFragment(invoiceRecordPayment, AppConstants.OBJECT_INVOICE + "RecordPaymentTab");
            }
        });
        return view;
    }

    /**
     * Returns false only when checkPrivilege explicitly denies RECORD_PAYMNET. Any exception, such
     * as indexData not parsing as JSON, is swallowed and the method returns true.
     */
    private boolean hasPrivilegeForRecordPayment() {
        try {
            if (!AppUtil.checkPrivilege(AppConstants.OBJECT_INVOICE.longValue(), "RECORD_PAYMNET",
                    new JSONObject(indexData))) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }
    /**
     * True only when the user's privilege list holds VIEW_INVOICE_PAYMENTS or
     * MANAGE_INVOICE_PAYMENTS; any exception while reading user data leaves it false.
     */
    private boolean isHaveViewPrivilegeToViewTheList() {
        boolean isHaveViewPrivilege = false;
        try {
            List<String> privileges = DefaultConstants.getDefaultConstantsInstance().getUserData().
                    getUserPrivilegeList();
            if (privileges.contains("VIEW_INVOICE_PAYMENTS") || privileges.contains("MANAGE_INVOICE_PAYMENTS")) {
                isHaveViewPrivilege = true;
            }
        } catch (Exception e) {
        }
        return isHaveViewPrivilege;
    }

    @Override
    public void onAppClick(List<String> headerList, long objectId) throws JSONException {
        commonUtil.loadObjectViewPage(objectId, headerList, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the view privilege no request is sent and the empty-state text shows the access
        // message instead of the list.
        if (isHaveViewPrivilegeToViewTheList()) {
            try {
                JSONObject jsonObject = new JSONObject(indexData);
                // optString returns "" when the invoice JSON has no "id", and the request is then
                // sent with an empty invoiceId.
                invoiceId = jsonObject.optString("id");
                getRecordPaymentList(invoiceId);
            } catch (JSONException jsonException) {
                Log.d("Record::", "onViewCreated: " + jsonException.getMessage());
            }
        } else {
            tvDefaultText.setVisibility(View.VISIBLE);
            tvDefaultText.setText("Sorry, You do not have access to perform this action.");
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Sends the list request; the reply reaches onHttpResponse tagged "getRecordPayment".
     */
    public void getRecordPaymentList(String invoiceId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
        connectionList.add(new VelvizaNameValuePair("invoiceId", invoiceId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context,
                "dao/v6/invoice?a=getPaymentListByInvoiceId",
                connectionList, this, "get", "getRecordPayment", false);
    }

    /**
     * Sends the delete request; the reply reaches onHttpResponse tagged "deleteRecordPayment". An
     * empty changeToStatus leaves that parameter out of the request.
     */
    public void deleteRecordPayment(String invoiceId, String invoicePaymentId,String changeToStatus) {

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("objectId", AppConstants.OBJECT_INVOICE.toString()));
        connectionList.add(new VelvizaNameValuePair("invoiceId", invoiceId));
        connectionList.add(new VelvizaNameValuePair("paymentId", invoicePaymentId));
        if (! "".equals(changeToStatus)) {
            connectionList.add(new VelvizaNameValuePair("changeToStatus", changeToStatus));
        }
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context,
                "dao/v6/invoice?a=deletePayment",
                connectionList, this, "get", "deleteRecordPayment", false);
    }


    @Override
    public void onHttpResponse(String resultData, String responseFor) throws JSONException, ParseException {

        // A null result is ignored entirely, including the progress-overlay removal below.
        if (resultData != null) {
            if ("getRecordPayment".equals(responseFor)) {
                final String STATUS = "status";
                final String PAYMENTS = "payments";
                final String PAYMENT_METHOD_NAME = "paymentMethodName";
                final String REFERENCE_NUMBER = "referenceNumber";
                final String AMOUNT = "amount";
                final String PAYMENT_DATE = "paymentDate";
                final String NOTES = "notes";

                JSONObject jsonObject = new JSONObject(resultData);
                paymentStatus = jsonObject.optString(STATUS);
                JSONArray paymentJsonArray = jsonObject.optJSONArray(PAYMENTS);
                
                // A missing or empty "payments" array shows no_payments_found and does not replace
                // the adapter, so any earlier list stays attached.
                if (paymentJsonArray != null && paymentJsonArray.length() > 0) {
                    detailList = new ArrayList<>();
                    for (int i = 0; i < paymentJsonArray.length(); i++) {
                        JSONObject paymentObject = paymentJsonArray.optJSONObject(i);
                        DropDown dropdown = new DropDown();
                        String paymentMethodName = paymentObject.optString(PAYMENT_METHOD_NAME);
                        String referenceNumber = paymentObject.optString(REFERENCE_NUMBER);
                        String amount = paymentObject.optString(AMOUNT);
                        String paymentDate = paymentObject.optString(PAYMENT_DATE);
                        String notes = paymentObject.optString(NOTES);
                        // DropDown fields are reused as carriers: name holds the method, type the
                        // reference, subject the date, id the amount and customMessage the notes.
                        // getView reads them back through the same mapping.
                        dropdown.setName(paymentMethodName);
                        dropdown.setType(referenceNumber);
                        dropdown.setSubject(paymentDate);
                        dropdown.setId(amount);
                        dropdown.setCustomMessage(notes);
                        // The raw payment object is kept so the adapter can read currencyCode and
                        // tag the row with it.
                        dropdown.setJsonObject(paymentObject);
                        detailList.add(dropdown);
                    }
                    ObjectListAdapter objectListAdapter = new ObjectListAdapter(detailList);
                    lvPayment.setAdapter(objectListAdapter);
                    lvPayment.setVisibility(View.VISIBLE);
                } else {
                    tvDefaultText.setVisibility(View.VISIBLE);
                    tvDefaultText.setText(R.string.no_payments_found);
                }
                ProgressOverlay.removeProgress();
            } else if ("deleteRecordPayment".equals(responseFor)) {
                final String STATUS = "status";
                final String INVOICE = "invoice";
                JSONObject jsonObject = new JSONObject(resultData);
                String status = jsonObject.optString(STATUS);
                JSONObject invoiceObject = jsonObject.optJSONObject(INVOICE);

                // Only a "SUCCESS" status acts, opening the invoice overview from the returned
                // "invoice" object and popping this fragment off the back stack; any other status
                // just clears the progress overlay.
                if ("SUCCESS".equals(status)) {
                    String invoiceId = invoiceObject.optString("id");
                    commonUtil = new AppCommonUtil(context);
                    commonUtil.showOverviewPage(invoiceId, AppConstants.OBJECT_INVOICE.longValue(), this);
                    getFragmentManager().popBackStack();
                }
            }
            ProgressOverlay.removeProgress();
        }
    }

    @Override
    public void onAlertResponse(int selectedOption, String tag, View view) {
        // The view is the row passed in at the long press, and its tag is the payment JSONObject
        // set by the adapter.
        JSONObject paymentObject = (JSONObject) view.getTag();
        String paymentId = paymentObject.optString( "id" );
        String invoiceId = paymentObject.optString( "invoiceId" );
        // Any answer other than the positive button leaves the payment untouched.
        if (selectedOption == DialogInterface.BUTTON_POSITIVE) {
            // When paymentStatus is "SENT" the delete goes straight through with no status change;
            // for any other status the user is first asked for a new invoice status.
            if ("SENT".equals(paymentStatus)) {
                deleteRecordPayment(invoiceId, paymentId,"");
            } else {
                // List positions map to the switch cases in the Proceed handler. With
                // paymentStatus "PARTIALLY_PAID" the list is Draft, Sent, Viewed, Void, Do not
                // change, so position 4 means "Do not change" and yields "". Otherwise position 4
                // is Partially Paid and position 5 is "Do not change".
                List<String> statusChoices = new ArrayList<>();
                statusChoices.add(" Draft");
                statusChoices.add(" Sent");
                statusChoices.add(" Viewed");
                statusChoices.add(" Void");
                if (! "PARTIALLY_PAID".equals(paymentStatus)) {
                    statusChoices.add(" Partially Paid");
                }
                statusChoices.add(" Do not change");
                CharSequence[] arr = new CharSequence[statusChoices.size()];

                for (int i = 0; i < statusChoices.size(); i++) {
                    arr[i] = statusChoices.get(i);
                }
                final CharSequence[] items = arr;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Change the status of invoice(s) to:");
                // Selection needs no handling here; the checked position is read when Proceed is
                // pressed.
                builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                       
                    }
                });
                builder.setPositiveButton(context.getResources().getString(R.string.proceed),
                        new DialogInterface.OnClickListener() {
                            String changeToStatus;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "which" is the button id here, so read the chosen status from the list
                                int checkedItem = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                // With nothing selected, getCheckedItemPosition returns
                                // ListView.INVALID_POSITION (-1), which falls to default and sends
                                // no status change.
                                switch (checkedItem) {
                                    case 0:
                                        changeToStatus = "DRAFT";
                                        break;
                                    case 1:
                                        changeToStatus = "SENT";
                                        break;
                                    case 2:
                                        changeToStatus = "VIEWED";
                                        break;
                                    case 3:
                                        changeToStatus = "VOID";
                                        break;
                                    case 4:
                                        changeToStatus = "";
                                        // Mirrors the list built above: position 4 is Partially
                                        // Paid only when that entry was added.
                                        if (! "PARTIALLY_PAID".equals(paymentStatus)) {
                                            changeToStatus = "PARTIALLY_PAID";
                                        }
                                        break;
                                    case 5:
                                        changeToStatus = "";
                                        break;
                                    default:
                                        changeToStatus = "";
                                        break;
                                }

                                deleteRecordPayment(invoiceId, paymentId,changeToStatus);
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(context.getResources().getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void recordNotFound() {

    }

    /**
     * Shows one row per DropDown, using the list position as the item id.
     */
    private class ObjectListAdapter extends BaseAdapter {

        List<DropDown> list;

        private ObjectListAdapter(List<DropDown> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.list_item_row, parent, false);
            }
            // The view's tag is taken by the payment JSON set below, so the holder is rebuilt and
            // its views looked up on every call.
            holder = new ViewHolder();
            holder.tvField1 = convertView.findViewById(R.id.item_top_left);
            holder.tvField2 = convertView.findViewById(R.id.item_top_right);
            holder.tvField3 = convertView.findViewById(R.id.item_center_left);
            holder.tvField4 = convertView.findViewById(R.id.item_center_right);
            holder.tvField5 = convertView.findViewById(R.id.item_bottom_left);
            holder.tvField6 = convertView.findViewById(R.id.item_bottom_right);


            DropDown dropdown = list.get(position);
            String nameVal = dropdown.getName();
            String typeVal = dropdown.getType();
            String amountVal = dropdown.getId();
            String dateVal = dropdown.getSubject();
            String notesVal = dropdown.getCustomMessage();
            JSONObject jsonObject = dropdown.getJsonObject();
            // Example: currencyCode "USD" and amount "12.50" give "Amount(USD) : 12.50"; an absent
            // currencyCode gives "Amount : 12.50".
            String currency = jsonObject.optString("currencyCode", "");
            String currencyCode = "";
            if (currency != null && ! currency.isEmpty()) {
                currencyCode = "(" + currency + ")";
            }
            //set the results to text views
            if (!"".equals(nameVal)) {
                // Every field is reset to "" when its value is empty, because a recycled
                // convertView would otherwise show the previous row's text.
                holder.tvField1.setText("Payment Type" + " : " + nameVal);
            } else {
                holder.tvField1.setText("");
            }

            if (!"".equals(typeVal)) {
                holder.tvField2.setText("Reference #" + " : " + typeVal);
            } else {
                holder.tvField2.setText("");
            }

            if (!"".equals(amountVal)) {
                holder.tvField3.setText("Amount" + currencyCode + " : " + amountVal);
            } else {
                holder.tvField3.setText("");
            }

            if (!"".equals(dateVal)) {
                holder.tvField4.setText("Payment Date" + " : " + dateVal);
            } else {
                holder.tvField4.setText("");
            }
            if (!"".equals(notesVal)) {
                holder.tvField5.setText("Notes" + " : " + notesVal);
            } else {
                holder.tvField5.setText("");
            }

            // The tag is read back as text by the long-press edit path and as a JSONObject by
            // onAlertResponse.
            convertView.setTag(jsonObject);
            return convertView;
        }

        class ViewHolder {
            TextView tvField1;
            TextView tvField2;
            TextView tvField3;
            TextView tvField4;
            TextView tvField5;
            TextView tvField6;
        }
    }

}
