/*
 * Turns a list of SimpleColumn entries into a board of columns. Each header shows its DropDown
 * name on a color picked by column index, each item shows an opportunity's title, customer and
 * amount, and a footer message appears only for columns with no items. The constructor stores the
 * column list in the inherited columns field, which every count and create method then indexes by
 * column number. Colors come from OpportunityConstants in column order. Tapping an item opens the
 * opportunity object page with that item's data.
 */
package com.velviza.customviews.boardview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.opportunities.OpportunityConstants;
import com.velviza.properties.OpportunityDataProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SimpleBoardAdapter extends BoardAdapter implements OnHttpResponse {
    private AppCommonUtil commonUtil;
    private ArrayList<String> colors;
    private VelvizaHomePage velvizaHomePage;
    private OpportunityConstants opportunityConstants;
    private String documentById;
    private SimpleBoardAdapter instance;

    public SimpleBoardAdapter(Context context, ArrayList<SimpleColumn> columnList) {
        super(context);
        commonUtil = new AppCommonUtil(context);
        // Throws ClassCastException unless the context is a VelvizaHomePage activity.
        velvizaHomePage = (VelvizaHomePage) context;
        opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        instance = this;
        // The raw cast lets the SimpleColumn list sit in the inherited columns field; the adapter
        // keeps this same list reference, so later changes to the caller's list show up in every
        // lookup.
        this.columns = (ArrayList)columnList;
        colors = opportunityConstants.getColors();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public int getItemCount(int column) {
        return columns.get(column).objects.size();
    }

    @Override
    public int maxItemCount(int column) {
        // A fixed cap of 10000 per column.
        return 10000;
    }

    @Override
    public boolean isColumnLocked(int column) {
        return false;
    }

    @Override
    public boolean isItemLocked(int column) {
        return false;
    }

    @Override
    public Object createHeaderObject(int column) {
        return columns.get(column).header_object;
    }

    @Override
    public Object createFooterObject(int column) {
        // The footer object is the column's item count at the time of the call, for example 0 for
        // an empty column.
        return getItemCount(column);
    }

    @Override
    public Object createItemObject(int column, int position) {
        return columns.get(column).objects.get(position);
    }

    @Override
    public void createColumns() {
        super.createColumns();
    }

    @Override
    public View createHeaderView(Context context, Object header_object, int column, Column columnObject) {
        View header_view = View.inflate(context, R.layout.boardview_column_header, null);
        TextView textView = header_view.findViewById(androidx.media.R.id.title);
        ImageView imageIcon = header_view.findViewById(R.id.iv_icon);
        // Only DropDown headers get a name and color; any other header object leaves the inflated
        // layout's text unchanged.
        Object dropDown = columns.get(column).header_object;
        if(dropDown instanceof DropDown){
            DropDown dropDown1 = (DropDown)dropDown;
            textView.setText(dropDown1.getName());
            columnObject.setColumnName(dropDown1.getName());
            // The color is picked by position, so column 2 uses colors.get(2); the colors list
            // needs at least as many entries as there are columns, or this throws
            // IndexOutOfBoundsException.
            int color = AppCommonUtil.getColor(colors.get(column));
            // A text color string is derived from the background color, then parsed back into a
            // color for the title.
            String textColor =AppCommonUtil.getColorByBgColor(color);
            textView.setBackgroundColor(color);
            textView.setTextColor(AppCommonUtil.getColor(textColor));
            imageIcon.setVisibility(View.GONE);
        }
        return header_view;
    }

    @Override
    public View createItemView(Context context, Object header_object, Object footer_object, int column, int position) {
        View view = View.inflate(context, R.layout.boardview_column_item, null);
        TextView txtTitle = (TextView)view.findViewById(R.id.txt_title);
        TextView txtCustomer = (TextView)view.findViewById(R.id.txt_customer);
        TextView txtAmount = (TextView)view.findViewById(R.id.txt_amount);
        ConstraintLayout cl_top = (ConstraintLayout)view.findViewById(R.id.cl_top);

        Object dropdowns = columns.get(column).objects.get(position);
        // Holds at most one entry, the item's opportunity data as a string; it is passed to the
        // object page when the item is tapped.
        List<String> indexData = new ArrayList<>();
        if(dropdowns instanceof OpportunityDataProvider){
            OpportunityDataProvider item = (OpportunityDataProvider) dropdowns;
            txtTitle.setText(item.getOpportunityName());
            // Only an exact empty string gets the placeholder text.
            if("".equals(item.getOpportunityCustomer())){
                txtCustomer.setText("No customer found.");
            }else {
                txtCustomer.setText(item.getOpportunityCustomer());
            }
            txtAmount.setText(item.getAmount());
            indexData.add(item.getOpportunityData().toString());
        }
        // The listener is set on the top layout of the item.
        cl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A JSONException is only printed, so the tap then opens nothing.
                    commonUtil.loadObjectViewPage(AppConstants.OBJECT_OPPORTUNITIES.longValue(), indexData, true, "Opportunities");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    @Override
    public View createFooterView(Context context, Object footerObject, int column) {
        View footer_view = View.inflate(context, R.layout.boardview_column_header, null);
        TextView textView = footer_view.findViewById(androidx.media.R.id.title);
        ImageView imageIcon = footer_view.findViewById(R.id.iv_icon);
        textView.setPaddingRelative(8, 12, 8, 12);
        textView.setTextSize(12);
        textView.setText("No Opportunities found.");
        // Visibility follows the live item count when the footer is built, not the footerObject
        // argument.
        int itemsCount = this.getItemCount(column);
        if(itemsCount > 0){
            footer_view.setVisibility(View.GONE);
        }else {
            imageIcon.setVisibility(View.VISIBLE);
            footer_view.setVisibility(View.VISIBLE);
        }

        return footer_view;
    }

    @Override
    public void onHttpResponse(String responseData, String responseFor) throws JSONException, ParseException {

    }

    public static class SimpleColumn extends BoardAdapter.Column{
        public DropDown headerData;

        public SimpleColumn(DropDown headerData, ArrayList items){
            // The same DropDown fills both fields, so headerData gives typed access to the generic
            // header_object.
            this.header_object = this.headerData = headerData;
            this.objects = items;
        }
    }
}
