/*
 * Shows each cursor row's "object_data" string as a list row with six text fields, an optional
 * left icon and row colours. The constructor reads the object's settings from RenderHelper once:
 * colours, top-right visibility, the privilege bundle and a web layout picked by mobile view name.
 * newView inflates list_item_row, caches its views in a ViewHolder stored as the tag, and applies
 * fixed colours and click listeners. bindView turns the row's data into a list of JSON field
 * descriptors, using MobileViews when a web layout was resolved and AppUtil.getListValues
 * otherwise, then sets text, colours, icon and background. listHelper is reused across binds and
 * handed back to whichever builder runs.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.MobileViews;
import com.velviza.common.RenderHelper;
import com.velviza.listener.ListClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ListAdapter extends CursorAdapter {
	private List<JSONObject> listHelper;

	private long objectId = 0;
	private String activityType;
	private String webLayout;
	private RenderHelper renderHelper;
	private String mobileView;
	private AppCommonUtil commonUtil;
	private int itemTopRightColor;
	private int itemBottomLeftColor;
	private int itemBottomRightColor;
	private boolean itemTopRightVisibility = false;
	private Bundle privilegeData;
	private String objectRefIdKey;
	private AppUtil appUtil = null;

	/**
	 * When renderHelper is null, every colour stays 0 (later treated as "use black"), top-right
	 * visibility stays false, and privilegeData and webLayout stay null.
	 */
	public ListAdapter(Context context, Cursor cursor, boolean autoRequery,
			long objectId, String activityType, RenderHelper renderHelper,
			String mobileView, String defaultMobileView) {
		super(context, cursor, autoRequery);
		this.objectId = objectId;
		this.activityType = activityType;
		this.renderHelper = renderHelper;
		this.mobileView = mobileView;
		if (renderHelper != null) {
			itemTopRightVisibility = renderHelper.getListTopRightItemVisibility();
			itemTopRightColor = renderHelper.getListTopRightColor();
			itemBottomLeftColor = renderHelper.getListBottomLeftColor();
			itemBottomRightColor = renderHelper.getListBottomRightColor();
			privilegeData = renderHelper.getPrivilegeInfo();
			objectRefIdKey = renderHelper.getObjectRefIdKey();
			commonUtil = new AppCommonUtil(context);
			String viewName = "";
			// The view name comes from mobileView first, then from defaultMobileView. For example,
			// if "A" is missing from viewNames and the default "B" maps to "Compact", webLayout
			// becomes mobileViews.get("Compact"). webLayout stays null unless the chosen name is a
			// key of the mobile view list.
			if (commonUtil.isListLayoutAvailable(objectId, mobileView)) {
				Map<String, String> viewNames = renderHelper.getViewSetting();
				Map<String, String> mobileViews = renderHelper.getMobileViewList();
				if (viewNames != null) {
					if (viewNames.containsKey(mobileView)) {
						viewName = viewNames.get(mobileView);
					} else if (defaultMobileView != null
							&& viewNames.containsKey(defaultMobileView)) {
						viewName = viewNames.get(defaultMobileView);
					}
				}
				if (mobileViews != null && mobileViews.size() > 0
						&& mobileViews.containsKey(viewName)) {
					webLayout = mobileViews.get(viewName);
				}
			} else if (AppConstants.customAppMap.containsKey(objectId)) {
				Map<String, String> mobileViews = renderHelper.getMobileViewList();
				if (mobileViews != null && mobileViews.size() > 0) {
					webLayout = mobileViews.get("1");
				}
			}
		}
		// The object id is put into the privilege bundle before that bundle is handed to
		// ListClickListener and setHighlightingForRedirection.
		if (privilegeData != null) {
			privilegeData.putLong("objectId", objectId);
		}
		listHelper = new ArrayList<JSONObject>(4);
		appUtil = new AppUtil(context);
	}

	/**
	 * Holds the row's views, looked up once in newView and stored as the view's tag so bindView
	 * can skip findViewById. This class's newView fills the six text fields, rlFieldContainer4 and
	 * ivAction1. ListLayoutAdapter fills four text fields and containers 2 to 4.
	 */
	public class ViewHolder {
		public TextView tvField1;
		public TextView tvField2;
		public TextView tvField3;
		public TextView tvField4;
		public TextView tvField5;
		public TextView tvField6;
		public ImageView attachment;
		public ImageView pinnedTextImage;
		public ImageView ivAction1;
		RelativeLayout rlFieldContainer4;
		RelativeLayout rlFieldContainer3;
		RelativeLayout rlFieldContainer2;
	}

	/**
	 * The whole body runs inside one try. Any exception is logged and ends the bind early, so the
	 * recycled view can keep values from the row it showed before.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		try {
			ViewHolder holder = (ViewHolder) view.getTag();
			String objectData = cursor.getString(cursor
					.getColumnIndex("object_data"));
			commonUtil = new AppCommonUtil(context);
			// MobileViews is used only when a list layout or custom app applies and a web layout
			// was resolved. Every other case falls back to AppUtil.getListValues. Either way, the
			// returned list replaces listHelper.
			if (commonUtil.isListLayoutAvailable(objectId, mobileView)
					|| AppConstants.customAppMap.containsKey(objectId)) {
				if (webLayout != null) {
					MobileViews mobileViews = new MobileViews(context);
					listHelper = mobileViews.getMobileListView(webLayout, objectData, listHelper, objectId, objectRefIdKey);
				} else {
					listHelper = appUtil.getListValues(listHelper, objectData,
							String.valueOf(objectId), activityType,
							objectRefIdKey, false);
				}
			} else {
				listHelper = appUtil.getListValues(listHelper, objectData,
						String.valueOf(objectId), activityType, objectRefIdKey, false);
			}
            // Entries 0 to 5 feed the six text fields in holder order, 6 holds the background
            // colour and 7 the text colour, and any entry may be null. A list shorter than eight
            // entries throws here, and the outer catch then stops the bind.
            JSONObject field1 = listHelper.get(0);
			JSONObject field2 = listHelper.get(1);
			JSONObject field3 = listHelper.get(2);
			JSONObject field4 = listHelper.get(3);
			JSONObject field5 = listHelper.get(4);
			JSONObject field6 = listHelper.get(5);
			JSONObject mobileViewBgColor = listHelper.get(6);
			JSONObject mobileViewTextColor = listHelper.get(7);
			// 0 means no colour was given. The inner try means a missing "bgColor" or "textColor"
			// key only logs and leaves 0 instead of aborting the bind. If reading bgColor throws,
			// textColor is not read and stays 0.
			int bgColor = 0;
			int textColor = 0;
			try {
                if (mobileViewBgColor != null) {
                    bgColor = mobileViewBgColor.getInt("bgColor");
                }
                if (mobileViewTextColor != null) {
                    textColor = mobileViewTextColor.getInt("textColor");
                }
            }catch (Exception e ) {
                Log.d("ListAdapter","bindView: "+e.getMessage());
            }
			// With no row text colour, each field gets its own colour. tvField2 uses
			// itemTopRightColor only when that colour is nonzero and no list layout applies;
			// otherwise it is black. tvField5 and tvField6 follow the same rule with their bottom
			// colours.
			if (textColor == 0) {
				holder.tvField1.setTextColor(Color.BLACK);
				holder.tvField2.setTextColor(itemTopRightColor);
				if (itemTopRightColor == 0) {
					holder.tvField2.setTextColor(Color.BLACK);
				} else {
					if (!commonUtil.isListLayoutAvailable(objectId, mobileView)) {
						holder.tvField2.setTextColor(itemTopRightColor);
					}else {
						holder.tvField2.setTextColor(Color.BLACK);
					}
				}
				holder.tvField3.setTextColor(Color.BLACK);
				holder.tvField4.setTextColor(Color.BLACK);
				if (itemBottomLeftColor == 0 || commonUtil.isListLayoutAvailable(objectId, mobileView)) {
					holder.tvField5.setTextColor(Color.BLACK);
				}else {
					holder.tvField5.setTextColor(itemBottomLeftColor);
				}
				if (itemBottomRightColor == 0 || commonUtil.isListLayoutAvailable(objectId, mobileView)) {
					holder.tvField6.setTextColor(Color.BLACK);
				}else {
					holder.tvField6.setTextColor(itemBottomRightColor);
				}
			} else {
				holder.tvField1.setTextColor(textColor);
				holder.tvField2.setTextColor(textColor);
				holder.tvField3.setTextColor(textColor);
				holder.tvField4.setTextColor(textColor);
				holder.tvField5.setTextColor(textColor);
				holder.tvField6.setTextColor(textColor);
			}
            // The icon resource comes from listLeftIconRes only when isListLeftIconVisible is
            // true. A null field hides the icon and clears the text so a recycled row shows
            // nothing stale.
            if (field1 != null) {
				if (field1.optBoolean("isListLeftIconVisible")) {
					holder.ivAction1.setImageResource(field1.optInt("listLeftIconRes"));
					holder.ivAction1.setVisibility(View.VISIBLE);
				} else {
					holder.ivAction1.setVisibility(View.GONE);
				}
                holder.tvField1.setText(field1.optString("value"));
				commonUtil.setHighlightingForRedirection(context, holder.tvField1, field1, objectId, privilegeData, renderHelper, mobileView, null);
            } else {
				holder.ivAction1.setVisibility(View.GONE);
				holder.tvField1.setText("");
            }
            if (field2 != null) {
                holder.tvField2.setText(field2.optString("value"));
				commonUtil.setHighlightingForRedirection(context, holder.tvField2, field2, objectId, privilegeData, renderHelper, mobileView, null);
			} else {
				holder.tvField2.setText("");
			}
            if (field3 != null) {
				// Plain text is used when no list layout applies, a web layout exists, or the
				// value is empty. The remaining case (list layout, no web layout, non-empty value)
				// draws ic_action_customers at the left with 5px padding and skips highlighting.
				if (!commonUtil.isListLayoutAvailable(objectId, mobileView) || webLayout!= null
						|| field3.optString("value") == null || "".equals(field3.optString("value"))) {
                    holder.tvField3.setText(field3.optString("value"));
                    holder.tvField3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					commonUtil.setHighlightingForRedirection(context, holder.tvField3, field3, objectId, privilegeData, renderHelper, mobileView, null);
                } else {
                    holder.tvField3.setText(field3.optString("value"));
                    holder.tvField3.setCompoundDrawablePadding(5);
                    holder.tvField3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_customers, 0, 0, 0);
                }
            } else {
				holder.tvField3.setText("");
            }
            if (field4 != null) {
				holder.tvField4.setText(field4.optString("value"));
				commonUtil.setHighlightingForRedirection(context, holder.tvField4, field4, objectId, privilegeData, renderHelper, mobileView, null);
			} else {
				holder.tvField4.setText("");
			}
            // The descriptor is stored as the view's tag for the views that newView may give a
            // click listener. It is cleared when the field is null so a recycled row does not keep
            // the previous descriptor.
            if (field5 != null) {
                holder.tvField5.setTag(field5);
                holder.tvField5.setText(field5.optString("value"));
				commonUtil.setHighlightingForRedirection(context, holder.tvField5, field5, objectId, privilegeData, renderHelper, mobileView, null);
			} else {
				holder.tvField5.setTag(null);
				holder.tvField5.setText("");
			}
            if (field6 != null) {
                holder.tvField6.setTag(field6);
                holder.tvField6.setText(field6.optString("value"));
				commonUtil.setHighlightingForRedirection(context, holder.tvField6, field6, objectId, privilegeData, renderHelper, mobileView, null);
			} else {
				holder.tvField6.setTag(null);
				holder.tvField6.setText("");
			}
			// A background colour of 0 falls back to white.
			if (bgColor == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(bgColor);
			}
		}catch (Exception e) {
			Log.d("ListAdapter","bindView: "+e.getMessage());
		}
	}
			

	/**
	 * Top-right visibility is fixed for the adapter by itemTopRightVisibility. The colours set
	 * here are starting values; bindView sets them again on every bind using its own conditions.
	 */
	@Override
	public View newView(final Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_row, parent, false);
		commonUtil = new AppCommonUtil(context);
		viewHolder.tvField1 = (TextView) view.findViewById(R.id.item_top_left);
		viewHolder.tvField2 = (TextView) view.findViewById(R.id.item_top_right);
	    viewHolder.tvField3 = (TextView) view.findViewById(R.id.item_center_left);
	    viewHolder.tvField4 = (TextView) view.findViewById(R.id.item_center_right);
		viewHolder.tvField5 = (TextView) view.findViewById(R.id.item_bottom_left);
		viewHolder.tvField6 = (TextView) view.findViewById(R.id.item_bottom_right);
		viewHolder.rlFieldContainer4 = (RelativeLayout) view
				.findViewById(R.id.rl_top_right_container);
        viewHolder.ivAction1 = view.findViewById(R.id.list_left_icon);
		view.setTag(viewHolder);
        if (itemTopRightVisibility) {
			viewHolder.tvField2.setVisibility(View.VISIBLE);
			viewHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvField2.setVisibility(View.GONE);
			viewHolder.rlFieldContainer4.setVisibility(View.GONE);
		}
		if (itemTopRightColor == 0 || commonUtil.isListLayoutAvailable(objectId, mobileView)) {
			viewHolder.tvField2.setTextColor(Color.BLACK);
		} else {
			viewHolder.tvField2.setTextColor(itemTopRightColor);
		}
		// The OBJECT_LEADS check appears only in this method; bindView's colour rules do not test
		// it.
		if (itemBottomRightColor == 0 || objectId == AppConstants.OBJECT_LEADS || commonUtil.isListLayoutAvailable(objectId, mobileView)) {
			viewHolder.tvField6.setTextColor(Color.BLACK);
		} else {
			viewHolder.tvField6.setTextColor(itemBottomRightColor);
		}
		if (itemBottomLeftColor == 0 || objectId == AppConstants.OBJECT_LEADS || commonUtil.isListLayoutAvailable(objectId, mobileView)) {
			viewHolder.tvField5.setTextColor(Color.BLACK);
		} else {
			viewHolder.tvField5.setTextColor(itemBottomLeftColor);
		}
		// One listener instance is shared by tvField5 and tvField6. It is attached only when
		// privilege data exists and either no list layout applies or no web layout was resolved.
		if (privilegeData != null) {
			if (!commonUtil.isListLayoutAvailable(objectId, mobileView) || webLayout == null) {
				ListClickListener listDataClickListener = new ListClickListener(
						context, privilegeData, renderHelper,null,null);
				viewHolder.tvField5.setOnClickListener(listDataClickListener);
				viewHolder.tvField6.setOnClickListener(listDataClickListener);
			}
		}
		return view;
	}
}
