/*
 * Shows a form for creating or editing a call log and sends it to the server. onCreateView reads
 * the arguments and fills the spinners. In Edit mode it fills the fields from a stored record.
 * Otherwise it pre-fills the current employee as attendee, the source record as association, and
 * any dialer or incoming-call details. The create menu action runs createUpdateCallLogs, which
 * validates and builds JSON in createCallLogJson, adds removal lists through getEditJson when
 * editing, and posts the request. onHttpResponse routes each reply by its tag name. The delete
 * callbacks collect removed associates and assignees in shared lists, which the JSON builders
 * prune before the update is sent.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnQuickActionTabSelect;
import com.velviza.apputil.OnSettingUpdated;
import com.velviza.apputil.OnTagSelect;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP, association, tag, alert and settings listener, so every picker, dialog and
 * server call started here reports back into this fragment.
 */
public class CreateCallLogs extends Fragment implements OnHttpResponse,
		OnUpdateAssociate, OnTagSelect,OnAlertResponse, OnSettingUpdated {

	OnQuickActionTabSelect quickAction;
	LinearLayout llAssociateContainer, llAttendeesContainer,
			llLabelContainer;
	EditText et_callSubject, et_callSummary, et_duration;
	TextView tv_callDate, tv_callTime;
	Switch billable;
	Spinner sp_callType, sp_callDurationUnits;
	DefaultConstants defaultConstants;
	MessageLogger logger;
	AppCommonUtil commonUtil;
	Context context;
	View view;
	String associationType, durationType = "", packageName = "",isFrom,actionType,analyticsName;
	String userDateFormat = "";
	Resources activityResources = null;
	/**
	 * Tag bookkeeping shared with populateTagsData, the Tags picker and getEditJson; removedList
	 * is the source of the removeLabels array on update.
	 */
	List<DropDown> addedList = null;
	Map<String, DropDown> removedList = null;
	/**
	 * Both stay null until the first deleteAssignee or deleteAssociate callback, and every reader
	 * checks for null first.
	 */
	List<DropDown> removedAssignee = null, removedAssociates = null;
	/**
	 * isCreated becomes true once a create has switched to the view page; onHiddenChanged then
	 * pops this form instead of showing it again.
	 */
	boolean isAddTag = false, isRemoveTag = false,isCreated = false;
	/**
	 * Ids of the current associations, handed to the association picker as its pre-checked set.
	 */
	ArrayList<String>associatedWithIds;
	long objectId, objectRefId, activityId;
	/**
	 * attributeName lists the field names sent with an update and is rebuilt only in the Edit
	 * branch of createCallLogJson. indexCallData gathers the activity objects returned by the
	 * server and is passed on as activityList.
	 */
	JSONArray attributeName = null,indexCallData;
	String objectRefName,currentDate;
	JSONObject viewCallLogData;
	ScrollView sv_viewPageScroll;
	/**
	 * Position of the edited record in the caller's list, used when the caller's copy is updated
	 * after a successful edit.
	 */
	int indexPosition = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activities_create_call_log, container,
				false);
		// Shared singletons: DefaultConstants holds the cached user data, app list and tag list
		// that the handlers below check before fetching.
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		logger = MessageLogger.getLoggerInstance();
		ImageView iv_addAtendees, iv_addAssociation, iv_addTags;
		iv_addAtendees = (ImageView) view.findViewById(R.id.call_made);
		iv_addAssociation = (ImageView) view.findViewById(R.id.associated_with);
		iv_addTags = (ImageView) view.findViewById(R.id.iv_tags);
		View view_association = view
				.findViewById(R.id.view_associated_container);
		llLabelContainer = (LinearLayout) view
				.findViewById(R.id.ll_labelsContainer);
		llAttendeesContainer = (LinearLayout) view
				.findViewById(R.id.ll_attendess_Container);
		llAssociateContainer = (LinearLayout) view
				.findViewById(R.id.ll_associatedwith_container);
		tv_callDate = (TextView) view.findViewById(R.id.call_date);
		tv_callTime = (TextView) view.findViewById(R.id.call_start_time);
		et_callSubject = (EditText) view.findViewById(R.id.call_subject);
		et_callSummary = (EditText) view.findViewById(R.id.call_summary);
		et_duration = (EditText) view.findViewById(R.id.call_duration);
		billable = (Switch) view.findViewById(R.id.billable);
		sp_callType = (Spinner) view.findViewById(R.id.call_type);
		sp_callDurationUnits = (Spinner) view
				.findViewById(R.id.call_duration_units);
        // Each argument falls back to 0, null or false when its key is absent, so a fragment
        // opened with few arguments still gets through setup.
        objectId = getArguments().containsKey("objectId") ? getArguments().getLong("objectId") : 0;
        objectRefId = getArguments().containsKey("objectRefId") ? getArguments().getLong("objectRefId") :0;
        objectRefName = getArguments().containsKey("objectRefName") ? getArguments().getString("objectRefName") : null;
        isFrom = getArguments().containsKey("isFrom") ? getArguments().getString("isFrom") : null;
        actionType = getArguments().containsKey("actionType") ? getArguments().getString("actionType") : null;
        associationType = getArguments().containsKey("associationType") ? getArguments().getString("associationType") : null;
        boolean isFromQuckAction = getArguments().containsKey("isFromQucikAction") ? getArguments().getBoolean("isFromQucikAction") : false;
		String activityObject = getArguments().containsKey("activityObject") ? getArguments().getString("activityObject") : null;
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		// Called directly so the action bar gets its title and subtitle while the view is first
		// built; isCreated is still false here, so the title branch runs.
		onHiddenChanged(false);
		indexCallData = new JSONArray();
		addedList = new ArrayList<DropDown>();
		removedList = new HashMap<String, DropDown>();
		final ArrayList<String> attendeesIds = new ArrayList<String>();
		associatedWithIds = new ArrayList<String>();
		String actionBarTitle = "";
		List<String> callTypeArray = new ArrayList<String>();
		List<String> callDurationArray = new ArrayList<String>();

		if (context != null) {
			activityResources = context.getResources();
			packageName = context.getPackageName();
		}
		// Only Edit reads indexPosition. Every other action type, including Add, gets the "Create
		// Log" title.
		if ("Edit".equals(actionType)) {
            actionBarTitle = "Edit Log";
            indexPosition = getArguments().containsKey("indexPosition") ? getArguments().getInt("indexPosition") : 0;
		} else
			actionBarTitle = "Create Log";

		String objectName = "";
		// objectName starts the analytics screen name: the home page label, or the app name mapped
		// from objectId when that lookup is not empty.
		if ("home".equals(isFrom))
			objectName = getResources().getString(R.string.homepage);
		else if (!"".equals(commonUtil.getObjectToApp(String.valueOf(objectId))))
			objectName = commonUtil.getObjectToApp(String.valueOf(objectId));
		// Add mode replaces the name with the association type's label plus ": Menu" and hides the
		// association row. The association comes only from the source record added further down.
		if("Add".equals(actionType)){
			if ("Emails".equalsIgnoreCase(associationType))
				objectName = getResources().getString(R.string.email_label_string) + ": Menu";
			else if ("Follow Ups".equalsIgnoreCase(associationType))
				objectName = getResources().getString(R.string.followUp) + ": Menu";
			else if ("Tasks".equalsIgnoreCase(associationType))
				objectName = getResources().getString(R.string.task)+ ": Menu";
			else if ("Call logs".equalsIgnoreCase(associationType))
				objectName = getResources().getString(R.string.calllog)+ ": Menu";
			else if ("Notes".equalsIgnoreCase(associationType))
				objectName = getResources().getString(R.string.note)+ ": Menu";
			else if ("Documents".equalsIgnoreCase(associationType))
				objectName = getResources().getString(R.string.document)+ ": Menu";
			else
				objectName = associationType+ ": Menu";
			view_association.setVisibility(View.GONE);

		}
		// With objectName "Leads" and title "Create Log", the result is "Leads: " + the call logs
		// label + ": Create Log". A quick action outside Add mode inserts ": Menu" after the
		// object name.
		if(isFromQuckAction && !("Add".equals(actionType)))
			analyticsName =  objectName+ ": Menu" + ": " + getResources().getString(R.string.calllogs_string) + ": " + actionBarTitle;
		else
			analyticsName =  objectName+ ": " + getResources().getString(R.string.calllogs_string) + ": " + actionBarTitle;
		AppAnalyticsUtil.setAnalytics(analyticsName);
		sp_callDurationUnits
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// The first selection event after the adapter is attached is skipped, so
					// opening the form does not hide the keyboard or move focus away from the
					// subject field.
					boolean firstTime = true;
					@Override
					public void onItemSelected(
							AdapterView<?> parent, final View view,
							int position, long id) {
						if (firstTime) {
							firstTime = false;
							return;
						}
						// On a real unit change, focus briefly moves to the spinner and is cleared
						// again, which pulls it off the duration text field.
						AppCommonUtil.hideSoftKeyboard(context, view);
						sp_callDurationUnits.setFocusableInTouchMode(true);
						sp_callDurationUnits.requestFocus();
						sp_callDurationUnits.setFocusableInTouchMode(false);
						sp_callDurationUnits.clearFocus();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// For dialer or incoming-call entry points, a new log depends on the user's date format.
		// AppUtil.hasUserDataSetData is called when that data is missing, before userData is read
		// below.
		if (("dialler".equals(isFrom) || "incoming".equals(isFrom)) && !"Edit".equals(actionType) && (defaultConstants.getUserData() == null || defaultConstants.getUserData().getDateFormat() == null))
			AppUtil.hasUserDataSetData(context);
		// The order is significant: index 0 is Incoming and 1 is Outgoing. The selected position
		// is sent as callTypeCode, and setSelection(0/1) elsewhere relies on this order.
		callTypeArray.add("Incoming");
		callTypeArray.add("Outgoing");
		AppCommonUtil.FillCustomDropDown customDropDown = new AppCommonUtil.FillCustomDropDown(context,
				android.R.layout.simple_spinner_item, callTypeArray);
		sp_callType.setAdapter(customDropDown);

		// Index 0 is Seconds, 1 is Minutes and 2 is Hours. durationTime and renderCallLogsEditData
		// select by these indices, and the position is sent as durationTypeCode.
		callDurationArray.add("Seconds");
		callDurationArray.add("Minutes");
		callDurationArray.add("Hours");
		customDropDown = new AppCommonUtil.FillCustomDropDown(context,
				android.R.layout.simple_spinner_item, callDurationArray);
		sp_callDurationUnits.setAdapter(customDropDown);
		UserData userData = defaultConstants.getUserData();
		if (userData != null)
			userDateFormat = userData.getDateFormat();
		AppCommonUtil.setFocusToField(et_callSubject);
		// The hint shows the user's pattern in lower case; for example "MM/dd/yyyy" becomes
		// "mm/dd/yyyy".
		if(userDateFormat != null)
			tv_callDate.setHint(userDateFormat.toLowerCase(Locale.getDefault()));
		if ("Edit".equals(actionType)) {
			// activityId comes from the stored record; optLong yields 0 if the key is absent. A
			// parse failure is only logged and leaves the form empty.
			if (activityObject != null)
				try {
					viewCallLogData = new JSONObject(activityObject);
					activityId = viewCallLogData.optLong("activityId");
					renderCallLogsEditData(viewCallLogData);
				} catch (JSONException e) { logger.log("createCallLog",
						"onCreateView", e.getMessage());
				}
		} else {
			// New logs default to billable, and date and time are pre-filled only when the user's
			// date format is known.
			billable.setChecked(true);
			if (userData != null && userData.getDateFormat() != null)
				commonUtil.setDefaultDateTime(tv_callDate, tv_callTime,null, null);
			// The logged-in employee becomes the first attendee under dependent id "8". Their id
			// also goes into attendeesIds, so the picker shows them as checked.
			DropDown dropdown = new DropDown();
			String attendeesId = "", attendeesName = "";
			if (userData != null) {
				attendeesId = userData.getEmployeeId();
				if (userData.getEmployeeName() != null)
					attendeesName = userData.getEmployeeName();
			}
			dropdown.setId(attendeesId);
			dropdown.setDependentId("8");
			dropdown.setName(attendeesName.trim());
			attendeesIds.add(attendeesId);
			commonUtil.updateAttendeesAndAssociations(context, dropdown,
					llAttendeesContainer, R.drawable.employee, true, null, "",
					null, false, false);
			// The second entry is the record the form was opened from. When objectRefName is "Call
			// Logs", the employee's name and icon stand in for it.
			dropdown = new DropDown();

			dropdown.setDependentId(String.valueOf(objectId));
			dropdown.setName("Call Logs".equals(objectRefName) ? attendeesName : objectRefName);
			dropdown.setId(String.valueOf(objectRefId));
			int associateImgId = 0;

			// Setting the appropriate icon for associate list.
			String appNameStr = "";
			if ("Call Logs".equals(objectRefName)) {
				associateImgId = R.drawable.employee;
			} else {
				// The icon is looked up as a drawable named after the association type, or else
				// after the app mapped from objectId. The name is lowercased and passed to
				// replaceOneCharacter to turn " " into "_", so "Call Logs" becomes "call_logs".
				// getIdentifier returns 0 when no drawable has that name.
				if (associationType != null && !"".equalsIgnoreCase(associationType)) {
					appNameStr = associationType.toLowerCase(Locale.getDefault());
					appNameStr = commonUtil.replaceOneCharacter(appNameStr, " ", "_");
				} else if (commonUtil.objectIdToAppNameMap != null && commonUtil.objectIdToAppNameMap.size() != 0) {
					if (objectId != 0)
						appNameStr = commonUtil.replaceOneCharacter(commonUtil.objectIdToAppNameMap.get(String.valueOf(objectId)).toLowerCase(Locale.getDefault()), " ", "_");
				}
				if (activityResources != null)
					associateImgId = activityResources.getIdentifier(appNameStr, "drawable", packageName);
			}
			associatedWithIds.add(String.valueOf(objectRefId));
			commonUtil.updateAttendeesAndAssociations(context, dropdown,
					llAssociateContainer, associateImgId, true, null, "", null, false, false);
			// Dialer durations arrive as whole seconds. durationTime scales them and selects the
			// unit, so "150" shows as "2.5" with Minutes. The call type is forced to Outgoing.
			if ("dialler".equals(isFrom)) {
				double actualDuration = durationTime(getArguments().getString("callDuration"));
				// Locale.ENGLISH keeps "." as the decimal separator whatever the device locale,
				// and "###.##" keeps at most two decimals.
				DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
				formatter.applyPattern("###.##");
				et_duration.setText(""+ formatter.format(actualDuration));
				String callTime = getArguments().getString("callTime");
				tv_callTime.setText(callTime.toUpperCase(Locale.getDefault()));
				sp_callType.setSelection(1);
			} else if ("incoming".equals(isFrom)) {
				// contactDetails is a JSON array of contacts. The loop starts at index 1, so
				// element 0 is never added as an association.
				String callDuration = getArguments().getString("callDuration");
				String callType = getArguments().getString("callType");
				String contactDetails = getArguments().getString("contactDetails");
				if (contactDetails != null) {
					try {
						JSONArray contactObjects = new JSONArray(contactDetails);
						for (int i = 1; i < contactObjects.length(); i++) {
							String contactId = "",contactName = "";
							JSONObject contactObj = contactObjects.getJSONObject(i);
							if(contactObj.has("contactId"))
								contactId = contactObj.getString("contactId");
							if(contactObj.has("firstName"))
								contactName = contactObj.getString("firstName");
							// A missing first or last name leaves only the separating space, which
							// trim removes; a contact with neither name gets an empty label.
							contactName += " ";
							if(contactObj.has("lastName"))
								contactName += contactObj.getString("lastName");
							dropdown = new DropDown();
							dropdown.setDependentId(AppConstants.OBJECT_CONTACTS.toString());
							dropdown.setName(contactName.trim());
							dropdown.setId(contactId);
							associatedWithIds.add(contactId);
							commonUtil.updateAttendeesAndAssociations(context,dropdown, llAssociateContainer, R.drawable.ic_action_contacts, true, null, "", null, false, false);
						}
					} catch (JSONException e) { logger.log("CreateCallLogs", "onCreateView", e.getMessage());
					}
				}
				// For 4000 seconds: 4000/60 = 66.67, which is above 59, so 66.67/60 = 1.11; the
				// field shows "1.11" and Hours is selected.
				DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
				formatter.applyPattern("###.##");
				double actualDuration = durationTime(callDuration);
				et_duration.setText(""+ formatter.format(actualDuration));
				// Incoming is the default here and is changed to Outgoing below only for a
				// callType of "outgoing" (any case) or "2".
				sp_callType.setSelection(0);
				String callTime = getArguments().getString("callTime");
				if (defaultConstants.getUserData().getDateFormat() != null) {
					// The same callTime string is formatted twice by getDate: once in the user's
					// date pattern for the date field, once as "hh:mm a" for the time field.
					String callDate = commonUtil.getDate(callTime, defaultConstants.getUserData().getDateFormat());
					tv_callDate.setText(callDate);
				}
				callTime = commonUtil.getDate(callTime, "hh:mm a");
				tv_callTime.setText(callTime);
				if (callType != null
						&& ("outgoing".equals(callType.toLowerCase(Locale.getDefault())) || "2"
						.equals(callType.toLowerCase(Locale.getDefault()))))
					sp_callType.setSelection(1);
			}
		}
		tv_callDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker trigger is disabled for 100 ms, so a quick double tap cannot open two
				// date pickers.
				tv_callDate.setEnabled(false);
				AppCommonUtil.hideSoftKeyboard(context, view);
				DatePicker dateFragment = new DatePicker(tv_callDate, true, null);
				dateFragment.show(getFragmentManager(), "datePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() { tv_callDate.setEnabled(true);
					}
				}, 100);
			}
		});

		tv_callTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same 100 ms guard as the date field, against stacked time pickers.
				tv_callTime.setEnabled(false);
				AppCommonUtil.hideSoftKeyboard(context, view);
				TimePicker timefragment = new TimePicker(tv_callTime);
				timefragment.show(getFragmentManager(), "timePicker");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() { tv_callTime.setEnabled(true);
					}
				}, 100);
			}
		});

		iv_addAtendees.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The picker runs only when online. Offline, the icon is made unclickable while
                // showConfirmation(view) runs.
                if (commonUtil.isConnectingToInternet()) {
                    AppCommonUtil.hideSoftKeyboard(context, view);
                    AttendeesAndAssociation atendeesAndAssociation = new AttendeesAndAssociation();
                    // The picker gets the attendee container to write its choices into. It is
                    // added over fl_right_container and put on the back stack, so Back returns to
                    // this form.
                    atendeesAndAssociation.initAttendeesAndAssociation(llAttendeesContainer,"Attendees");
                    Bundle data = new Bundle();
                    data.putString("Tags", "Attendees");
                    data.putStringArrayList("TagsChecked", attendeesIds);
                    data.putString("analytics_screenName", analyticsName );
                    atendeesAndAssociation.setArguments(data);
                    FragmentTransaction fragmentTransaction = getFragmentManager()
                            .beginTransaction();
                    commonUtil.hideFragment(getFragmentManager(),fragmentTransaction);
                    fragmentTransaction.add(R.id.fl_right_container, atendeesAndAssociation,
                            "AttendeesAndAssociation");
                    fragmentTransaction.addToBackStack("AttendeesAndAssociation");
                    fragmentTransaction.commit();
                } else {
                    view.setClickable(false);
                    commonUtil.showConfirmation(view);
                }
            }
		});

		iv_addAssociation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonUtil.isConnectingToInternet()) {
                    // When the app list is not yet cached, it is fetched first; the
                    // "getActivityViews" reply in onHttpResponse then opens the picker.
                    if (defaultConstants.getAppList() == null)
                        commonUtil.getActivityViews(CreateCallLogs.this);
                    else
                        openAssociationPage();
                } else {
                    view.setClickable(false);
                    commonUtil.showConfirmation(view);
                }
            }
		});

		iv_addTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCommonUtil.hideSoftKeyboard(context, view);
                // Tags are fetched once with the tag "getTags" and cached in DefaultConstants.
                // Unlike the other two pickers, this path does not check connectivity.
                if (defaultConstants.getActivitiesTagsList() == null)
                    commonUtil.getActivitiesTagsList(CreateCallLogs.this, "getTags");
                else
                    openTagsPage();
            }
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this flag, onCreateOptionsMenu is not called and the Create/Update action never
		// appears.
		setHasOptionsMenu(true);
	}

    /**
     * This method opens the association picker
     */
	private void openAssociationPage() {
        // Other fragments are hidden by hideFragment before the picker is added, and the back
        // stack entry brings this form back on Back.
        AppCommonUtil.hideSoftKeyboard(context, view);
        AttendeesAndAssociation atendeesAndAssociation = new AttendeesAndAssociation();
        atendeesAndAssociation.initAttendeesAndAssociation(llAssociateContainer,"Association");
        Bundle data = new Bundle();
        data.putString("Tags", "Association");
        data.putStringArrayList("TagsChecked",associatedWithIds);
        data.putString("analytics_screenName", analyticsName );
        atendeesAndAssociation.setArguments(data);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        commonUtil.hideFragment(getFragmentManager(),fragmentTransaction);
        fragmentTransaction.add(R.id.fl_right_container, atendeesAndAssociation,"AttendeesAndAssociation");
        fragmentTransaction.addToBackStack("AttendeesAndAssociation");
        fragmentTransaction.commit();
    }

    /**
     * This method show the activity tags
     */
    private void openTagsPage() {
        // The Tags picker works on llLabelContainer and the same addedList/removedList that
        // getEditJson later reads. Selections come back through onTagSelect.
        Tags tags = new Tags();
        tags.initTags(CreateCallLogs.this, AppConstants.OBJECT_ACTIVITIES, "Tags",
                llLabelContainer, addedList, removedList, defaultConstants.getActivitiesTagsList());
        Bundle data = new Bundle();
        data.putString("Tags", "Tags");
        data.putString("analytics_screenName",analyticsName);
        data.putBoolean("isFromActivity", true);
        data.putBoolean("isCreate", true);
        tags.setArguments(data);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        commonUtil.hideFragment(getFragmentManager(),fragmentTransaction);
        fragmentTransaction.add(R.id.fl_right_container,tags, "Tags");
        fragmentTransaction.addToBackStack("Tags");
        fragmentTransaction.commit();
    }

    /**
     * This method find the actual duration time and selects its unit
     */
	private double durationTime(String duration) {
		// Null or empty input returns 0 and leaves the unit spinner unchanged. A string that is
		// not a whole number makes Integer.parseInt throw NumberFormatException.
		double durationInDouble = 0;
		if (duration != null && !"".equals(duration)) {
			durationInDouble = Integer.parseInt(duration);
			// Each step above 59 divides by 60 and moves the unit up one. 59 stays at 59 Seconds,
			// 60 becomes 1 Minute, 3600 becomes 60 minutes and then 1 Hour.
			if (durationInDouble > 59) {
				durationInDouble = durationInDouble / 60;
				sp_callDurationUnits.setSelection(1);
				if (durationInDouble > 59) {
					durationInDouble = durationInDouble / 60;
					sp_callDurationUnits.setSelection(2);
				}
			}
		}
		return durationInDouble;
	}

	/**
	 * A null result means validation failed and an alert is already showing, so nothing is sent.
	 * createCallLogJson must run before getEditJson because it creates attributeName, which
	 * getEditJson appends to.
	 */
	void createUpdateCallLogs(){
		try {
			JSONObject callLogObject = createCallLogJson();
			if(callLogObject != null){
				if("Edit".equalsIgnoreCase(actionType))
					updateCallLog(getEditJson(callLogObject).toString());
				else
					createCallLog(callLogObject.toString());
			}
		} catch (JSONException e) {
			logger.log("CreateCallLogs", "createUpdateCallLogs", e.getMessage());
		}
	}

	/**
	 * This method load all the existing values from view page and render it to
	 * fields
	 *
	 * @throws JSONException
	 */
	private void renderCallLogsEditData(JSONObject callLogs)
			throws JSONException {
		// Fields missing from the record keep these empty defaults, so the matching inputs show
		// empty text.
		String title = "", startDate = "", startTimeHours = "", startTimeMins = "", callType = "", duration = "";
		JSONArray labels = null, associatedObjects = null, assigneeDetails = null;
		if(callLogs.has("subject"))
			title = callLogs.getString("subject");
			et_callSubject.setText(title.trim());
		et_callSubject.setSelection(et_callSubject.getText().length());
		String description = "";
		if(callLogs.has("description"))
			description = callLogs.getString("description");
			et_callSummary.setText(description);
		et_callSummary.setSelection(et_callSummary.getText().length());
		if(callLogs.has("duration"))
			duration = callLogs.getString("duration");
		if(callLogs.has("durationTypeName"))
			durationType = callLogs.getString("durationTypeName");
		if(callLogs.has("startDate"))
			startDate = callLogs.getString("startDate");
		if(!callLogs.isNull("startTimeHour"))
			startTimeHours = callLogs.getString("startTimeHour");
		if(!callLogs.isNull("startTimeMinute"))
			startTimeMins = callLogs.getString("startTimeMinute");
		String meridian = "";
		if(callLogs.has("startTimeMeridian"))
			meridian = callLogs.getString("startTimeMeridian");
		// The "00" pattern pads hours and minutes to two digits: "9" becomes "09" and "5.0"
		// becomes "05". Meridian "1" maps to PM and "0" to AM, so the field can read "09:05 PM".
		DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		decimalFormat.applyPattern("00");

		if(!"".equals(startTimeHours))
			startTimeHours = decimalFormat
					.format(Double.parseDouble(startTimeHours));
		if(!"".equals(startTimeMins))
			startTimeMins = decimalFormat.format(Double
					.parseDouble(startTimeMins));
		if ("1".equals(meridian))
			meridian = "PM";
		else if ("0".equals(meridian))
			meridian = "AM";
		tv_callTime.setText((startTimeHours + ":" + startTimeMins + " " + meridian)
				.toUpperCase(Locale.getDefault()));
		if(startDate != null){
			// Only the text before the first space is kept, which drops a time that follows the
			// date.
			String[] date = startDate.split(" ");
			tv_callDate.setText(date[0]);
		}
		et_duration.setText(duration);
		et_duration.setSelection(et_duration.getText().length());

		// Any unit other than Minutes or Hours leaves the spinner at index 0, Seconds.
		if ("Minutes".equalsIgnoreCase(durationType)) {
			sp_callDurationUnits.setSelection(1);
		} else if ("Hours".equalsIgnoreCase(durationType)) {
			sp_callDurationUnits.setSelection(2);
		}

		String isBillable = "";
		if(callLogs.has("isBillable"))
			isBillable = callLogs.getString("isBillable");
		// Only "Y", in any case, turns billable on. Other values, or a missing key, turn it off.
		billable.setChecked("Y".equalsIgnoreCase(isBillable));
		if(callLogs.has("callTypeName"))
			callType = callLogs.getString("callTypeName");
		// Only "Incoming" selects index 0; any other value, including a missing one, selects
		// Outgoing.
		sp_callType.setSelection("Incoming".equalsIgnoreCase(callType) ? 0 : 1);
		if(callLogs.has("labels"))
			labels = callLogs.getJSONArray("labels");
		if (labels != null)
			commonUtil.populateTagsData(labels, llLabelContainer, addedList,
					removedList);
        if(callLogs.has("associatedObjects"))
		    associatedObjects = callLogs.getJSONArray("associatedObjects");
		if (associatedObjects != null) {
			// Each associated object becomes a checked chip. Its objectName is kept as the
			// DropDown type, which getAssociateObject reuses for ids "6" and "177" when editing.
			for (int categoryCount = 0; categoryCount < associatedObjects.length(); categoryCount++) {
				JSONObject associatesObject = associatedObjects.getJSONObject(categoryCount);
				DropDown dropdown = new DropDown();
				dropdown.setId(associatesObject.optString("objectRefId"));
				dropdown.setName(associatesObject.optString("objectRefName").trim());
				dropdown.setChecked(true);
				String associationObjectId = associatesObject.optString("objectId");
				String associationAppName = associatesObject.optString("objectName");
				dropdown.setType(associationAppName);
				dropdown.setDependentId(associationObjectId);
				String appNameStr = "";
				// Icon names: object id "6" chooses by object name (task, calendar or call_logs);
				// "177" with "email" uses "emails"; other ids use the mapped app name, lowercased,
				// with " " turned into "_".
				if ("6".equals(associationObjectId)) {
					if ("Task".equals(associationAppName))
						appNameStr = "task";
					else if ("Appointment".equals(associationAppName))
						appNameStr = "calendar";
					else if ("Call Log".equals(associationAppName))
						appNameStr = "call_logs";
				} else if("177".equals(associationObjectId) && "email".equals(associationAppName))
					appNameStr = "emails";
                else {
					appNameStr = commonUtil.objectIdToAppNameMap.get(associationObjectId) != null ? commonUtil.objectIdToAppNameMap.get(associationObjectId): "";
					appNameStr = commonUtil.replaceOneCharacter(appNameStr.toLowerCase(Locale.getDefault()), " ", "_");
				}
				int associateImgId;
				// "case" is looked up as "cases"; every other name is used as is, and 0 means no
				// icon.
				if ("case".equals(appNameStr) && (activityResources != null))
					associateImgId = activityResources.getIdentifier(appNameStr.concat("s"), "drawable", packageName);
				else
					associateImgId = (activityResources != null) ? activityResources
							.getIdentifier(appNameStr, "drawable", packageName)
							: 0;
				// This fragment is passed as the OnUpdateAssociate listener with the tag
				// "Association"; deleteAssociate and deleteAssignee are its callbacks from that
				// interface.
				commonUtil.updateAttendeesAndAssociations(
						context, dropdown, llAssociateContainer,
						associateImgId, true, this, "Association", null, false, false);
			}
		}
        if (callLogs.has("assigneeDetails"))
            assigneeDetails = callLogs.getJSONArray("assigneeDetails");
		if (assigneeDetails != null) {
			for (int categoryCount = 0; categoryCount < assigneeDetails
					.length(); categoryCount++) {
				JSONObject attendeesObject = assigneeDetails
						.getJSONObject(categoryCount);
				DropDown dropdown = new DropDown();
				dropdown.setName(attendeesObject.optString("objectRefName").trim());
				dropdown.setId(attendeesObject.optString("objectRefId"));
				String attendeesObjectId = attendeesObject.optString("objectId");
				dropdown.setDependentId(attendeesObjectId);
				dropdown.setChecked(true);
                // An object id missing from the map gives an empty name, so getIdentifier finds no
                // drawable and the chip gets icon 0.
                String appNameStr = commonUtil.objectIdToAppNameMap.get(attendeesObjectId) != null ? commonUtil.objectIdToAppNameMap.get(attendeesObjectId) : "";
                appNameStr = commonUtil.replaceOneCharacter(appNameStr.toLowerCase(Locale.getDefault()), " ", "_");
				int attendeesImgId = (activityResources != null) ? activityResources.getIdentifier(appNameStr, "drawable", packageName) : 0;
				commonUtil.updateAttendeesAndAssociations(context,dropdown, llAttendeesContainer, attendeesImgId, true, this, "Assignee", null, false, false);
			}
		}
	}

	/**
	 * This method used to call the common update Call Log server call.
	 */
	private void updateCallLog(String args) {
        // Called only in Edit, after createCallLogJson has built attributeName. activityId names
        // the record, and attributeName tells the server which fields are listed in callLogData.
        ConnectionList connectionArray = new ConnectionList();
        connectionArray.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionArray.add(new VelvizaNameValuePair("activityId", String.valueOf(activityId)));
        connectionArray.add(new VelvizaNameValuePair("callLogData", args));
        connectionArray.add(new VelvizaNameValuePair("attributeName",attributeName.toString()));
        connectionArray.add(new VelvizaNameValuePair("actType",isFrom));
        connectionArray.add(new VelvizaNameValuePair("b","1"));
        // The "updateCallLog" tag routes the reply to the update branch of onHttpResponse.
        commonUtil.executeHttpCall(context, "dao/activities?a=updateCallLog&ac=common",
                connectionArray, this, "post", "updateCallLog", false);
    }

	/**
	 * This method used to call the common create Call Log server call.
	 */
	private void createCallLog(String args) {
		ConnectionList connectionArray = new ConnectionList();
		connectionArray.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
		connectionArray.add(new VelvizaNameValuePair("callLogData", args));
		connectionArray.add(new VelvizaNameValuePair("actType", isFrom));
		connectionArray.add(new VelvizaNameValuePair("b","1"));
		// The "CreateCallLogs" tag here must match the create branch in onHttpResponse.
		commonUtil.executeHttpCall(context, "dao/activities?a=createCallLog&ac=common",
				connectionArray, this, "post", "CreateCallLogs",false);

	}

    /**
     * This method find the edit json values.
     * @throws JSONException
     */
    private JSONObject getEditJson(JSONObject callLogJson) throws JSONException {
        // Retrieve added and removed tags
        JSONArray removedTags = commonUtil.retrieveRemovedTags(removedList);
        JSONArray addedTags = commonUtil.retrieveAddedTags(llLabelContainer);
        // Tags still in the container go out as labels and tags removed in the picker as
        // removeLabels; each adds its attribute name only when non-empty.
        if (addedTags.length() != 0) {
            isAddTag = true;
            callLogJson.put("labels", addedTags);
            attributeName.put("labels");
        }
        if (removedTags.length() != 0) {
            // Remove tags
            isRemoveTag = true;
            callLogJson.put("removeLabels", removedTags);
            attributeName.put("labelDelete");
        }
        // Add removed associates
        JSONArray removedAssociateArray = new JSONArray();
        if (removedAssociates != null) {
            // getAssociateObject removes entries from removedAssociates, so iterate over a copy
            List<DropDown> associatesToRemove = new ArrayList<DropDown>(removedAssociates);
            // By this point createAssociatedObjects has already dropped from removedAssociates any
            // id still shown in the container. An association removed and then added again
            // therefore leaves no removal entry here.
            for (int index = 0; index < associatesToRemove.size(); index++) {
                removedAssociateArray.put(getAssociateObject(associatesToRemove.get(index)));
            }
            // Pointing the field at the copy restores the entries that getAssociateObject removed
            // during the loop.
            removedAssociates = associatesToRemove;
        }
        if (removedAssociateArray.length() != 0){
            callLogJson.put("removeAssociatedObjects", removedAssociateArray);
            attributeName.put("associatedObjectDelete");
        }
        // Add removed assignee
        JSONArray removedAssigneeArray = new JSONArray();
        if (removedAssignee != null) {
            // getAssigneeObject removes entries from removedAssignee, so iterate over a copy
            List<DropDown> assigneesToRemove = new ArrayList<DropDown>(removedAssignee);
            for (int index = 0; index < assigneesToRemove.size(); index++) {
                removedAssigneeArray.put(getAssigneeObject(assigneesToRemove.get(index)));
            }
            // As with associates, the copy keeps every removed assignee in the field after
            // getAssigneeObject has pruned it.
            removedAssignee = assigneesToRemove;
        }
        if (removedAssigneeArray.length() != 0){
            callLogJson.put("removeAssigneeDetails", removedAssigneeArray);
            attributeName.put("callerDelete");
        }
        return callLogJson;
    }

	/**
	 * This method validates the mandatory fields and builds the call log json
	 *
	 * @throws JSONException
	 */

	private JSONObject createCallLogJson() throws JSONException {
		JSONObject callLogObj = new JSONObject();
		String calllogSubject = et_callSubject.getText().toString().trim();
		AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
		// Each failed check shows an alert tagged "MandatoryCheck" with the field at fault.
		// onAlertResponse then moves focus to that field.
		if ("".equals(calllogSubject)) {
			alertDialogUtil.alertDialogBuilder(context, "Alert",
					"Please enter call log subject.",
					1, CreateCallLogs.this,
					"MandatoryCheck", 0, et_callSubject);
			return null;
		}
		// Both containers keep one extra trailing child besides the chips, so a count of 1 means
		// no attendee or association has been added.
		if (llAttendeesContainer.getChildCount() == 1) {
			alertDialogUtil.alertDialogBuilder(context, "Alert",
					"Please add at least one attendee.",
					1, CreateCallLogs.this, "MandatoryCheck", 0,
					llAttendeesContainer);
			return null;
		}
		if (llAssociateContainer.getChildCount() == 1) {
			alertDialogUtil.alertDialogBuilder(context, "Alert",
					"Please add at least one associated with.",
					1, CreateCallLogs.this,
					"MandatoryCheck", 0, llAssociateContainer);
			return null;
		}
		callLogObj.put("activityType", "Call Log");
		callLogObj.put("subject", calllogSubject);
		String description = et_callSummary.getText().toString().trim();
		// A summary of exactly "." is cleared from the field before being sent, so it goes out as
		// an empty description.
		if(".".equals(description))
			et_callSummary.setText("");
		callLogObj.put("description", et_callSummary.getText().toString()
				.trim());
		callLogObj.put("callTypeCode", sp_callType.getSelectedItemPosition()+"");
		callLogObj.put("callTypeName", sp_callType.getSelectedItem());
		callLogObj.put("startDate", tv_callDate.getText().toString().trim());
		// "09:05 PM" splits into hour "09", minute "05" and meridian "PM". A missing minute or
		// meridian is sent as "".
		String[] timer = tv_callTime.getText().toString().split(" ");
		String[] timerPart = timer[0].split(":");
		callLogObj.put("startTimeHour", timerPart[0]);
		callLogObj.put("startTimeMinute", timerPart.length > 1 ? timerPart[1] : "");
		callLogObj.put("startTimeMeridian", timer.length > 1 ? timer[1] : "");
		String durationVal = et_duration.getText().toString().trim();

		// An empty or "." duration leaves the key out of the JSON rather than sending an
		// unparsable value.
		if (!"".equals(durationVal)&& !".".equals(durationVal))
			callLogObj.put("duration", durationVal);
		callLogObj.put("durationTypeCode", sp_callDurationUnits.getSelectedItemPosition()+"");
		callLogObj.put("durationTypeName", sp_callDurationUnits.getSelectedItem());
		// In Edit mode attributeName is rebuilt on every submit, so repeated submits do not pile
		// up names. billable is sent as On/Off when editing and as Y/N with tag data when
		// creating.
		if ("Edit".equals(actionType)) {
			attributeName = new JSONArray();
			attributeName.put("subject");
			attributeName.put("description");
			attributeName.put("callTypeName");
			attributeName.put("isBillable");
			attributeName.put("startDate");
			attributeName.put("startTimeHour");
			attributeName.put("duration");
			attributeName.put("durationTypeName");
			attributeName.put("associatedObject");
			attributeName.put("caller");
			callLogObj.put("isBillable", billable.isChecked() ? "On" : "Off");
		} else {
			callLogObj.put("isBillable", billable.isChecked() ? "Y" : "N");
			callLogObj = commonUtil.retrieveTagData(callLogObj,llLabelContainer, false);
		}
		// These run last because building each entry also prunes the removal lists that
		// getEditJson reads afterwards.
		callLogObj.put("associatedObjects", createAssociatedObjects());
		callLogObj.put("assigneeDetails", createAssigneeDetails());

		return callLogObj;

	}

    /**
     * This method find the assignee details.
     * @throws JSONException
     */
    private JSONArray createAssigneeDetails() throws JSONException {
        JSONArray assigneeDetails = new JSONArray();
        // The trailing non-chip child is skipped. In each row, child 1 is a TextView whose tag
        // holds the chip's DropDown.
        for (int childCount = 0; childCount < llAttendeesContainer.getChildCount() - 1; childCount++) {
            LinearLayout attendeeInfo = (LinearLayout) llAttendeesContainer.getChildAt(childCount);
            DropDown dropdown = (DropDown) ((TextView) attendeeInfo.getChildAt(1)).getTag();
            assigneeDetails.put(getAssigneeObject(dropdown));
        }
        return assigneeDetails;
    }

    /**
     * This method find the assignee object.
     * @throws JSONException
     */
    private JSONObject getAssigneeObject(DropDown dropdown) throws JSONException {
        JSONObject assigneeDetailsObj = new JSONObject();
        assigneeDetailsObj.put("objectId", dropdown.getDependentId());
        assigneeDetailsObj.put("objectRefId", dropdown.getId());
        assigneeDetailsObj.put("objectRefName", dropdown.getName());
        // When the object id is not in the map, put receives null, and org.json's put with a null
        // value leaves the key out.
        assigneeDetailsObj.put("objectName", commonUtil.objectIdToAppNameMap.get(dropdown.getDependentId()));
        if (removedAssignee != null) {
            for (int removedAssigneeCount = 0; removedAssigneeCount < removedAssignee.size(); removedAssigneeCount++) {
                DropDown dropDownItem = removedAssignee.get(removedAssigneeCount);
                // An assignee still shown in the form is taken off the removal list. The index is
                // stepped back after a removal so the element that moves into its place is still
                // checked.
                if (dropDownItem.getId().equals(dropdown.getId())) {
                    removedAssignee.remove(dropDownItem);
                    removedAssigneeCount--;
                }
            }
        }
        return assigneeDetailsObj;
    }

    /**
     * This method find the associated objects.
     * @throws JSONException
     */
    private JSONArray createAssociatedObjects() throws JSONException {
        JSONArray associatedObjects = new JSONArray();
        // Same row layout and trailing-child rule as createAssigneeDetails.
        for (int childCount = 0; childCount < llAssociateContainer.getChildCount() - 1;
             childCount++) {
            LinearLayout associateInfo = (LinearLayout) llAssociateContainer
                    .getChildAt(childCount);
            DropDown associatesDropDown = (DropDown) ((TextView) associateInfo.getChildAt(1))
                    .getTag();
            associatedObjects.put(getAssociateObject(associatesDropDown));
        }
        return associatedObjects;
    }

    /**
     * This method builds a single associated object.
     * @throws JSONException
     */
    private JSONObject getAssociateObject(DropDown associatesDropDown) throws JSONException {
        JSONObject associatedObject = new JSONObject();
        // associationType is a fragment field, so the email case is kept in a local flag and the
        // field is not rewritten for it.
        boolean isEmailAssociation = objectId == AppConstants.OBJECT_EMAIL.longValue() && ("Emails".equals(associationType));
        // Opened from an email record with association type "Emails", the object id is sent as
        // "177" and the object name as "email".
        if(isEmailAssociation) {
            associatedObject.put("objectId", "177");
        } else {
            associatedObject.put("objectId", associatesDropDown.getDependentId());
        }
        associatedObject.put("objectRefId", associatesDropDown.getId());
        associatedObject.put("objectRefName", associatesDropDown.getName());
        // For activity or email parents outside Edit, associationType is normalised in the field
        // itself: "Calendar" becomes "Appointment" and "Call Logs" becomes "Call Log". Later
        // readers such as switchCallLogView see the new value.
        if((objectId == AppConstants.OBJECT_ACTIVITIES || (objectId == AppConstants.OBJECT_EMAIL.longValue())) && !"Edit".equals(actionType)) {
			if ("Calendar".equals(associationType))
				associationType = "Appointment";
			else if ("Call Logs".equals(associationType))
				associationType = "Call Log";
			associatedObject.put("objectName", isEmailAssociation ? "email" : associationType);
		} else if(("6".equals(associatesDropDown.getDependentId())) || ("177".equals(associatesDropDown.getDependentId()) && "Edit".equals(actionType)))
			associatedObject.put("objectName", associatesDropDown.getType());
		else if ((commonUtil.objectIdToAppNameMap != null) && commonUtil.objectIdToAppNameMap.size() != 0)
            associatedObject.put("objectName", commonUtil.objectIdToAppNameMap.get(associatesDropDown.getDependentId()));
        // Associates still present are taken off removedAssociates by id, with the same index
        // step-back as in getAssigneeObject.
        if (removedAssociates != null) {
            for (int removedAssociateCount = 0; removedAssociateCount < removedAssociates.size();
                 removedAssociateCount++) {
                if (removedAssociates.get(removedAssociateCount).getId()
                        .equals(associatesDropDown.getId())) {
                    removedAssociates.remove(removedAssociateCount);
                    removedAssociateCount--;
                }
            }
        }
        return associatedObject;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.activities_menu, menu);
        // The shared activities menu is reused: search and filters are hidden, and only the create
        // item is shown, as text with no icon.
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem action_create = menu.findItem(R.id.action_create);
        MenuItem action_advanced_search = menu.findItem(R.id.action_advanced_search);
        MenuItem action_filter = menu.findItem(R.id.action_filter);
        action_advanced_search.setVisible(false);
        action_filter.setVisible(false);
        search.setVisible(false);
        action_create.setVisible(true);
        action_create.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        action_create.setIcon(0);
        if ("Edit".equals(actionType))
            action_create.setTitle(this.getResources().getString(R.string.update_string));
        else
            action_create.setTitle(this.getResources().getString(R.string.create_string));

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_create:
                final Handler buttonEnableHandler = new Handler();
                // The item is disabled for 200 ms so a double tap does not send two create or
                // update requests.
                item.setEnabled(false);
                buttonEnableHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        item.setEnabled(true);
                    }
                }, 200);
                if (commonUtil.isConnectingToInternet()) {
                    createUpdateCallLogs();
                } else {
                    commonUtil.showConfirmation(view);
                }
                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

	@Override
	public void onHttpResponse(String statusCode, String tagName)
			throws JSONException, ParseException {
		// statusCode carries either the response body or a status marker. "Settings Updated"
		// reloads tag settings and submits again. Replies that arrive while the fragment is not
		// visible are ignored.
		if ("Settings Updated".equals(statusCode) && isVisible())
			onSettingsUpdated("The settings have been updated on the web, and we have tried our best to fill in the appropriate fields. Please check again and submit.");
		else if (statusCode != null && isVisible()) {
			if ("CreateCallLogs".equals(tagName)) {
				// A create counts as successful only when "isCreated" is "yes". The returned
				// activity, even if absent, is appended to indexCallData for the view page.
				JSONObject jsonObj = new JSONObject(statusCode);
				String createdStatus = "";
				if(jsonObj.has("isCreated"))
					createdStatus = jsonObj.getString("isCreated");
					if ("yes".equals(createdStatus)) {
                        JSONObject indexObject = null;
                        Toast.makeText(context, context.getResources().getString(R.string.calllog) + " " + getString(R.string.created) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                        if(jsonObj.has("activity"))
                            indexObject = jsonObj.getJSONObject("activity");
                        indexCallData.put(indexObject);
                        if(indexObject != null) {
                            activityId = jsonObj.has("activityId") ? jsonObj.getLong("activityId") : 0;
                            if ("CreateCallLogs".equals(tagName)) {
								// Dialer and incoming-call flows pop this form and show the new
								// log in ViewCallLogs at index 0 of a one-item list.
								if ("dialler".equals(isFrom) || "incoming".equals(isFrom)) {
									getFragmentManager().popBackStack();
									// Show the created call log
									FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
									ViewCallLogs call = new ViewCallLogs();
									Bundle data = new Bundle();
									data.putString("activityList", indexCallData.toString());
									data.putString("objectRefName", objectRefName);
									data.putLong("objectRefId", objectRefId);
									data.putLong("objectId", objectId);
									data.putInt("indexPosition", 0);
									data.putString("isFrom", isFrom);
									data.putString("activityObject", indexObject.toString());
									data.putString("associationType", associationType);
									data.putString("activityType", "Call Log");
									data.putString("fragmentName", "CallLogList");
									data.putString("associationType", associationType);
									call.setArguments(data);
									fragmentTransaction.add(R.id.fl_right_container, call, "ViewCalllog").addToBackStack("ViewCalllog");
									fragmentTransaction.commit();
								} else {
									// Other flows set isRefresh in the caller's arguments so it
									// reloads. Add mode then simply pops back; otherwise the form
									// switches to the view page and marks itself created.
									String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
									Fragment fragment =  getFragmentManager().findFragmentByTag(fragmentName);
									if(fragment != null)
										fragment.getArguments().putBoolean("isRefresh",true);
									if(!"Add".equals(actionType)) {
										isCreated = true;
										switchCallLogView("ViewCallLogs");
									} else {
										ProgressOverlay.removeProgress();
										getFragmentManager().popBackStackImmediate();
									}
								}
							}
						} else {
							// If the reply has no activity object, dialer and incoming flows still
							// open CommonActivities on the call log view with the known ids.
							if (("incoming".equals(isFrom) || "dialler".equals(isFrom)) && !"Edit".equals(actionType)) {
								Intent calllogIntent = new Intent(context, CommonActivities.class);
								calllogIntent.putExtra("activities", "ViewCallLogs");
								calllogIntent.putExtra("objectId", objectId);
								calllogIntent.putExtra("objectRefId", objectRefId);
								calllogIntent.putExtra("objectRefName", objectRefName);
								calllogIntent.putExtra("isFrom", "dialler");
								calllogIntent.putExtra("activityId", activityId);
								startActivity(calllogIntent);
							}
						}
					}
		        ProgressOverlay.removeProgress();
			} else if ("updateCallLog".equalsIgnoreCase(tagName)) {
                // The progress overlay is cleared before parsing, so it is gone even if parsing
                // throws.
                ProgressOverlay.removeProgress();
                JSONObject jsonObj = new JSONObject(statusCode);
                JSONObject indexObject = null;
                String isEdited = jsonObj.has("isCreated") ? jsonObj.getString("isCreated") : "";
                if ("yes".equals(isEdited)) {
                    String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                    Toast.makeText(context, context.getResources().getString(R.string.calllog) + " " + getString(R.string.information) + " " + getString(R.string.updated) + " " + getString(R.string.successfully) + ".", Toast.LENGTH_SHORT).show();
                    if (jsonObj.has("activity"))
                        indexObject = jsonObj.getJSONObject("activity");
                    indexCallData.put(indexObject);
                    if (indexObject != null) {
						// The edited record is handed to the caller found by fragmentName.
						// ViewActivityObject gets the object and position; ActivitiesFragment also
						// gets its action bar updated with the new subject. The form pops back
						// either way.
						if(fragmentName != null && !"".equals(fragmentName)) {
							Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
							if (fragment != null) {
								if (fragment != null && fragment instanceof ViewActivityObject) {
									((ViewActivityObject) fragment).updateIndexObject(indexObject.toString(), indexPosition, true);
								} else if (fragment != null && fragment instanceof ActivitiesFragment) {
									String subject = indexObject.optString("subject");
									((ActivitiesFragment) fragment).updateIndexObject(indexObject.toString(), indexPosition);
									((ActivitiesFragment) fragment).updateActionBar(subject, activityId, indexPosition);
								}
							}
						}
						getFragmentManager().popBackStackImmediate();
					}
				}
			} else if ("getActivityViews".equals(tagName)) {
				ProgressOverlay.removeProgress();
				// "NetworkError" and the 500, 404 and 503 markers stop the picker from opening;
				// any other reply is stored as the app list.
				if (!"NetworkError".equals(statusCode) && !"500".equals(statusCode) && !"404".equals(statusCode) && !"503".equals(statusCode)) {
					commonUtil.setActivityViews(statusCode);
					openAssociationPage();
				}
			} else if ("getTags".equals(tagName)) {
				ProgressOverlay.removeProgress();
				// Same error markers as above; a good reply caches the tag list before the picker
				// opens.
				if (!"NetworkError".equals(statusCode) && !"500".equals(statusCode) && !"404".equals(statusCode) && !"503".equals(statusCode)) {
					commonUtil.setActivitiesTags(statusCode);
                    openTagsPage();
				}
			}
		}
	}

	/**
	 * This method switch to the view page of callLogs
	 */
	private void switchCallLogView(String pageName){
		Bundle callLogData = new Bundle();
		// The view page gets this form's tag as fragmentName and the returned activities with
		// index 0 selected.
		callLogData.putString("activityList",indexCallData.toString());
		callLogData.putString("objectRefName",objectRefName);
		callLogData.putLong("objectRefId", objectRefId);
		callLogData.putLong("objectId", objectId);
		callLogData.putInt("indexPosition", 0);
		callLogData.putString("isFrom", isFrom);
		callLogData.putString("associationType", associationType);
		callLogData.putString("activityType", "Call Log");
		callLogData.putString("fragmentName", getTag());
		Fragment viewActivityObject = null;
		String associationType = this.associationType;
		// From home, the result opens in ActivitiesFragment with its right-hand menu and
		// association type "Call Logs". Any other origin uses ViewActivityObject.
		if("home".equals(isFrom)){
			viewActivityObject = new ActivitiesFragment();
			ArrayList<String> rightMenuData = new ArrayList<String>();
			rightMenuData.add("News Feed");
			rightMenuData.add("Emails");
			rightMenuData.add("Notes");
			rightMenuData.add("Documents");
			callLogData.putStringArrayList("rightMenuList",rightMenuData);
			associationType = "Call Logs";
		} else
			viewActivityObject = new ViewActivityObject();
		callLogData.putString("associationType",associationType);
		viewActivityObject.setArguments(callLogData);
		VelvizaHomePage homePage = (VelvizaHomePage) getActivity();
		if (homePage != null)
			homePage.switchFragment(viewActivityObject,("home".equals(isFrom) ? "ViewCallLogs" : (objectId == AppConstants.OBJECT_EMAIL.longValue()? "ActivityViewCallLogs" :"AppViewCallLogs"))+"_"+objectId+"_"+objectRefId);
	}

	@Override
	public void deleteAssociate(DropDown dropDown) {
		// Removals pile up here, repeats included, until the JSON builders drop the ones still
		// shown in the form.
		if (removedAssociates == null)
			removedAssociates = new ArrayList<DropDown>();
		removedAssociates.add(dropDown);
	}

	@Override
	public void updateAssociate(DropDown dropDown, String tagName) {

	}

	@Override
	public void onTagSelect(List<DropDown> selectedTagList,
			Map<String, DropDown> removeMap, String attributeName,
			boolean isAttachmentsSelected) {
		// Only selections for "Tags" are applied; other attribute names are ignored here.
		if ("Tags".equals(attributeName))
			commonUtil.updateTagsView(llLabelContainer, selectedTagList, removeMap);

	}

	@Override
	public void deleteAssignee(DropDown dropDown) {
		if (removedAssignee == null)
			removedAssignee = new ArrayList<DropDown>();
		removedAssignee.add(dropDown);

	}

	@Override
	public void onAlertResponse(int whichButton, String tag, View viewObj) {
		// "MandatoryCheck" alerts return focus to the field that failed validation.
		if ("MandatoryCheck".equals(tag)) {
			AppCommonUtil.setFocusToField(viewObj);
		}else if("refresh".equals(tag)){
			Fragment fragment = null;
			String fragmentName = null;
			if(getArguments().containsKey("fragmentName"))
				fragmentName = getArguments().getString("fragmentName");
			// On "refresh", the caller found by fragmentName is flagged with isRefresh. When it
			// has arguments it also gets refresh_page, and this form pops back either way.
			if(fragmentName != null && !"".equals(fragmentName))
				fragment = getFragmentManager().findFragmentByTag(fragmentName);
			if(fragment == null || (fragment.getArguments() == null)){
				if(fragmentName != null && !"".equals(fragmentName)) {
					Fragment argsFragment = getFragmentManager().findFragmentByTag(fragmentName);
					if(argsFragment != null)
						argsFragment.getArguments().putBoolean("isRefresh",true);
				}
				ProgressOverlay.removeProgress();
				getFragmentManager().popBackStackImmediate();
			} else {
				fragment.getArguments().putBoolean("isRefresh",true);
				fragment.getArguments().putBoolean("refresh_page",true);
				getFragmentManager().popBackStackImmediate();
			}
		}
	}

	@Override
	public void onSettingsUpdated(String status) {
		VelvizaGlobalConfigData globalConfig = VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		// Tag configuration is reloaded, then the form is submitted again from its current field
		// values.
		globalConfig.activityConfigData.getActitvityTagsData(context);
		createUpdateCallLogs();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(!isCreated){
				String actionBarTitle = null;
				String actionBarSubTitle = null;
				// From home, outside Add, the title alone says Edit or New Call Log. Other cases
				// show the record name as title with that text as subtitle.
				if ("home".equals(isFrom) && !"Add".equals(actionType)) {
					if ("Edit".equals(actionType))
						actionBarTitle = "Edit Call Log";
					else
						actionBarTitle = "New Call Log";
				} else {
					actionBarTitle = objectRefName;
					if ("Edit".equals(actionType))
						actionBarSubTitle = "Edit Call Log";
					else
						actionBarSubTitle = "New Call Log";
				}
				FragmentActivity activity = getActivity();
				// Only VelvizaHomePage and CommonActivities hosts get their action bar updated.
				if (activity != null && activity instanceof VelvizaHomePage)
					((VelvizaHomePage) activity).updateActionBarDetails(actionBarTitle, actionBarSubTitle);
				else if (activity != null && activity instanceof CommonActivities)
					((CommonActivities) activity).updateActionBarDetails(actionBarTitle, actionBarSubTitle);
			}else{
				// Once the log has been created, showing this form again pops it right away. The
				// caller's onBackNavigation flag is passed on first when this fragment's arguments
				// carry it.
				if(getArguments().containsKey("onBackNavigation") && getArguments().getBoolean("onBackNavigation")){
					String fragmentName = "";
					Fragment fragment = null;
					if(getArguments().containsKey("fragmentName"))
						fragmentName = getArguments().getString("fragmentName");
					fragment = getFragmentManager().findFragmentByTag(fragmentName);
					if(fragment != null)
						fragment.getArguments().putBoolean("onBackNavigation",true);
				}
				getFragmentManager().popBackStackImmediate();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard so it does not stay open over the next screen.
		AppCommonUtil.hideSoftKeyboard(context, view);
	}
}
