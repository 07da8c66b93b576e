/*
 * Shows one text row per object in a JSON array, using the string stored under a chosen key. The
 * tag remove icon is hidden in every row, so the list only displays values. The escapes &lt; and
 * &gt; are turned back into angle brackets before the text is shown.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;

import org.json.JSONArray;

/**
 * The Labels Adapter is used to add or remove Tag values
 */
public class LabelsAdapter extends BaseAdapter {


    private Context context;
    private JSONArray valuesArray;
    /**
     * Key read from each array object to get that row's text.
     */
    private String valueKey;
    private AppCommonUtil commonUtil;

    public LabelsAdapter(Context context, String valueKey,
                         JSONArray valuesArray) {
        this.context = context;
        this.valueKey = valueKey;
        this.valuesArray = valuesArray;
        commonUtil = new AppCommonUtil(context);

    }


    public int getCount() {
        return valuesArray.length();
    }

    public Object getItem(int position) {
        // optString returns an empty string when the object has no value under valueKey, so that
        // row shows blank text.
        return valuesArray.optJSONObject(position).optString(valueKey);
    }

    public long getItemId(int position) {
        return position;
    }



    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.tag_values, parent, false);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tag_field);
            // The remove icon is hidden once when the row is inflated; recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.iv_tag_remove).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String tagValue = (String) getItem(position);
        // Only the &lt; and &gt; escapes are turned back into angle brackets. Other entities are
        // shown as they are stored.
        tagValue = AppCommonUtil.replaceAllCharacters(tagValue, "&lt;","<");
        tagValue  = AppCommonUtil.replaceAllCharacters(tagValue, "&gt;",">");
        holder.tvValue.setText(tagValue);

        return convertView;
    }


    /**
     * Holds the single text view so recycled rows skip the view lookup.
     */
    private class ViewHolder {
        TextView tvValue;
    }
}
