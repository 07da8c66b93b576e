/*
 * Renders a vertical list of tab labels for a tablet action list, where the row matching the
 * ListView's checked position is drawn in the primary color and every other row in gray. When
 * built for email it also picks an icon from the label text and shows the image. The label list
 * given to the constructor is the same list handed to ArrayAdapter, so replacing an entry through
 * setCountForEmailList changes what both the adapter and getView read.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velviza.apptivobase.R;

import java.util.List;

public class VerticalTabAdapter extends ArrayAdapter<String> {

    List<String> tabOptions;
    Context context;
    boolean isFromEmail = false;
    /**
     * The ListView this adapter fills; getView reads its checked position on each bind to decide
     * the highlight.
     */
    ListView lvTabletActions;

    public VerticalTabAdapter(Context context, int resource, List<String> objects, boolean isFromEmail, ListView lvTabletActions) {
        super(context, resource, objects);
        this.tabOptions = objects;
        this.context = context;
        this.isFromEmail = isFromEmail;
        this.lvTabletActions = lvTabletActions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tablet_action_row, parent, false);
        }
        TextView tvActionName = (TextView)convertView.findViewById(R.id.tv_action_name);
        ImageView ivActionImage = (ImageView)convertView.findViewById(R.id.iv_action_image);

        String tabOption = tabOptions.get(position);
        tvActionName.setText(tabOption);
        // Icons match exact label text, so once a label has been replaced by setCountForEmailList
        // it no longer matches and the row keeps whatever image the recycled view held.
        if(isFromEmail) {
            if ("Inbox".equals(tabOption)) {
                ivActionImage.setImageResource(R.drawable.ic_inbox_black);
            } else if ("Drafts".equals(tabOption)) {
                ivActionImage.setImageResource(R.drawable.ic_draft_black);
            } else if ("Sent".equals(tabOption)) {
                ivActionImage.setImageResource(R.drawable.ic_sent_black);
            } else if ("Archived".equals(tabOption)) {
                ivActionImage.setImageResource(R.drawable.ic_action_archive_white);
                ivActionImage.setColorFilter(context.getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN);
            }
            ivActionImage.setVisibility(View.VISIBLE);
        }
        // Runs after the icon branch, so this filter replaces any filter set above, including the
        // black one for the archived icon.
        if(lvTabletActions.getCheckedItemPosition() == position) {
            ivActionImage.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            tvActionName.setTextColor(context.getResources().getColor(R.color.primary));
        } else {
            ivActionImage.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            tvActionName.setTextColor(Color.GRAY);
        }

        return convertView;
    }

    public void setCountForEmailList(int position, String count) {
        // Does nothing on a null or empty list; a position outside the list still throws
        // IndexOutOfBoundsException from List.set.
        if(tabOptions != null && tabOptions.size() > 0) {
            tabOptions.set(position, count);
            notifyDataSetChanged();
        }

    }

}
