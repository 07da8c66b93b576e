/*
 * Binds calendar list rows for events or tasks from a JSON text stored in each cursor row, and
 * lets the user mark an entry complete from the row. newView inflates the row, caches its views in
 * a ViewHolder kept as the view's tag, and installs one click listener on the action icon;
 * bindView fills that holder and puts the row's JSON on the icon's tag. A click reads that JSON,
 * stores the activity id and association flag in fields, and calls markAsComplete, which sends the
 * update through AppCommonUtil or, when offline, shows a snackbar whose click re-runs
 * markAsComplete with the stored id.
 */
package com.velviza.apptivobase.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.activities.event.CalendarViewEventList;
import com.velviza.activities.event.EventConstants;
import com.velviza.activities.task.CalendarViewTaskList;
import com.velviza.activities.task.TaskConstants;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 'EventsTasksAdapter' class is adapter class for calendar view list
 * 
Forms a view and perform view logics inside the bindview function for calendar events and tasks 
 * @see ListAdapter
 */
public class EventsTasksAdapter extends ListAdapter implements SnackBar.OnMessageClickListener {
	/**
	 * Host list fragment; whether it is the event list or the task list picks the completion path
	 * in markAsComplete, and it is cast to OnHttpResponse for the update call.
	 */
	private Fragment fragment;
	/**
	 * Id of the most recently clicked row, kept so onMessageClick can retry the same activity.
	 */
	private long activityId;
	/**
	 * Null until the first icon click creates it, and that click always comes before
	 * markAsComplete or the snackbar retry can run.
	 */
	private AppCommonUtil commonUtil = null;
	/**
	 * Compared with "Tasks" and "Events" to choose the task or event layout of each row.
	 */
	private String activityType;
	/**
	 * Cast to Activity when showing the snackbar, so the adapter needs an Activity context.
	 */
	private Context context;
	/**
	 * Set on each task-list click and read by markAsComplete to route project-linked tasks through
	 * the dependency check.
	 */
	private boolean isProjectAssociated = false;
    private String userDateFormat=DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();



	public EventsTasksAdapter(Context context, Cursor c, int flags, Fragment fragment, String activityType) {
		super(context, c, false, flags , null, null, null,null);
		this.fragment = fragment;
		this.context = context;
		this.activityType = activityType;
	}


	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		JSONObject object = null;
       // Each row's fields come from the JSON text in the "object_data" column; if it fails to
       // parse, the row's views are left as they were.
       String objectData= cursor.getString(cursor.getColumnIndex("object_data"));
		try {
			object = new JSONObject(objectData);

		} catch (JSONException e) {
			Log.d("EventsAdapter","bindView : "+e.getMessage());
		}

		if (object != null) {
			String subject = object.optString("subject");
			String startDate = object.optString("startDate");
			String endDate = object.optString("endDate");
			String statusCode = object.optString("statusCode");
			String allDayEvent = object.optString("allDayEvent");

			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.tvField1.setText(subject);

			// For tasks only the text before the first space of each date is shown, so "A B"
			// becomes "A"; empty dates stay empty.
			if("Tasks".equals(activityType)) {
				if(!"".equals(startDate)) {
					startDate = startDate.split(" ")[0];
				}
				if(!"".equals(endDate)){
					endDate = endDate.split(" ")[0];
				}
			}

			// When statusCode is "4" the complete icon is hidden; tasks still show the start-end
			// range, while events show the completed_on label with the end date.
			if ("4".equalsIgnoreCase(statusCode)) {
                if("Tasks".equals(activityType))
					viewHolder.tvField2.setText(startDate + " - " + endDate);
				else {
					viewHolder.tvField3.setVisibility(View.VISIBLE);
					viewHolder.tvField3.setText(context.getResources().getString(R.string.completed_on));
					viewHolder.tvField2.setText(endDate);
				}
				viewHolder.ivAction1.setVisibility(View.GONE);
			} else {
				if("Tasks".equals(activityType)) {
					viewHolder.tvField2.setText(startDate + " - " + endDate);

					// The icon depends on the first settings entry whose actionCode is
					// ACTIVITY_ACCESS_MARKASCOMPLETE: it is hidden if the user lacks that entry's
					// privilegeCode, or has it while isEnabled is "N"; a missing isEnabled counts
					// as "Y", and no matching entry leaves the icon visible.
					JSONArray jsArray = TaskConstants.getTaskConstantsInstance().getPrivilegeSettings();
					boolean isPrivileged = false;
					try {
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jsObject = jsArray.getJSONObject(i);
							if (jsObject.optString(
									"actionCode").equals(
									"ACTIVITY_ACCESS_MARKASCOMPLETE")
									) {
								if (AppUtil.checkUserPrivilege(jsObject
										.optString("privilegeCode"))) {
									String isEnabled = jsObject
											.optString("isEnabled", "Y");
									if (!"N".equals(isEnabled)) {
										break;
									} else {
										isPrivileged = true;
										break;
									}
								} else {
									isPrivileged = true;
									break;
								}
							}
						}
					} catch (JSONException e) {
						// A settings entry that is not a JSON object stops binding with an
						// unchecked exception.
						throw new RuntimeException(e);
					}

					viewHolder.ivAction1.setVisibility((isPrivileged) ? View.GONE : View.VISIBLE);
				}else{
					viewHolder.tvField3.setVisibility(View.VISIBLE);
					viewHolder.tvField3.setText(context.getResources().getString(R.string.start));

					viewHolder.tvField2.setText(startDate);
					// Same privilege rule as the task branch, read from the event privilege
					// settings instead.
					JSONArray jsArray =
							EventConstants.getEventConstantsInstance().getPrivilegeSettings();
					boolean isPrivileged = false;
					try {
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jsObject = jsArray.getJSONObject(i);
							if (jsObject.optString(
									"actionCode").equals(
									"ACTIVITY_ACCESS_MARKASCOMPLETE")
									) {
								if (AppUtil.checkUserPrivilege(jsObject
										.optString("privilegeCode"))) {
									String isEnabled = jsObject
											.optString("isEnabled", "Y");
									if (!"N".equals(isEnabled)) {
										break;
									} else {
										isPrivileged = true;
										break;
									}
								} else {
									isPrivileged = true;
									break;
								}
							}
						}
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}
					viewHolder.ivAction1.setVisibility((isPrivileged) ? View.GONE : View.VISIBLE);
				}
				// The row's JSON goes on the icon so the click listener set in newView can read
				// the activity id and associations at click time.
				viewHolder.ivAction1.setTag(object);
			}

			AppUtil appUtil = new AppUtil(context);

			// A colour value of 0 is treated as unset, so the background falls back to white and
			// the texts to black; both branches set every colour, so a rebound row never keeps
			// another row's colours.
			int bg = appUtil.getColor(object.optString("bgColor"));

			int text = appUtil.getColor(object.optString("textColor"));

			if (bg == 0) {
				view.setBackgroundColor(Color.WHITE);
			} else {
				view.setBackgroundColor(bg);
			}

			if (text != 0) {
				viewHolder.tvField1.setTextColor(text);
				viewHolder.tvField2.setTextColor(text);
                viewHolder.tvField3.setTextColor(text);
			} else {
				viewHolder.tvField1.setTextColor(Color.BLACK);
				viewHolder.tvField2.setTextColor(Color.BLACK);
                viewHolder.tvField3.setTextColor(Color.BLACK);
			}

			if("Tasks".equals(activityType) || "Events".equals(activityType) && !"Y".equals(allDayEvent)) {
				try {
					int activityID = object.optInt("activityId");
					JSONArray reminders = object.optJSONArray("reminders");

					JSONArray associatedObjectArray = object.optJSONArray("associatedObjects");
					String objectRefName = null;
					long objectRefId = 0;
					String objectName = null;
					long objectId = 0;

					if (associatedObjectArray != null && associatedObjectArray.length() > 0) {
						JSONObject objAssociation = associatedObjectArray.getJSONObject(0);
						objectRefName = objAssociation.optString("objectRefName");
						objectId = objAssociation.optLong("objectId");
						objectName = objAssociation.optString("objectName");
						objectRefId = objAssociation.optLong("objectRefId");
					}

				} catch (JSONException | IllegalArgumentException e) {
					Log.d("CalendarEventResoure", e.getMessage());
				}
			}
		}
	}

	/**
	 * Method to create a new view.
     */
	@Override
	public View newView(final Context context, Cursor cursor, ViewGroup parent) {

		/**
		 *  ViewHolder is used to avoid calling findViewById multiple times(View recycling as per adapters). Since findViewById is an expensive operation.
		 */
		final ViewHolder viewHolder = new ViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View retView = inflater.inflate(R.layout.activity_list_items, parent, false); //Fetches the listitems layouts
		viewHolder.tvField1 = (TextView) retView.findViewById(R.id.name);
		viewHolder.tvField2 = (TextView) retView.findViewById(R.id.date);
        viewHolder.tvField3 = (TextView) retView.findViewById(R.id.datepicker);
        viewHolder.ivAction1 = (ImageView) retView.findViewById(R.id.complete);
		retView.setTag(viewHolder);
		// The listener is attached once per inflated view and reads the tag only when clicked, so
		// it stays correct after the view is rebound to another row.
		viewHolder.ivAction1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v.getTag() != null) {
					JSONObject eventData;
					try {
						eventData = (JSONObject) v.getTag();
						// Stored in the field so a snackbar retry through onMessageClick reuses
						// this id.
						activityId = eventData.optLong("activityId");
						commonUtil = new AppCommonUtil(context);
						if (fragment != null) {
							if (fragment instanceof CalendarViewEventList) {
								markAsComplete(activityId, fragment);
							} else if (fragment instanceof CalendarViewTaskList) {
								// Project association is checked only for tasks; for events the
								// flag keeps its last value, but markAsComplete does not read it
								// on the event path.
								isProjectAssociated = isAppAssociated(AppConstants.OBJECT_PROJECTS.toString(), eventData);
								markAsComplete(activityId, fragment);
							}
						}
					} catch (JSONException e) {
						Log.d("EventTaskAdapter","onClick: "+e.getMessage());
					}
				}
			}
		});
		return retView;
	}


	/**
	 * Mark as complete action.
	 *
	 * @param activityId the activity id
	 * @param activityFragment the activity fragment
     */
	private void markAsComplete(long activityId, Fragment activityFragment){
		// When connected, the snackbar helper is called with an empty message and false before the
		// update is sent; otherwise it shows the connection message with this adapter as its click
		// listener.
		if (commonUtil.isConnectingToInternet()) {
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context, 0, this, "",false);
			if (activityFragment instanceof CalendarViewEventList) {
				commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), (OnHttpResponse) activityFragment);
			} else if (activityFragment instanceof CalendarViewTaskList) {
				// Tasks linked to a project go to the fragment's dependency check instead of being
				// updated directly.
				if(isProjectAssociated) {
					((CalendarViewTaskList)activityFragment).isDependencyTasksCompleted(String.valueOf(activityId));
				}else{
					commonUtil.updateActivityWithMarkAsComplete(String.valueOf(activityId), (OnHttpResponse)activityFragment);
				}
			}
		}else{
            ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity)context, 0, this, "Unable to connect. Try again after enabling the network connection. ",true);
		}
	}

    /**
     * Retries markAsComplete with the id and fragment stored by the last icon click.
     */
    @Override
    public void onMessageClick(Parcelable token,Bundle parcelable) {
        markAsComplete(activityId,fragment);
    }

	/**
	 * Returns true as soon as an entry in associatedObjects has an "objectId" whose string form
	 * equals objectId; a missing array, a missing key or null activityData all give false.
	 */
	private boolean isAppAssociated(String objectId, JSONObject activityData) throws JSONException {
		boolean isAppAssociated = false;
		if (activityData != null) {
			JSONArray associatedObjArray = null;
			if (activityData.has("associatedObjects")) {
				associatedObjArray = activityData.getJSONArray("associatedObjects");
			}
			if (associatedObjArray != null) {
				for (int i = 0; i < associatedObjArray.length(); i++) {
					JSONObject jsonObject = associatedObjArray.getJSONObject(i);
					String objectIdString = null;
					if (jsonObject.has("objectId")) {
						objectIdString = jsonObject.getString("objectId");
					}
					if (objectId.equals(objectIdString)) {
						isAppAssociated = true;
						break;
					}
				}
			}
		}

		return isAppAssociated;
	}

}
