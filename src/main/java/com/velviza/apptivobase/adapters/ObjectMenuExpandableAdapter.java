/*
 * Feeds an expandable list whose groups are the names in groupList and whose children are the
 * lists stored under those names in objectsList. Groups and children share the
 * expandable_list_items layout; children get extra left padding and take their text from a
 * HierarchyItem or a DropDown. A HierarchyItem with sub-items gets a tappable arrow, and the
 * adapter handles that tap itself by passing the sub-items to the OnHierarchySelect callback.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.interfaces.OnHierarchySelect;

import java.util.List;
import java.util.Map;

public class ObjectMenuExpandableAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {

	private Context context;
	private List<String> groupList;
	private Map<String, List<?>> objectsList;
	private OnHierarchySelect callBack;
	/**
	 * Left indent for child rows: 30dp, converted to pixels once in the constructor.
	 */
	private int childPadding = 0;

	public ObjectMenuExpandableAdapter(Context context,
			OnHierarchySelect callBack, List<String> groupList,
			Map<String, List<?>> objectsList) {
		this.context = context;
		this.callBack = callBack;
		this.groupList = groupList;
		this.objectsList = objectsList;
		AppCommonUtil appCommonUtil = new AppCommonUtil(context);
		childPadding = (int) appCommonUtil.convertDpValueToPx(context, 30.0F);
	}

	@Override
	public int getGroupCount() {
		// The count comes from groupList, the same list the group names are read from, so getGroup
		// stays in range.
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group name with no entry in objectsList counts as having no children instead of
		// failing.
		int count = (objectsList.get(groupList.get(groupPosition)) != null) ? objectsList
				.get(groupList.get(groupPosition)).size() : 0;
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Expects the group to have a list; the list only asks for positions below
		// getChildrenCount, which is 0 when the list is missing.
		return objectsList.get(groupList.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is given.
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(
					R.layout.expandable_list_items, parent, false);
		}
		TextView headingView = (TextView) convertView
				.findViewById(R.id.tv_value);
		final ImageView iconView = (ImageView) convertView
				.findViewById(R.id.iv_next);
		iconView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		headingView.setText(groupList.get(groupPosition));

		int childrenCount = getChildrenCount(groupPosition);
		// The arrow shows only for groups with children, switching between collapse and expand
		// icons with the group's state.
		if (childrenCount > 0) {
			iconView.setVisibility(View.VISIBLE);
			if (isExpanded) {
				iconView.setImageResource(R.drawable.ic_action_collapse);
			} else {
				iconView.setImageResource(R.drawable.ic_action_expand);
			}
		} else {
			iconView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(
					R.layout.expandable_list_items, parent, false);
		}
		TextView headingView = (TextView) convertView
				.findViewById(R.id.tv_value);
		ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_next);
		// Hidden by default, because a recycled view may have shown it.
		iconView.setVisibility(View.GONE);
		Object object = getChild(groupPosition, childPosition);
		// The child object goes on the row tag so item click handlers can read it back.
		convertView.setTag(object);
		String itemName = null;
		if (object instanceof HierarchyItem) {
			HierarchyItem hierarchyItem = ((HierarchyItem) object);
			itemName = hierarchyItem.getName();
			if (hierarchyItem.getHierarchItems() != null) {
				// Only HierarchyItems with a sub-list get the clickable arrow, and the item itself
				// goes on the arrow's tag for onClick.
				iconView.setTag(object);
				iconView.setOnClickListener(this);
				iconView.setVisibility(View.VISIBLE);
			}
		} else if (object instanceof DropDown) {
			DropDown dropDown = (DropDown) object;
			itemName = dropDown.getName();
			// DropDown rows tag their text view with the group name.
			headingView.setTag(groupList.get(groupPosition));
		}

		/* Setting view padding to make child view with indent. */
		headingView.setPadding(childPadding, headingView.getPaddingTop(),
				headingView.getPaddingRight(), headingView.getPaddingBottom());

		headingView.setText(itemName);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

	@Override
	public void onClick(View v) {
		// Only arrows set up in getChildView use this listener, so the tag is a HierarchyItem. Its
		// sub-list, its name as parent and its group name go to the callback, with -1 as the id.
		HierarchyItem hierarchyItem = (HierarchyItem) v.getTag();
		String parentObject = hierarchyItem.getName();
		List<HierarchyItem> mHierarchItems = hierarchyItem.getHierarchItems();
		callBack.onHierarchySubList(mHierarchItems, parentObject,
				hierarchyItem.getGroupName(), -1L);
	}

}
