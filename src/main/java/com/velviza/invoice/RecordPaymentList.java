/*
 * Spreads one entered payment amount across a list of invoices and shows each invoice's share,
 * letting the user open a row to edit it. intRecordPaymentList should run before onViewCreated,
 * which sets the adapter only when detailList is non-null. It walks the invoice details in order,
 * gives each invoice as much of the remaining amount as its balance allows, and writes one payment
 * entry per position into the static InvoiceRecordPayment.paymentObjectMap, keyed "0", "1", and so
 * on. The adapter wraps the same detailList instance, so when the fragment is shown again with
 * isRefresh set, the rows are rebuilt from that map and redrawn.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a Fragment class used to represent the record payment list of an invoice.
 */
public class RecordPaymentList extends Fragment {

    /**
     * Null until onCreateView runs; onHiddenChanged and the click and menu handlers cast it to
     * VelvizaHomePage or FragmentActivity.
     */
    private Context context;
    InvoiceHelper invoiceHelper;

    /**
     * Row models; the adapter holds this same list instance, so clearing and refilling it in
     * onHiddenChanged changes what the ListView shows.
     */
    private List<DropDown> detailList;
    /**
     * Kept so a refresh can pair each map entry with the invoice detail at the same index.
     */
    JSONArray detailData;

    /**
     * Running remainder: amountCalculation lowers it as each invoice takes its share, so it ends
     * as the unallocated amount.
     */
    String amount;
    ListView lvOptions;
    /**
     * The amount as first passed in; unlike amount it is never reduced, and it is handed to the
     * detail screen on row click.
     */
    String passAmount;

    /**
     * This is mainly used to initial the record payment list.
     *
     * @param detailArray - passArray value to show the list into record Payment list.
     * @param amount      - Amount as string value passed to set the payment value.
     */
    public void intRecordPaymentList(JSONArray detailArray, String amount) {
        invoiceHelper = new InvoiceHelper(context);
        this.detailData = detailArray;
        this.detailList = new ArrayList<DropDown>();
        this.amount = amount;
        this.passAmount = amount;
        // Builds the rows from the values set above, reading this.amount as the running remainder.
        setDropDownList(detailArray);
    }

    /**
     * This is mainly used to build the dropdown list entries from the invoice details.
     *
     * @param detailArray - The invoice detail values of the dropdown.
     */
    private void setDropDownList(JSONArray detailArray) {
        // Shared static map, keyed by row position as a string, that carries the per-invoice
        // payment entries between this list and other screens.
        Map<String, JSONObject> paymentObjectMap = InvoiceRecordPayment.paymentObjectMap;
        // Captured before seeding below, because seeding fills the map and would make later checks
        // see it as non-empty.
        boolean isFirstBuild = paymentObjectMap.isEmpty();
        // On the first build only, each invoice is seeded with its full balance and markAsPaid
        // "Y"; the loop below then overwrites these entries.
        if (paymentObjectMap.isEmpty() && detailArray != null && detailArray.length() > 0) {
            for (int index = 0; index < detailArray.length(); index++) {
                JSONObject paymentObject = new JSONObject();
                try {
                paymentObject.put("amount", detailArray.optJSONObject(index).optString("balance"));
                    paymentObject.put("markAsPaid", "Y");
                    paymentObject.put("invoiceId",detailArray.optJSONObject(index).optString("invoiceNumber"));
                paymentObjectMap.put(String.valueOf(index),paymentObject);
                } catch (JSONException e) {
                    Log.d("RecordPaymentList", "setPaymentObject: " + e.getMessage());
                }
            }
        }
        if (detailArray != null && detailArray.length() > 0) {
            int count = 0;
                for (int index = count; index < detailArray.length(); index++) {
                    JSONObject nextAttribute = detailArray.optJSONObject(index);
                    DropDown dropDownObject = new DropDown();
                    String balance = nextAttribute.optString("balance");
                    dropDownObject.setName(nextAttribute.optString("invoiceNumber"));
                    dropDownObject.setType(nextAttribute.optString("invoiceDate"));
                    dropDownObject.setSubject(nextAttribute.optString("total"));
                    dropDownObject.setCustomMessage(nextAttribute.optString("currencyCode"));
                    // Requires a map entry for every index; with a non-empty map missing an index,
                    // requireNonNull throws instead of using a default.
                    dropDownObject.setDependentId(Objects.requireNonNull(paymentObjectMap.get(String.valueOf(index))).optString("amount"));
                    // Each call consumes part of this.amount, so invoice order decides which
                    // invoices get paid first.
                    dropDownObject.setId(amountCalculation(amount, balance, dropDownObject));
                    // On a first build the seeded balance is discarded and the computed share is
                    // shown; on later builds the amount stored in the map is kept.
                    if (isFirstBuild) {
                        dropDownObject.setDependentId(dropDownObject.getId());
                    }
                    dropDownObject.setJsonObject(nextAttribute);
                    this.detailList.add(dropDownObject);
                    // Replaces the map entry with the row's final amount and paid flag, keyed by
                    // the same index.
                    setPaymentObject(index,dropDownObject);
                }
            }
    }

    /**
     *  This method is used to set the payment object for based on the dropDown value and set into the map.
     * @param position - The dropdown one by one position values to set the payment value.
     * @param dropDownObject - Dropdown value set into payment object creation.
     */
    private void setPaymentObject(int position,DropDown dropDownObject){
        // dependentId carries the payment amount and conversionRate carries the "Y"/"N" paid flag.
        String amount = dropDownObject.getDependentId();
        String markAsPaidValue = dropDownObject.getConversionRate();
        // Uses the detail's "id" here, while the first-build seed used "invoiceNumber" as
        // invoiceId.
        String invoiceId = dropDownObject.getJsonObject().optString("id");
        JSONObject paymentObject = new JSONObject();
        try {
            paymentObject.put("amount", amount);
            paymentObject.put("markAsPaid", markAsPaidValue);
            paymentObject.put("invoiceId",invoiceId);
            InvoiceRecordPayment.paymentObjectMap.put(String.valueOf(position),paymentObject);
        } catch (JSONException e) {
            Log.d("RecordPaymentList", "setPaymentObject: " + e.getMessage());
        }
    }

    /**
     * This method is mainly used to calculate the amount, if the amount is equal to or greater than the Balance value.
     *
     * @param amount          - The amount field value that needs to be compared.
     * @param balance         - The balance field value that needs to compared.
     * @param dropDownObject - Helps to set the record payment values.
     */
    private String amountCalculation(String amount, String balance, DropDown dropDownObject) {
        // Stays 0.0 when either input is null or empty; then the result is "0.0" and
        // conversionRate is left unset.
        double dependentAmount = 0.0;
        if (amount != null && !"".equals(amount) && balance != null && !"".equals(balance)) {
            double enterdAmount = AppUtil.parseDouble(amount);
            double balanceAmount = AppUtil.parseDouble(balance);

            // Remainder covers the whole balance. Example: amount "100", balance "60" gives a
            // share of 60, this.amount becomes "40.00" and the row is marked paid "Y".
            if (enterdAmount >= balanceAmount && !"0.00".equals(amount) && balanceAmount >= 0.0){
                dependentAmount = balanceAmount;
                double finalBalance = enterdAmount - balanceAmount;
                this.amount = String.format(Locale.ENGLISH,"%.2f",finalBalance);
                dropDownObject.setConversionRate("Y");
            } else if ("0.00".equals(amount)) {
                dependentAmount = 0.0;
                dropDownObject.setConversionRate("N");
            } else {
                // Partial payment. Continuing the example, a remainder of "40.00" against balance
                // "50" gives a share of 40 and sets the remainder to "0.00". A negative balance
                // gets 0 and leaves the remainder untouched.
                if (balanceAmount >= 0.0) {
                    dependentAmount = enterdAmount;
                    this.amount = "0.00";
                }
                dropDownObject.setConversionRate("N");
            }
        }
        // String.valueOf on a double gives forms like "60.0", not two decimals.
        return String.valueOf(dependentAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // Runs the shown-state logic (title and possible refresh) at view creation as well as on
        // later visibility changes.
        onHiddenChanged(false);
        AppAnalyticsUtil.setAnalytics("Invoice : Record Payment : List");
        return inflater.inflate(R.layout.common_options_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails("List of Invoice", null);
                Bundle bundle = getArguments();
                if (bundle != null) {
                  // The flag is read from this fragment's own arguments, which
                  // onOptionsItemSelected on another screen can set through the fragment manager.
                  boolean isRefresh =  bundle.containsKey("isRefresh") ? bundle.getBoolean("isRefresh") : false;
                    if (isRefresh) {
                        // Cleared at once so the rebuild runs only once for each time the flag is
                        // set.
                        bundle.putBoolean("isRefresh",false);
                        Map<String,JSONObject> paymentObjectMap = InvoiceRecordPayment.paymentObjectMap;
                        if(paymentObjectMap.size() > 0){
                            detailList.clear();
                            // Assumes the map keys run "0" to size-1 with no gaps and that
                            // detailData has at least that many entries.
                            for(int index = 0; index < paymentObjectMap.size();index++){
                                JSONObject paymentObject=   paymentObjectMap.get(String.valueOf(index));
                                // Double.parseDouble throws on an empty or non-numeric amount,
                                // unlike the AppUtil.parseDouble used in amountCalculation.
                                double amount =Double.parseDouble(Objects.requireNonNull(paymentObject).optString("amount"));
                                JSONArray array = detailData;
                                JSONObject detailObject = array.optJSONObject(index);
                                DropDown dropDownObject = new DropDown();
                                String balance = detailObject.optString("balance");
                                dropDownObject.setName(detailObject.optString("invoiceNumber"));
                                dropDownObject.setType(detailObject.optString("invoiceDate"));
                                dropDownObject.setSubject(detailObject.optString("total"));
                                dropDownObject.setCustomMessage(detailObject.optString("currencyCode"));
                                dropDownObject.setConversionRate(paymentObject.optString("markAsPaid"));
                                dropDownObject.setDependentId(String.valueOf(amount));
                                // Both the shown amount and the amount passed on click take the
                                // stored value, so edits made on the detail screen win over the
                                // original split.
                                dropDownObject.setId(String.valueOf(amount));
                                dropDownObject.setJsonObject(detailObject);
                                this.detailList.add(dropDownObject);
                                setPaymentObject(index,dropDownObject);
                            }
                            ((BaseAdapter)lvOptions.getAdapter()).notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the map values into a JSONArray in the map's iteration order; the keys are dropped.
     */
    private static JSONArray mapToJsonArray(Map<String, JSONObject> map) {
        JSONArray jsonArray = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : map.entrySet()) jsonArray.put(entry.getValue());
        return jsonArray;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lvOptions = (ListView) view.findViewById(R.id.lv_options);
        TextView tvNoViews = (TextView) view.findViewById(R.id.tv_no_views_found);
        // With a null detailList, no adapter is set and neither view's visibility is changed.
        if (detailList != null) {
            if (detailList.size() > 0) {
                if (detailList.get(0) instanceof DropDown) {
                    ObjectListAdapter adapter = new ObjectListAdapter(detailList);
                    lvOptions.setAdapter(adapter);
                    lvOptions.setVisibility(View.VISIBLE);
                    tvNoViews.setVisibility(View.GONE);
                }
            } else {
                lvOptions.setVisibility(View.GONE);
                tvNoViews.setVisibility(View.VISIBLE);
            }
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DropDown dropDown= detailList.get(position);
                if (dropDown != null) {
                    JSONObject detailObject = dropDown.getJsonObject();
                    String paidAmount = dropDown.getId();
                    String markAsPaid = dropDown.getConversionRate();
                    RecordPaymentViewObject invoiceRecordPaymentObject = new RecordPaymentViewObject();
                    Bundle bundle = new Bundle();
                    // Passes this fragment's tag so the opened screen can look this list up by
                    // name later.
                    bundle.putString("fragmentName", getTag());
                    VelvizaHomePage velvizaHomePage = (VelvizaHomePage) context;
                    if (velvizaHomePage != null) {
                        invoiceRecordPaymentObject.setArguments(bundle);
                        // Sends the row's current share and paid flag, its position, the row count
                        // and the original entered amount.
                        invoiceRecordPaymentObject.initRecordPaymentListView(detailObject, paidAmount, markAsPaid,position,detailList.size(),passAmount);
                        velvizaHomePage.switchFragment(invoiceRecordPaymentObject, AppConstants.OBJECT_INVOICE+"RecordPaymentViewObject");
                        velvizaHomePage.updateIsActionBarTitleEnabled(true);
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppCommonUtil.hideSoftKeyboard(context, getView());
            Bundle bundle = getArguments();
            String fragmentName = null;
            // Calls containsKey directly on the result of getArguments(), so arguments must have
            // been set on this fragment.
            if (bundle.containsKey("fragmentName")) {
                fragmentName = bundle.getString("fragmentName");
            }
            if (fragmentName != null && !"".equals(fragmentName)) {
                Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(fragmentName);
                if (fragment != null) {
                    // Tells the previous fragment to rebuild from the shared map when it is shown
                    // again.
                    fragment.getArguments().putBoolean("isRefresh", true);
                }
            }
            // Runs last, after the refresh flag is set, so the flag is already in place when the
            // previous fragment is shown.
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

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
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A recycled row is reused and only inflated when none is given; all four fields
                // are rebound on every call either way.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_row, parent, false);
            }
            ViewHolder holder = new ViewHolder();
            holder.tvField1 = (TextView) view.findViewById(R.id.item_top_left);
            holder.tvField2 = (TextView) view.findViewById(R.id.item_top_right);
            holder.tvField3 = (TextView) view.findViewById(R.id.item_bottom_left);
            holder.tvField4 = (TextView) view.findViewById(R.id.item_bottom_right);
            DropDown dropDownObject = list.get(position);
            holder.tvField1.setText(dropDownObject.getName());
            holder.tvField2.setText(dropDownObject.getType());
            String totalAmount = "Tot: " + dropDownObject.getSubject() + " " + dropDownObject.getCustomMessage();
            // The right-hand amount is the invoice's allocated payment (dependentId), not its
            // balance.
            String balanceAMount = "Amt: " + dropDownObject.getDependentId() + " " + dropDownObject.getCustomMessage();
            holder.tvField3.setText(totalAmount);
            holder.tvField4.setText(balanceAMount);
            view.setTag(holder);
            return view;
        }

        class ViewHolder {
            TextView tvField1;
            TextView tvField2;
            TextView tvField3;
            TextView tvField4;
        }

    }
}
