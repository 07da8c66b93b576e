/*
 * Builds and submits the form for creating or rescheduling a follow-up activity inside a host
 * activity's fragment stack. onCreateView reads the fragment arguments, where actionType "New" or
 * "Add" prefills the current user as assignee and the passed record as association, and "Edit"
 * fills the date, description, assignees and association from an "indexData" JSON string. The
 * create menu item runs createFollowUpJson as a validation gate, then posts either the full JSON
 * to createFollowUpActivity or only date and description to updateFollowUpActivity. onHttpResponse
 * routes replies by tag, flags the calling fragment named in "fragmentName" for refresh and pops
 * the back stack. The association and assignee pickers are separate AttendeesAndAssociation
 * fragments that report back through updateAssociate.
 */
package com.velviza.activities.followups;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.CommonActivities;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateFollowups extends Fragment implements OnHttpResponse ,OnUpdateAssociate,OnAlertResponse{
	
	private AppCommonUtil commonUtil;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * Collects each "IdxFollowUp" object returned by a successful create; it starts empty in
	 * onCreateView.
	 */
	private JSONArray indexFollowUpData;
	private LinearLayout llRemindMeContainer;
	private final MessageLogger logger = MessageLogger.getLoggerInstance();
	private Context context;
	private TextView tvAssociateText,tvFollowUpDate,tvReminderDate,tvReminderTime;
	private View view;	
	private LinearLayout llAssociateContainer,llAttendeesContainer;
	private DefaultConstants defaultConstants;
	/**
	 * isFrom names the entry point ("home", "incoming", "dialler", "app" or other) and changes the
	 * analytics name, the action bar text, the validation and the objectId sent. associationType
	 * is rewritten by getAssociateObject while the payload is built.
	 */
	private String isFrom,associationType,analyticsName;
	private EditText etFollowUpDescription;
	private ImageView ivAppIcon;
	/**
	 * objectId and objectRefId identify the record the follow-up belongs to, and activityId is the
	 * follow-up being rescheduled in "Edit" mode. A missing argument reads as 0.
	 */
	private long objectId, objectRefId,activityId;
	private String objectRefName,actionType;
	/**
	 * Used both as the action bar title in "Edit" mode and as part of the analytics name.
	 */
	private static final String RESCHEDULE_FOLLOW_UP="Reschedule Follow Up";
	private ImageView ivRemove;
	/**
	 * Reference ids already associated; passed to the association picker as "TagsChecked" so those
	 * entries start selected. It is created as an ArrayList, which the cast in openAssociationPage
	 * relies on.
	 */
	List<String> associateIds;
	private String packageName = "";
	/**
	 * Holds the host's Resources and package name, captured once so drawable ids can be looked up
	 * by name with getIdentifier, which returns 0 when no drawable has that name.
	 */
	private android.content.res.Resources activityResources = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Every view lookup below must follow this inflate, and the listeners registered later
		// capture these fields.
		view = inflater.inflate(R.layout.activities_create_followups, container, false);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		etFollowUpDescription = (EditText) view.findViewById(R.id.description);
	    tvFollowUpDate = (TextView) view.findViewById(R.id.follow_up_date);
	    tvAssociateText = (TextView) view.findViewById(R.id.associate_text);
	    tvReminderDate = (TextView) view.findViewById(R.id.reminder_date);
	    tvReminderTime = (TextView) view.findViewById(R.id.reminder_time);
		ImageView ivAttendees=(ImageView) view.findViewById(R.id.attendees);
		TextView tvAppLabel=(TextView)view.findViewById(R.id.app_label);
		llAttendeesContainer=(LinearLayout) view.findViewById(R.id.ll_attendess_Container);
		llAssociateContainer = (LinearLayout) view.findViewById(R.id.ll_associatedwith_container);
		llRemindMeContainer=(LinearLayout)view.findViewById(R.id.llay_remindmecontainer);
		View remindMeRow = view.findViewById(R.id.view_remindme_row);
		View attendeesRow = view.findViewById(R.id.view_attendees_row);
		View appRow = view.findViewById(R.id.view_app_row);
		ivAppIcon = (ImageView)view.findViewById(R.id.app_icon);
		ivRemove = (ImageView) view.findViewById(R.id.iv_remove);

		// getArguments() is assumed non-null here; a fragment opened without a Bundle would fail
		// on this first read.
		objectId = getArguments().getLong("objectId", 0);
		objectRefId = getArguments().getLong("objectRefId",0);					
		objectRefName = getArguments().getString("objectRefName", null);
		isFrom=getArguments().getString("isFrom","");		
		actionType = getArguments().getString("actionType", "");
		associationType = this.getArguments().getString("associationType", null);
		boolean isFromQucikAction = getArguments().getBoolean("isFromQucikAction", false);

		context=getActivity();
		commonUtil = new AppCommonUtil(context);
		if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
			velvizaHomePage = (VelvizaHomePage) getActivity();
		}	
		indexFollowUpData = new JSONArray();
		// Called directly so the host's action bar shows this screen's module and action as soon
		// as the view is built. It only needs isFrom, actionType and objectRefName, which were
		// read above.
		onHiddenChanged(false);


		Activity activity = getActivity();
		if(activity != null){
			activityResources = (activity.getResources() != null)? activity.getResources() : null;
			packageName = activity.getPackageName();
		}

		String actionBarTitle = "Create Follow Up";
		// The title is only used for analytics here; the menu and action bar set their own text.
		if("Edit".equals(actionType)){
			actionBarTitle = RESCHEDULE_FOLLOW_UP;
		}
		String screenName = "";
		if("home".equals(isFrom)){
			screenName = getResources().getString(R.string.homepage);
		} else if("incoming".equals(isFrom) || "dialler".equals(isFrom)){
			DropDown objectDropDown = new DropDown();
			objectDropDown.setId(String.valueOf(objectRefId));
			objectDropDown.setDependentId(String.valueOf(objectId));
			objectDropDown.setName(objectRefName);		
			appRow.setVisibility(View.GONE);		
			
			String appname = commonUtil.replaceOneCharacter(
									commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()),
											" ", "_");
			int id = this.activityResources.getIdentifier(appname, "drawable", context.getPackageName());
			this.updateAssociate(objectDropDown, id);			
		} else if(!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId)))){
			screenName = commonUtil.getObjectToApp(String.valueOf(objectId));
		}
		associateIds = new ArrayList<String>();

		// "Add" comes from another record's menu, so the screen name starts with that record's app
		// title, or a label chosen from associationType when objectId has no app. The assignee row
		// is hidden in this mode.
		if("Add".equals(actionType)){
			String displayTitle = commonUtil.getObjectToApp(String.valueOf(objectId));
			if("".equals(displayTitle)){
				if("Emails".equalsIgnoreCase(associationType)){
					displayTitle = getResources().getString(R.string.email_label_string);
				} else if("Follow Ups".equalsIgnoreCase(associationType)){
					displayTitle = getResources().getString(R.string.followUp);
				} else if("Tasks".equalsIgnoreCase(associationType)){
					displayTitle = getResources().getString(R.string.task);
				} else if("Call logs".equalsIgnoreCase(associationType)){
					displayTitle = getResources().getString(R.string.calllog);
				} else if("Notes".equalsIgnoreCase(associationType)){
					displayTitle = getResources().getString(R.string.note);
				} else if("Documents".equalsIgnoreCase(associationType)){
					displayTitle = getResources().getString(R.string.document);
				} else{
					displayTitle = associationType;
				}
			}
			// Example: with associationType "Tasks" and no app for objectId, the analytics name
			// becomes "<task label>: Menu: <followups label>: Create Follow Up".
			screenName = displayTitle + ": Menu";
			attendeesRow.setVisibility(View.GONE);
		}
		if(isFromQucikAction && !"Add".equals(actionType)){
			screenName += ": Menu";
		}
		screenName += ": "+getResources().getString(R.string.followups_string);
		analyticsName = screenName + ": " + actionBarTitle;

		AppAnalyticsUtil.setAnalytics(analyticsName);
		// New and Add share the same prefill. The date comes from "startTimeInMilliseconds" when
		// the caller passes one; otherwise the user's date format becomes the hint and the default
		// date is set.
		if(("New".equals(actionType)) || ("Add".equals(actionType))) {
			Bundle arg = getArguments();
			if (arg != null && arg.containsKey("startTimeInMilliseconds")) {
				commonUtil.setStartAndEndTime(arg.getLong("startTimeInMilliseconds"), 0, tvFollowUpDate, null, null, null);
			} else {
				if (defaultConstants.getUserData().getDateFormat() != null) {
					tvFollowUpDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
					commonUtil.setDefaultDateTime(tvFollowUpDate, null, null, null, false);
				}
			}
			// The app selector row is shown only when the screen was opened from somewhere other
			// than an app and the mode is not "Add".
			if(isFrom == null || "app".equalsIgnoreCase(isFrom) || "Add".equals(actionType)) {
				appRow.setVisibility(View.GONE);
			}
			
			tvAppLabel.setText(getResources().getString(R.string.app));
			// The signed-in employee is added as the first assignee, so a new follow-up always
			// starts with one owner. createEmployeesArray later reads this entry back from the
			// container's tag.
			DropDown objectDropDown = new DropDown();
			objectDropDown.setId(defaultConstants.getUserData().getEmployeeId());
			objectDropDown.setDependentId("8");
			objectDropDown.setName(defaultConstants.getUserData().getEmployeeName());
			objectDropDown.setType("Employees");
			commonUtil.updateAttendeesAndAssociations(context, objectDropDown, llAttendeesContainer, R.drawable.employee, true, null,"", null, false,false);
			
			// This entry for the originating record goes into the association container, and its
			// id is also stored in associateIds so the picker shows it checked.
			DropDown objectDropDown1 = new DropDown();

			objectDropDown1.setDependentId(String.valueOf(objectId));
			objectDropDown1.setName(objectRefName);

			int id = 0;
			String appname = "employee";
			// The icon name comes from associationType when one is given, otherwise from the app
			// mapped to objectId, and otherwise it stays "employee". With no Resources the id
			// stays 0.
			if ((associationType != null && !"".equalsIgnoreCase(associationType)) ){
				appname = commonUtil.replaceOneCharacter(associationType.toLowerCase(
						Locale.getDefault()), " ", "_");
			} else if(!(commonUtil.objectIdToAppNameMap.isEmpty()) && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectId))) {
				appname = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
			}
			if (this.activityResources != null) {
				id = this.activityResources.getIdentifier(appname, "drawable", getActivity().getPackageName());
			}
			
			// "Customer" is sent with the plural type "Customers". Every other associationType,
			// null included, is used unchanged.
			if("Customer".equals(associationType)){
				objectDropDown1.setType("Customers");
			} else {
				objectDropDown1.setType(associationType);
			}
			objectDropDown1.setId(String.valueOf(objectRefId));
				associateIds.add(String.valueOf(objectRefId));
			commonUtil.updateAttendeesAndAssociations(context, objectDropDown1, llAssociateContainer, id, true, null,"", null, false,false);

			// The association picker needs the app list. When defaultConstants has none,
			// getActivityViews fetches it and onHttpResponse opens the picker under the
			// "getActivityViews" tag. Offline, the view is made unclickable and a connection
			// confirmation is shown.
			tvAssociateText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppCommonUtil.hideSoftKeyboard(context, view);
					if(commonUtil.isConnectingToInternet()) {
						if(defaultConstants.getAppList()==null) {
							commonUtil.getActivityViews(CreateFollowups.this);
						} else {
							openAssociationPage();
						}						
					} else {
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}					
				}
			});
			
			ivRemove.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {								
					// The same icon either opens the picker, when nothing is associated, or clears
					// the association. Clearing also drops the tag, which the "home" branch of
					// createObjectsArray reads.
					if("".equals(tvAssociateText.getText().toString().trim())) {								
						tvAssociateText.performClick();							
					} else {
						tvAssociateText.setText("");							
						ivRemove.setImageResource(R.drawable.ic_action_next_item);
						ivAppIcon.setImageResource(0);
						ivAppIcon.setVisibility(View.GONE);
						tvAssociateText.setTag(null);
					}
				}
			});
		} else if("Edit".equals(actionType)) {
			// Rescheduling keeps the existing association and assignees as they are: the picker is
			// disabled and the assignee and remind-me rows are hidden.
			tvAssociateText.setOnClickListener(null);
			attendeesRow.setVisibility(View.GONE);
			remindMeRow.setVisibility(View.GONE);
			ivRemove.setVisibility(View.GONE);
			tvAppLabel.setTextColor(Color.BLACK);
			String indexFollowUpDataString = null;
			activityId = getArguments().containsKey("followUpActivityId")?  this.getArguments().getLong("followUpActivityId") :0;
			if(getArguments().containsKey("indexData")) {
				indexFollowUpDataString = this.getArguments().getString("indexData");
			}		
			if(indexFollowUpDataString != null && !"".equals(indexFollowUpDataString)) {								
				JSONObject indexFollowUpJsonObject = null;
				// If the JSON cannot be parsed, the error is printed and the form stays empty
				// instead of failing.
				try {
					indexFollowUpJsonObject = new JSONObject(indexFollowUpDataString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(indexFollowUpJsonObject != null) {
					// optString returns an empty string for a missing key. The date keeps only the
					// text before the first space, so a "<date> <time>" value shows just the date.
					String proporsalEndDate = indexFollowUpJsonObject.optString("endDate");
					String description = indexFollowUpJsonObject.optString("description");
					if (proporsalEndDate != null) {
							String[] splitDate = proporsalEndDate.split(" ");
							proporsalEndDate = splitDate[0];
							tvFollowUpDate.setText(proporsalEndDate);
					}				
					etFollowUpDescription.setText(description);
					JSONArray assignedArray = indexFollowUpJsonObject.optJSONArray("assigneeDetails");

					if(assignedArray != null) {

						// Each assignee is rebuilt as a checked DropDown and added with this
						// fragment as callback and the "Assignee" tag. Its icon is found through
						// the app mapped to the entry's objectId.
						for(int assignedCount= 0;assignedCount < assignedArray.length();assignedCount++ ) {
							JSONObject assignedObject = assignedArray.optJSONObject(assignedCount);
							DropDown objectDropDown = new DropDown();
							objectDropDown.setName(assignedObject.optString("objectRefName"));
							objectDropDown.setId(assignedObject.optString("objectRefId"));	
							String objectId = assignedObject.optString("objectId");
							objectDropDown.setDependentId(objectId);
							objectDropDown.setType(assignedObject.optString("objectName"));
							objectDropDown.setChecked(true);						

							// A missing map entry becomes an empty name, which avoids calling
							// toLowerCase on null.
							String assignedToAppName=(commonUtil.objectIdToAppNameMap.get(objectId) != null)?
									commonUtil.objectIdToAppNameMap.get(objectId) : "";

							String appname = commonUtil.replaceOneCharacter(
									assignedToAppName.toLowerCase(Locale.getDefault()),
									" ", "_");
							int id = 0;
							if (this.activityResources != null) {
								id = this.activityResources.getIdentifier(appname, "drawable", this.packageName);
							}
							commonUtil.updateAttendeesAndAssociations(context,objectDropDown, llAttendeesContainer, id, true, this, "Assignee",null, false,false);					
						}
					}						
					JSONArray associatedArray = indexFollowUpJsonObject.optJSONArray("associatedObjects");
					if(associatedArray != null ) {								
						// Each association overwrites the same text view and icon, so only the
						// last entry in the array stays visible.
						for(int associatedCount = 0;associatedCount < associatedArray.length();associatedCount++ ) {
							JSONObject associatedObject = associatedArray.optJSONObject(associatedCount);
							String associatedObjectName = associatedObject.optString("objectRefName");
							String associatedObjectId = associatedObject.optString("objectId");						
							String objectName = associatedObject.optString("objectName");
							String appname;
							// Entries with objectId "6" take their icon from objectName, mapping
							// Task, Appointment and Call Log to fixed drawable names. An "177"
							// email entry uses "emails", other ids go through the app map, and an
							// empty id falls back to objectName.
							if("6".equals(associatedObjectId)){
								if("Task".equals(objectName)){
									appname = "task";
								} else if("Appointment".equals(objectName)){
									appname = "calendar";
								} else if("Call Log".equals(objectName)){
									appname = "call_logs";
								} else {
									appname = objectName;
								}
							} else if("177".equals(associatedObjectId) && ("email".equals(objectName) || "Email".equals(objectName))){
								appname = "emails";
							} else if(!"".equals(associatedObjectId)){
								String assignedToAppName=(commonUtil.objectIdToAppNameMap.get(associatedObjectId) != null)?
										commonUtil.objectIdToAppNameMap.get(associatedObjectId) : "";

								appname = commonUtil.replaceOneCharacter(
										assignedToAppName.toLowerCase(Locale.getDefault()),
										" ", "_");
							} else {
								appname = objectName;
							}

							int id = 0;
							if (this.activityResources != null) {
								id = this.activityResources.getIdentifier(appname, "drawable", this.packageName);
							}									
							ivAppIcon.setVisibility(View.VISIBLE);
							ivAppIcon.setImageResource(id);
							tvAssociateText.setText(associatedObjectName);						
						}
					}									
				}
			}							
		}


		tvFollowUpDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppCommonUtil.hideSoftKeyboard(context, arg0);
				// The view is disabled for 100 ms after opening the picker, so a quick second tap
				// cannot open two pickers.
				tvFollowUpDate.setEnabled(false);
				// Locale.ENGLISH keeps digits and month names in a fixed form, whatever the device
				// language. The picker gets today's date in the user's time zone and date format.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
				Date date = Calendar.getInstance(TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode())).getTime();
				DatePicker dateFragment = new DatePicker(tvFollowUpDate,true,simpleDateFormat.format(date));
				dateFragment.show(getFragmentManager(), "Date Picker Fragment");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvFollowUpDate.setEnabled(true);
					}
				}, 100);
			}
		});

		tvReminderDate.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));		
		tvReminderDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppCommonUtil.hideSoftKeyboard(context, arg0);
				tvReminderDate.setEnabled(false);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						defaultConstants.getUserData().getDateFormat(), Locale.ENGLISH);
				Date date = Calendar.getInstance(TimeZone.getTimeZone(defaultConstants.getUserData().getTimeZoneCode())).getTime();
				DatePicker dateFragment = new DatePicker(tvReminderDate,true,simpleDateFormat.format(date));
				dateFragment.show(getFragmentManager(), "Date Picker Fragment");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvReminderDate.setEnabled(true);
					}
				}, 100);

			}
		});
		tvReminderDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
			}
			
			// Every change to the reminder date resets the reminder time to the current time in
			// "hh:mm a". The parser in createFollowUpJson expects exactly that pattern after the
			// date.
			@Override
			public void afterTextChanged(Editable s) {
				String currentTime = commonUtil.getCurrentDate("hh:mm a");
				tvReminderTime.setText(currentTime);
			}
		});
		tvReminderTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvReminderTime.setEnabled(false);
				AppCommonUtil.hideSoftKeyboard(context, v);
				TimePicker timePicker = new TimePicker(tvReminderTime);
				timePicker.show(getFragmentManager(), "timePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tvReminderTime.setEnabled(true);
					}
				}, 100);
			}
		});

		ivAttendees.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// Opens the assignee picker over this fragment with a back stack entry, so
				// pressing back returns to the form. When offline, it shows the same confirmation
				// as the association picker.
				if(commonUtil.isConnectingToInternet()) {
					AppCommonUtil.hideSoftKeyboard(context, v);
					AttendeesAndAssociation attendeesAndAssociation= new AttendeesAndAssociation();
					attendeesAndAssociation.initAttendeesAndAssociation(llAttendeesContainer,"Assigned");
					Bundle args = new Bundle();
					args.putString("Tags", "Assigned");
					args.putString("headerTitle", objectRefName);
					args.putString("analytics_screenName", analyticsName);
					attendeesAndAssociation.setArguments(args);
					FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
					commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
					fragmentTransaction.add(R.id.fl_right_container,attendeesAndAssociation , "AttendeesAndAssociation");
					fragmentTransaction.addToBackStack("AttendeesAndAssociation");
					fragmentTransaction.commit();
				}else {
					v.setClickable(false);
					commonUtil.showConfirmation(v);
				}				
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Enabled only once the activity exists, so onCreateOptionsMenu can put in the create or
		// update item.
		setHasOptionsMenu(true);
	}
	/**
	 * This method used to create input JSON to create FollowUp
	 */
	private JSONObject createFollowUpJson() throws JSONException {
		// Returns null whenever an alert was shown, and callers treat null as "do not submit".
		// Validation runs in order: missing association for the phone and home entry points,
		// missing date, no assignee, then the reminder date.
		String itemString = tvFollowUpDate.getText().toString().trim();
		String reminderDate = tvReminderDate.getText().toString().trim();
		String reminderTimeString = tvReminderTime.getText().toString();

		AlertDialogUtil alert = new AlertDialogUtil();
		// This branch only shows the alert and then falls through to the final return null.
		if(("home".equals(isFrom) || "dialler".equals(isFrom) || "incoming".equals(isFrom)) && tvAssociateText.getVisibility() == View.VISIBLE && 
				"".equals(tvAssociateText.getText().toString().trim()) && !"Edit".equals(actionType) && !"Add".equals(actionType)) {
			alert.alertDialogBuilder(context, "Please select app.", 1, null, null, 
					0, null);
		} else {
			/*validation for follow up date*/
			if("".equals(itemString)) {
				alert.alertDialogBuilder(context, "Please select follow up date.", 1, null, null, 
						0, null);
				return null;
			} else if(llAttendeesContainer.getChildCount() == 1) {
				alert.alertDialogBuilder(context, "Please add at least one assigned to.", 1, null, null, 
						0, null);
				return null;
			} else {
				JSONObject followUpObject = new JSONObject();
				followUpObject.put("activityType", "Follow Up");
				followUpObject.put("startDate",itemString);
				JSONArray remindMeJsonArray = new JSONArray();
				String remindMeDate = "";
				/* checking for remind me details */
				if(!"".equals(reminderDate)) {
					// The reminder is kept only if this date check passes; otherwise an alert says
					// the follow-up date must not be before the reminder date.
					boolean isValid = commonUtil.isEndDateValidation(defaultConstants.getUserData().getDateFormat(), reminderDate, itemString, "followUp");
					if(isValid) {
						followUpObject.put("isRemindMeEnabled", "Y");
						String remindMeDateTime = reminderDate + " " + reminderTimeString;
						// The date and time are parsed with the user's date format plus " hh:mm a"
						// and sent as "yyyy-MM-dd HH:mm:ss". For example, a time of "02:30 PM"
						// becomes "14:30:00" after the date.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								defaultConstants.getUserData().getDateFormat() + " hh:mm a", Locale.ENGLISH);
						SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
						try {
							remindMeDate = simpleDateFormat1.format(simpleDateFormat.parse(remindMeDateTime));
						} catch (ParseException e){
							Log.e("ParseException ",e.getMessage());
						}
						JSONObject remindMeJson = new JSONObject();
						remindMeJson.put("reminderType", "Pop-up");
						remindMeJson.put("reminderTime", remindMeDate);
						remindMeJsonArray.put(remindMeJson);
						followUpObject.put("reminders", remindMeJsonArray);
					} else {
						alert.alertDialogBuilder(context, "Follow Up date should not be less than Reminder date.", 1, null, null,
								0, null);
						return null;
					}					
				} else {
					followUpObject.put("isRemindMeEnabled", "N");
				}
				followUpObject.put("description",etFollowUpDescription.getText().toString().trim());
				// Follow-ups from the home page are sent with objectId "6" and no objectRefId.
				// Other entry points send the record they were opened for.
				if("home".equals(isFrom)) {
					followUpObject.put("objectId","6");
				} else {
					followUpObject.put("objectId", objectId);
					followUpObject.put("objectRefId",objectRefId);
				}				
				followUpObject.put("assigneeDetails", createEmployeesArray());
				followUpObject.put("associatedObjects",createObjectsArray());
				return followUpObject;
			}					
		}				
		return null;
	}	
	/**
	 * This method used to create employee JSONArray.
	 * @throws JSONException
	 */
	private Object createEmployeesArray() throws JSONException {
		DropDown objectDropDown;
		JSONArray empJsonArray = new JSONArray();
		// Each entry row is a LinearLayout whose second child is a TextView tagged with its
		// DropDown. The last child of the container is not an entry, so the loop stops before it.
		for(int j=0;j  < (llAttendeesContainer.getChildCount()-1);j++){
			objectDropDown = (DropDown) ((TextView)((LinearLayout)llAttendeesContainer.getChildAt(j)).getChildAt(1)).getTag();
			empJsonArray.put(getAssigneeObject(objectDropDown));
		}
		return empJsonArray;
	} 
	/**
	 * This method used to create assignee object.
	 * @param objectDropDown
	 */
	private JSONObject getAssigneeObject(DropDown objectDropDown) throws JSONException  {
		JSONObject assigneejsonObject =  new JSONObject();
		assigneejsonObject.put("objectId", objectDropDown.getDependentId());
		assigneejsonObject.put("objectRefName", objectDropDown.getName());
		assigneejsonObject.put("objectRefId",objectDropDown.getId());
		assigneejsonObject.put("objectName", objectDropDown.getType());
		return assigneejsonObject;
	}
	/**
	 * This method used to create followUp associate  JSONOArray.
	 * @throws JSONException
	 */
	private Object createObjectsArray() throws JSONException   {
		DropDown objectDropDown;
		JSONArray objectsArray = new JSONArray();
		// The association container is read for every case except "home" in New mode. There, the
		// single association picked through updateAssociate is taken from tvAssociateText's tag.
		if(!("home".equals(isFrom)) || ("Edit".equals(actionType)) || ("Add".equals(actionType))) {
			for(int j=0;j  < (llAssociateContainer.getChildCount()-1);j++){
				objectDropDown = (DropDown) ((TextView)((LinearLayout)llAssociateContainer.getChildAt(j)).getChildAt(1)).getTag();
				objectsArray.put(getAssociateObject(objectDropDown));
			}
		} else {
			objectDropDown = (DropDown) tvAssociateText.getTag();
			objectsArray.put(getAssociateObject(objectDropDown));
		}
		return objectsArray;
	}
	private JSONObject getAssociateObject(DropDown objectDropDown) throws JSONException  {
		JSONObject associateobjectJsonObject = new JSONObject();
		// This changes the associationType field itself, so a later call no longer sees "Emails".
		// An email record's association is sent with objectId "177".
		if(this.objectId == AppConstants.OBJECT_EMAIL && "Emails".equals(associationType)) {
			this.associationType = "email";
			associateobjectJsonObject.put("objectId", "177");
		} else {
			associateobjectJsonObject.put("objectId", objectDropDown.getDependentId());
		}
		associateobjectJsonObject.put("objectRefId",objectDropDown.getId());
		associateobjectJsonObject.put("objectRefName", objectDropDown.getName());
		// For activity or email records, the objectName is associationType with "Calendar" renamed
		// to "Appointment" and "Call Logs" to "Call Log", and those renames are also stored in the
		// field. Otherwise the name comes from the app map keyed by the entry's dependent id, and
		// the key is left out when the map is empty.
		if (this.objectId == AppConstants.OBJECT_ACTIVITIES || this.objectId == AppConstants.OBJECT_EMAIL) {
			if ("Calendar".equals(associationType)) {
				this.associationType = "Appointment";
			} else if ("Call Logs".equals(associationType)) {
				this.associationType = "Call Log";
			}
			associateobjectJsonObject.put("objectName", this.associationType);
		} else {
			if(commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0)
			associateobjectJsonObject.put("objectName", commonUtil.objectIdToAppNameMap.get(objectDropDown.getDependentId()));
		}
		return associateobjectJsonObject;
	}
	/**
	 * Adds one remind-me row to llRemindMeContainer, with the period field set to the "ten" string
	 * and a Minutes/Hours/Days/Weeks unit spinner. The row's icon removes that row again and
	 * clears its field.
	 */
	private void inflateLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout llRemindMe = (LinearLayout) layoutInflater.inflate(R.layout.activities_create_remindme, llRemindMeContainer, false);
		llRemindMeContainer.addView(llRemindMe);
		Spinner spRemindMeDropDown = (Spinner) llRemindMe.findViewById(R.id.sp_timePeriod);
		final EditText etPeriodTime = (EditText) llRemindMe.findViewById(R.id.et_time);
		etPeriodTime.setText(R.string.ten);
		AppCommonUtil.setFocusToField(etPeriodTime);
		ImageView ivAddOrDeleteIcon = (ImageView) llRemindMe.findViewById(R.id.iv_addorDelete);
		List<String> periodList = new ArrayList<String>();

		periodList.add("Minutes");
		periodList.add("Hours");
		periodList.add("Days");
		periodList.add("Weeks");		
		spRemindMeDropDown.setAdapter(new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, periodList));
		ivAddOrDeleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i = 0; i < llRemindMe.getChildCount(); i++) {
					llRemindMeContainer.removeView(llRemindMe);
					etPeriodTime.setText("");
					AppCommonUtil.hideSoftKeyboard(context, view);
				}
			}
		});
	}
	/**
	 * This method used to create followUps
	 *
	 * @param followUpDataBuffer
	 */
	private void createFollowUp(String followUpDataBuffer) {
		// The reply comes back through onHttpResponse with the "createFollowups" tag. isFrom is
		// sent as "actType".
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("followUpData", followUpDataBuffer));
		connectionList.add(new VelvizaNameValuePair("actType", isFrom));
		connectionList.add(new VelvizaNameValuePair("b","1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=createFollowUpActivity", connectionList, this, "post", "createFollowups", false);		
	}
	/**
	 * This method used to update followUps
	 */
	private void updateFollowUpActivity( ) {
		// Unlike create, the update sends only the id, date and description as separate
		// parameters. The JSON built in createFollowUpJson served only to validate the form.
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
		connectionList.add(new VelvizaNameValuePair("objectRefId", String.valueOf(objectRefId)));
		connectionList.add(new VelvizaNameValuePair("followUpActivityId", String.valueOf(activityId)));
		connectionList.add(new VelvizaNameValuePair("followUpDate", tvFollowUpDate.getText().toString()));	
		connectionList.add(new VelvizaNameValuePair("followUpDescription", etFollowUpDescription.getText().toString().trim()));
		connectionList.add(new VelvizaNameValuePair("b","1"));
		commonUtil.executeHttpCall(context, "dao/activities?a=updateFollowUpActivity", connectionList, this, "post", "updateFollowUpActivity", false);		
	}
	
	@Override
	public void updateAssociate(DropDown objectDropDown, String appIcon) {
	}
	
	/**
	 * Callback for the association picker and for the phone entry points. The DropDown is stored
	 * as the text view's tag for createObjectsArray, a 0 icon id leaves the icon as it was, and
	 * the remove icon turns into a clear button.
	 */
	public void updateAssociate(DropDown objectDropDown, int appIcon) {
		ivRemove.setVisibility(View.VISIBLE);
		AppCommonUtil.setFocusToField(tvAssociateText);	
		if(appIcon != 0) {
			ivAppIcon.setImageResource(appIcon);
			ivAppIcon.setVisibility(View.VISIBLE);
		}
		tvAssociateText.setTag(objectDropDown);
		tvAssociateText.setText(objectDropDown.getName().trim());
		ivRemove.setImageResource(R.drawable.ic_action_remove);
	}
	@Override
	public void deleteAssociate(DropDown objectDropDown) {
	}
	@Override
	public void deleteAssignee(DropDown objectDropDown) {
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // The menu is cleared first so items added by other fragments do not stay next to this
	    // screen's create item.
	    menu.clear();
		inflater.inflate(R.menu.activities_create, menu);
		MenuItem itemCreate = menu.findItem(R.id.action_create);
    	itemCreate.setVisible(true);
    	if("Edit".equals(actionType)){
    		itemCreate.setTitle("Update");
    	} else {
    		itemCreate.setTitle(getResources().getString(R.string.create_string));
    	}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		int itemId = item.getItemId();
		if (itemId == R.id.action_create) {
					final Handler createHandler = new Handler();
					final MenuItem mItem = item;
					// disabling clicks for some time, to prevent double click operations, while doing some long process
					item.setEnabled(false);
					createHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// enabling the clicks, after some time
							mItem.setEnabled(true);
						}
					}, 200);
					String followUpData;
					if(commonUtil.isConnectingToInternet()) {
						try {
							// A null result means validation already showed an alert, so nothing
							// is sent. The actionType decides between the create and update calls.
							JSONObject followUpJsonObject =  this.createFollowUpJson();
							if(followUpJsonObject != null) {
								followUpData = followUpJsonObject.toString();
								if("New".equals(actionType) || "Add".equals(actionType)) {
									createFollowUp(followUpData);
								} else if ("Edit".equals(actionType)) {
									updateFollowUpActivity();
								}
							}							
						} catch (JSONException e) {
							logger.log("CreateFollowups","create :: onClick", e.getMessage());
						}										
					} else {
						commonUtil.showConfirmation(view);
					}
		} else if (itemId == android.R.id.home) {
					getActivity().onBackPressed();
		} else {
					return super.onOptionsItemSelected(item);
		}	
	 	return super.onOptionsItemSelected(item);
	}
	@Override
	public void onHttpResponse(String data, String tag) throws JSONException,
			ParseException {
		// Replies that arrive after the fragment is hidden or detached are ignored, progress
		// overlay included.
		if(isVisible() && data != null ) {
			if("createFollowups".equals(tag)) {	
				
				JSONObject reponseObject = new JSONObject(data);
				String isCreateSuccessful = reponseObject.has("isCreated")?reponseObject.getString("isCreated") : "";
				// Success requires "isCreated" to equal "yes". On a host other than
				// VelvizaHomePage, the activity is finished after the toast.
				if("yes".equals(isCreateSuccessful)) {
					JSONObject indexFollowUpObjcet = reponseObject.has("IdxFollowUp")? reponseObject.getJSONObject("IdxFollowUp") : null;
					indexFollowUpData.put(indexFollowUpObjcet);						
					if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
						velvizaHomePage.showToast(context.getResources().getString(R.string.followUp) + " "+ getString(R.string.created) + " " +  getString(R.string.successfully) + ".");
					} else {
						Toast.makeText(getActivity(),context.getResources().getString(R.string.followUp) +
								" "+ getString(R.string.created) + " " +  getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
					Fragment currentFragment = null;
					String currentFragmentTag = null;
					// The fragment named by "fragmentName" gets refresh flags in its arguments, so
					// it reloads when it is shown again after this screen is popped.
					if(this.getArguments().containsKey("fragmentName")) {
						currentFragmentTag = this.getArguments().getString("fragmentName");
					}
					if(currentFragmentTag != null && !"".equals(currentFragmentTag)) {
						currentFragment = getFragmentManager().findFragmentByTag(currentFragmentTag);
					}
					if(currentFragment != null && currentFragment.getArguments() != null ) {
						currentFragment.getArguments().putBoolean("isRefresh",true);
						currentFragment.getArguments().putBoolean("refresh_page", true);
						currentFragment.getArguments().putBoolean("isCreate", true);
					} 
					ProgressOverlay.removeProgress();
					getFragmentManager().popBackStackImmediate();					
				} else {
					ProgressOverlay.removeProgress();
					new AlertDialogUtil().alertDialogBuilder(context, "Unable to create follow up.", 1, null, null,
							0, null);
				}

			} else if("updateFollowUpActivity".equals(tag)) {				
				JSONObject reponseObject = new JSONObject(data);					
				JSONObject indexFollowUpObjcet = reponseObject.has("IdxFollowUp")? reponseObject.getJSONObject("IdxFollowUp") : null;
				// Only a reply that carries the updated follow-up closes the screen. Any other reply
				// leaves the form open.
				if(indexFollowUpObjcet != null) {
					if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
						velvizaHomePage.showToast(context.getResources().getString(R.string.followUp) + " " + getString(R.string.rescheduled) +
								" " +  getString(R.string.successfully) + ".");
					}
					Fragment currentFragment = null;
					String currentFragmentTag = null;
					currentFragmentTag = this.getArguments().getString("fragmentName",null);
					if(currentFragmentTag != null && !"".equals(currentFragmentTag)) {
						currentFragment = getFragmentManager().findFragmentByTag(currentFragmentTag);
					}
					if(currentFragment != null && currentFragment.getArguments() != null ) {
						currentFragment.getArguments().putBoolean("isRefresh",true);
						currentFragment.getArguments().putBoolean("refresh_page", true);
					}
					ProgressOverlay.removeProgress();
					getFragmentManager().popBackStackImmediate();
				} else {
					ProgressOverlay.removeProgress();
					new AlertDialogUtil().alertDialogBuilder(context, "Unable to reschedule follow up.", 1, null, null,
							0, null);
				}
			} else if("getActivityViews".equals(tag)) {
				ProgressOverlay.removeProgress();
				// These strings mark a failed request, so the picker is not opened and the user
				// can tap again.
				if("NetworkError".equals(data) || "500".equals(data) || "404".equals(data) || "503".equals(data)) {
					return;
				} else {
					// Stores the fetched app list and then opens the picker the user originally
					// tapped for.
					commonUtil.setActivityViews(data);
					openAssociationPage();
				}
			}	
		}		
	}

	private void openAssociationPage() {
		AttendeesAndAssociation attendeesAndAssociation= new AttendeesAndAssociation();
		attendeesAndAssociation.initAttendeesAndAssociation("Association", this);
		Bundle args = new Bundle();
		args.putString("Tags", "Association");
		args.putString("headerTitle", objectRefName);
		args.putStringArrayList("TagsChecked", (ArrayList<String>)associateIds);
		args.putBoolean("isFromFollowUp", true);
		args.putString("analytics_screenName", analyticsName);
		attendeesAndAssociation.setArguments(args);
		// The fragments already shown are hidden and the picker is added to the right container
		// with a back stack entry. Its selection returns through updateAssociate.
		FragmentTransaction fragmentTransaction=getFragmentManager().beginTransaction();
		commonUtil.hideFragment(getFragmentManager(), fragmentTransaction);
		fragmentTransaction.add(R.id.fl_right_container,attendeesAndAssociation , "AttendeesAndAssociation");
		fragmentTransaction.addToBackStack("AttendeesAndAssociation");
		fragmentTransaction.commit();
	}
	@Override
	public void onAlertResponse(int response, String tag, View v) {
		// Only "refresh" alerts are handled. Closing the screen depends on the calling fragment
		// being found, so without it the screen stays open.
		if("refresh".equals(tag)) {
			Fragment currentFragment = null;
			String currentFragmentTag = null;
			if(this.getArguments().containsKey("fragmentName")) {
				currentFragmentTag = this.getArguments().getString("fragmentName");
			}
			if(currentFragmentTag != null && !"".equals(currentFragmentTag)) {
				currentFragment = getFragmentManager().findFragmentByTag(currentFragmentTag);
			}
			if(currentFragment != null && currentFragment.getArguments() != null ) {
				currentFragment.getArguments().putBoolean("isRefresh",true);
				currentFragment.getArguments().putBoolean("refresh_page", true);
				getFragmentManager().popBackStackImmediate();
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			String module = null;
			String action = null;
			VelvizaHomePage homePage = null;
			CommonActivities commonActivities = null;
			// From the home page (except "Add"), the title is the module and no action is set.
			// Otherwise the module is the record name and the title becomes the action. Only a
			// VelvizaHomePage or CommonActivities host is updated.
			if("home".equals(isFrom) && !"Add".equals(actionType)) {
				if("Edit".equals(actionType)) {
					module = RESCHEDULE_FOLLOW_UP;
				} else {
					module = "New Follow Up";
				}
			} else {
				module = this.objectRefName;
				if("Edit".equals(actionType)) {
					action = RESCHEDULE_FOLLOW_UP;
				} else {
					action = "New Follow Up";
				}
			}
			if(getActivity() != null && getActivity() instanceof VelvizaHomePage){
				homePage = ((VelvizaHomePage) getActivity());
			} else if(getActivity() != null && getActivity() instanceof CommonActivities){
				commonActivities = ((CommonActivities) getActivity());
			}
			if(homePage != null) {
				homePage.updateActionBarDetails(module, action);
			}
			if(commonActivities != null) {
				commonActivities.updateActionBarDetails(module, action);
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the keyboard so it does not stay open over the next screen.
		AppCommonUtil.hideSoftKeyboard(context,view);
	}
}
