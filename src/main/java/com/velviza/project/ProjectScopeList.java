package com.velviza.project;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A tab of ProjectTeam: lists one JSON array of the project (team members, requirements or
 * cases) in scope rows. Each subclass names the labels and the keys of its four row fields.
 */
abstract class ProjectScopeList extends Fragment {

    protected Context context;
    protected JSONArray listArray;
    protected JSONObject detailObject;
    protected AppCommonUtil commonUtil;
    protected ListView lvScope;
    private TextView tvNoItemsFound;

    /** The labels of the number, summary, status and business value fields of a row. */
    abstract String[] getLabels();

    /** The JSON keys shown in those fields; null leaves the field out. */
    abstract String[] getKeys();

    /** The text shown when the list is empty. */
    abstract String getNoValueMessage();

    void initScopeList(JSONArray listArray, JSONObject detailObject) {
        this.listArray = listArray;
        this.detailObject = detailObject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item_of_interest layout is reused, as ProjectTaskList does. Its FAB stays hidden
        // unless a subclass offers an add.
        View view = inflater.inflate(R.layout.item_of_interest, container, false);
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        view.findViewById(R.id.fab_createaction).setVisibility(View.GONE);
        lvScope = (ListView) view.findViewById(R.id.item_of_interest_list);
        tvNoItemsFound = (TextView) view.findViewById(R.id.no_items_found);
        showList(listArray);
        return view;
    }

    /**
     * Shows the given array, or the empty message when it is null or empty.
     */
    void showList(JSONArray array) {
        listArray = array != null ? array : new JSONArray();
        lvScope.setAdapter(new ScopeListAdapter());
        commonUtil.setNoValue(listArray, tvNoItemsFound, lvScope, getNoValueMessage());
    }

    private class ScopeListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listArray.length();
        }

        @Override
        public Object getItem(int position) {
            return listArray.opt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.scope_list_item, viewGroup, false);
            }
            int[] valueIds = {R.id.tv_number, R.id.tv_summary, R.id.tv_status, R.id.tv_business_value};
            int[] labelIds = {R.id.lb_number, R.id.lb_summary, R.id.lb_status, R.id.lb_business_value};
            String[] labels = getLabels();
            String[] keys = getKeys();
            JSONObject detail = listArray.optJSONObject(position);
            for (int i = 0; i < valueIds.length; i++) {
                TextView tvValue = (TextView) view.findViewById(valueIds[i]);
                TextView lbValue = (TextView) view.findViewById(labelIds[i]);
                int visibility = keys[i] != null ? View.VISIBLE : View.GONE;
                tvValue.setVisibility(visibility);
                lbValue.setVisibility(visibility);
                lbValue.setText(labels[i]);
                tvValue.setText(keys[i] != null && detail != null ? detail.optString(keys[i]) : "");
            }
            view.findViewById(R.id.iv_delete).setVisibility(View.GONE);
            return view;
        }
    }
}
