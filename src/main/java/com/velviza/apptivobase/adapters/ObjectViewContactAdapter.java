/*
 * Binds a list of ObjectViewData entries to label-and-value rows, each with optional call and SMS
 * icons. A row is inflated only when no view is recycled. At that point its value container is
 * switched to a vertical label-over-value arrangement, its child views are cached in a ViewHolder
 * stored as the row's tag, and the shared OnViewPageActionClick listener is attached. Every
 * getView call then rebinds the cached views from the entry at that position. Each bind puts the
 * entry itself on the value text and on the icons as their tag, so the single shared listener
 * instance can serve every row.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ObjectViewData;
import com.velviza.common.OnViewPageActionClick;

import java.util.List;

/**
 * This is an adapter class to populate the view component with data
 */

public class ObjectViewContactAdapter extends BaseAdapter {

    private List<ObjectViewData> objectViewDataList;
    private Context context;
    private OnViewPageActionClick onViewPageActionClick;
    AppCommonUtil commonUtil;
    /**
     * Holds 16dp converted to pixels for this context's screen density; it is computed once in the
     * constructor.
     */
    private int padding;

    public ObjectViewContactAdapter(Context context, List<ObjectViewData> objectViewDataList, OnViewPageActionClick onViewPageActionClick) {
        this.context = context;
        this.objectViewDataList = objectViewDataList;
        this.onViewPageActionClick = onViewPageActionClick;
        commonUtil = new AppCommonUtil(context);
        padding = (int) commonUtil.convertDpValueToPx(context,16);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows nothing rather than failing when
        // counting.
        return objectViewDataList != null ? objectViewDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return objectViewDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Layout changes and listener wiring happen only on a fresh inflation, because a recycled
        // view already carries them together with its holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_object_component, parent, false);
            LinearLayout llValueContainer = (LinearLayout) convertView.findViewById(R.id.ll_value_container);
            llValueContainer.setOrientation(LinearLayout.VERTICAL);
            View rlLabelContainer = llValueContainer.findViewById(R.id.tv_label);
            RelativeLayout rlValueContainer = (RelativeLayout) convertView.findViewById(R.id.rl_value_container);
            // Label weight 1 and value weight 2: in the vertical container, any spare height is
            // split one third to the label and two thirds to the value.
            rlLabelContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            rlValueContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            // Left and right padding are zeroed and top and bottom padding are kept, so the label
            // and value line up with the row's edges.
            rlLabelContainer.setPadding(0,rlLabelContainer.getPaddingTop(),0,rlLabelContainer.getPaddingBottom());
            rlValueContainer.setPadding(0,rlValueContainer.getPaddingTop(),0,rlValueContainer.getPaddingBottom());
            initComponentViews(convertView, viewHolder);
            // The one shared listener is attached once per inflated view; what tells rows apart is
            // the tag data set on each bind.
            setOnClickListerner(viewHolder, onViewPageActionClick);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ObjectViewData objectViewData = objectViewDataList.get(position);
        // A null entry is skipped, so a recycled row keeps the content of the row it last showed.
        if (objectViewData != null && viewHolder != null) {
            setViewComponentData(viewHolder, objectViewData);
        }
        return convertView;
    }

    /**
     * Initialise the views inside the view component
     *
     * @param convertView
     * @param viewHolder
     */
    private void initComponentViews(View convertView, ViewHolder viewHolder) {
        viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
        viewHolder.rlActionContainer = convertView.findViewById(R.id.rl_action_container);
        viewHolder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
        viewHolder.ivAction1 = (ImageView) convertView.findViewById(R.id.iv_action_1);
        viewHolder.ivAction2 = (ImageView) convertView.findViewById(R.id.iv_action_2);
        // The whole row is kept as the tooltip anchor, so the help text is attached to the full
        // component and not only to the label.
        viewHolder.toolTipContainer = convertView;
    }

    /**
     * Set the click listeners for the value and action icons
     *
     * @param viewHolder
     * @param onViewPageActionClick
     */
    private void setOnClickListerner(ViewHolder viewHolder, OnViewPageActionClick onViewPageActionClick) {
        viewHolder.ivAction1.setOnClickListener(onViewPageActionClick);
        viewHolder.ivAction2.setOnClickListener(onViewPageActionClick);
        viewHolder.tvValue.setOnClickListener(onViewPageActionClick);
    }

    /**
     * Set data for the view component
     *
     * @param viewHolder
     * @param objectViewData
     */
    private void setViewComponentData(final ViewHolder viewHolder, final ObjectViewData objectViewData) {
        viewHolder.tvLabel.setText(objectViewData.getLabelName());
        // Help text is applied on every bind, so a recycled row takes on the tooltip state of its
        // new entry.
        commonUtil.setToolTipToLabel(viewHolder.toolTipContainer, objectViewData.isHelpTextEnabled(), objectViewData.getHelpMessage(), "View");
        String value = objectViewData.getValue();
        viewHolder.tvValue.setVisibility(View.VISIBLE);
        // This must run on every bind: setOnClickListener already made the value clickable, and
        // this line narrows clickability to the entries that ask for it.
        viewHolder.tvValue.setClickable(objectViewData.isHasClick());
        viewHolder.tvValue.setTextColor(objectViewData.getValueColor());
        // The entry rides on the view so the shared click listener receives the data of the row
        // that was tapped.
        viewHolder.tvValue.setTag(objectViewData);
        viewHolder.tvValue.setText(value);
        viewHolder.tvLabel.setTextColor(Color.GRAY);
        viewHolder.tvLabel.setGravity(Gravity.START);
        viewHolder.tvLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.tvLabel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return false;
                    }
                });
            }
        });
        // Icons appear only for a Phone action with a non-blank value. For example, a value of "
        // " trims to "" and takes the else branch, which hides both icons.
        if("Phone".equals(objectViewData.getActionType()) && !"".equals(value.trim())) {
            viewHolder.rlActionContainer.setVisibility(View.VISIBLE);
            viewHolder.ivAction1.setVisibility(View.VISIBLE);
            viewHolder.ivAction1.setImageResource(R.drawable.ic_action_call);
            viewHolder.ivAction1.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            viewHolder.ivAction1.setTag(objectViewData);
            // The SMS icon is shown only when the entry enables SMS. It receives the same tag,
            // tint and visibility handling as the call icon.
            if(objectViewData.isSMSEnabled()) {
                viewHolder.ivAction2.setVisibility(View.VISIBLE);
                viewHolder.ivAction2.setTag(objectViewData);
                viewHolder.ivAction2.setImageResource(R.drawable.ic_action_sms);
                viewHolder.ivAction2.setColorFilter(context.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
            } else {
                // The SMS icon is hidden explicitly so a recycled row from an SMS-enabled entry
                // does not keep showing it.
                viewHolder.ivAction2.setVisibility(View.GONE);
            }
        }else {
            // Both icons are hidden here. The action container's visibility is left as it was,
            // since only the Phone branch sets it.
            viewHolder.ivAction1.setVisibility(View.GONE);
            viewHolder.ivAction2.setVisibility(View.GONE);
        }
    }

    /**
     * View holder to hold the view components
     */
    private class ViewHolder {
        TextView tvLabel;
        TextView tvValue;
        ImageView ivAction1;
        ImageView ivAction2;
        View rlActionContainer;
        View toolTipContainer;
    }
}
