/*
 * Builds calendar Event objects for a calendar view from two sources: JSON records read from a
 * cursor's "object_data" column, and a JSON array of work orders. The update methods store the
 * cursor, work-order array and context. get reads whatever was last stored and skips a source that
 * is null. For each record, get parses the start and end strings into dates, turns them into local
 * Julian days and minutes past midnight, and sets colors through AppUtil. A record is kept only if
 * its day span overlaps the requested range. The raw JSON goes into the event's organizer field,
 * and the source position goes into selfAttendeeStatus.
 */
package com.velviza.calendarview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Html;
import android.text.format.Time;
import android.util.Log;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppUtil;
import com.google.code.yadview.Event;
import com.google.code.yadview.EventResource;
import com.google.code.yadview.Predicate;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventsResource implements EventResource {

	private Cursor cursor;
	private JSONArray workOrderArray;
	private String isFrom;
	private Context context;
	/**
	 * Read once when the object is built; it is the date half of the parse pattern for every
	 * source except "My Agenda".
	 */
	private String userDateFormat = DefaultConstants.getDefaultConstantsInstance()
			.getUserData().getDateFormat();

	/**
	 * isFrom picks the date pattern and the title rules; get compares it against "My Agenda",
	 * "Followups", "Tasks" and "Calendar".
	 */
	public CalendarEventsResource(String isFrom) {
		this.isFrom = isFrom;
	}

	/**
	 * Returns the Julian day for the instant, adjusted by the gmtoff of a Time switched to the
	 * current timezone, so the day follows that offset rather than UTC.
	 */
	private int convertToJulian(Date date) {
			Time time = new Time();
			time.switchTimezone(Time.getCurrentTimezone());
		return Time
				.getJulianDay(date.getTime(), time.gmtoff);
	}

	/**
	 * The cursor needs an "object_data" column of JSON text; get moves its position, starting from
	 * the first row.
	 */
	public void updateCalendarViewList(Cursor cursor) {
		this.cursor = cursor;
	}
	
	public void updateCalendarViewList(JSONArray workOrderArray) {
		this.workOrderArray = workOrderArray;
	}
	
	public void updateContext(Context context) {
		this.context = context;
	}

	/*
	 * Method that get the JSONobject and convert to Event by setting all attributes 
	 * and return list of Event Objects.  
	 */
	@Override
	public List<Event> get(int startJulianDay, int endJulianDay,
			Predicate accessLevelPredicate) {
		// Cursor records are added first and work orders after them, so the list keeps that order.
		List<Event> events = Lists.newArrayList();
		if (cursor != null) {
			Date startDateTime = null, endDateTime = null;
			try {
				// Each row is handled on its own: bad JSON, an unparsable date or a bad color is
				// logged and only that row is dropped.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {

						Event event = null;
						String dataString = cursor.getString(cursor
								.getColumnIndex("object_data"));
						try {
							SimpleDateFormat simpleDateFormat = null;
							String bgColor = null, textColor = null;
							JSONObject	calendarViewJsonObject = new JSONObject(
									dataString);
							String allDayEvent = calendarViewJsonObject.optString("allDayEvent");
							String startDate = calendarViewJsonObject
									.optString("startDate");
							String endDate = calendarViewJsonObject
									.optString("endDate");
							String activityType = calendarViewJsonObject
									.optString("activityType");
							
							// Non-agenda sources use the user's date format plus " hh:mm aa", e.g.
							// "MM/dd/yyyy hh:mm aa"; "My Agenda" uses the fixed pattern "E, MMM
							// dd, yyyy hh:mm a". A failed parse throws before any Event is built.
							if (!"My Agenda".equals(isFrom)) {
								simpleDateFormat = new SimpleDateFormat(
										userDateFormat + " hh:mm aa", Locale.ENGLISH);
								startDateTime = simpleDateFormat
										.parse(startDate);
								endDateTime = simpleDateFormat.parse(endDate);
							} else {
								simpleDateFormat = new SimpleDateFormat(
										"E, MMM dd, yyyy hh:mm a", Locale.ENGLISH);
								startDateTime = simpleDateFormat
										.parse(startDate);
								endDateTime = simpleDateFormat.parse(endDate);
							}
							event = new Event();
							event.setId(calendarViewJsonObject
									.optLong("activityId"));
							String title = "";
							// The "subject" key wins whenever it exists, even when its value is
							// empty; only without it does the description become the title.
							if (calendarViewJsonObject.has("subject"))
								title = calendarViewJsonObject
										.optString("subject");
							else
								title = calendarViewJsonObject
										.optString("description");
							
							// Titles are set only for these four sources; for any other isFrom
							// value the event is added with no title set here.
							if ("My Agenda".equals(isFrom)
									|| "Followups".equals(isFrom)
									|| "Tasks".equals(isFrom) || "Calendar".equals(isFrom)) {
								String leadName = null;
								String description = calendarViewJsonObject
										.optString("description");
								int calendarActID = calendarViewJsonObject
										.optInt("activityId");

								JSONArray caReminderJSONArray = calendarViewJsonObject
										.optJSONArray("reminders");

								JSONArray leadsJSonArray = calendarViewJsonObject
										.optJSONArray("associatedObjects");
								// Only the first associated object counts; its objectRefName
								// becomes the lead name used in follow-up titles.
								if (leadsJSonArray != null
										&& leadsJSonArray.length() > 0) {
									JSONObject leadObject = leadsJSonArray
											.getJSONObject(0);
									leadName = leadObject
											.optString("objectRefName");
									long leadObjectId = leadObject
											.optLong("objectId");
									String leadObjectName = leadObject
											.optString("objectName");
									long leadID = leadObject
											.optLong("objectRefId");
								}
								
								// "Tasks" and "Calendar" take the plain title; the two branches
								// below serve only "My Agenda" and "Followups".
								if (!"My Agenda".equals(isFrom)
										&& !"Followups".equals(isFrom)) {
									event.setTitle(title);
								} else {
									String subject = calendarViewJsonObject
											.optString("subject");
									// A description that is not blank is stripped of HTML markup
									// so that plain text shows in the title.
									if (!"".equals(description.trim())) {
										description = Html.fromHtml(description)
												.toString();
									}

									// typeCheck is always true for "Followups", and for "My
									// Agenda" only when the type is "Follow Up". Those items are
									// titled from the lead name; the others get "subject - type",
									// with "Appointment" shown as "Event".
									boolean typeCheck = false;
									if ("My Agenda".equals(isFrom)) {
										if ("Follow Up".equals(activityType)) {
											typeCheck = true;
										}
									} else if ("Followups".equals(isFrom)) {
										typeCheck = true;
									}

									if (!typeCheck) {
										if ("Appointment".equals(activityType)) {
											event.setTitle(subject + " - Event");
										} else {
											event.setTitle(subject + " - "
													+ activityType);
										}
									} else {
										// A lead name over 10 characters is cut: "Abcdefghijkl"
										// with description "Call" becomes "Abcdefghij... - Call".
										// An empty description leaves the name as is, and a
										// missing name becomes "".
										if (!"".equals(description)
												&& null != leadName
												&& leadName.length() > 10) {
											leadName = leadName.substring(0,
													10)
													+ "... - "
													+ description;
										} else if (!"".equals(description)
												&& null != leadName) {
											leadName = leadName + " - "
													+ description;
										} else if (null == leadName) {
											leadName = "";
										}
										event.setTitle(leadName);
										// This overwrites the title just set, adding the activity
										// type for agenda follow-ups.
										if ("My Agenda".equals(isFrom)) {
											event.setTitle(leadName + " - "
													+ activityType);
										}
									}
								}

							}
							// Only the exact string "Y" makes the event all-day; a missing key
							// gives "" and so not all-day.
							if ("Y".equals(allDayEvent)) {
								event.setAllDay(true);
							} else {
								event.setAllDay(false);
							}
							// The full JSON record and the cursor row position travel with the
							// event, so the source record can be recovered from it.
							event.setOrganizer(calendarViewJsonObject
									.toString());
							event.setSelfAttendeeStatus(cursor.getPosition());
							int startDayIndex = 0, endDayIndex = 0;
							if (startDateTime != null) {
								startDayIndex = convertToJulian(startDateTime);
								event.setStartDay(startDayIndex);

								Calendar calendarInstance = Calendar
										.getInstance(Locale.getDefault());
								calendarInstance.setTimeInMillis(startDateTime
										.getTime());

								// Start time is minutes since local midnight: 14:45 gives 14*60+45
								// = 885.
								event.setStartTime(calendarInstance
										.get(Calendar.HOUR_OF_DAY) * 60
										+ calendarInstance.get(Calendar.MINUTE));
								event.setStartMillis(startDateTime.getTime());
							}
							if (endDateTime != null) {
								endDayIndex = convertToJulian(endDateTime);
								event.setEndDay(endDayIndex);

								Calendar calendarInstance = Calendar
										.getInstance(Locale.getDefault());
								calendarInstance.setTimeInMillis(endDateTime
										.getTime());
								event.setEndTime(calendarInstance
										.get(Calendar.HOUR_OF_DAY) * 60
										+ calendarInstance.get(Calendar.MINUTE));
								event.setEndMillis(endDateTime.getTime());
							}
							AppUtil appUtil = new AppUtil(context);
							bgColor = calendarViewJsonObject
									.optString("bgColor");
							int backgroundColor = appUtil.getColor(bgColor);
							textColor = calendarViewJsonObject
									.optString("textColor");
							int textColorValue = appUtil.getColor(textColor);

							// A color value of 0 from getColor means no usable color was given, so
							// a fixed default is used. Agenda follow-ups get their own fixed
							// color.
							if (backgroundColor == 0) {
								event.setColor(Color.parseColor("#800000FF"));
								if ("My Agenda".equals(isFrom)) {
									if ("Follow Up".equals(activityType)) {
										event.setColor(Color
												.parseColor("#ffa500"));
									}
								}
							} else {
								// The mask drops the alpha byte and "%06X" pads to six hex digits,
								// so the color is opaque: 0x12ABCDEF gives "#ABCDEF", and 0xFF
								// gives "#0000FF".
								event.setColor(Color.parseColor(String
										.format(Locale.ENGLISH, "#%06X",
												(0xFFFFFF & backgroundColor))));
							}
							if (textColorValue == 0) {
								event.setTextColor(Color.WHITE);
							} else {
								event.setTextColor(Color.parseColor(String
										.format(Locale.ENGLISH, "#%06X",
												(0xFFFFFF & textColorValue))));
							}

							// Overlap test on whole days: for a range of 100–106, an event
							// spanning 98–101 is kept and one spanning 107–108 is not.
							if (startDayIndex <= endJulianDay
									&& endDayIndex >= startJulianDay) {
								if (startDateTime != null
										&& endDateTime != null) {
									events.add(event);
								}
							}
						} catch (JSONException e) {
							Log.d("CalendarEventResoure",
									e.getMessage());
						} catch (ParseException e) {
							Log.d("CalendarEventResoure",
									e.getMessage());
						}
						catch (IllegalArgumentException ex){
							Log.d("CalendarEventResoure",
									ex.getMessage());
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				Log.d("CalendarEventsResource", e.getMessage());
			}
		}
		
		// Work orders use one fixed pattern, "EEE, MMM d, yyyy hh:mm a", whatever isFrom is; they
		// are never all-day, and selfAttendeeStatus holds their array index.
		if (workOrderArray != null && workOrderArray.length() > 0) {
			for (int i = 0; i < workOrderArray.length(); i++) {
				JSONObject workOrderJsonObject = null;
				Date startDateTime = null;
				Date endDateTime = null;
				SimpleDateFormat simpleDateFormat = null;

				try {
					workOrderJsonObject = workOrderArray.optJSONObject(i);
					String startServiceDate = workOrderJsonObject
							.optString("startServiceTime");

					String endServiceDate = workOrderJsonObject
							.optString("endServiceTime");
					simpleDateFormat = new SimpleDateFormat(
							"EEE, MMM d, yyyy hh:mm a", Locale.ENGLISH);
					startDateTime = simpleDateFormat.parse(startServiceDate);
					endDateTime = simpleDateFormat.parse(endServiceDate);
					Event event = new Event();
					event.setId(workOrderJsonObject.optLong("jobId"));

					String jobTitle = "";
					// The title is the jobNumber, followed by "- customerName" when that key
					// exists. Without jobNumber the title stays empty, even if a customer name is
					// present.
					if (workOrderJsonObject.has("jobNumber")) {
						jobTitle = workOrderJsonObject.optString("jobNumber");
						if (workOrderJsonObject.has("customerName"))
							jobTitle = jobTitle
									+ "- "
									+ workOrderJsonObject
											.optString("customerName");
					}
					event.setTitle(jobTitle);
					event.setAllDay(false);
					event.setOrganizer(workOrderJsonObject.toString());
					event.setSelfAttendeeStatus(i);
					int startDayIndex = 0, endDayIndex = 0;
					if (startDateTime != null) {
						startDayIndex = convertToJulian(startDateTime);
						event.setStartDay(startDayIndex);

						Calendar calendarInstance = Calendar
								.getInstance(Locale.getDefault());
						calendarInstance
								.setTimeInMillis(startDateTime.getTime());

						event.setStartTime(calendarInstance
								.get(Calendar.HOUR_OF_DAY)
								* 60
								+ calendarInstance.get(Calendar.MINUTE));
						event.setStartMillis(startDateTime.getTime());
					}
					if (endDateTime != null) {
						endDayIndex = convertToJulian(endDateTime);
						event.setEndDay(endDayIndex);

						Calendar calendarInstance = Calendar
								.getInstance(Locale.getDefault());
						calendarInstance.setTimeInMillis(endDateTime.getTime());
						event.setEndTime(calendarInstance
								.get(Calendar.HOUR_OF_DAY) * 60
								+ calendarInstance.get(Calendar.MINUTE));
						event.setEndMillis(endDateTime.getTime());
					}
					AppUtil appUtil = new AppUtil(context);
					String bgColor = workOrderJsonObject.optString("bgColor");
					int backgroundColor = appUtil.getColor(bgColor);
					String textColor = workOrderJsonObject
							.optString("textColor");
					int textColorValue = appUtil.getColor(textColor);

					// Same color rules as for cursor rows, but with no follow-up special case.
					if (backgroundColor == 0) {
						event.setColor(Color.parseColor("#800000FF"));
					} else {
						event.setColor(Color.parseColor(String.format(Locale.ENGLISH,"#%06X",
								(0xFFFFFF & backgroundColor))));
					}
					if (textColorValue == 0) {
						event.setTextColor(Color.WHITE);
					} else {
						event.setTextColor(Color.parseColor(String.format(Locale.ENGLISH,
								"#%06X", (0xFFFFFF & textColorValue))));
					}
					// Same day-overlap test as for cursor rows, against the requested Julian
					// range.
					if (startDayIndex <= endJulianDay
							&& endDayIndex >= startJulianDay) {
						if (startDateTime != null && endDateTime != null)
							events.add(event);
					}
				} catch (IllegalArgumentException ex) {
					Log.d("CalendarEventResoure",
							ex.getMessage());
				} catch (ParseException ex) {
					Log.d("CalendarEventResoure",
							ex.getMessage());
				}
			}
		}
		return events;
	}

	/**
	 * Gives every event the same access level, 0, whatever its content.
	 */
	@Override
	public int getEventAccessLevel(Event event) {

		return 0;
	}
}
