/*
 * Shows a bill-of-materials section as a list under its parent item's name, and opens a detail
 * screen for a tapped row. The host passes a layout key, the component JSON array and the parent
 * name through initData before showing the fragment. onSaveInstanceState and onCreate carry these
 * three values across recreation. onCreateView builds a BOMListAdapter over the array, in which a
 * MobileViews helper supplies each row's column values and removeHtmlContent strips HTML from
 * them. A tap sends the row's JSON string to a new BOMItemDetailView as its "DETAIL_DATA" argument
 * and swaps that fragment in through the host activity.
 */
package com.velviza.invoice.BOM;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.common.RenderHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BOMView extends Fragment {

    private String sectionObject;
    private JSONArray data;
    private View view;
    private String itemName;

    /**
     * Needs to run before onCreateView on a fresh instance, because the adapter and the name label
     * read these fields directly and nothing else sets them.
     */
    public void initData(final String sectionObject, final JSONArray sectionData, final String parentItemName) {
        this.sectionObject = sectionObject;
        this.data = sectionData;
        this.itemName = parentItemName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists only when the fragment is recreated; on first creation the values
        // from initData are kept.
        if (savedInstanceState != null) {
            sectionObject = savedInstanceState.getString("SECTION_OBJECT");
            itemName = savedInstanceState.getString("ITEM_NAME");
            final String dataString = savedInstanceState.getString("SECTION_DATA");
            try {
                // Missing or unparseable saved data becomes an empty array, so the list is shown
                // with no rows.
                data = dataString != null ? new JSONArray(dataString) : new JSONArray();
            } catch (Exception ex) {
                Log.d("BOMView", "onCreate: " + ex.getMessage());
                data = new JSONArray();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("SECTION_OBJECT", sectionObject);
        outState.putString("ITEM_NAME", itemName);
        // A null array is not saved; onCreate then reads a null string and uses an empty array.
        if (data != null) {
            outState.putString("SECTION_DATA", data.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onHiddenChanged(false);
        view = inflater.inflate(R.layout.fragment_bom_view, container, false);
        final ListView listView = view.findViewById(R.id.lv_object_list);
        final TextView tvItemName = view.findViewById(R.id.tv_item_name);
        tvItemName.setText(itemName);
        // The section object string is handed to the adapter as its web layout, which decides how
        // getView picks each row's column values.
        final BOMListAdapter adapter = new BOMListAdapter(getContext(), data, sectionObject, new BOMItemViewClickListener() {
            @Override
            public void onBOMItemSelection(String detailDataString) {
                // A new detail fragment is built on each tap, carrying only the row's JSON string
                // in its arguments.
                final BOMItemDetailView itemDetailView = new BOMItemDetailView();
                final Bundle args = new Bundle();
                args.putString("DETAIL_DATA", detailDataString);
                itemDetailView.setArguments(args);
                // The context is cast to VelvizaHomePage, so this fragment only works when hosted
                // by that activity.
                VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getContext();
                velvizaHomePage.switchFragment(itemDetailView, "bomItemView");
            }
        });
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        final VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
        if (velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails("BOM View", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            activity.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * <pre>
     * This method is used to remove the html contents and line breaks.
     * </pre>
     *
     * @param value value
     */
    private String removeHtmlContent(String value) {
        String strValue = value;
        if (value != null && !"".equals(value)) {
            // Line breaks and <br> tags are replaced by spaces before Html.fromHtml runs, so the
            // parsed text stays on one line with words apart; for example "Steel<br>Rod &amp;
            // Bolt" becomes "Steel Rod & Bolt".
            value = value.replaceAll("(\r\n|\n|<br>)", " ");
            if (value != null && !"".equals(value)) {
                strValue = Html.fromHtml(value).toString();
            }
        }
        return strValue;
    }

    /**
     * This class is used to handle the records in the BOM list.
     */
    public class BOMListAdapter extends BaseAdapter {
        private String activityType;
        private Map<Integer, Boolean> isCheckedMap;
        private String tagName;
        private boolean itemTopRightVisibility = false;
        protected Context context;

        /**
         * The rows shown by the list; getCount is its length and getItem reads positions from it.
         */
        protected JSONArray objectList;
        private AppUtil appUtil = null;
        private long objectId = 0L;
        private String webLayout;
        /**
         * Holds the column entries for the row being bound, and getView replaces it on each call
         * when webLayout is set.
         */
        private List<JSONObject> listHelper;
        private AppCommonUtil commonUtil;
        private int itemBottomRightColor;
        private int itemBottomLeftColor;
        private int itemTopRightColor;
        private Bundle privilegeData;
        private String objectRefIdKey;
        private RenderHelper renderHelper;
        /**
         * Receives the tapped row's JSON string; with a null listener, taps do nothing.
         */
        private BOMItemViewClickListener itemViewClickListener;

        /**
         * Constructor method Initialize the values.
         *
         * @param context               context
         * @param jsonArray             data
         * @param webLayout             layout
         * @param itemViewClickListener listener for item selection
         */
        public BOMListAdapter(final Context context, final JSONArray jsonArray, final String webLayout,
                              BOMItemViewClickListener itemViewClickListener) {
            this.context = context;
            this.objectList = jsonArray;
            this.webLayout = webLayout;
            commonUtil = new AppCommonUtil(context);
            listHelper = new ArrayList<>(4);
            appUtil = new AppUtil(context);
            this.itemViewClickListener = itemViewClickListener;
        }

        @Override
        public int getCount() {
            // The array is read directly, so it must be non-null when the list asks for its count.
            return objectList.length();
        }

        @Override
        public Object getItem(int position) {
            return objectList.opt(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since rows carry no id of their own here.
            return position;
        }

        /**
         * Caches the six text views of a row, one for each left and right cell in the top, center
         * and bottom lines.
         */
        protected class ViewHolder {
            public TextView tvField1;
            public TextView tvField2;
            public TextView tvField3;
            public TextView tvField4;
            public TextView tvField5;
            public TextView tvField6;
        }

        /**
         * This method is used to handle the view for each object.
         */
        @Override
        public View getView(int position, View oldView, ViewGroup parent) {
            View listItemView = oldView;
            // A fresh holder is only filled when a row is inflated; a recycled row swaps it for
            // the one stored in its tag.
            ViewHolder holder = new ViewHolder();
            final JSONObject detailData = (JSONObject) getItem(position);

            // Recycle ViewHolder's items
            if (listItemView == null) {
                listItemView = LayoutInflater.from(context).inflate(R.layout.view_bom_list_item_row, parent, false);
                holder.tvField1 = listItemView.findViewById(
                        R.id.item_top_left);
                holder.tvField2 = listItemView.findViewById(
                        R.id.item_top_right);
                holder.tvField3 = listItemView.findViewById(
                        R.id.item_center_left);
                holder.tvField4 = listItemView.findViewById(
                        R.id.item_center_right);
                holder.tvField5 = listItemView.findViewById(
                        R.id.item_bottom_left);
                holder.tvField6 = listItemView.findViewById(
                        R.id.item_bottom_right);
                // Set the holder to the tag
                listItemView.setTag(holder);
            } else {
                // Cast the list item view holder property.
                holder = (ViewHolder) listItemView.getTag();
            }

            // This is for setting the list layout dynamically.
            if (webLayout != null) {
                final MobileViews views = new MobileViews(context);
                // The row's JSON string and the previous list are passed in, and the result
                // replaces listHelper; objectId stays 0 because nothing in this class assigns it.
                listHelper = views.getBOMListView(webLayout, detailData.toString(), listHelper, objectId);
            }

            // The listener is set again on every bind so that it holds this position's JSON; a
            // recycled row would otherwise open the row it showed before.
            listItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    if (itemViewClickListener != null) {
                        itemViewClickListener.onBOMItemSelection(detailData.toString());
                    }
                }
            });

            // Column values and color codes from the list layout helper.
            JSONObject jsonObject1 = listHelper.get(0);
            JSONObject jsonObject2 = listHelper.get(1);
            JSONObject jsonObject3 = listHelper.get(2);
            JSONObject jsonObject4 = listHelper.get(3);
            JSONObject jsonObject5 = listHelper.get(4);
            JSONObject jsonObject6 = listHelper.get(5);
            JSONObject jsonObject7 = listHelper.get(6);
            JSONObject jsonObject8 = listHelper.get(7);
            // getInt throws when a key is missing or holds a non-numeric value; the catch only
            // logs it, and binding carries on.
            try {
                int bgColor;
                int textColor;
                if (jsonObject7 != null) {
                    bgColor = jsonObject7.getInt("bgColor");
                }
                if (jsonObject8 != null) {
                    textColor = jsonObject8.getInt("textColor");
                }
            } catch (Exception ex) {
                Log.d("ListAdapter", "bindView: " + ex.getMessage());
            }

            // Set the column value to the text views
            if (jsonObject1 != null) {
                // A null entry blanks its field so a recycled row does not keep old text; an entry
                // without a "value" key yields an empty string through optString.
                holder.tvField1.setText(removeHtmlContent(jsonObject1.optString("value")));
            } else {
                holder.tvField1.setText("");
            }
            if (jsonObject2 != null) {
                holder.tvField2.setText(removeHtmlContent(jsonObject2.optString("value")));
            } else {
                holder.tvField2.setText("");
            }
            if (jsonObject3 != null) {
                holder.tvField3.setText(removeHtmlContent(jsonObject3.optString("value")));
            } else {
                holder.tvField3.setText("");
            }
            if (jsonObject4 != null) {
                holder.tvField4.setText(removeHtmlContent(jsonObject4.optString("value")));
            } else {
                holder.tvField4.setText("");
            }
            if (jsonObject5 != null) {
                holder.tvField5.setText(removeHtmlContent(jsonObject5.optString("value")));
            } else {
                holder.tvField5.setTag(null);
                holder.tvField5.setText("");
            }
            if (jsonObject6 != null) {
                holder.tvField6.setText(removeHtmlContent(jsonObject6.optString("value")));
            } else {
                holder.tvField6.setTag(null);
                holder.tvField6.setText("");
            }

            // Every bind draws the row white with black text in all six fields.
            listItemView.setBackgroundColor(Color.WHITE);
            holder.tvField1.setTextColor(Color.BLACK);
            holder.tvField2.setTextColor(Color.BLACK);
            holder.tvField3.setTextColor(Color.BLACK);
            holder.tvField4.setTextColor(Color.BLACK);
            holder.tvField5.setTextColor(Color.BLACK);
            holder.tvField6.setTextColor(Color.BLACK);
            return listItemView;
        }
    }
}
