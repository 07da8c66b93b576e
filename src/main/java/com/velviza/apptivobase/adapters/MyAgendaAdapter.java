/*
 * Binds agenda rows read from a database cursor. Each row's object_data column holds JSON whose
 * activityType picks one of three layouts: follow up, task or appointment. newView inflates a row
 * and stores a ViewHolder as its tag. bindView reads that holder back, fills icons, texts and a
 * flow of attendee and association chips, and sets a listener on the right-hand icon. Tapping that
 * icon either opens a NoteCreate fragment for a follow up or calls markAsComplete, which passes
 * the activity id to the MyAgenda fragment. activityId, completeActivityType and
 * isProjectAssociated are written at click time, so a snackbar retry through onMessageClick reuses
 * the last tapped activity.
 */
package com.velviza.apptivobase.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.fragment.app.Fragment;

import com.velviza.activities.event.EventConstants;
import com.velviza.activities.notes.NoteCreate;
import com.velviza.activities.task.TaskConstants;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.MyAgenda;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.FlowLayout;
import com.velviza.customviews.ConnectionErrorSnackBar;
import com.github.mrengineer13.snackbar.SnackBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAgendaAdapter extends CursorAdapter implements SnackBar.OnMessageClickListener {

	/**
	 * Must be a MyAgenda instance, because markAsComplete casts it to report the completed
	 * activity id.
	 */
	private Fragment myAgenda =null;
	/**
	 * Cast to Activity and to VelvizaHomePage on click, so the adapter must be built with the
	 * hosting home page activity as context.
	 */
	private Context context;
	/**
	 * Recreated on every bindView; markAsComplete reads it, which works because a click can only
	 * come from a row that has already been bound.
	 */
	private AppCommonUtil commonUtil = null;
	/**
	 * Passed to NoteCreate as fragmentName when a follow up is completed from the list.
	 */
	private String tagName;
	/**
	 * Last activity id read in a click listener; onMessageClick sends it again.
	 */
	private long activityId;
	/**
	 * Set only when a task is tapped; markAsComplete also checks completeActivityType, so a value
	 * left from an earlier task cannot reroute an appointment.
	 */
	private boolean isProjectAssociated = false ;
	private String completeActivityType;
	/**
	 * Filled from the bind context and used with getIdentifier to turn a drawable name into an id;
	 * getIdentifier returns 0 for unknown names, which leaves the icon empty.
	 */
	private String packageName = "";
	private Resources activityResources = null;
	/**
	 * Creates the cursor adapter from the cursor got from database.
	 * @param context
	 * @param cursor
	 * @param autoRequery
	 */
	public MyAgendaAdapter(Context context, Cursor cursor, boolean autoRequery,String tagName,Fragment myAgenda) {
		super(context, cursor, autoRequery);
		this.tagName = tagName;
		this.myAgenda = myAgenda;
		this.context = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		commonUtil = new AppCommonUtil(context);
		final ViewHolder holder = (ViewHolder) view.getTag();
		String objectData = cursor.getString(cursor.getColumnIndex("object_data"));
		String activityType = "";
		try {
			final JSONObject listObject = new JSONObject(objectData);
			activityType = listObject.optString("activityType");
			if(null != context){
				activityResources = context.getResources();
				packageName = context.getPackageName();
			}
			String startDate ="";
    		JSONArray jsonArray = listObject.has("assigneeDetails") ? listObject.getJSONArray("assigneeDetails") : null;

    		//Adding associations.
			JSONArray associations = listObject.optJSONArray("associatedObjects");
			// Associations are appended after the assignees in the same array, so task and
			// appointment rows show both as chips. When assigneeDetails is absent, associations
			// are not shown as chips at all. The JSON is parsed again from the cursor on every
			// bind, so repeated binds never pile up entries.
			if(associations != null && jsonArray != null) {
				for (int index = 0; index < associations.length(); index++) {
					jsonArray.put(associations.getJSONObject(index));
				}
			}
			String associationRefName;
		    // Follow ups show the first association's name with a per-object icon, tasks and
		    // appointments show their subject, and any other activity type sets the top text to
		    // null.
		    if("Follow Up".equalsIgnoreCase(activityType)){
		    	startDate = listObject.optString("startDate");
				String description = listObject.optString("description");
				String imageName;
				String associationType = "";
				long objectId = 0;
		    	if(associations != null && associations.length() > 0) {
					JSONObject associaObject = associations.getJSONObject(0);
					// The association JSON is kept on the top text view's tag so the click
					// listener can hand it to NoteCreate.
					holder.itemTopLeft.setTag(associaObject);
					objectId = associaObject.optLong("objectId");
					associationType = associaObject.optString("objectName");
		    		associationRefName = associaObject.optString("objectRefName");
		    	}else {
		    		// Rows are recycled, so clearing the tag stops a follow up without
		    		// associations from completing against the previous row's association.
		    		holder.itemTopLeft.setTag(null);
		    		associationRefName = null;
		    	}
				// The icon name comes from the association's id and name. For example, id 6 with
				// name Call Log gives call_logs, and an id mapped to workorders gives work_orders.
				String objectIdStr = String.valueOf(objectId);
				if ("6".equals(objectIdStr)) {
					if ("Task".equals(associationType)) {
    				   	imageName = "task";   					
					}else if("Appointment".equals(associationType)){
						imageName = "calendar";
					}else if("Call Log".equals(associationType)){
						imageName = "call_logs";
					} else {
						imageName = "";
					}
				} else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectIdStr) && ("email".equals(associationType) ||"Email".equals(associationType))) {
					imageName = "emails";
				} else if (String.valueOf(AppConstants.OBJECT_SHIPPING).equals(objectIdStr)) {
					imageName = "shipments";
				} else if(objectIdStr != null ){
					String objectName = "";
					if(commonUtil.objectIdToAppNameMap.get(objectIdStr.trim()) != null){
						objectName = commonUtil.objectIdToAppNameMap.get(objectIdStr.trim());
					}
					if ("workorders".equals(objectName)) {
						imageName = "work_orders";
					} else if ("salesreturns".equals(objectName)) {
						imageName = "sales_returns";
					} else if (!"expensereports".equals(objectName)) {
						imageName = commonUtil.replaceOneCharacter(objectName, " ", "_");
					} else {
						imageName = "expense_reports";
					}
				}else{
					imageName = "";
				}
				int resId = 0;
				// A name of case is looked up as the drawable cases.
				if(("case").equals(imageName)){
					resId = activityResources != null ? activityResources.getIdentifier((imageName+"s"), "drawable", packageName) : 0;
				}else{
					resId = activityResources != null ? activityResources.getIdentifier(imageName, "drawable", packageName) : 0;
				}
				// A resId of 0 clears any drawable left on a recycled row.
				holder.itemTopLeft.setCompoundDrawablesWithIntrinsicBounds(resId,0,0,0);
				// description may contain HTML, which is rendered to plain text; an empty
				// description hides the line.
				if(!"".equals(description)) {
					holder.itemAssociation.setVisibility(View.VISIBLE);
					holder.itemAssociation.setText(Html.fromHtml(description).toString());
				}
				else {
					holder.itemAssociation.setVisibility(View.GONE);
				}
				// Rows whose association id is not in implementedObjects are disabled; with no
				// association the id stays 0.
				if(!commonUtil.implementedObjects.contains(objectId)){
					view.setEnabled(false);
				}
				else{
					view.setEnabled(true);
				}
				holder.ivListRightIcon.setVisibility(View.VISIBLE);
				holder.ivListLeftIcon.setImageResource(R.drawable.follow_up);
				holder.llAttendeesContainer.setVisibility(View.GONE);
				// Only the text before the first space is shown, so a value with a time after a
				// space shows just its first part.
				if(startDate != null && !startDate.isEmpty()) {
					String date[] = startDate.split(" ");
					holder.itemBottomLeft.setText(date[0]);
				} else {
					holder.itemBottomLeft.setText("");
				}
			} else if("Task".equalsIgnoreCase(activityType)) {
				associationRefName = listObject.optString("subject");
    			startDate = listObject.optString("startDate");
		    	view.setEnabled(true);
    			// Clears the association icon that a recycled follow-up row may have set.
    			holder.itemTopLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if(jsonArray != null ) {
					holder.llAttendeesContainer.setVisibility(View.VISIBLE);
					// Old chips are removed first, since the container may still hold chips from a
					// recycled row.
					holder.llAttendeesContainer.removeAllViews();
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject attendeeObject = jsonArray.getJSONObject(index);
						DropDown attendeeDropDown = new DropDown();
						attendeeDropDown.setName(attendeeObject.optString("objectRefName").trim());
						attendeeObject.optString("objectId");
						String objectId = attendeeObject.optString("objectId");
						String objectRefId = attendeeObject.optString("objectRefId");
						String objectName = attendeeObject.optString("objectName");
						attendeeDropDown.setDependentId(objectId);
						attendeeDropDown.setId(objectRefId);
						String objectIdStr = String.valueOf(objectId);
						String imageName;
						// Same icon choice as for follow ups; an id-6 object with any other name
						// gets an empty name and so no icon.
						if ("6".equals(objectIdStr)) {
							if ("Task".equals(objectName)) {
								imageName = "task";
							} else if ("Appointment".equals(objectName)) {
								imageName = "calendar";
							} else if ("Call Log".equals(objectName)) {
								imageName = "call_logs";
							} else {
								imageName = "";
							}
						} else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectIdStr) && ("email".equals(objectName) ||"Email".equals(objectName))) {
							imageName = "emails";
						}
						else if(String.valueOf(AppConstants.OBJECT_SHIPPING).equals(objectIdStr)){
							imageName = "shipments";
						}
						else if (objectIdStr != null ) {
							String objName = "";
							if(commonUtil.objectIdToAppNameMap.get(objectIdStr.trim()) != null){
								objName = commonUtil.objectIdToAppNameMap.get(objectIdStr.trim());
							}
							if ("expensereports".equals(objName)) {
								imageName = "expense_reports";
							}else if("workorders".equals(objName)){
								imageName = "work_orders";
							}else if("salesreturns".equals(objName)){
								imageName = "sales_returns";
							} else {
								imageName = commonUtil.replaceOneCharacter(objName, " ", "_");
							}
						} else {
							imageName = "";
						}
						int resId = 0;
						if(("case").equals(imageName)){
							resId = activityResources != null ? activityResources.getIdentifier((imageName+"s"), "drawable", packageName) : 0;
						}else{
							resId = activityResources != null ? activityResources.getIdentifier(imageName, "drawable", packageName) : 0;
						}
						commonUtil.updateAttendeesAndAssociations(context,attendeeDropDown, holder.llAttendeesContainer, resId, false, null ,"", null,false,true);
					}
				} else {
					holder.llAttendeesContainer.setVisibility(View.GONE);
				}
				holder.ivListRightIcon.setVisibility(View.VISIBLE);
				// The complete icon is decided by the first ACTIVITY_ACCESS_MARKASCOMPLETE entry.
				// It stays visible only if the user holds that entry's privilegeCode and isEnabled
				// is anything but N, with a missing isEnabled read as Y. With no such entry, or no
				// settings, it stays visible. Example: a matching entry with isEnabled N hides it
				// even for a privileged user.
				JSONArray privilegeSettings = TaskConstants.getTaskConstantsInstance().getPrivilegeSettings();
				int isVisible = View.VISIBLE;
				if(privilegeSettings != null) {
					try{
						for(int index =0;index < privilegeSettings.length();index++){
							JSONObject jsonObjectPriv = privilegeSettings.getJSONObject(index);
							String actionCode = jsonObjectPriv.optString("actionCode");

							//Checking individual action permissions by both role and action
							if(actionCode.equals("ACTIVITY_ACCESS_MARKASCOMPLETE")){
								boolean isUserHasPrivilege =  AppUtil.checkUserPrivilege(jsonObjectPriv.optString("privilegeCode"));
								String isEnabledSetting = jsonObjectPriv.optString("isEnabled","Y");
								boolean isActionEnabled;
								if("N".equals(isEnabledSetting)){
									isActionEnabled = false;
								} else {
									isActionEnabled = true;
								}
								if(isUserHasPrivilege && isActionEnabled){
									isVisible =  View.VISIBLE;
								} else {
									isVisible = View.GONE;
								}
								break;
							}
						}
					} catch(JSONException jsonException) {
						// Rethrown unchecked, so this escapes the outer JSONException handler
						// instead of being logged.
						throw new RuntimeException(jsonException);
					}
				}
				holder.ivListRightIcon.setVisibility(isVisible);
				holder.ivListLeftIcon.setImageResource(R.drawable.ic_action_task);
				holder.itemBottomLeft.setText(startDate);
				holder.itemAssociation.setVisibility(View.GONE);
			} else if("Appointment".equalsIgnoreCase(activityType)) {
				associationRefName = listObject.optString("subject");
    			startDate = listObject.optString("startDate");
		    	view.setEnabled(true);
		    	if(jsonArray != null ) {
					holder.llAttendeesContainer.setVisibility(View.VISIBLE);
					holder.llAttendeesContainer.removeAllViews();
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject attendeeObject = jsonArray.getJSONObject(index);
						DropDown attendeeDropDown = new DropDown();
						attendeeDropDown.setName(attendeeObject.optString("objectRefName").trim());
						attendeeObject.optString("objectId");
						// Appointment chips start from the employee icon, so an unmatched id-6
						// name keeps employee rather than getting no icon as on task rows.
						String imageStr = "employee";
						String objectId = attendeeObject.optString("objectId");
						String objectRefId = attendeeObject.optString("objectRefId");
						String objectName = attendeeObject.optString("objectName");
						attendeeDropDown.setDependentId(objectId);
						attendeeDropDown.setId(objectRefId);
						String objectIdStr = String.valueOf(objectId);
						if ("6".equals(objectIdStr)) {
							if ("Task".equals(objectName)) {
								imageStr = "task";
							} else if ("Appointment".equals(objectName)) {
								imageStr = "calendar";
							} else if ("Call Log".equals(objectName)) {
								imageStr = "call_logs";
							}
						} else if (String.valueOf(AppConstants.OBJECT_EMAIL).equals(objectIdStr) && ("email".equals(objectName) ||"Email".equals(objectName))) {
							imageStr = "emails";
						}
						else if(String.valueOf(AppConstants.OBJECT_SHIPPING).equals(objectIdStr)){
							imageStr = "shipments";
						}
						else if (objectIdStr != null) {
							String objName = "";
							if(commonUtil.objectIdToAppNameMap.get(objectIdStr.trim()) != null){
								objName = commonUtil.objectIdToAppNameMap.get(objectIdStr.trim());
							}
							if ("expensereports".equals(objName)) {
								imageStr = "expense_reports";
							}else if("workorders".equals(objName)){
								imageStr = "work_orders";
							}else if("salesreturns".equals(objName)){
								imageStr = "sales_returns";
							} else {
								imageStr = commonUtil.replaceOneCharacter(objName, " ", "_");
							}
						}
						int resId = 0;
						if(("case").equals(imageStr)){
							resId = activityResources != null ? activityResources.getIdentifier((imageStr+"s"), "drawable", packageName) : 0;
						}else{
							resId = activityResources != null ? activityResources.getIdentifier(imageStr, "drawable", packageName) : 0;
						}
						commonUtil.updateAttendeesAndAssociations(context,attendeeDropDown, holder.llAttendeesContainer, resId, false, null ,"", null,false,true);
					}
				} else {
					holder.llAttendeesContainer.setVisibility(View.GONE);
				}
				holder.ivListRightIcon.setVisibility(View.VISIBLE);
				holder.ivListLeftIcon.setImageResource(R.drawable.ic_action_calendar);
				holder.itemBottomLeft.setText(startDate);
				holder.itemAssociation.setVisibility(View.GONE);
				holder.itemTopLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Appointments read their privileges from EventConstants, using the same
				// first-match rule as tasks.
				JSONArray privilegeSettings = EventConstants.getEventConstantsInstance().getPrivilegeSettings();
				int completeVisibility = View.VISIBLE;
				if(privilegeSettings != null) {
					try{
						for(int index =0;index < privilegeSettings.length();index++){
							JSONObject jsonObjectPriv = privilegeSettings.getJSONObject(index);

							String actionCode = jsonObjectPriv.optString("actionCode");

							//Checking individual action permissions by both role and action
							if(actionCode.equals("ACTIVITY_ACCESS_MARKASCOMPLETE")){
								boolean isUserHasPrivilege =  AppUtil.checkUserPrivilege(jsonObjectPriv.optString("privilegeCode"));
								String isEnabledSetting = jsonObjectPriv.optString("isEnabled","Y");
								boolean isActionEnabled;
								if("N".equals(isEnabledSetting)){
									isActionEnabled = false;

								} else {
									isActionEnabled = true;
								}
								if(isUserHasPrivilege && isActionEnabled){
									completeVisibility = View.VISIBLE;
								} else {
									completeVisibility = View.GONE;
								}
								break;
							}
						}
					} catch(JSONException jsonException) {
						throw new RuntimeException(jsonException);
					}
				}
				holder.ivListRightIcon.setVisibility(completeVisibility);
			} else {
				associationRefName = null;
			}
			holder.itemTopLeft.setText(associationRefName);
			// A new listener is set on every bind and captures this row's JSON and holder, so a
			// recycled view always acts on the row it currently shows.
			holder.ivListRightIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String activityType = listObject.optString("activityType");
					activityId = listObject.optLong("activityId");
					if("Follow Up".equalsIgnoreCase(activityType)){
						ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, MyAgendaAdapter.this, "", false);
						long objectId = 0;
						long objectRefId = 0;
						String objectRefName = "";
						String objectName="";
						// The association comes from the tag set during bind; with no tag, both
						// ids stay 0 and both names stay empty.
						Object tagObject = holder.itemTopLeft.getTag();
						if(tagObject != null) {
							JSONObject associationObject = (JSONObject) holder.itemTopLeft.getTag();
							objectId = associationObject.optLong("objectId");
							objectRefId = associationObject.optLong("objectRefId");
							objectName = associationObject.optString("objectName");
							objectRefName =  associationObject.optString("objectRefName");
						}
						NoteCreate noteCrate = new NoteCreate();
						Bundle bundle = new Bundle();
						bundle.putLong("objectId", objectId);
						bundle.putLong("objectRefId", objectRefId);
						bundle.putString("objectRefName", objectRefName);
						bundle.putString("associationType", objectName);
						bundle.putString("actionType", "CompleteFromList");
						bundle.putLong("followUpActivityId", activityId);
						bundle.putString("fragmentName", tagName);
						noteCrate.setArguments(bundle);
						VelvizaHomePage contActivity = (VelvizaHomePage) context;
						if(null != contActivity){
							contActivity.switchFragment(noteCrate, "Complete_List");
						}
					} else if ("Task".equalsIgnoreCase(activityType)) {
						try {
							completeActivityType = activityType;
							// A task linked to a project goes through MyAgenda's dependency check
							// instead of a direct update; a malformed associatedObjects value
							// stops the tap and only prints the stack trace.
							isProjectAssociated = isAppAssociated(AppConstants.OBJECT_PROJECTS.toString(), listObject);
							markAsComplete(activityId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						completeActivityType = activityType;
						markAsComplete(activityId);
					}
				}
			});
		}catch(JSONException jsonEx){
			// Any JSONException stops binding this row at the point it occurred and is only
			// logged.
			Log.d("MyAgendaAdapter",jsonEx.getMessage());
		}
		
	}

	/**
	 * When online, the request goes to MyAgenda. When offline, a snackbar is shown with its last
	 * argument true, and its tap returns through onMessageClick with the stored activityId.
	 */
	private void markAsComplete( long id) {
		if(commonUtil.isConnectingToInternet()) {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, MyAgendaAdapter.this, "", false);
			if(isProjectAssociated && "Task".equalsIgnoreCase(completeActivityType)) {
				((MyAgenda)myAgenda).isDependencyTasksCompleted(String.valueOf(id), completeActivityType);
			} else {
				((MyAgenda)myAgenda).updateActivityWithMarkAsComplete(String.valueOf(id),completeActivityType);
			}
		} else {
			ConnectionErrorSnackBar.showConnectionErrorSnackBar((Activity) context, 0, MyAgendaAdapter.this, "Unable to connect. Try again after enabling the network connection. ", true);
		}
	}

	/**
	 * Compares objectIdStr with each associated object's objectId as text; org.json's getString
	 * gives a numeric id in its string form. Returns false for a null object, a missing array or
	 * no match, and entries without objectId never match.
	 */
	private boolean isAppAssociated(String objectIdStr, JSONObject jsonObject) throws JSONException {
		JSONArray jsonArray = null;
		if(jsonObject != null) {
			 jsonArray = jsonObject.has("associatedObjects") ? jsonObject.getJSONArray("associatedObjects") : null ;
		} else {
			return false;
		}
		if(jsonArray == null){
			return false;
		}
		for (int index = 0; index < jsonArray.length(); index++) {
			JSONObject associationObject = jsonArray.getJSONObject(index);
			String objectId = associationObject.has("objectId") ? associationObject.getString("objectId") : null ;
			if (objectIdStr.equals(objectId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Finds the row's views once and keeps them in a ViewHolder tag, which bindView reads back
	 * every time this view is bound again.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.my_agenda_row,
				parent, false);
		holder.itemTopLeft = (TextView) view
				.findViewById(R.id.activity_name);
		holder.ivListRightIcon = (ImageView) view.findViewById(R.id.complete);
		holder.ivListLeftIcon = (ImageView) view.findViewById(R.id.iv_lefticon);
		holder.itemBottomLeft = (TextView) view
				.findViewById(R.id.tv_dateandtime);
		holder.itemAssociation = (TextView) view
				.findViewById(R.id.tv_association);
		holder.llAttendeesContainer = (FlowLayout)view.findViewById(R.id.ll_attendess_layout);
		view.setTag(holder);
		return view;
	}

	/**
	 * Retries with the stored activityId and completeActivityType from the last tap.
	 */
	@Override
	public void onMessageClick(Parcelable parcelable,Bundle bundle) {
		markAsComplete(activityId);
	}

	/**
	 * Row view references, looked up once in newView.
	 */
	public class ViewHolder {

		TextView itemTopLeft;
		ImageView ivListRightIcon;
		ImageView ivListLeftIcon;
		TextView itemBottomLeft;
		TextView itemAssociation;
		FlowLayout llAttendeesContainer;
	}

}
