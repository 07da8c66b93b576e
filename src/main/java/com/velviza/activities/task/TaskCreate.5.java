package com.velviza.activities.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnUpdateAssociate;
import com.velviza.apputil.Tags;
import com.velviza.apputil.TimePicker;
import com.velviza.common.ActivitiesCreate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create form for a task. On top of the inherited form handling, it keeps the start date-time, end
 * date-time and estimated duration in step, and opens the dependency and association pickers.
 */
public class TaskCreate extends ActivitiesCreate implements OnUpdateAssociate {

	private final String TAG = getClass().getSimpleName();
	private View view;
	private DefaultConstants defaultConstants;
	private String dateFormat;
	private AppCommonUtil commonUtil;
	private LinearLayout llDependencyContainer;
	private LinearLayout llAssociateContainer;
	/**
	 * Checked by all four date and time watchers. When true, they skip their recalculation.
	 * Opening any date or time picker resets it to false.
	 */
	private boolean isOnSetDateTime = false;
	private String projectId;
	private long objectId;
	private long activityId;
	private boolean isProjectAssociated = false;
	private Context context;
	/**
	 * Set by the duration watcher so the start date and time watchers stop recalculating. It stays
	 * true until a date or time picker is opened again.
	 */
	private boolean onDurationChanged = false;
	/**
	 * Checked only by the end date and time watchers, which skip recalculation while it is true.
	 */
	private boolean onSetStartDate = false;
	private String userDateFormat;	// Date format set by the user.
	private List<DropDown> addedDependentTasks = null;
	private List<String> dependentTaskIds = null;
	private Map<String, DropDown> removedDependentTasks = null;
	ViewGroup dependency;
	private TextView tvStartDate = null, tvStartTime = null, tvEndDate = null,
			tvEndTime = null;
	private EditText etEstimatedDuration = null;

	/**
	 * Attaches behaviour to the start/end date-time fields, the estimated
	 * duration field, and the dependent tasks / attendees-and-association
	 * "add" buttons found inside this section's container.
	 */
	@Override
	public void handleSearchSelectClickEvent(final ViewGroup viewGroup,
											 final String analyticsScreenName, final boolean isSearchSelect) {

		// The inherited handling runs first, then this method adds the task-specific listeners to
		// the same container.
		super.handleSearchSelectClickEvent(viewGroup, analyticsScreenName,
				isSearchSelect);
		// Getting viewgroups of StartDate, EndDate and Duration
		ViewGroup vgStartDate = (ViewGroup) viewGroup
				.findViewWithTag("startDate~container");
		ViewGroup vgEndDate = (ViewGroup) viewGroup
				.findViewWithTag("endDate~container");
		ViewGroup vgDuration = (ViewGroup) viewGroup
				.findViewWithTag("duration~container");
		// The end views are assigned in the next block under the same condition. The start
		// watchers read tvEndDate and tvEndTime only when they fire, so by then those fields are
		// set.
		if (vgStartDate != null && vgEndDate != null) {
			// id's assigning to the textviews.
			this.tvStartDate = (TextView) vgStartDate
					.findViewById(R.id.tv_date);
			this.tvStartTime = (TextView) vgStartDate
					.findViewById(R.id.tv_time);

			if (tvStartDate != null) {
				tvStartDate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						onDurationChanged = false;
						isOnSetDateTime = false;
						// Disabled for 100 ms so a quick second tap cannot open a second picker on
						// top of the first.
						tvStartDate.setEnabled(false);
						AppCommonUtil.hideSoftKeyboard(context, v);
						DatePicker datePicker = new DatePicker(
								tvStartDate, true, null);
						datePicker.show(getFragmentManager(), "datePicker");
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tvStartDate.setEnabled(true);

							}
						}, 100);
					}
				});

				tvStartDate.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							// No recalculation while a duration edit is in progress, while a date
							// or time is being set elsewhere, or when checkEmployeeAssignee() is
							// false.
							if (!onDurationChanged && !isOnSetDateTime
									&& checkEmployeeAssignee()) {
								// setEndDateTime() runs before the comparison below, so the
								// comparison reads the end fields after that call has changed
								// them.
								setEndDateTime();
								// The date text and time text are joined with no separator before
								// parsing. So dateFormat must describe that joined string, not the
								// date alone.
								SimpleDateFormat dt = new SimpleDateFormat(
										dateFormat, Locale.ENGLISH);
								Date startDate = null, endDate = null;

								if (tvStartDate != null
										&& !"".equals(tvStartDate.getText()
										.toString())
										&& tvStartTime != null
										&& !"".equals(tvStartTime.getText()
										.toString())) {
									startDate = dt
											.parse(tvStartDate.getText()
													.toString()
													+ tvStartTime.getText()
													.toString());
								}
								if (tvEndDate != null
										&& !"".equals(tvEndDate.getText()
										.toString())
										&& !"".equals(tvEndTime.getText()
										.toString())) {
									endDate = dt.parse(tvEndDate.getText()
											.toString()
											+ tvEndTime.getText().toString());
								}
								SimpleDateFormat timeFormat = new SimpleDateFormat(
										"h:m a", Locale.ENGLISH);
								// An end equal to or earlier than the start is moved to 30 minutes
								// after the start. The date rolls over too: a start of 11:45 PM
								// gives an end of 12:15 AM on the next day.
								if (startDate != null
										&& endDate != null
										&& (startDate.equals(endDate) || startDate
										.after(endDate))) {
									Calendar sDateCalendar = Calendar
											.getInstance();
									sDateCalendar.setTime(startDate);
									sDateCalendar.add(Calendar.MINUTE, 30);
									// The end date is written in the user's date format. The end
									// time is written separately in the hh:mm AM/PM form built
									// below.
									SimpleDateFormat userDateFormate = new SimpleDateFormat(
											defaultConstants.getUserData().getDateFormat(),
											Locale.ENGLISH);
									if (tvEndDate != null) {
										tvEndDate.setText(userDateFormate
												.format(sDateCalendar.getTime()));
									}
									String timeFormatStr = timeFormat
											.format(sDateCalendar.getTime());
									// "h:m a" gives no leading zeros, so 9:05 PM formats as "9:5
									// PM". The split and padding turn it into "09:05 PM". An hour
									// of 10, 11 or 12 is left as it is.
									String timeStr[] = timeFormatStr.split(" ");
									String time[] = timeStr[0].split(":");
									if (Integer.parseInt(time[1]) < 10) {
										time[1] = "0" + time[1];
									}
									if (Integer.parseInt(time[0]) < 10) {
										time[0] = "0" + time[0];
									}
									if (tvEndTime != null) {
										tvEndTime
												.setText((time[0] + ":"
														+ time[1] + " " + (timeStr[1]))
														.toUpperCase(Locale
																.getDefault()));
									}
								}
							}
						} catch (ParseException e) {
							// A ParseException is only logged. Any field already updated before
							// the failure keeps its new text.
							Log.d(TAG, "afterTextChanged :: tvStartDate : afterTextChanged"
									+ e.getMessage());
						}
					}
				});
			}

			if (tvStartTime != null) {
				tvStartTime.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDurationChanged = false;
						isOnSetDateTime = false;
						tvStartTime.setEnabled(false);
						AppCommonUtil.hideSoftKeyboard(context, v);
						TimePicker timePicker = new TimePicker(
								tvStartTime);
						timePicker.show(getFragmentManager(), "timePicker");
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tvStartTime.setEnabled(true);

							}
						}, 100);
					}
				});
				tvStartTime.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							if (!onDurationChanged && !isOnSetDateTime
									&& checkEmployeeAssignee()) {
								// Same ordering as in the start date watcher: setEndDateTime()
								// runs before the end fields are read.
								setEndDateTime();
								SimpleDateFormat dt = new SimpleDateFormat(
										dateFormat, Locale.ENGLISH);
								Date startDate = null, endDate = null;

								if (!"".equals(tvStartDate.getText()
										.toString())
										&& !"".equals(tvStartTime.getText()
										.toString())) {
									startDate = dt
											.parse(tvStartDate.getText()
													.toString()
													+ tvStartTime.getText()
													.toString());
								}
								if (!"".equals(tvEndDate.getText()
										.toString())
										&& !"".equals(tvEndTime.getText()
										.toString())) {
									endDate = dt.parse(tvEndDate.getText()
											.toString()
											+ tvEndTime.getText().toString());
								}

								if (startDate != null
										&& endDate != null
										&& (startDate.equals(endDate) || startDate
										.after(endDate))) {
									// Move the end 30 minutes past the start
									Calendar sDateCalendar = Calendar
											.getInstance();
									sDateCalendar.setTime(startDate);
									sDateCalendar.add(Calendar.MINUTE, 30);
									// This uses the userDateFormat field, while the start date
									// watcher reads the format from defaultConstants. Both are
									// applied to the end date text.
									SimpleDateFormat userDateFormate = new SimpleDateFormat(
											userDateFormat,
											Locale.ENGLISH);
									tvEndDate.setText(userDateFormate
											.format(sDateCalendar
													.getTimeInMillis()));
									SimpleDateFormat timeFormat = new SimpleDateFormat(
											"h:m a", Locale.ENGLISH);
									// The new end time is worked out from the start time text
									// alone, parsed with "h:m a". It is the start time plus 30
									// minutes, wrapping past midnight, so it matches the end date
									// set above.
									Date date = timeFormat.parse(tvStartTime
											.getText().toString());
									Calendar tStartCalendar = Calendar
											.getInstance();
									tStartCalendar.setTime(date);
									tStartCalendar.add(Calendar.MINUTE, 30);
									String timeFormatStr = timeFormat
											.format(tStartCalendar.getTime());
									String timeStr[] = timeFormatStr
											.split(" ");
									String time[] = timeStr[0].split(":");
									if (Integer.parseInt(time[1]) < 10) {
										time[1] = "0" + time[1];
									}
									if (Integer.parseInt(time[0]) < 10) {
										time[0] = "0" + time[0];
									}
									tvEndTime
											.setText((time[0] + ":" + time[1]
													+ " " + (timeStr[1]))
													.toUpperCase(Locale
															.getDefault()));

								}
							}
						} catch (ParseException e) {
							Log.d(TAG, "afterTextChanged :: tvStartTime : afterTextChanged"
									+ e.getMessage());
						}

					}
				});
			}

		}
		// The end views are looked up only when both containers exist, the same condition the
		// start block uses.
		if (vgEndDate != null && vgStartDate != null) {
			this.tvEndDate = (TextView) vgEndDate
					.findViewById(R.id.tv_date);
			this.tvEndTime = (TextView) vgEndDate
					.findViewById(R.id.tv_time);
			if (tvEndDate != null) {
				tvEndDate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onDurationChanged = false;
						isOnSetDateTime = false;
						tvEndDate.setEnabled(false);
						AppCommonUtil.hideSoftKeyboard(context, v);
						DatePicker datePicker = new DatePicker(
								tvEndDate, true, null);
						datePicker.show(getFragmentManager(), "datePicker");
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tvEndDate.setEnabled(true);

							}
						}, 100);
					}
				});
				tvEndDate.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							if (!onSetStartDate
									&& !isOnSetDateTime
									&& checkEmployeeAssignee()) {
								// The mirror case: an edited end date calls
								// setStartDateTimeOrDuration() before checking the order of start
								// and end.
								setStartDateTimeOrDuration();
								SimpleDateFormat dt = new SimpleDateFormat(
										dateFormat, Locale.ENGLISH);
								Date startDate = null, endDate = null;

								if (tvStartDate != null
										&& !"".equals(tvStartDate.getText()
										.toString())
										&& tvStartTime != null
										&& !"".equals(tvStartTime.getText()
										.toString())) {
									startDate = dt
											.parse(tvStartDate.getText()
													.toString()
													+ tvStartTime.getText()
													.toString());
								}

								if (!"".equals(tvEndDate.getText()
										.toString())
										&& !"".equals(tvEndTime.getText()
										.toString())) {
									endDate = dt.parse(tvEndDate.getText()
											.toString()
											+ tvEndTime.getText().toString());
								}
								SimpleDateFormat timeFormat = new SimpleDateFormat(
										"h:m a", Locale.ENGLISH);
								/*
								 * If the end is not later than the start, move
								 * the start 30 minutes before the end.
								 */
								if (endDate != null && startDate != null
										&& (endDate.before(startDate) || endDate.equals(startDate))) {
									// The start becomes the end minus 30 minutes. For example, an
									// end of 12:10 AM moves the start to 11:40 PM on the previous
									// day.
									Calendar sDateCalendar = Calendar
											.getInstance();
									sDateCalendar.setTime(endDate);
									sDateCalendar.add(Calendar.MINUTE, -30);
									SimpleDateFormat userDateFormate = new SimpleDateFormat(
											defaultConstants.getUserData().getDateFormat(),
											Locale.ENGLISH);
									tvStartDate.setText(userDateFormate
											.format(sDateCalendar.getTime()));
									String timeFormatStr = timeFormat
											.format(sDateCalendar.getTime());
									// Same zero padding as for the end time, so the start time
									// text keeps the hh:mm AM/PM form.
									String timeStr[] = timeFormatStr.split(" ");
									String time[] = timeStr[0].split(":");
									if (Integer.parseInt(time[1]) < 10) {
										time[1] = "0" + time[1];
									}
									if (Integer.parseInt(time[0]) < 10) {
										time[0] = "0" + time[0];
									}
									tvStartTime
											.setText((time[0] + ":" + time[1]
													+ " " + (timeStr[1]))
													.toUpperCase(Locale
															.getDefault()));
								}

							}
						} catch (ParseException e) {
							Log.d(TAG, "afterTextChanged :: tvEndDate : afterTextChanged"
									+ e.getMessage());
						}
					}
				});
			}
			if (tvEndTime != null) {
				tvEndTime.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						onDurationChanged = false;
						isOnSetDateTime = false;
						tvEndTime.setEnabled(false);
						AppCommonUtil.hideSoftKeyboard(context, v);
						TimePicker timePicker = new TimePicker(
								tvEndTime);
						timePicker.show(getFragmentManager(), "timePicker");
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tvEndTime.setEnabled(true);
							}
						}, 100);
					}
				});
				tvEndTime.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							if (!onSetStartDate && !isOnSetDateTime
									&& checkEmployeeAssignee()) {
								setStartDateTimeOrDuration();
								SimpleDateFormat dt = new SimpleDateFormat(
										dateFormat, Locale.ENGLISH);
								Date startDate = null, endDate = null;

								if (!"".equals(tvStartDate.getText()
										.toString())
										&& !"".equals(tvStartTime.getText()
										.toString())) {
									startDate = dt
											.parse(tvStartDate.getText()
													.toString()
													+ tvStartTime.getText()
													.toString());
								}

								if (!"".equals(tvEndDate.getText()
										.toString())
										&& !"".equals(tvEndTime.getText()
										.toString())) {
									endDate = dt.parse(tvEndDate.getText()
											.toString()
											+ tvEndTime.getText().toString());
								}
								/*
								 * If the end is not later than the start, move
								 * the start 30 minutes before the end.
								 */
								if (endDate != null && startDate != null
										&& (endDate.before(startDate) || endDate
										.equals(startDate))) {
									Calendar sDateCalendar = Calendar
											.getInstance();
									sDateCalendar.setTime(endDate);
									sDateCalendar.add(Calendar.MINUTE, -30);
									SimpleDateFormat userDateFormate = new SimpleDateFormat(
											userDateFormat,
											Locale.ENGLISH);
									tvStartDate.setText(userDateFormate
											.format(sDateCalendar
													.getTimeInMillis()));

									SimpleDateFormat timeFormat = new SimpleDateFormat(
											"h:m a", Locale.ENGLISH);
									// The new start time comes from the end time text minus 30
									// minutes, independent of the date arithmetic just above.
									Date date = timeFormat.parse(tvEndTime
											.getText().toString());
									Calendar tEndCalendar = Calendar
											.getInstance();
									tEndCalendar.setTime(date);
									tEndCalendar.add(Calendar.MINUTE, -30);
									String timeFormatStr = timeFormat
											.format(tEndCalendar.getTime());
									String timeStr[] = timeFormatStr
											.split(" ");
									String time[] = timeStr[0].split(":");
									if (Integer.parseInt(time[1]) < 10) {
										time[1] = "0" + time[1];
									}
									if (Integer.parseInt(time[0]) < 10) {
										time[0] = "0" + time[0];
									}
									tvStartTime
											.setText((time[0] + ":" + time[1]
													+ " " + (timeStr[1]))
													.toUpperCase(Locale
															.getDefault()));

								}
							}

						} catch (ParseException e) {
							Log.d(TAG, "afterTextChanged :: tvEndTime : afterTextChanged"
									+ e.getMessage());
						}

					}
				});
			}
		}
		// The duration field is wired only when the start, end and duration containers all exist,
		// because its handlers work on all three.
		if (vgDuration != null && vgStartDate != null && vgEndDate != null) {
			TextView tvDurationUnit = (TextView) vgDuration
					.findViewById(R.id.tv_currency);
			this.etEstimatedDuration = (EditText) vgDuration.findViewById(R.id.et_value);
			if (tvDurationUnit != null) {
				// The duration is entered in hours.
				tvDurationUnit.setText(context.getResources().getString(
						R.string.hours_string));
			}

			this.etEstimatedDuration.addTextChangedListener( new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// Do nothing.
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// Do nothing.
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Set before either call, so that start-field changes made by those calls do
					// not trigger another end recalculation.
					onDurationChanged = true;
					try {
						// A blank or whitespace-only duration is worked out again from start and
						// end. Any other value moves the end by start plus duration.
						if("".equals(etEstimatedDuration.getText().toString().trim())){
							setDurationWithStartAndEndDate();
						} else {
							setEndDateByStartDateAndDuration();
						}
					} catch (ParseException e) {
						Log.d(TAG, "etEstimatedDuration setOnFocusChangeListener"
								+e.getLocalizedMessage());
					}
				}
			} );
		}

		this.dependency = (ViewGroup) viewGroup
				.findViewWithTag("dependency~container");
		ViewGroup associatedContainer = (ViewGroup) viewGroup
				.findViewWithTag("associatedWithList~container");
		if (dependency != null) {
			this.llDependencyContainer = (LinearLayout) dependency
					.findViewById(R.id.ll_value_container);
			ImageView ivAddDepndencyItem = (ImageView) dependency
					.findViewById(R.id.iv_add);

			ivAddDepndencyItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (commonUtil.isConnectingToInternet()) {
						AppCommonUtil.hideSoftKeyboard(context, v);
						Tags tag = new Tags();
						tag.initTags(TaskCreate.this, AppConstants.OBJECT_PROJECTS,
								"Tasks", llDependencyContainer,
								addedDependentTasks,
								removedDependentTasks,
								null);
						Bundle bundle = new Bundle();
						bundle.putString("Tags", "Tasks");
						bundle.putString("projectId", projectId);
						bundle.putString("activityId",
								String.valueOf(activityId));
						// The current dependency ids are passed as a JSON object of the form
						// {"id":[...]}.
						JSONObject depJSonObject = new JSONObject();
						JSONArray jsonDepArray = new JSONArray(
								dependentTaskIds);
						try {
							depJSonObject.put("id", jsonDepArray);
						} catch (JSONException e) {
							Log.d(TAG, "handleSearchSelectClickEvent"
									+ e.getLocalizedMessage());
						}
						bundle.putString("dependencyTaskIds",
								depJSonObject.toString());
						bundle.putString("analytics_screenName",
								analyticsScreenName);
						bundle.putBoolean("isFromActivity", true);
						// The picker is opened from an activity form in edit mode, not create
						// mode.
						bundle.putBoolean("isCreate", false);
						tag.setArguments(bundle);
						FragmentTransaction fragmentTransaction = getFragmentManager()
								.beginTransaction();
						// The current fragment is hidden and the picker is added on top in the
						// right container. The back-stack entry lets Back return to this form.
						commonUtil.hideFragment(getFragmentManager(),
								fragmentTransaction);
						fragmentTransaction.add(R.id.fl_right_container, tag,
								"DependentTasks");
						fragmentTransaction.addToBackStack("DependentTasks");
						fragmentTransaction.commit();

					} else {
						// When offline, the button stays unclickable until showConfirmation(v) has
						// run.
						v.setClickable(false);
						commonUtil.showConfirmation(v);
					}
				}
			});
		}
		if (associatedContainer != null) {
			this.llAssociateContainer = (LinearLayout) associatedContainer
					.findViewById(R.id.ll_value_container);
			ImageView ivAddAttendeesAssociated = (ImageView) associatedContainer
					.findViewById(R.id.iv_add);
			if (ivAddAttendeesAssociated != null) {
				ivAddAttendeesAssociated
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AppCommonUtil.hideSoftKeyboard(context, v);
								if (commonUtil.isConnectingToInternet()) {
									AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
									// This form is passed twice: as the host and as the
									// OnUpdateAssociate callback that receives the chosen
									// associations.
									attendeesAndAssociation
											.initAttendeesAndAssociation(
													llAssociateContainer,
													"TaskAssociation",
													TaskCreate.this,
													TaskCreate.this,
													objectId);
									Bundle bundle = new Bundle();
									bundle.putString("Tags", "Association");
									bundle.putString("analytics_screenName",
											analyticsScreenName);
									// The already-checked association ids are sent, so the picker
									// opens with them selected.
									bundle.putStringArrayList(
											"TagsChecked", associateIds);
									bundle.putBoolean(
											"isProjectAssociated",
											isProjectAssociated);
									attendeesAndAssociation
											.setArguments(bundle);
									FragmentTransaction fragmentTransaction = fragmentManager
											.beginTransaction();
									commonUtil.hideFragment(fragmentManager,
											fragmentTransaction);
									fragmentTransaction.add(
											R.id.fl_right_container,
											attendeesAndAssociation,
											"AttendeesAssociation");
									fragmentTransaction
											.addToBackStack("AttendeesAssociation");
									fragmentTransaction.commit();

								} else {
									v.setClickable(false);
									commonUtil.showConfirmation(v);
								}
							}
						});
			}
		}
	}
}
