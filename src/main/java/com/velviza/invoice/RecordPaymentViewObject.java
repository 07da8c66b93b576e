/*
 * Edits the amount and mark-as-paid flag of one invoice's entry in a payment that spans several
 * invoices. The entry lives in InvoiceRecordPayment.paymentObjectMap under its position as a
 * string. initRecordPaymentListView must be called before the view is created, because
 * setDefaultValues reads detailData and position. Saving writes a new entry into the map, rejects
 * an amount above the balance by restoring the previous entry, and flags the fragment named in
 * "fragmentName" for refresh before popping back.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnAlertResponse;

import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to show the Record Payment page.
 */
public class RecordPaymentViewObject extends Fragment implements OnAlertResponse {

    /**
     * Invoice JSON supplying the number, dates, total, balance, currency and id shown and saved
     * here.
     */
    JSONObject detailData;
    String amount;
    /**
     * Key of this entry in paymentObjectMap, used as a string; entry 0 also gets a read-only
     * amount.
     */
    int position;
    String markAsPaid;
    int size;
    String totalAmount;
    private Context context;
    /**
     * Root view kept by setDefaultValues so the save action can read the fields back.
     */
    ViewGroup containerView;

    /**
     * Stores the inputs for this screen; it must run before onCreateView.
     */
    public void initRecordPaymentListView(JSONObject data, String value, String markPaid, int index, int size, String total) {
        detailData = data;
        amount = value;
        markAsPaid = markPaid;
        position = index;
        this.size = size;
        totalAmount = total;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.record_payment_list_view, container, false);
        setDefaultValues(view);
        // context is assigned after setDefaultValues, which works because the listeners that use
        // it only run after creation.
        context = getActivity();
        // Called directly so the action bar shows the invoice number on first display, not only
        // when the fragment is unhidden later.
        onHiddenChanged(false);
        AppAnalyticsUtil.setAnalytics("Invoice : Record Payment : Detail");
        return view;
    }

    private void setDefaultValues(final View view) {
        final EditText mainInvoiceNum = view.findViewById(R.id.et_invoice_no);
        final EditText mainInvoiceDate = view.findViewById(R.id.et_invoice_dt);
        final EditText mainInvoiceDueDate = view.findViewById(R.id.et_invoice_due_dt);
        final EditText mainInvoiceTotal = view.findViewById(R.id.et_invoice_total);
        final EditText mainInvoiceBalance = view.findViewById(R.id.et_balance);
        final EditText value = view.findViewById(R.id.et_value);
        final TextView currency = view.findViewById(R.id.tv_currency);
        final Switch status = view.findViewById(R.id.sw_value);
        mainInvoiceNum.setEnabled(false);
        mainInvoiceDate.setEnabled(false);
        mainInvoiceDueDate.setEnabled(false);
        mainInvoiceTotal.setEnabled(false);
        mainInvoiceBalance.setEnabled(false);
        // The first entry's amount cannot be edited.
        if(position == 0){
            value.setEnabled(false);
        }
        String currencyCode = detailData.optString("currencyCode");
        String invoiceNo = detailData.optString("invoiceNumber");
        String invoiceDate = detailData.optString("invoiceDate");
        String invoiceDueDate = detailData.optString("dueDate");
        // Example: total "250.00" with currency "USD" shows "250.00 USD"; an empty currency leaves
        // a trailing space.
        String invoiceTotal = detailData.optString("total") + " " + currencyCode;
        String invoiceBalance = detailData.optString("balance") + " " + currencyCode;
        // The map must already hold an entry for this position, or requireNonNull throws.
        JSONObject jsonObject = InvoiceRecordPayment.paymentObjectMap.get(String.valueOf(position));
        String amount = Objects.requireNonNull(jsonObject).optString("amount");

        mainInvoiceNum.setText(invoiceNo);
        mainInvoiceDate.setText(invoiceDate);
        mainInvoiceDueDate.setText(invoiceDueDate);
        mainInvoiceTotal.setText(invoiceTotal);
        mainInvoiceBalance.setText(invoiceBalance);
        value.setText(amount);
        currency.setText(currencyCode);
        // Any markAsPaid value other than "Y" or "N" leaves the switch at its layout default.
        if ("Y".equals(markAsPaid)) {
            status.setChecked(true);
        } else if ("N".equals(markAsPaid)) {
            status.setChecked(false);
        }
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text and a lone "." are skipped because Double.parseDouble would throw on
                // them. The switch follows the amount: with balance "100.00", typing "100" checks
                // it and "99.5" unchecks it, overriding any manual toggle. Text that does not parse,
                // such as "-", unchecks it.
                if(!s.toString().isEmpty() && !".".equals(s.toString())) {
                    try {
                        double charAmount = Double.parseDouble(s.toString());
                        // If the invoice's own balance does not parse, the same catch unchecks the
                        // switch.
                        boolean isChecked = charAmount >= Double.parseDouble(detailData.optString("balance"));
                        status.setChecked( isChecked);
                    } catch (NumberFormatException e) {
                        status.setChecked( false);
                    }
                } else {
                    status.setChecked( false);
                }
            }
        });
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the switch also closes the soft keyboard left open from the amount
                // field.
                AppCommonUtil.hideSoftKeyboard(context, v);
            }
        });
        containerView = (ViewGroup) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        // The shared menu's create item is reused as a text-only Save action.
        MenuItem mnuItemCreate =  menu.findItem(R.id.action_create);
        mnuItemCreate.setVisible(true);
        mnuItemCreate.setTitle("Save");
        mnuItemCreate.setIcon(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int action = item.getItemId( );
        switch (action) {
            case android.R.id.home:
                AppCommonUtil.hideSoftKeyboard(context, this.getView());
                getActivity().onBackPressed();
                break;
            case R.id.action_create:
                    // Copy of the current entry, kept so it can be restored if the new amount is
                    // rejected.
                    JSONObject tempObj = InvoiceRecordPayment.paymentObjectMap.get(String.valueOf(position));
                    JSONObject jsonObject = retrieveValueFromFragment( containerView, detailData);
                    AppCommonUtil.hideSoftKeyboard(context, this.getView());
                    EditText enteredAmt = containerView.findViewById(R.id.et_value);
                    if(InvoiceRecordPayment.paymentObjectMap != null){
                        // The new entry is stored before validation. Example: with balance
                        // "100.00", an amount of "120" triggers the alert, restores tempObj and
                        // breaks before popping, so the user stays here; "100" is accepted.
                        InvoiceRecordPayment.paymentObjectMap.put( String.valueOf(position), jsonObject );
                        if(Double.parseDouble(jsonObject.optString("amount")) > Double.parseDouble(detailData.optString("balance"))) {
                            new AlertDialogUtil().alertDialogBuilder(context, "Alert", " Please enter " + " amount less than or equal to balance amount.".toLowerCase(Locale.getDefault()).trim(), 1, this, "MandatoryCheck", 0, containerView);
                            InvoiceRecordPayment.paymentObjectMap.put( String.valueOf(position), tempObj );
                            break;
                        }
                    }
                    Bundle args = this.getArguments();
                    String fName = null;
                    if (args.containsKey("fragmentName")) {
                        fName = args.getString("fragmentName");
                    }

                    // Marks the sibling fragment found by tag in the activity's fragment manager
                    // for refresh, so it reloads when shown again.
                    if (fName != null && !  "".equals(fName)) {
                        Fragment frag = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(fName);
                        if(frag != null){
                            frag.getArguments().putBoolean("isRefresh", true);
                        }
                    }
                    getFragmentManager().popBackStack();

        }
        // Both handled actions still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds {invoiceId, amount, markAsPaid} from the form. An empty or lone "." amount is saved
     * as "0.00", and markAsPaid is "Y" or "N" from the switch.
     */
    private JSONObject retrieveValueFromFragment(ViewGroup containerView, JSONObject detailData) {
        JSONObject recordPaymentObj = new JSONObject();

        try {
            recordPaymentObj.put("invoiceId",detailData.optString("id"));
            EditText value = containerView.findViewById(R.id.et_value);
            Switch status = containerView.findViewById(R.id.sw_value);

            String chargedAmt = value.getText().toString();
            if("".equals(chargedAmt) || ".".equals(chargedAmt)){
                chargedAmt = "0.00";
            }
            recordPaymentObj.put("amount", chargedAmt);
            if(status.isChecked()){
                recordPaymentObj.put("markAsPaid", "Y");
            }else{
                recordPaymentObj.put("markAsPaid", "N");
            }
        } catch (JSONException e) {
            Log.d("RecordPaymentObject:", "retrieveValueFromFragment: " + e.getMessage());
        }
        return recordPaymentObj;
    }

    @Override
    public void onAlertResponse(int selectedOption, String tag, View view) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The host activity must be an VelvizaHomePage, or the cast fails.
            VelvizaHomePage activity = (VelvizaHomePage) context;
            if (activity != null) {
                String invoiceNumber = detailData.optString("invoiceNumber");
                activity.updateActionBarDetails(invoiceNumber, "Detail");
            }
        }
    }
}
