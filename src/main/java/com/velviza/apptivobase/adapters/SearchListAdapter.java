/*
 * Shows a list of record strings as rows with six text slots (top, center and bottom, each left
 * and right), an optional left icon, a background colour and a multi-select checkbox. The
 * constructor reads slot colours, visibility and privilege data from the RenderHelper. When a list
 * layout is configured for the object and mobile view, or the object is in customAppMap, it also
 * resolves a layout string. For each position, getView turns the record string into a list of
 * JSONObjects, using MobileViews when that layout applies and AppUtil.getListValues otherwise.
 * Entries 0 to 5 fill the slots by index, entries 6 and 7 carry the background and text colour,
 * and AppCommonUtil adds redirection highlighting to each slot.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.common.RenderHelper;
import com.velviza.invoice.InvoiceConstants;
import com.velviza.listener.ListClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchListAdapter extends BaseAdapter {

	protected Context context;
	protected List<String> objectList;
	private String activityType;

	/**
	 * Working list that each getView hands to the list builders and then replaces with what they
	 * return; it is shared across all rows.
	 */
	private List<JSONObject> listHelper;
	private boolean itemTopRightVisibility = false;
	private AppUtil appUtil = null;
	private long objectId = 0;
	/**
	 * A colour of 0 means not configured, and the row falls back to black for that slot.
	 */
	private int itemTopRightColor, itemBottomLeftColor, itemBottomRightColor;
	private Bundle privilegeData;
	private RenderHelper renderHelper;
	private String tagName,webLayout,objectRefIdKey,mobileView;
	private AppCommonUtil commonUtil;
	/**
	 * Checkbox state keyed by row position, fetched from InvoiceConstants on each timesheet bind
	 * and written back on each click.
	 */
	private Map<Integer, Boolean> isCheckedMap;
	
	public SearchListAdapter(Context context, List<String> objectList,
			long objectId, String activityType,final RenderHelper renderHelper, String mobileView, String tagName) {
		this.context = context;
		this.objectList = objectList;
		this.objectId = objectId;
		this.activityType = activityType;
		this.renderHelper = renderHelper;
		this.tagName = tagName;
		this.mobileView = mobileView;

		if (renderHelper != null) {
			itemTopRightVisibility = renderHelper
					.getListTopRightItemVisibility();
			itemTopRightColor = renderHelper.getListTopRightColor();
			itemBottomLeftColor = renderHelper.getListBottomLeftColor();
			itemBottomRightColor = renderHelper.getListBottomRightColor();
			privilegeData = renderHelper.getPrivilegeInfo();
			objectRefIdKey = renderHelper.getObjectRefIdKey();
			commonUtil = new AppCommonUtil(context);
			// Two lookups resolve the layout: mobileView maps to a reference key in the view
			// settings, and that key maps to a layout in the mobile view list. For example, "M"
			// maps to "3", which maps to the layout string. If mobileView is absent, viewRef stays
			// "" and webLayout stays null unless "" is itself a key.
			if(commonUtil.isListLayoutAvailable(objectId, mobileView)){
				Map<String, String> viewSettingMap = renderHelper
						.getViewSetting();
				Map<String, String> mobileViewMap = renderHelper
						.getMobileViewList();
				String viewRef = "";
				if(viewSettingMap != null && viewSettingMap.containsKey(mobileView)){
					viewRef = viewSettingMap.get(mobileView);
				}
				if(mobileViewMap!= null && mobileViewMap.size() > 0){
					if(mobileViewMap.containsKey(viewRef)){
						webLayout = mobileViewMap.get(viewRef);
					}
				}
			}else if(AppConstants.customAppMap.containsKey(objectId)){
				Map<String, String> mobileViewMap = renderHelper
						.getMobileViewList();
				if(mobileViewMap!= null && mobileViewMap.size() > 0){
					webLayout = mobileViewMap.get("1");
				}
			}
		}
		// The object id is stored in the privilege bundle, which is later passed to
		// ListClickListener and to the highlighting helper.
		if(privilegeData != null){
			privilegeData.putLong("objectId", objectId);
		}
		// This is only a starting list; getView replaces it with each builder's result.
		listHelper = new ArrayList<JSONObject>(4);
		appUtil = new AppUtil(context);

	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	public int getCount() {
		return objectList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	public Object getItem(int position) {
		return objectList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the list reference without copying it and asks attached views to redraw from the
	 * new data.
	 */
	public void swapList(List<String> list) {
		objectList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// Only a fresh inflation does the lookups, visibility and base colours; a recycled row
		// brings these along in its tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
			viewHolder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
			viewHolder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
			viewHolder.tvField3 = (TextView) convertView.findViewById(R.id.item_center_left);
			viewHolder.tvField4 = (TextView) convertView.findViewById(R.id.item_center_right);
			viewHolder.tvField5 = (TextView) convertView.findViewById(R.id.item_bottom_left);
			viewHolder.tvField6 = (TextView) convertView.findViewById(R.id.item_bottom_right);
			viewHolder.tvField6 = (TextView) convertView.findViewById(R.id.item_bottom_right);
			viewHolder.rlFieldContainer4 = (RelativeLayout) convertView.findViewById(R.id.rl_top_right_container);
			viewHolder.cbMultiSelect = (CheckBox) convertView.findViewById(R.id.multi_check);
			viewHolder.ivAction1 = (ImageView) convertView.findViewById(R.id.list_left_icon);
			convertView.setTag(viewHolder);
			if (itemTopRightVisibility) {
				viewHolder.tvField2.setVisibility(View.VISIBLE);
				viewHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvField2.setVisibility(View.GONE);
				viewHolder.rlFieldContainer4.setVisibility(View.GONE);
			}
			// Configured slot colours apply only when no list layout is set for the object and
			// view; otherwise the slot is black.
			if(itemTopRightColor != 0 && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				viewHolder.tvField2.setTextColor(itemTopRightColor);
			} else {
				viewHolder.tvField2.setTextColor(Color.BLACK);
			}
			if(itemBottomRightColor != 0 && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				viewHolder.tvField5.setTextColor(itemBottomRightColor);
			} else {
				viewHolder.tvField5.setTextColor(Color.BLACK);
			}
			if (itemBottomLeftColor != 0 && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				viewHolder.tvField6.setTextColor(itemBottomLeftColor);
			} else {
				viewHolder.tvField6.setTextColor(Color.BLACK);
			}
			// Bottom-slot click handling is attached only when privilege data exists and no list
			// layout is set. The bottom slots' tags, set during binding, hold their JSON entries.
			if (privilegeData != null && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				ListClickListener mListClickListener = new ListClickListener(
						context, privilegeData, renderHelper,null,null);
				viewHolder.tvField5.setOnClickListener(mListClickListener);
				viewHolder.tvField6.setOnClickListener(mListClickListener);
			}
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String customValuesString = (String) getItem(position);
		// The layout path needs a resolved webLayout. Without one, a configured or custom object
		// falls back to AppUtil.getListValues.
		if((commonUtil.isListLayoutAvailable(objectId, mobileView) || AppConstants.customAppMap.containsKey(objectId)) && webLayout != null){
			MobileViews mobileViews = new MobileViews(context);
			listHelper = mobileViews.getMobileListView(webLayout, customValuesString, listHelper, objectId, objectRefIdKey);
		}else{
			listHelper = appUtil.getListValues(listHelper, customValuesString, ""+objectId, activityType, objectRefIdKey,false);
		}
		// Indices 0 to 5 are read outside the try, so the builder must return at least six
		// entries; a null entry just blanks its slot.
		JSONObject itemTopLeft = listHelper.get(0);
		JSONObject itemTopRight = listHelper.get(1);
		JSONObject itemCenterLeft = listHelper.get(2);
		JSONObject itemCenterRight = listHelper.get(3);
		JSONObject itemBottomLeft = listHelper.get(4);
		JSONObject itemBottomRight = listHelper.get(5);
		int bgColor = 0;
		int textColor = 0;
		// Entries 6 and 7 are optional. A short list, or a colour entry without "textColor"
		// (getInt throws), is caught and logged, leaving the colour at 0. For example, if entry 7
		// holds {"bgColor":5}, textColor stays 0 and the default colours are used.
		try {
			if (listHelper.get(6) != null) {
				bgColor = listHelper.get(6).optInt("bgColor");
			}
			if (listHelper.get(7) != null) {
				textColor = listHelper.get(7).getInt("textColor");
			}
		} catch (Exception e) {
			Log.d("ListAdapter", "bindView: "+e.getMessage());
		}

		// A text colour of 0 restores the per-slot defaults on every bind, so a recycled row does
		// not keep an override from an earlier record.
		if(textColor == 0) {
			viewHolder.tvField1.setTextColor(Color.BLACK);

			if(itemTopRightColor != 0 && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				viewHolder.tvField2.setTextColor(itemTopRightColor);
			} else {
				viewHolder.tvField2.setTextColor(Color.BLACK);
			}
			viewHolder.tvField3.setTextColor(Color.BLACK);
			viewHolder.tvField4.setTextColor(Color.BLACK);

			if(itemBottomLeftColor != 0 && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				viewHolder.tvField5.setTextColor(itemBottomLeftColor);
			} else {
				viewHolder.tvField5.setTextColor(Color.BLACK);
			}

			if(itemBottomRightColor != 0 && !commonUtil.isListLayoutAvailable(objectId,mobileView)) {
				viewHolder.tvField6.setTextColor(itemBottomRightColor);
			} else {
				viewHolder.tvField6.setTextColor(Color.BLACK);
			}
		} else {
			// A non-zero record text colour overrides all six slots, including any configured slot
			// colours.
			viewHolder.tvField1.setTextColor(textColor);
			viewHolder.tvField2.setTextColor(textColor);
			viewHolder.tvField3.setTextColor(textColor);
			viewHolder.tvField4.setTextColor(textColor);
			viewHolder.tvField5.setTextColor(textColor);
			viewHolder.tvField6.setTextColor(textColor);
		}
		// The icon is hidden first and shown again only when the top-left entry asks for it, so
		// recycled rows lose stale icons.
		viewHolder.ivAction1.setVisibility(View.GONE);
		if (itemTopLeft != null) {
			if(itemTopLeft.optBoolean("isListLeftIconVisible")){
				viewHolder.ivAction1.setImageResource(itemTopLeft.optInt("listLeftIconRes"));
				viewHolder.ivAction1.setVisibility(View.VISIBLE);
			}
			// optString returns "" when "value" is missing, so the slot clears instead of showing
			// stale text.
			viewHolder.tvField1.setText(itemTopLeft.optString("value"));
			commonUtil.setHighlightingForRedirection(
					context, viewHolder.tvField1, itemTopLeft,
					objectId, privilegeData, renderHelper,mobileView,null);
		}else{
			viewHolder.tvField1.setText("");
		}

		if (itemTopRight != null) {
			viewHolder.tvField2.setText(itemTopRight.optString("value"));
			commonUtil.setHighlightingForRedirection(
					context, viewHolder.tvField2, itemTopRight,
					objectId, privilegeData, renderHelper,mobileView, null);
		}else{
			viewHolder.tvField2.setText("");
		}
		if (itemCenterLeft != null) {
			// The customers icon is shown only when a list layout is configured but no web layout
			// was resolved and the value is non-empty. Every other case clears the drawable and
			// applies highlighting instead.
			if(commonUtil.isListLayoutAvailable(objectId, mobileView) && webLayout == null && !("").equals(itemCenterLeft.optString("value")) && itemCenterLeft.optString("value") != null){
				viewHolder.tvField3.setText(itemCenterLeft.optString("value"));
				viewHolder.tvField3.setCompoundDrawablePadding(5);
				viewHolder.tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers,0,0,0);
			}
			else {
				viewHolder.tvField3.setText(itemCenterLeft.optString("value"));
				viewHolder.tvField3.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				commonUtil.setHighlightingForRedirection(context,
						viewHolder.tvField3, itemCenterLeft, objectId,
						privilegeData, renderHelper,mobileView, null);
			}
		}else{
			viewHolder.tvField3.setText("");
		}
		if (itemCenterRight != null) {
			viewHolder.tvField4.setText(itemCenterRight.optString("value"));
			commonUtil.setHighlightingForRedirection(
					context, viewHolder.tvField4, itemCenterRight,
					objectId, privilegeData, renderHelper,mobileView, null);
			// In timesheet invoicing mode the right-hand slots are hidden and the checkbox is
			// shown. The checkbox's state is looked up by position, and a position missing from
			// the map shows unchecked.
			if (tagName != null && "InvoiceFromTimesheet".equals(tagName)) {
				viewHolder.tvField4.setVisibility(View.GONE);
				viewHolder.tvField2.setVisibility(View.GONE);
				viewHolder.cbMultiSelect.setVisibility(View.VISIBLE);
				final InvoiceConstants invoiceConstants = InvoiceConstants.getInvoiceConstantsInstance();
				 isCheckedMap = invoiceConstants.getCheckedTimesheetData();
				if(isCheckedMap != null){
					if(isCheckedMap.size() > 0 && isCheckedMap.containsKey(position)){
						viewHolder.cbMultiSelect.setChecked(isCheckedMap.get(position));
					}else{
						viewHolder.cbMultiSelect.setChecked(false);
					}
					// The listener reads the isCheckedMap field when clicked, so it writes into
					// whichever map the most recent bind fetched. It then stores that map back
					// into InvoiceConstants.
					viewHolder.cbMultiSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(((CompoundButton)v).isChecked()){
								isCheckedMap.put(position,true);
								invoiceConstants.setCheckedTimesheetData(isCheckedMap);
							}else{
								isCheckedMap.put(position,false);
								invoiceConstants.setCheckedTimesheetData(isCheckedMap);
							}
						}
					});
				}
			}
		}else{
			viewHolder.tvField4.setText("");
		}

		if (itemBottomLeft != null) {
			// The JSON entry is kept as the tag, and the tag is cleared when the entry is absent,
			// so a recycled row never carries the previous record's entry.
			viewHolder.tvField5.setTag(itemBottomLeft);
			viewHolder.tvField5.setText(itemBottomLeft.optString("value"));
			commonUtil.setHighlightingForRedirection(
					context, viewHolder.tvField5, itemBottomLeft,
					objectId, privilegeData, renderHelper,mobileView, null);
		}else{
			viewHolder.tvField5.setTag(null);
			viewHolder.tvField5.setText("");
		}

		if (itemBottomRight != null) {
			viewHolder.tvField6.setTag(itemBottomRight);
			viewHolder.tvField6.setText(itemBottomRight.optString("value"));
			commonUtil.setHighlightingForRedirection(
					context, viewHolder.tvField6, itemBottomRight,
					objectId, privilegeData, renderHelper,mobileView, null);
		}else{
			viewHolder.tvField6.setTag(null);
			viewHolder.tvField6.setText("");
		}

		// A background colour of 0 (missing or unparsed) means white; this is set on every bind
		// because rows are recycled.
		if (bgColor == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(bgColor);
		}

		return convertView;
	}

	/**
	 * Protected so the subclass can reuse it. The subclass maps tvField1 to 4 and
	 * rlFieldContainer2 to 4 onto its own set of row positions.
	 */
	protected class ViewHolder {
		public TextView tvField1;
		public TextView tvField2;
		public TextView tvField3;
		public TextView tvField4;
		public TextView tvField5;
		public TextView tvField6;
		RelativeLayout rlFieldContainer2;
		RelativeLayout rlFieldContainer3;
		RelativeLayout rlFieldContainer4;
		private CheckBox cbMultiSelect;
		private ImageView ivAction1;
	}
}
