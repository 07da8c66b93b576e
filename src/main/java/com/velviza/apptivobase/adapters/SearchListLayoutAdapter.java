/*
 * Fills the shared row layout from up to four ListHelper field descriptors and does not use the
 * parent's six-slot JSON pipeline. The parent's constructor still runs, with a null activity type
 * and mobile view and an empty tag, and its context, list and getItem are reused. getView is fully
 * replaced: a fresh inflation maps the four fields to the top-left, top-right, bottom-left and
 * bottom-right views, hiding absent ones and colouring present ones. Each bind parses the record
 * string as a JSON object and lets AppUtil.setValue write each present field, using its
 * customAttributes array and the user's currency symbol.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListLayoutAdapter extends SearchListAdapter {
	
	/**
	 * Descriptors for the first four entries of listInfo; a null descriptor means that slot stays
	 * hidden for the adapter's whole life.
	 */
	private ListHelper field1,field2,field3,field4;
	private String currencySymbol;
	
	public SearchListLayoutAdapter(Context context, List<String> objectList,
			long objectId, List<ListHelper> listInfo, RenderHelper renderHelper) {
		super(context, objectList, objectId, null, renderHelper, null, "");
		field1 = getItemAtPosition(0, listInfo);
		field2 = getItemAtPosition(1, listInfo);
		field3 = getItemAtPosition(2, listInfo);
		field4 = getItemAtPosition(3, listInfo);
		DefaultConstants mConstants = DefaultConstants.getDefaultConstantsInstance();
		// Looks up the symbol for the user's currency code; it is null when the code has no entry
		// in the map.
		currencySymbol = CurrencySymbol.currencyMap.get(mConstants.getUserData().getCurrencyCode());
	}
	
	/**
	 * Positions past the end yield null. For example, a listInfo of two entries leaves field3 and
	 * field4 null, so the bottom containers are hidden.
	 */
	private ListHelper getItemAtPosition(int position, List<ListHelper> listInfo) {
		try {
			return listInfo.get(position);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_row, parent, false);
			viewHolder.tvField1 = (TextView) convertView.findViewById(R.id.item_top_left);
			viewHolder.tvField2 = (TextView) convertView.findViewById(R.id.item_top_right);
			viewHolder.tvField3 = (TextView) convertView.findViewById(R.id.item_bottom_left);
			viewHolder.tvField4 = (TextView) convertView.findViewById(R.id.item_bottom_right);
			viewHolder.rlFieldContainer2 = (RelativeLayout) convertView.findViewById(R.id.rl_top_right_container);
			viewHolder.rlFieldContainer3 = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_left_container);
			viewHolder.rlFieldContainer4 = (RelativeLayout) convertView.findViewById(R.id.rl_bottom_right_container);
			convertView.setTag(viewHolder);
			// Visibility and colour are set only at inflation, since the descriptors never change
			// after construction. Each descriptor's colour is read as a colour resource id.
			if (field4 == null) {
				viewHolder.rlFieldContainer4.setVisibility(View.GONE);
			} else {
				viewHolder.tvField4.setTextColor(context.getResources().getColor(field4.getColor()));
				viewHolder.rlFieldContainer4.setVisibility(View.VISIBLE);					
			}
			if (field3 == null) {
				viewHolder.rlFieldContainer3.setVisibility(View.GONE);
			} else {
				viewHolder.tvField3.setTextColor(context.getResources().getColor(field3.getColor()));
				viewHolder.rlFieldContainer3.setVisibility(View.VISIBLE);
			}
			if (field2 == null) {
				viewHolder.rlFieldContainer2.setVisibility(View.GONE);
			} else {
				viewHolder.tvField2.setTextColor(context.getResources().getColor(field2.getColor()));
				viewHolder.rlFieldContainer2.setVisibility(View.VISIBLE);
			}
			if (field1 == null) {
				viewHolder.tvField1.setVisibility(View.GONE);
			} else {
				viewHolder.tvField1.setTextColor(context.getResources().getColor(field1.getColor()));
				viewHolder.tvField1.setVisibility(View.VISIBLE);
			}

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String customValuesString = (String) getItem(position);
		JSONObject customValuesJSON = null;
		JSONArray customValuesArray = null;
		// A string that does not parse is logged and the row is left as it was, so a recycled view
		// keeps its old text. A missing customAttributes array passes null to setValue.
		try {
			customValuesJSON = new JSONObject(customValuesString);
			customValuesArray = customValuesJSON.optJSONArray("customAttributes");
		} catch (JSONException e) {
			Log.d("ListLayoutAdapter", "bindView : "+e.getLocalizedMessage());
		}
		
		if (customValuesJSON != null) {
			if (field1 != null) {
				AppUtil.setValue(currencySymbol, viewHolder.tvField1, customValuesArray, customValuesJSON, field1);
			}
			if (field2 != null) {
				AppUtil.setValue(currencySymbol, viewHolder.tvField2, customValuesArray, customValuesJSON, field2);
			}
			if (field3 != null) {
				AppUtil.setValue(currencySymbol, viewHolder.tvField3, customValuesArray, customValuesJSON, field3);
			}
			if (field4 != null) {
				AppUtil.setValue(currencySymbol, viewHolder.tvField4, customValuesArray, customValuesJSON, field4);
			}
		}

		return convertView;
	}

}
