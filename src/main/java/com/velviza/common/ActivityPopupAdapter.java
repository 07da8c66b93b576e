/*
 * Adapts an array of ActivityPopupItems into list rows, each a single TextView from
 * R.layout.activity_by_apps_popup showing the item's modified name with its drawable drawn to the
 * left. Rows are recycled through a ViewHolder kept in the view tag, so inflation and the
 * findViewById lookup happen only when no convertView is passed in.
 */
package com.velviza.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.ActivityPopupItems;
import com.velviza.apputil.AppCommonUtil;

public class ActivityPopupAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	private Context context;

	public ActivityPopupAdapter(Context context, ActivityPopupItems[] items) {
		super(context, R.layout.activity_by_apps_popup, items);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	class ViewHolder {
		TextView appName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.activity_by_apps_popup, null);

			holder = new ViewHolder();
			holder.appName = (TextView) convertView
					.findViewById(R.id.tv_by_apps);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so only the text and icon
			// below change.
			holder = (ViewHolder) convertView.getTag();
		}
		ActivityPopupItems items = (ActivityPopupItems) getItem(position);

		if (items != null) {
			holder.appName.setText(items.getModifiedName());
			Drawable draw = AppCommonUtil.getDrawable(context,
					items.getDrawable());
			// setCompoundDrawables does not give the drawable a size, so bounds are set first;
			// without them the icon draws with zero size.
			draw.setBounds(0, 0, 48, 48);
			holder.appName.setCompoundDrawables(draw, null, null, null);
		}

		return convertView;
	}
}
