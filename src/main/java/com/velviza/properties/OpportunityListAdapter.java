/*
 * Shows opportunity rows in a RecyclerView by writing six text fields from each
 * OpportunityDataProvider into the list_item_row layout. objectId picks the behaviour: when it
 * equals AppConstants.OBJECT_OPPORTUNITIES, a tap opens the Properties view page and a long press
 * goes to the OpportunityCanvas. Otherwise a tap opens the Opportunities view page and no
 * long-press handler is attached. Taps use the AppCommonUtil created in onCreateViewHolder, which
 * RecyclerView runs before any bind, and pass the row's JSON as a one-element string list.
 */
package com.velviza.properties;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velviza.apptivobase.OpportunityCanvas;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OpportunityListAdapter  extends RecyclerView.Adapter<OpportunityListAdapter.MyViewHolder> implements OnHttpResponse {
    private final ArrayList<OpportunityDataProvider> dataModels;
    private final Context context;
    /**
     * Assigned in onCreateViewHolder and read by every row's click listener at tap time.
     */
    private AppCommonUtil commonUtil;
    private long objectId;
    /**
     * Shared by all rows, so onBindViewHolder looks these up again from the holder being bound.
     */
    private TextView tvField1, tvField2, tvField3,tvField4,tvField5,tvField6;
    private List<String> indexData;
    private OpportunityCanvas opportunityCanvas;

    public OpportunityListAdapter(Context context, ArrayList<OpportunityDataProvider> dataModels,long objectId,OpportunityCanvas opportunityCanvas) {
        this.dataModels = dataModels;
        this.context = context;
        this.objectId=objectId;
        this.opportunityCanvas=opportunityCanvas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_row, parent, false);
        // Recreated for each new holder; click listeners read the field when tapped, so they use
        // the latest instance.
        commonUtil = new AppCommonUtil(this.context);
        tvField1 = view.findViewById(R.id.item_top_left);
        tvField2 = view.findViewById(R.id.item_top_right);
        tvField3 = view.findViewById(R.id.item_center_left);
        tvField4 = view.findViewById(R.id.item_center_right);
        tvField5 = view.findViewById(R.id.item_bottom_left);
        tvField6 = view.findViewById(R.id.item_bottom_right);
        view.findViewById(R.id.view).setVisibility(View.VISIBLE);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if (dataModels != null) {
            final OpportunityDataProvider data = dataModels.get(position);

            // A null entry leaves the row's text unchanged; the click listener is still attached
            // but does nothing on tap.
            if (data != null) {
                // Looked up from holder.itemView so the text lands in this row; the fields set in
                // onCreateViewHolder may belong to another row.
                tvField1 = holder.itemView.findViewById(R.id.item_top_left);
                tvField2 = holder.itemView.findViewById(R.id.item_top_right);
                tvField3 = holder.itemView.findViewById(R.id.item_center_left);
                tvField4 = holder.itemView.findViewById(R.id.item_center_right);
                tvField5 = holder.itemView.findViewById(R.id.item_bottom_left);
                tvField6 = holder.itemView.findViewById(R.id.item_bottom_right);
                tvField1.setText(data.getOpportunityName());
                tvField2.setText(data.getSalesStageName());
                tvField3.setText(data.getOpportunityCustomer());
                tvField4.setText(data.getOpportunityContact());
                tvField5.setText(data.getCloseDate());
                tvField6.setText(data.getAmount());
            }
            // Replaced on every bind, so a recycled view always acts on its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    indexData = new ArrayList<>();
                    if (data != null ) {
                        // The row's whole JSON goes in as one string, e.g. a row holding {"id":1}
                        // gives indexData = ["{\"id\":1}"].
                        indexData.add(data.getOpportunityData().toString());
                        try {
                            // In the Opportunities context a tap opens Properties; in any other
                            // context it opens Opportunities.
                            if(objectId == AppConstants.OBJECT_OPPORTUNITIES){
                                commonUtil.loadObjectViewPage(AppConstants.OBJECT_PROPERTIES,indexData,true,"Properties");
                            }else {
                                commonUtil.loadObjectViewPage(AppConstants.OBJECT_OPPORTUNITIES, indexData, true,"Opportunities");
                            }
                        } catch (JSONException e) {
                            // A JSONException is printed and the tap has no other effect.
                            e.printStackTrace();
                        }
                    }
                }
            });
            if(objectId == AppConstants.OBJECT_OPPORTUNITIES) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (data != null) {
                            opportunityCanvas.opportunityLongClickListener(view, data.getOpportunityData());
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Uses the list's current size; RecyclerView only sees list changes after the adapter is
        // notified.
        return dataModels.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        MyViewHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the same position.
        return position;
    }

    /**
     * Required by OnHttpResponse; the body is empty, so every response is ignored.
     */
    @Override
    public void onHttpResponse(String result, String method) throws JSONException, ParseException {

    }
}
