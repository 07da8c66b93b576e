/*
 * Lets the user enter hours for one timesheet task on each date from startDate to endDate, either
 * as a new task or by editing one passed in as JSON, and hands the result back through a callback.
 * onCreateView reads the arguments, onViewCreated builds one row per date and asks the server for
 * holidays, and the Save menu item gathers every row into a JSON object for the OnObjectSelect
 * callback given to initTaskHour. Per-day work logs are kept as comma-joined durations,
 * descriptions and work log ids in tags on each row's work log icon. The valueAddedFromPopUp flag
 * stops the hours field's text watcher from overwriting such a list with a plain total. In the
 * "from_project" mode the task is picked on a search screen, optionally after a project, and its
 * hours are fetched from the server into the rows.
 */
package com.velviza.timesheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.AppAnalyticsUtil;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTasksHoursView extends Fragment implements OnAlertResponse, OnHttpResponse,
		OnObjectSelect {
	
	/**
	 * Filled from the fragment arguments in onCreateView, except isFrom, which comes from
	 * initTaskHour. startDate and endDate bound the date rows and go out with the holiday and
	 * project task requests, while rowId and sectionId are only echoed back in the saved JSON.
	 */
	String startDate, endDate, rowId, sectionId, isFrom;
	Context context;
	/**
	 * Holiday lists used to shade rows. A workShiftHoliday entry matches when the row date
	 * contains it, while a configHoliday entry must equal the row date exactly; both are ignored
	 * when a customer id is present.
	 */
	JSONArray configHoliday, workShiftHoliday;
	/**
	 * Built from the same range, so index i in both lists is the same day: dateList holds the keys
	 * used in row tags and labelDateList the text shown.
	 */
	List<String> dateList, labelDateList;
	LinearLayout llTaskHourContainer, llProjectContainer;
	DefaultConstants defaultConstants;
	TimeSheetsConstants timeSheetsConstants;
	AppCommonUtil commonUtil;
	/**
	 * Parsed from the "data" argument. It stays null for a new task or when the JSON does not
	 * parse, which turns off the edit prefill.
	 */
	JSONObject dataObject;
	/**
	 * defaultValue is what populateRow writes into the rows. projectName and projectId keep the
	 * project found by the last task picker click.
	 */
	String defaultValue, customerId, projectName, projectId, data;
	/**
	 * True only for a non-empty customerId argument; it selects the customer holiday request and
	 * skips the local holiday shading.
	 */
	boolean isCustomerPresent = false;
	RelativeLayout rlTaskLayout, rlProjectContainer;
	ImageView ivNextSearch;
	TextView tvTask, tvProject;
	/**
	 * Receives the finished task JSON with type "addTaskHour" on Save; it is set only through
	 * initTaskHour.
	 */
	OnObjectSelect callBack;
	EditText etTaskName;
	/**
	 * tagName "from_project" replaces the typed task name with a picked task. isMultiProject "Y"
	 * adds a project picker on this screen, while "N" takes the project from pageContainer.
	 */
	String tagName, isMultiProject;
	ViewGroup sectionContainer, pageContainer;
	/**
	 * Tells the next afterTextChanged call to keep the durations tag as it is, because the text
	 * was just set from a comma list or a summed popup total; that call then clears the flag.
	 */
	private boolean valueAddedFromPopUp = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments and shared constants are read before the view exists because onViewCreated
		// needs the date range and dataObject to build the rows.
		context = getActivity();
		Bundle bundle = getArguments();
		String analytics = "TimeSheet : ";
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();
		commonUtil = new AppCommonUtil(context);
		
		configHoliday = timeSheetsConstants.getHolidaysArray();
		workShiftHoliday = timeSheetsConstants.getWorkShiftHoliday();
		if (bundle != null) {
			startDate = bundle.getString("startDate");
			endDate = bundle.getString("endDate");
			rowId = bundle.getString("rowId");
			sectionId = bundle.getString("sectionId");
			customerId = bundle.getString("customerId", null);
			data = bundle.getString("data");
			isMultiProject = bundle.getString("isMultiProject", "N");
		}

		// An empty customerId counts as absent, so the timesheet holiday request and the local
		// shading are used.
		if(customerId !=null && !"".equals(customerId)) {
			isCustomerPresent = true;
		}
		// A "data" argument marks an edit, even when it fails to parse; the action bar title in
		// onHiddenChanged uses the same test.
		if(data != null) {
			try {
				dataObject = new JSONObject(data);
				analytics = analytics + "Edit Task";
			}catch (JSONException e) {
				Log.d("LoadTasksHoursView", "onCreateView: "+e.getMessage());
			}
		}else {
			analytics = analytics + "New Task";
		}

		AppAnalyticsUtil.setAnalytics(analytics);
		// Called directly so that the action bar title is set when the view is first created, not
		// only on later hide and show changes.
		onHiddenChanged(false);
		return inflater
				.inflate(R.layout.time_sheet_task_main, container, false);
	}

	/**
	 * Must run before the view is created: tagName picks the layout mode in onViewCreated,
	 * callBack is used on Save and pageContainer by the task picker.
	 */
	public void initTaskHour(OnObjectSelect callBack, ViewGroup sectionContainer, String isFrom, String tagName, ViewGroup pageContainer) {
		this.callBack = callBack;
		this.sectionContainer = sectionContainer;
		this.isFrom = isFrom;
		this.tagName = tagName;
		this.pageContainer = pageContainer;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(view != null){
			dateList = new ArrayList<String>();
			labelDateList = new ArrayList<String>();
			// Both lists come from the same start and end dates and user date format, differing
			// only in output pattern, so the row keys and labels stay aligned.
			final String format = defaultConstants.getUserData()
					.getDateFormat();
			dateList = commonUtil.getDateList(dateList, startDate, endDate,
					format, "EEE dd MMM");
			
			labelDateList = commonUtil.getDateList(labelDateList, startDate, endDate,
					format, "EEE, dd MMM");

			llTaskHourContainer = (LinearLayout) view.findViewById(R.id.date_hours_container); 
			llProjectContainer = (LinearLayout)view.findViewById(R.id.proj_search_layout);

			rlTaskLayout = (RelativeLayout)view.findViewById(R.id.rl_task_layout);
			rlProjectContainer = (RelativeLayout)view.findViewById(R.id.rl_proj_value_container);

			tvTask = (TextView) view.findViewById(R.id.tv_task_value);
			ivNextSearch = (ImageView) view.findViewById(R.id.iv_action_next);
			tvProject = (TextView)view.findViewById(R.id.tv_proj_value);
			etTaskName = (EditText) view.findViewById(R.id.et_taskname);
			// In project mode the typed name field is hidden and the task is chosen through the
			// picker row instead; the project picker is shown only for multi-project timesheets.
			if("from_project".equals(tagName)) {
				ivNextSearch.setVisibility(View.VISIBLE);
				tvTask.setVisibility(View.VISIBLE);
				etTaskName.setVisibility(View.GONE);
				if("Y".equals(isMultiProject)) {
					llProjectContainer.setVisibility(View.VISIBLE);
					view.findViewById(R.id.task_view).setVisibility(View.VISIBLE);
				}
			}
			// Rows must exist before the holiday request is made, because its response shades rows
			// by looking up their "~container" tags.
			renderDateHoursView(llTaskHourContainer, dateList, dataObject, labelDateList);
			getHolidaysByDate();
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call the Save item from onCreateOptionsMenu would not be shown for this
		// fragment.
		setHasOptionsMenu(true);
	}


	/**
	 * This method is to render the day and hours view
	 */
	private void renderDateHoursView(LinearLayout container, List<String> dateList,
			JSONObject dataObj, List<String> labelList){
		// These locals shadow the projectName and projectId fields, so the edit prefill never
		// changes the project the task picker falls back to.
		String descriptions, durations;
		String worKLogIds;
		JSONArray taskWorkLog = null;
		String taskId, taskName, projectName, projectId;

		// The keys read here match those written on Save in onOptionsItemSelected, so a saved task
		// can be reopened for editing.
		if("Edit".equals(isFrom) && dataObj !=null){
			JSONObject hoursObj = dataObj.optJSONObject("hoursObject");
			JSONObject taskObj = dataObj.optJSONObject("taskObject");
			taskWorkLog = hoursObj.optJSONArray("taskWorkLogList");
			taskName = dataObj.optString("taskName");
			projectName = taskObj.optString("projectName");
			projectId = taskObj.optString("projectId");
				taskId = taskObj.optString("taskId");
				etTaskName.setText(taskName);
				tvTask.setText(taskName);
				tvTask.setTag(taskId);
				// The project is restored as a DropDown tag because Save and the task picker read
				// the id and name from the tag, not from the shown text.
				if(projectId != null && (! "".equals(projectId))){
					DropDown projDrop = new DropDown();
					projDrop.setId(projectId);
					projDrop.setName(projectName);
					tvProject.setText(projectName);
					tvProject.setTag(projDrop);
				}
		}
		// Stops at the shorter of the two lists so each row has both a key and a label.
		for (int idx = 0; idx < dateList.size(); idx++) {
			if(idx >= labelList.size()){
				break;
			}
			View hoursViewRow = View.inflate(context, R.layout.date_hours_row, null);
			TextView tvDate = (TextView) hoursViewRow.findViewById(R.id.tv_date);
			final EditText etHours = (EditText) hoursViewRow.findViewById(R.id.et_hours);
			final ImageView ivCreateWorkLog = (ImageView) hoursViewRow.findViewById(R.id.iv_create_work_log);

			String date = dateList.get(idx);
			String labelDate = labelList.get(idx);
			// These tags are how the rest of the code finds a row later: holidays by
			// "<date>~container", and saving or filling hours by "hours_<index>" and
			// "createWorkLog_<index>".
			hoursViewRow.setTag(date+"~container");
			tvDate.setText(labelDate);
			tvDate.setTag("date_"+idx);
			etHours.setTag("hours_"+idx);
			ivCreateWorkLog.setTag("createWorkLog_"+idx);
			
			etHours.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Clearing the field or leaving only "." resets the day's work log tags to a
					// single zero entry with no description.
					String hours = etHours.getText().toString().trim();
					if(("".equals(hours) || ".".equals(hours))){
						hours = "0";
						ivCreateWorkLog.setTag(R.string.durations, "0");
						ivCreateWorkLog.setTag(R.string.descriptions,null);
						ivCreateWorkLog.setTag(R.string.work_log_ids,"0");
					}else{
						// A plain typed value replaces the durations tag, but not when the text
						// was just set from a popup or a list, in which case the tag already holds
						// the per-log list.
						if(!valueAddedFromPopUp){
							ivCreateWorkLog.setTag(R.string.durations, hours);
						}
						valueAddedFromPopUp = false;
					}
					float value = AppUtil.parseFloat(hours);
					// Anything over 24 hours in a day is replaced by the default hours resource;
					// that setText runs this watcher again with the new text.
					if(value > 24){
						etHours.setText(R.string.default_hours_value);
					}
				}
			});
			
			
			// Each row's icon opens the work log popup bound to that row's own hours field and tag
			// holder.
			ivCreateWorkLog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					createWorkLogPopup(etHours, ivCreateWorkLog);
				}
			});
			
			etHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On focus loss the value is shown with two decimals, for example "3.5"
					// becomes "3.50". The flag is set first, to whether the durations tag holds a
					// comma list, so the watcher call caused by setText leaves that list intact.
					if(! hasFocus){
						String values = etHours.getText().toString().trim();
						if(("".equals(values) || ".".equals(values))){
							values = "0";
						}
						final double inputValue = AppUtil.parseDouble(values);
						String format = formatNumber(2, inputValue);
						valueAddedFromPopUp = String.valueOf(ivCreateWorkLog.getTag(R.string.durations)).contains(",");
						if (format.startsWith(".")) {
							format = "0" + format;
							etHours.setText(format);
						} else {
							etHours.setText(format);
						}
					}
				}
			});
			// Edit mode: a stored durations list such as "1.5,2" is summed to 3.5 and shown as
			// "3.50". The durations tag keeps the full list, in step with the descriptions and work
			// log ids. A missing log entry for the day shows "0.00".
			if("Edit".equals(isFrom) && taskWorkLog !=null){
				// Work log entries are matched to rows by position, so entry i fills the row for
				// the i-th date.
				JSONObject value = taskWorkLog.optJSONObject(idx);
				String durationList = null;
				if(value != null){
					durations = value.optString("durations","0");
					descriptions = value.optString("description");
					 worKLogIds = value.optString("workLogId");
					 ivCreateWorkLog.setTag(R.string.descriptions,descriptions);
					 ivCreateWorkLog.setTag(R.string.work_log_ids,worKLogIds);
					double hour = 0.0;
					if(durations != null && ! "".equals(durations)){
						// A list with more than one entry is kept whole for the tag; a single
						// value is replaced by its reformatted total below.
						String[] aryValue = durations.split(",");
						if(aryValue.length > 1){
							durationList = durations;
						}

						for(String str : aryValue){
							String item = str;
							// Empty or "." parts count as zero, so "2,,1" still sums to 3.0.
							if("".equals(item) || ".".equals(item)){
								item = "0";
							}
							hour  += AppUtil.parseDouble(item);
						}
						durations  = String.valueOf(hour);
					}
				}else{
					durations = "0.0";
				}
				if(("".equals(durations) || ".".equals(durations))){
					durations = "0.0";
				}
				String single = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(durations));
				ivCreateWorkLog.setTag(R.string.durations, durationList != null ? durationList : single);
				// Set just before setText so the watcher keeps the list in the tag instead of the
				// shown total.
				valueAddedFromPopUp = durationList != null;
				etHours.setText(single);
			}
			// Shades any row whose date contains a work shift holiday entry; this runs only
			// without a customer id.
			if(workShiftHoliday != null && workShiftHoliday.length() >0 && (! isCustomerPresent)){
				for(int wIdx =0; wIdx < workShiftHoliday.length(); wIdx++){
					if(date.contains(workShiftHoliday.optString(wIdx))){
						hoursViewRow.setBackgroundColor(AppCommonUtil.getColor(
								context, R.color.holiday_color));
					}
				}
			}
			container.addView(hoursViewRow);
		}
		// In project mode the pickers are wired here. Data of type "populate" locks both the task
		// and project pickers, and Save then reports type "populate" because tvTask is disabled.
		if("from_project".equals(tagName)){
			handleTaskandProject();
			if(dataObj != null && "populate".equals(dataObj.optString("type"))){
				rlTaskLayout.setEnabled(false);
				tvTask.setEnabled(false);
				rlProjectContainer.setEnabled(false);
				tvProject.setEnabled(false);
			}
		}
		setConfigHoliday();
	}

	/**
	 * Uses exact tag lookup, so a configured holiday shades a row only when it has the same text
	 * as the row's date key.
	 */
	public void setConfigHoliday(){
		if(llTaskHourContainer != null){
			if(configHoliday != null && configHoliday.length() > 0 && (! isCustomerPresent)){
				for(int configIdx = 0; configIdx < configHoliday.length(); configIdx++){
					String configData = configHoliday.optString(configIdx);
					ViewGroup viewGroup = (ViewGroup)llTaskHourContainer.findViewWithTag(configData+"~container");
					if(viewGroup != null){
						viewGroup.setBackgroundColor(AppCommonUtil.getColor(
								context, R.color.holiday_color));
					}
				}
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
		super.onCreateOptionsMenu(menu, menuInflater);
		// The shared create item is shown as a text-only "Save" action.
		menuInflater.inflate(R.menu.activities_menu, menu);
		MenuItem menuItem = menu.findItem(R.id.action_create);
		menuItem.setVisible(true);
		menuItem.setTitle("Save");
		menuItem.setIcon(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		String label;
		super.onHiddenChanged(hidden);
		// The title is set only when the fragment becomes visible, and it says "Edit Task"
		// whenever a "data" argument was given.
		if (!hidden) {
			VelvizaHomePage activity = (VelvizaHomePage) context;
			if (activity != null) {
				if(data != null){
					label  = "Edit Task" ;
					activity.updateActionBarDetails(label, null);
				}else {
					label  = "New Task" ;
					activity.updateActionBarDetails(label, null);
				}
			}
		}
	}
	/**
	 * This is callback method to menu which is selected by user.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle selected menu item
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
				// The keyboard is hidden before going back so it does not stay open over the
				// previous screen.
				AppCommonUtil.hideSoftKeyboard(context, getView());
				getActivity().onBackPressed();
		} else if (itemId == R.id.action_create) {
				// The required field depends on the mode: the typed name outside project mode, the
				// picked task label in project mode; the alert then moves focus to etTaskName.
				if("".equals(etTaskName.getText().toString()) && (! "from_project".equals(tagName)) ||
						("".equals(tvTask.getText().toString()) && "from_project".equals(tagName))){
					new AlertDialogUtil().alertDialogBuilder(context,"Alert", "Please enter valid task name.", 1, 
							this, "mandatory", 0, etTaskName);
				}else{
					// Collects every row before the JSON is built; rows left empty are set to the
					// default value resource as a side effect.
					JSONObject taskHourObj =	retrieveDateAndHours(llTaskHourContainer);
					JSONObject main = new JSONObject();
					JSONObject taskObject = new JSONObject();
					String taskId = null, taskName;
					try {
						if ("from_project".equals(tagName)) {
							taskName = tvTask.getText().toString();
							taskId = tvTask.getTag().toString();
							// A disabled task label means the task was prefilled with type
							// "populate", so that type is kept in the result.
							if (tvTask.isEnabled()) {
								main.put("type", "create");
							} else {
								main.put("type", "populate");
							}
							// The project is written into taskObject only for multi-project
							// timesheets; otherwise it comes from the surrounding page.
							if ("Y".equals(isMultiProject)) {
								if (rlProjectContainer != null) {
									TextView tvProjectNameContainer = (TextView) rlProjectContainer.findViewById(R.id.tv_proj_value);
									if (tvProjectNameContainer != null && tvProjectNameContainer.getTag() != null) {
										DropDown projDrop = (DropDown) tvProjectNameContainer.getTag();
										if (projDrop != null) {
											String projectName = projDrop.getName();
											String projectId = projDrop.getId();
											taskObject.put("projectId", projectId);
											taskObject.put("projectName", projectName);
										}
									}
								}
							}
						} else {
							taskName = etTaskName.getText().toString();
						}

						// While editing, the task id always comes from the original data and
						// replaces any id taken from the picker label.
						if ("Edit".equals(isFrom) && dataObject != null) {
							JSONObject taskObj = dataObject.optJSONObject("taskObject");
							taskId = taskObj.optString("taskId");
						}

							taskObject.put("taskId", taskId);
							taskObject.put("taskName", taskName);

						main.put("hoursObject", taskHourObj);
						main.put("taskObject", taskObject);
						// The subtotal is worked out from the comma-joined hours string, for
						// example rows "2.00,0.00,1.50".
						main.put("subtotal", commonUtil.calculateSubTotal(taskHourObj.optString("taskHoursList")));
						main.put("taskName", taskName);
						main.put("rowId", rowId);
						main.put("sectionId", sectionId);
						main.put("isFrom", isFrom);
						// This screen is removed from the back stack and the keyboard hidden
						// before the callback runs, so the caller receives the result after this
						// fragment is gone.
						getFragmentManager().popBackStack();
						AppCommonUtil.hideSoftKeyboard(context, getView());
						callBack.onObjectSelect("", main.toString(), "addTaskHour", "", false, "",sectionContainer);
					} catch (JSONException e) {
						Log.d("LoadTasksHoursView", "onOptionsItemSelected: "+e.getMessage());
					}
				}
		}
		return super.onOptionsItemSelected(item);

	}


	/**
	 * This method is used retrieve hours and dates details of particualar row
	 */
	private JSONObject retrieveDateAndHours(LinearLayout taskViewGroup) {
		// Builds two parallel results: "taskHoursList", the shown hours joined by commas, and
		// "taskWorkLogList", one work log object per row in the same order.
		JSONObject mainObject = new JSONObject();
		StringBuilder hourBuilder = new StringBuilder();
		
		JSONArray jsonArray = new JSONArray();
		try {
			// The child count equals the number of date rows, and row i is found through the
			// "hours_i" and "createWorkLog_i" tags set in renderDateHoursView.
			for(int idx = 0; idx < taskViewGroup.getChildCount(); idx++){
				EditText etHours = (EditText) taskViewGroup.findViewWithTag("hours_"+idx);
				ImageView ivCreateWorkLogs = (ImageView) taskViewGroup.findViewWithTag("createWorkLog_"+idx);
				String descriptions = (String) ivCreateWorkLogs.getTag(R.string.descriptions);
				String durations = (String) ivCreateWorkLogs.getTag(R.string.durations);
				String worKLogIds = (String) ivCreateWorkLogs.getTag(R.string.work_log_ids);
				if(descriptions == null){
					descriptions = "";
				}
				// When the work log tags were never set, durations falls back to the shown hours,
				// or "0.00" for an empty field; missing descriptions and ids become "" and "0".
				String values = etHours.getText().toString().trim();
				if(("".equals(values) || ".".equals(values))){
					etHours.setText(R.string.default_currency_value);
					if(durations == null){
						durations = "0.00";
					}
				}else{
					if(durations == null){
						durations = etHours.getText().toString().trim();
					}
				}
				hourBuilder.append(etHours.getText().toString());
				if (worKLogIds == null) {
					worKLogIds = "0";
				}
				JSONObject workLogObj = new JSONObject();
				workLogObj.put("durations", durations);
				workLogObj.put("workLogId", worKLogIds);
				workLogObj.put("description", descriptions);
				jsonArray.put(workLogObj);
				// The comma is left off after the last row, so three rows give "a,b,c".
				if(idx != taskViewGroup.getChildCount() - 1){
					hourBuilder.append(",");
				}
			}
			mainObject.put("taskHoursList", hourBuilder.toString());
			mainObject.put("taskWorkLogList", jsonArray);
			
			
		} catch (JSONException e) {
			Log.d("LoadTasksHoursView", "retrieveDateAndHours: "+e.getMessage());
		}
		return mainObject;
	}
	
	@Override
	public void onAlertResponse(int whichButton, String tag, View tilteView) {
		// Only alerts tagged "mandatory" move focus back to the field passed with them.
		if ("mandatory".equals(tag)) {
			AppCommonUtil.setFocusToField(tilteView);
		}
	}


	@Override
	public void onHttpResponse(String response, String httpCallType)
    throws JSONException, ParseException{
		// Any non-null response removes the progress overlay; an empty response then does nothing
		// else.
		if(response != null){
			ProgressOverlay.removeProgress();
			if(!"".equals(response)) {
				if ("getHolidays".equals(httpCallType)) {
					JSONObject rootObject = null;
					// The customer holiday request answers with a bare array, so it is wrapped
					// under "data" to read both answers the same way.
					if (isCustomerPresent) {
						rootObject = new JSONObject();
						JSONArray rootArray = new JSONArray(response);
						rootObject.put("data", rootArray);
					} else {
						rootObject = new JSONObject(response);

					}
					JSONArray holidayArray = rootObject.optJSONArray("data");
					if (holidayArray.length() > 0) {
						for (int idx = 0; idx < holidayArray.length(); idx++) {
							// Each holiday is converted from HTML to plain text and then matched
							// exactly against a row's "<date>~container" tag.
							String holiday = AppCommonUtil.convertHtmlToText(holidayArray.optString(idx));
							if(llTaskHourContainer != null) {
								ViewGroup view = (ViewGroup) llTaskHourContainer.findViewWithTag(holiday + "~container");
								if (view != null) {
									view.setBackgroundColor(AppCommonUtil.getColor(
											context, R.color.holiday_color));
								}
							}
						}
					}
				}else if("getTasksByProject".equals(httpCallType)){
					// Only a non-empty "taskList" fills the hours; otherwise the rows keep their
					// values.
					JSONObject mainObject = new JSONObject(response);
					JSONArray taskList =mainObject.optJSONArray("taskList");
					if(taskList != null && taskList.length()>0){
							populateHoursDetails(taskList);
					}
					ProgressOverlay.removeProgress();
				}
			}
		}
		
	}

	/**
	 * Customer timesheets ask for that customer's holidays with the extra customerId parameter,
	 * and others ask for the timesheet holiday list; both answers come back as "getHolidays".
	 */
	public void getHolidaysByDate() {
		ConnectionList connectionList = new ConnectionList();
		connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		connectionList.add(new VelvizaNameValuePair("endDate",endDate));
		connectionList.add(new VelvizaNameValuePair("startDate",startDate));
		String	requestPath;
		if(isCustomerPresent){
			connectionList.add(new VelvizaNameValuePair("customerId",customerId));
			requestPath = "dao/v6/holidays?a=getCustomerHolidays";
		}else{
			requestPath = "dao/v6/timesheets?a=getHolidaysList";
		}
		commonUtil.executeHttpCall(context,requestPath, connectionList, this, "GET",
				"getHolidays",false, true);
	}
	
	/**
	 * This method is used to populate data view to date rows in a task.
	 * @param idx
	 */
	public void populateRow(int idx){
		// Writes defaultValue into every row from idx to the end, as two decimals: "3" becomes
		// "3.00", and "" or "." becomes "0.00". The formatted value is stored back into
		// defaultValue.
		if(llTaskHourContainer != null){
			for(int dateIdx = idx; dateIdx < llTaskHourContainer.getChildCount(); dateIdx++){
				EditText etHours = (EditText) llTaskHourContainer.findViewWithTag("hours_"+dateIdx);
				if(etHours != null){
					if(("".equals(defaultValue) || ".".equals(defaultValue))){
						defaultValue = "0.0";
					}
					String value = String.format(Locale.ENGLISH, "%.2f", AppUtil.parseDouble(defaultValue));
					defaultValue = value;
					etHours.setText(defaultValue);
				}
			}
		}
	}



	/**
	 * Formats the number with the English number format.
	 */
	private String formatNumber(int decimal, double number) {
		// Builds a pattern of "0." followed by decimal zeros, so decimal 2 gives "0.00" and 3.5
		// formats as "3.50", always with English separators.
		StringBuilder stringBuilder = new StringBuilder(decimal + 2);
		stringBuilder.append("0.");
		for (int idx = 0; idx < decimal; idx++) {
			stringBuilder.append("0");
		}
		DecimalFormat fmt = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
		fmt.applyPattern(stringBuilder.toString());
		return  fmt.format(number);
	}

	private void handleTaskandProject(){
		// The project picker is wired only for multi-project timesheets, and its choice returns
		// through onObjectSelect as "Select TimeSheet Project".
		if("Y".equals(isMultiProject)){
			if(rlProjectContainer != null){
				rlProjectContainer.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String title = "Select TimeSheet Project";
						CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
						commonSearchSelect.initCommonSearchSelect(
								LoadTasksHoursView.this, title, false);
						Bundle arguments = new Bundle();
						VelvizaHomePage activity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						commonSearchSelect.setArguments(arguments);
						activity.switchFragment(commonSearchSelect, AppConstants.OBJECT_TIMESHEETS + "_" + "CommonSearchSelect");

					}
				});
			}
		}
		if(rlTaskLayout != null){
			// The task picker needs a project first: from the page's "projectName~container" row
			// when isMultiProject is "N", or from this screen's project tag when it is "Y".
			rlTaskLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String title;
					CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
					if ("N".equals(isMultiProject)) {
						if (pageContainer != null) {
							ViewGroup projectNameContainer = (ViewGroup) pageContainer.findViewWithTag("projectName~container");
							TextView tvProjectName = null;
							if (projectNameContainer != null) {
								tvProjectName = (TextView) projectNameContainer.findViewById(R.id.tv_value);
							}
							if (tvProjectName != null && (!"".equals(tvProjectName.getText().toString().trim()))) {
								if (tvProjectName.getTag() instanceof DropDown) {
									DropDown projDrop = (DropDown) tvProjectName.getTag();
									projectName = projDrop.getName();
									projectId = projDrop.getId();
								}
							}
						}
					}else if("Y".equals(isMultiProject)){
							if (rlProjectContainer != null) {
							TextView tvProjectNameContainer = (TextView)rlProjectContainer.findViewById(R.id.tv_proj_value);
							if(tvProjectNameContainer != null && tvProjectNameContainer.getTag() != null) {
								DropDown projDrop = (DropDown) tvProjectNameContainer.getTag();
								if (projDrop != null) {
									projectName = projDrop.getName();
									projectId = projDrop.getId();
								}
							}
						}
					}
					// The title carries the project id and date range, for example "Select Project
					// Task_P1_<start>_<end>", and populateTaskDetails later splits these back out.
					if (projectName != null && projectId != null && (!"".equals(projectName)) && (!"".equals(projectId))) {
						title = "Select Project Task" + "_" + projectId + "_" + startDate + "_" + endDate;
						commonSearchSelect.initCommonSearchSelect(
								LoadTasksHoursView.this, title, true);
						Bundle arguments = new Bundle();
						arguments.putString("dependentObjectRefId", projectId);
						arguments.putString("dependentObjectRefName", projectName);
						arguments.putString("analytics_screenName", "TimeSheet: "+ isFrom +" Task");

						VelvizaHomePage activity = (VelvizaHomePage) context;
						AppCommonUtil.hideSoftKeyboard(context, v);
						commonSearchSelect.setArguments(arguments);
						activity.switchFragment(commonSearchSelect, projectId + "_" + "Select Project Task");

					} else {
						new AlertDialogUtil().alertDialogBuilder(context,"Alert", "Please select a project to add task.", 1,
								LoadTasksHoursView.this, "mandatory", 0, etTaskName);
					}
				}
			});
		}
	}

	@Override
	public void onObjectSelect(String id, String name, String fromObject,
							   String from, boolean hasMore, String object, ViewGroup topViewGroup) {
		// Task picker titles carry extra "_" parts, so any type containing "Select Project Task"
		// is reduced to that case.
		String selectType = fromObject;
		if (fromObject.contains("Select Project Task")) {
			selectType = "Select Project Task";
		}
		switch (selectType) {
			case "Select TimeSheet Project":
				populateProjectData(object);
				break;
			case "Select Project Task":
				if(pageContainer != null){
					// Checks the tasks already on the page: each task row's task_container tag
					// holds saved task JSON, and a matching taskId blocks adding the same task
					// twice.
					LinearLayout whoLinearLayout = (LinearLayout) pageContainer.findViewWithTag("task_hour_view");
					if(whoLinearLayout != null) {
						LinearLayout taskContainer = (LinearLayout)whoLinearLayout.findViewById(R.id.ll_task_container);
						boolean isValueAvailable  = false;
						if(taskContainer.getChildCount() > 0) {
							for (int idx = 0; idx < taskContainer.getChildCount(); idx++){
								View taskBaseLayout = taskContainer.getChildAt(idx);
								LinearLayout taskContainers = (LinearLayout)taskBaseLayout.findViewById(R.id.task_container);
								Object obj = taskContainers.getTag();
								if(obj != null){
									try {
										JSONObject mainObj = new JSONObject((String)obj);
										JSONObject taskObj = mainObj.optJSONObject("taskObject");
										String taskId = taskObj.optString("taskId");
										if(taskId.equals(id)){
											isValueAvailable = true;
											break;
										}
									}catch (JSONException e){
										Log.d("LoadTaskHoursView", "onObjectSelect: "+e.getMessage());
									}
								}
							}
						}
						if(isValueAvailable){
							new AlertDialogUtil().alertDialogBuilder(context,"Alert", "Selected task(s) already added.", 1,
									LoadTasksHoursView.this, "mandatory", 0, null);
						}else{
							populateTaskDetails(id, fromObject, name);
						}
					}
				}

				break;
		}
	}

	/**
	 * Reads the id and name of the chosen project from the selection JSON and stores them as a
	 * DropDown on the project label.
	 */
	private void populateProjectData(String object){
		try {
			if(rlProjectContainer != null){
				JSONObject projObj = new JSONObject(object);
				String projName = projObj.optString("name");
				String projId = projObj.optString("id");
				TextView tvProjectNameContainer = (TextView)rlProjectContainer.findViewById(R.id.tv_proj_value);
				if(tvProjectNameContainer != null && tvProjectNameContainer.getTag() != null) {
					DropDown dropDown = (DropDown)tvProjectNameContainer.getTag();
					if(dropDown != null) {
						String oldValue = dropDown.getId();
						// Choosing a different project clears the picked task and all hours, since
						// they belong to the old project.
						if (!oldValue.equals(projId)) {
							resetTaskData();
						}
					}
				}
				DropDown projDrop = null;
				// A blank id leaves the project label unchanged.
				if(!"".equals(projId.trim())) {
					projDrop = new DropDown();
					projDrop.setId(projId);
					projDrop.setName(projName);
				}
				if(tvProjectNameContainer != null && projDrop != null){
					tvProjectNameContainer.setText(projName);
					tvProjectNameContainer.setTag(projDrop);
				}
			}
		}catch (JSONException e){
			Log.d("LoadTaskHoursView", "populateProjectData: "+e.getMessage());
		}
	}

	/**
	 * The picked task is shown at once, then its hours for the date range are requested. Indices 1
	 * to 3 of the "_" split are the project id, start date and end date from the title, which
	 * holds only while none of them contains "_".
	 */
	private void populateTaskDetails(String id, String fromObject, String name) {
		try{
			ConnectionList connectionList = new ConnectionList();
			if(tvTask != null){
				tvTask.setText(name);
				tvTask.setTag(id);
			}
			connectionList.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
			connectionList.add(new VelvizaNameValuePair("projectId",fromObject.split("_")[1]));
			connectionList.add(new VelvizaNameValuePair("startDate",fromObject.split("_")[2]));
			connectionList.add(new VelvizaNameValuePair("endDate", fromObject.split("_")[3]));
			JSONArray mainArray = new JSONArray();
			mainArray.put(id);
			JSONObject idObject = new JSONObject();
			idObject.put("id",mainArray);
			connectionList.add(new VelvizaNameValuePair("taskIds",idObject.toString()));
			String requestPath;
			requestPath = "dao/v6/timesheets?a=getAllProjectTasksByStartDateEndDate";
			commonUtil.executeHttpCall(context, requestPath, connectionList,
					this, "post", "getTasksByProject", false, true);
		}catch (JSONException e){
			Log.d("LoadTaskHoursView", "populateTaskDetails: "+e.getMessage());
		}
	}

	private void populateHoursDetails(JSONArray taskList){
		// Only the first task in the response is used. Its hours string is split by commas and
		// matched to rows by position; a row with no value, or an empty or "." value, gets the
		// default value resource.
		JSONObject object = taskList.optJSONObject(0);
		String dateValues = commonUtil.getTaskHours(object);
		String hourValues []  = null;
		hourValues = dateValues.split(",");
		for (int idx = 0; idx < llTaskHourContainer.getChildCount(); idx++){
			EditText etHours = (EditText) llTaskHourContainer.findViewWithTag("hours_"+idx);
			try{
				String hourValue = hourValues[idx];
				if(("".equals(hourValue) || ".".equals(hourValue))){
					etHours.setText(R.string.default_currency_value);
				}else {
					etHours.setText(hourValue);
				}
			}catch (Exception e){
				etHours.setText(R.string.default_currency_value);
				Log.d("LoadTaskHoursView", "populateHoursDetails: "+e.getMessage());
			}
		}

	}

	/**
	 * This method is used to reset the task values
	 */
	private void resetTaskData(){
		// Clears the task label and its id tag, and sets every row's hours to "0.0".
		if(tvTask != null){
			tvTask.setText("");
			tvTask.setTag(null);
		}
		if(llTaskHourContainer != null){
			for(int dateIdx = 0; dateIdx < llTaskHourContainer.getChildCount(); dateIdx++){
				EditText etHours = (EditText) llTaskHourContainer.findViewWithTag("hours_"+dateIdx);
				if(etHours != null){
					etHours.setText("0.0");
				}
			}
		}
	}

	/**
	 * This method is used to create work log.
	 */
	private void createWorkLogPopup(final EditText etHours, final ImageView ivCreateWorkLog){
		// The popup adds one work log to a row. Only its duration and description are asked for,
		// since the start time views are hidden.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.work_log_create,null);
		builder.setView(view);
		final Dialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(false);
		final EditText etDescription=(EditText)view.findViewById(R.id.et_description);
		final TextView durationLayout = (TextView)view.findViewById(R.id.tv_duration_label);
		final EditText etDuration=(EditText)view.findViewById(R.id.et_duration);
		final ImageView ivCancelLayout = (ImageView)view.findViewById(R.id.iv_action_cancel);
		LinearLayout llStartTime=(LinearLayout)view.findViewById(R.id.ll_start_time);
		View startTime=view.findViewById(R.id.start_time_view);
		llStartTime.setVisibility(View.GONE);
		startTime.setVisibility(View.GONE);
		durationLayout.setText(R.string.duartion_mandatory_label);
		// As in the row fields, a duration over 24 is replaced by the default hours resource.
		etDuration.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String values = etDuration.getText().toString().trim();
				if(("".equals(values) || ".".equals(values))){
					values = "0";
				}
				final float value = AppUtil.parseFloat(values);
				if(value > 24){
					etDuration.setText(R.string.default_hours_value);
				}
			}
		});
		// On focus loss the duration is shown with two decimals, for example "1.5" becomes "1.50".
		etDuration.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(! hasFocus){
					String values = etDuration.getText().toString().trim();
					if(("".equals(values) || ".".equals(values))){
						values = "0";
					}
					final double inputValue = AppUtil.parseDouble(values);
					String format = formatNumber(2, inputValue);
					if (format.startsWith(".")) {
						format = "0" + format;
						etDuration.setText(format);
					} else {
						etDuration.setText(format);
					}
				}
			}
		});
		Button btnCreate = (Button)view.findViewById(R.id.bt_create);
		dialog.show();
		btnCreate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String desc = etDescription.getText().toString();
				String inputHours = etHours.getText().toString();
				String inputWorkHour = etDuration.getText().toString();
				// The row's current hours and the new duration are added, with empty or "."
				// treated as zero, and the total must not exceed 24.
				if(inputHours == null || inputHours.isEmpty() || ".".equals(inputHours.trim())){
					inputHours = "0";
				}
				if(inputWorkHour == null || inputWorkHour.isEmpty() || ".".equals(inputWorkHour.trim())){
					inputWorkHour = "0";
				}
				double converInputHours = Double.parseDouble(inputWorkHour);
				double converHours = Double.parseDouble(inputHours);
				double workHours = converInputHours + converHours;
				String value = etDuration.getText().toString().trim();
				if("".equals(value)){
					new AlertDialogUtil().alertDialogBuilder(context, "Error","Please Enter hour to create workLog.",1,null,null,0, null);
				}else {
					if (workHours > 24) {
						new AlertDialogUtil().alertDialogBuilder(context, "Error", "Total work log duration should be less than or equal to 24.", 1, null, null, 0, null);
					}else{
					// Raised before etHours.setText below, so the row's watcher keeps the list
					// built here instead of the total.
					valueAddedFromPopUp = true;
					// Example: the row shows "2.00" and its durations tag is "2.00" with no
					// descriptions, and a log of 1.5 with description "d" is added. The durations
					// tag becomes "2.00,1.5", descriptions "" then ",d", ids "0" then "0,0", and
					// the field shows "3.5".
					if (ivCreateWorkLog.getTag(R.string.durations) != null && ivCreateWorkLog.getTag(R.string.durations).toString() != null) {
							String duartion = ivCreateWorkLog.getTag(R.string.durations).toString().concat(",").concat(inputWorkHour);
							ivCreateWorkLog.setTag(R.string.durations, duartion);
							if (ivCreateWorkLog.getTag(R.string.descriptions) == null) {
								ivCreateWorkLog.setTag(R.string.descriptions, "");
								ivCreateWorkLog.setTag(R.string.work_log_ids, "0");
							}
					} else {

						// With no tag yet, the row's typed hours become the first entry of the
						// list, before the new duration.
						if(!(etHours.getText().toString().trim()).isEmpty()) {
							String duartion = etHours.getText().toString().trim().concat(",").concat(inputWorkHour);
							ivCreateWorkLog.setTag(R.string.durations, duartion);
							ivCreateWorkLog.setTag(R.string.descriptions, "");
							ivCreateWorkLog.setTag(R.string.work_log_ids, "0");
						}else{
							ivCreateWorkLog.setTag(R.string.durations, inputWorkHour);
						}
					}

					// Descriptions and ids are always appended together, so the three lists keep
					// the same number of entries; new logs get id "0".
					if (ivCreateWorkLog.getTag(R.string.descriptions) != null && ivCreateWorkLog.getTag(R.string.descriptions).toString() != null) {
							String value1 = ivCreateWorkLog.getTag(R.string.descriptions).toString().concat(",").concat(String.valueOf(desc));
							ivCreateWorkLog.setTag(R.string.descriptions, value1);
							String value2 = ivCreateWorkLog.getTag(R.string.work_log_ids).toString().concat(",").concat("0");
							ivCreateWorkLog.setTag(R.string.work_log_ids, value2);

					} else {
						ivCreateWorkLog.setTag(R.string.descriptions, String.valueOf(desc));
						ivCreateWorkLog.setTag(R.string.work_log_ids, "0");
					}
						// The field shows the summed total while the tag keeps the individual
						// durations; the dialog closes only after a valid entry.
						etHours.setText(String.valueOf(workHours));
						dialog.dismiss();
					}
				}

			}
		});

		// Cancel closes the popup without changing the row or its tags.
		ivCancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
