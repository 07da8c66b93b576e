/*
 * Cursor-backed list of territories. Each row shows the value of the fieldName column and shows a
 * next arrow only when the row's has_child column equals 1. A tap on the arrow reads the row
 * position stored in the arrow's tag, moves the adapter's cursor there, and passes the territory
 * name, group name and territory_id to OnHierarchySelect so the caller can open the child level.
 */
package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.velviza.apptivobase.R;
import com.velviza.interfaces.OnHierarchySelect;

public class TerritoryCursorAdapter extends CursorAdapter {

	String fieldName;

	String groupName;

	OnHierarchySelect onHierarchySelect;

	public TerritoryCursorAdapter(Context context, Cursor cursor,
			String fieldName, String groupName,
			OnHierarchySelect onHierarchySelect) {
		// false turns off auto-requery; the adapter changes only with cursors the caller supplies.
		super(context, cursor, false);
		this.fieldName = fieldName;
		this.groupName = groupName;
		this.onHierarchySelect = onHierarchySelect;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.expandable_list_items, parent,
				false);
		ViewHolder holder = new ViewHolder();
		holder.tvValue = (TextView) view.findViewById(R.id.tv_value);
		holder.ivActionNext = (ImageView) view.findViewById(R.id.iv_next);
		holder.ivActionNext
				.setOnClickListener(new TerritoryCursorAdapter.NextActionClickListener());
		holder.tvValue.setTag(cursor);
		
		view.setTag(holder);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.tvValue.setText(cursor.getString(cursor.getColumnIndexOrThrow(
				fieldName)));
		boolean hasChild = false;
		// Only the value 1 counts as having children; 0 or any other number hides the arrow.
		int hasChildVal = cursor.getInt(cursor.getColumnIndexOrThrow(
				"has_child"));
		hasChild = hasChildVal == 1 ? true : false;
		if(hasChild){
			// The row position lets the click listener find this territory again
			viewHolder.ivActionNext.setTag(cursor.getPosition());
			viewHolder.ivActionNext.setVisibility(View.VISIBLE);
		}else{
			// Views are recycled, so the arrow must be hidden explicitly or a reused row would
			// keep a previous row's arrow.
			viewHolder.ivActionNext.setVisibility(View.GONE);
		}
	}

	public class ViewHolder {
		TextView tvValue;

		ImageView ivActionNext;
	}

	private class NextActionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is set only on rows whose arrow is visible, so a tapped arrow always has a
			// position to read.
			int pos = (Integer)v.getTag();
			Cursor cursor = getCursor();
			// This moves the adapter's shared cursor, so its position changes for any other code
			// reading it.
			cursor.moveToPosition(pos);
			String territoryName = cursor.getString(cursor.getColumnIndexOrThrow(
					fieldName));
			long territoryId = cursor.getLong(cursor.getColumnIndex
					("territory_id"));
			onHierarchySelect.onHierarchySubList(null, territoryName, groupName,
					territoryId);
		}
	}

}
