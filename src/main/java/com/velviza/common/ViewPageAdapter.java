/*
 * Feeds a pager with one ViewFragment per record, taking each record's JSON either from the
 * "object_data" column of a cursor or from a list of strings, and the cursor is used whenever it
 * is set. Each fragment receives a copy of the shared extras plus its own record and position.
 * swapCursor, swapList and swapWebLayout change the source or the shared layout, and because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package com.velviza.common;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velviza.apputil.OnViewPageCallback;
import com.velviza.interfaces.OnAppClick;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h>ViewPageAdapter</h>
 * <p>
 * ViewPageAdapter supplies a ViewFragment for each record, read from a cursor or a list.
 * </p>
 */
public class ViewPageAdapter extends FragmentStatePagerAdapter {

	private Cursor cursor;
	private Bundle bundle;
	/**
	 * The list source, read only while cursor is null; swapCursor clears it and swapList clears
	 * the cursor.
	 */
	List<String> indexData;
	/**
	 * Keys whose values, joined by spaces, form each page title.
	 */
	List<String> objectRefJsonKeys;
	long objectId;
	String webLayout;
    private ViewObject viewObject;
	boolean isFromOtherApp;
	boolean hasCallPrivilege, hasEmailPrivilege, hasManagePrivilege;
	OnViewPageCallback onViewPageCallBack;
	OnAppClick onAppClickCallBack;

	public ViewPageAdapter(Context context, FragmentManager fm, Bundle extras, ViewObject viewObject, Cursor localCursor) {
		super(fm);
		this.viewObject = viewObject;
		this.cursor = localCursor;
		this.bundle = extras;
		// The records may arrive in the extras under "indexData"; without that key the adapter
		// depends on the cursor.
		if(extras.containsKey("indexData")) {
            indexData = extras.getStringArrayList("indexData");
        } else {
            indexData = null;
        }
	}

	public void swapWebLayout(String layoutData){
		// A null or empty layout changes nothing; otherwise the layout reaches new fragments
		// through the copied extras.
		if (layoutData != null&& !"".equals(layoutData)) {
			bundle.putString("layoutData", layoutData);
			notifyDataSetChanged();
		}
	}

	public void swapCursor(Cursor localCursor) {
		// A null cursor is ignored and the current source stays in place.
		if(localCursor != null){
			indexData = null;
			this.cursor = localCursor;
			notifyDataSetChanged();
		}
	}

	public void swapList(List<String> indexDataList) {
		cursor = null;
		indexData = indexDataList;
		notifyDataSetChanged();
	}

	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public Fragment getItem(int position) {
		ViewFragment fragment = new ViewFragment();
        fragment.initViewFragment(viewObject);
		String indexDataValue;
		if (cursor != null) {
			// The cursor is shared with getPageTitle, so each read first moves it to the requested
			// position.
			cursor.moveToPosition(position);
			indexDataValue = cursor.getString(cursor
					.getColumnIndex("object_data"));
		} else {
			indexDataValue = indexData.get(position);
		}

		// A new bundle for each fragment, so per-page keys such as indexPosition, and the keys
		// ViewFragment adds later, never enter the shared extras.
		Bundle bundle = new Bundle();
		bundle.putAll(this.bundle);
		bundle.putString("indexData", indexDataValue);
		bundle.putInt("indexPosition", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		if(cursor != null){
			return cursor.getCount();
		}
		return indexData.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		StringBuilder recordName = new StringBuilder();
        try {
            JSONObject jsonObject;
            if (cursor != null) {

                cursor.moveToPosition(position);
                String object_data = cursor.getString(cursor
                        .getColumnIndex("object_data"));
                jsonObject = new JSONObject(object_data);
            } else {
                jsonObject = new JSONObject(indexData.get(position));
            }
            // Each key's value is followed by a space, e.g. keys [a, b] on {"a":"12","b":"Open"}
            // give "12 Open "; on bad JSON the title is empty.
            for (int i = 0; i < objectRefJsonKeys.size(); i++) {
                recordName.append(jsonObject.optString(objectRefJsonKeys.get(i))).append(" ");
            }
        }catch(JSONException e){
            Log.d("ViewPageAdapter",e.getMessage());
        }
		return recordName.toString();
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone, so the pager drops and recreates all fragments on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}
	
}
