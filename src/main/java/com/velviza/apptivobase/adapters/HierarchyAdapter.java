/*
 * Shows a list whose items may be hierarchy items, drop-down entries, saved views or strings,
 * choosing each row's text by the item's runtime type. Hierarchy items that have children get a
 * visible arrow. Tapping the arrow sends those children to the OnHierarchySelect callback so the
 * caller can open the next level.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apptivobase.data.SavedView;
import com.velviza.interfaces.OnHierarchySelect;

import java.util.List;

/**
 * The Hierarchy Adapter is used to bind the list Item values to a view .
 */

public class HierarchyAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Items of any other type still get a row, but with empty text.
     */
    private List<?> list;

    private OnHierarchySelect callBack;

    private Context context;

    public HierarchyAdapter(Context context, OnHierarchySelect callBack,
                            List<?> values) {
        this.context = context;
        this.callBack = callBack;
        list = values;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids are not stable across list changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.expandable_list_items, parent, false);
        }

        TextView value = (TextView) convertView.findViewById(R.id.tv_value);
        ImageView nextButton = (ImageView) convertView
                .findViewById(R.id.iv_next);
        // The arrow is hidden first because a recycled row may have shown it for an earlier item;
        // only a hierarchy item with non-null children shows it again.
        nextButton.setVisibility(View.GONE);
        Object object = list.get(position);

        // The row tag is the item itself, so a caller can read it back from a clicked row.
        convertView.setTag(object);

        String displayValue = null;
        if (object instanceof HierarchyItem) {
            HierarchyItem hierarchyItem = (HierarchyItem) object;
            displayValue = hierarchyItem.getName();
            if (hierarchyItem.getHierarchItems() != null) {
                // The arrow carries its hierarchy item as its tag, which onClick reads back.
                nextButton.setTag(object);
                nextButton.setOnClickListener(this);
                nextButton.setVisibility(View.VISIBLE);
            }
        } else if(object instanceof  DropDown) {
            displayValue = ((DropDown)object).getName();
        } else if(object instanceof  SavedView) {
            displayValue = ((SavedView)object).getSearchName();
        } else if(object instanceof String) {
            displayValue = object.toString();
        }
        value.setText(displayValue);
        return convertView;
    }

    public void onClick(View view) {
        // Only arrows of hierarchy items get this listener, so the tag is always a HierarchyItem
        // here.
        HierarchyItem hierarchyItem = (HierarchyItem) view.getTag();
        String groupName = hierarchyItem.getGroupName();
        // The three warehouse levels are reported to the callback under one group name, "Warehouse
        // Inventory".
        if ("Warehouse".equals(groupName)
                || "Zone".equals(groupName)
                || "Locator".equals(groupName)) {
            groupName = "Warehouse Inventory";
        }
        // Sends the children, the parent's name and the group, with -1L as the last argument.
        callBack.onHierarchySubList(hierarchyItem.getHierarchItems(),
                hierarchyItem.getName(), groupName, -1L);

    }
}
