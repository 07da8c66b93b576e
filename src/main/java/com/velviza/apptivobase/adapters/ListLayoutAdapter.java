/*
 * Shows up to four configured columns per cursor row in the same list_item_row layout, taking the
 * first four entries of listValues as the field slots. Because the parent is given a null
 * RenderHelper, none of its settings-driven colours, layouts or listeners come into play. newView
 * hides the container of each missing slot and colours each present slot from its ListHelper
 * colour resource. bindView parses the row's "object_data" JSON and its "customAttributes" array,
 * then hands each present slot to AppUtil.setValue together with the user's currency symbol.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.database.Cursor;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLayoutAdapter extends ListAdapter {

	/**
	 * Class Data Members
	 */

	private ListHelper field1;

	/**
	 * field1 to field4 hold entries 0 to 3 of listValues, or null when the list is shorter. A null
	 * slot is hidden in newView and skipped in bindView.
	 */
	private ListHelper field2;

	private ListHelper field3;

	private ListHelper field4;

	/**
	 * Looked up once from the user's currency code and passed to every AppUtil.setValue call.
	 */
	private String currencySymbol;
	
	
	/**
	 * Constructor
	 * @param context
	 * @param cursor
	 * @param objectId
	 * @param listValues
	 */
	public ListLayoutAdapter(Context context, Cursor cursor, long objectId, List<ListHelper> listValues) {
		// Passing autoRequery false and a null activityType, renderHelper and view names leaves
		// the parent's colours at 0 and its privilegeData and webLayout null.
		super(context, cursor, false, objectId, null, null, null, null);

		// For example, a listValues of size 2 fills field1 and field2 and leaves field3 and field4
		// null.
		field1 = getItemAtPosition(0,listValues);
		field2 = getItemAtPosition(1,listValues);
		field3 = getItemAtPosition(2,listValues);
		field4 = getItemAtPosition(3,listValues);

		// Get the User currency
		DefaultConstants defaultConstantsInstance = DefaultConstants
				.getDefaultConstantsInstance();
		currencySymbol = CurrencySymbol.currencyMap.get(defaultConstantsInstance.getUserData()
				.getCurrencyCode());
	}
	/**
	 * An index past the end yields null instead of throwing; for example, position 3 on a list of
	 * size 3 returns null.
	 */
	private ListHelper getItemAtPosition(int position, List<ListHelper> listValues)   {

	try{
			return listValues.get(position);
		}catch(IndexOutOfBoundsException ioe){
		//do nothing
	}
		return null;
	}

	/**
	 * Unlike the parent, tvField3 and tvField4 are bound to the bottom-left and bottom-right
	 * views, and containers 2 to 4 are the top-right, bottom-left and bottom-right containers.
	 * Colours come from ListHelper.getColor resource ids read through Resources.getColor.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder viewHolder = new ListAdapter.ViewHolder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_row, parent, false);
		viewHolder.tvField1 = (TextView) view.findViewById(R.id.item_top_left);
		viewHolder.tvField2 = (TextView) view.findViewById(R.id.item_top_right);
		viewHolder.tvField3 = (TextView) view
				.findViewById(R.id.item_bottom_left);
		viewHolder.tvField4 = (TextView) view
				.findViewById(R.id.item_bottom_right);
		viewHolder.rlFieldContainer2 = (RelativeLayout) view
				.findViewById(R.id.rl_top_right_container);
		viewHolder.rlFieldContainer3 = (RelativeLayout) view
				.findViewById(R.id.rl_bottom_left_container);
		viewHolder.rlFieldContainer4 = (RelativeLayout) view
				.findViewById(R.id.rl_bottom_right_container);
		view.setTag(viewHolder);
		if (field4 == null) {
			viewHolder.rlFieldContainer4.setVisibility(View.GONE);
		} else {
			viewHolder.tvField4.setTextColor(context.getResources().getColor(
					field4.getColor()));
			viewHolder.rlFieldContainer4.setVisibility(View.VISIBLE);
		}
		if (field3 == null) {
			viewHolder.rlFieldContainer3.setVisibility(View.GONE);
		} else {
			viewHolder.tvField3.setTextColor(context.getResources().getColor(
					field3.getColor()));
			viewHolder.rlFieldContainer3.setVisibility(View.VISIBLE);
		}
		if (field2 == null) {
			viewHolder.rlFieldContainer2.setVisibility(View.GONE);
		} else {
			viewHolder.tvField2.setTextColor(context.getResources().getColor(
					field2.getColor()));
			viewHolder.rlFieldContainer2.setVisibility(View.VISIBLE);
		}
		// field1 has no container, so the text view itself is hidden.
		if (field1 == null) {
			viewHolder.tvField1.setVisibility(View.GONE);
		} else {
			viewHolder.tvField1.setTextColor(context.getResources().getColor(
					field1.getColor()));
			viewHolder.tvField1.setVisibility(View.VISIBLE);
		}
		return view;

	}

	/**
	 * If object_data fails to parse, dataObject stays null and nothing is set, so a recycled row
	 * keeps its earlier text. dataAttributes is null when there is no "customAttributes" array.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ListAdapter.ViewHolder holder = (ListAdapter.ViewHolder) view.getTag();
		String objectData = cursor.getString(cursor
				.getColumnIndex("object_data"));
        JSONObject dataObject = null;
		JSONArray dataAttributes = null;
		try {
			dataObject = new JSONObject(objectData);
			dataAttributes = dataObject.optJSONArray("customAttributes");
        } catch (JSONException je) {
            Log.d("ListLayoutAdapter", "bindView : "+je.getLocalizedMessage());
        }

        if (dataObject != null) {
            if (field1 != null) {
                AppUtil.setValue(currencySymbol,holder.tvField1, dataAttributes,
                        dataObject, field1);
            }
            if (field2 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField2, dataAttributes,
                        dataObject, field2);
            }
            if (field3 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField3, dataAttributes,
                        dataObject, field3);
            }
            
            if (field4 != null) {
                AppUtil.setValue(currencySymbol, holder.tvField4, dataAttributes,
                        dataObject, field4);
            }
        }
	}

}
