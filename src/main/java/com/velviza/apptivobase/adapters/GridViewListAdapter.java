package com.velviza.apptivobase.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.NavigationItem;
import com.velviza.apputil.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * The <code>GridViewListAdapter</code> class is an adapter class . 
 *
 *
 */

public class GridViewListAdapter extends ArrayAdapter<NavigationItem> {

	Context context;
	int layoutResourceId;
	ArrayList<NavigationItem> data = new ArrayList<NavigationItem>();
	ImageLoader imageLoader ;
	
	/**
	 * Constructor for GridViewListAdapter initialize imageLoader object.
	 * @param context - Activity context.
	 * @param layoutResourceId - grid list view.
	 * @param recentlyUsedApps - list of navigation items to show.
	 */
	public GridViewListAdapter(Context context, int layoutResourceId,
			ArrayList<NavigationItem> recentlyUsedApps) {
		super(context, layoutResourceId, recentlyUsedApps);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		// data is the same list handed to the ArrayAdapter, so changes made to it show in both
		// getCount and getView.
		this.data = recentlyUsedApps;
		imageLoader = new ImageLoader(context);
	}

	/**
	 * Holds the views of a grid item.
	 */
	static class ViewHolder {
		TextView listTitle;
		ImageView listIcon;
		LinearLayout listView;
		LinearLayout  listContainer;
	}

	/**
	 *
	 * This method is used to bind the tab data in grid view.
	 *
	 * @param position - position in the grid view.
	 * @param convertView - grid view.
	 * @param parent - parent view group.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The context must be an Activity, because this cast throws for any other Context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.listTitle = (TextView) convertView
					.findViewById(R.id.tv_listTitle);
			holder.listIcon = (ImageView) convertView
					.findViewById(R.id.iv_listIcon);
			holder.listView = (LinearLayout) convertView.findViewById(R.id.ll_listView);
			holder.listContainer =(LinearLayout) convertView.findViewById(R.id.ll_listContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		NavigationItem item = data.get(position);
		holder.listTitle.setText(item.getName());
		imageLoader.displayImage(item.getUrl(),
				holder.listIcon, item.getListIcon());
		if(!(item.getUrl()==null)) {
			if (!"".equals(item.getUrl())){
			}
		}


		// Checked items get the primary colored frame on a white container. Only the unchecked
		// branch clears the icon background, so a recycled icon keeps whatever the image loader
		// left on it while checked.
		if(item.isChecked()){

			holder.listView.setBackgroundResource(R.color.primary);
			holder.listContainer.setBackgroundResource(R.color.white);
		} else {
			holder.listIcon.setBackgroundColor(Color.TRANSPARENT);
			holder.listView.setBackgroundResource(R.color.icon_background);
			holder.listContainer.setBackgroundResource(R.color.icon_background);
		}

		return convertView;

	}

}
