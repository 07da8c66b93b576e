/*
 * Binds a JSON array of firm objects to RecyclerView rows, showing each object's "firmName" and
 * "countryName" strings in the firm row layout. SwitchBusinessFragment builds it with the fetched
 * array and itself as the response listener. The adapter reads entries by position and never
 * changes the array.
 */
package com.velviza.apptivobase;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apputil.OnHttpResponse;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirmListAdapter extends RecyclerView.Adapter<FirmListAdapter.MyViewHolder> implements OnHttpResponse
{

    private final Context context;
    /**
     * Held as passed, so getItemCount and onBindViewHolder always read the array's current
     * contents; a null array would make getItemCount throw.
     */
    private JSONArray business;
    private OnHttpResponse onHttpResponse;

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView tvFirmName, tvCountryName;
        LinearLayout llFirmRow;

        MyViewHolder(View view) {
            super(view);
            tvFirmName = view.findViewById(R.id.tv_firm_name);
            tvCountryName = view.findViewById(R.id.tv_country_name);
            llFirmRow = view.findViewById(R.id.ll_firm_row);
        }
    }

    public FirmListAdapter(Context context, JSONArray list, OnHttpResponse onHttpResponse) {
        this.context = context;
        business = list;
        this.onHttpResponse = onHttpResponse;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.firm_details_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // optJSONObject yields null when the entry is missing or is not an object, and then no
        // text is set for that row; optString yields an empty string for an absent key.
        JSONObject business = this.business.optJSONObject(position);
        if (business != null){
            holder.tvFirmName.setText(business.optString("firmName"));
            holder.tvCountryName.setText(business.optString("countryName"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public int getItemViewType(int position){
        // Returning the position gives every row its own view type, so the RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return business.length();
    }

    @Override
    public void onHttpResponse(String result, String requestType) throws JSONException, ParseException {

    }
}
