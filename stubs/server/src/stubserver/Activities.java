package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The activities
 * (dao/activities: tasks, events, call logs, follow-ups) and notes (dao/note) of one firm: a
 * create keeps the record under its kind with an activityId and answers as each create screen
 * reads it; the lists give the kind's records of the tab the app asks for (overdue, today's,
 * upcoming, completed, by the record's date) as data/countOfRecords.
 */
final class Activities {

	/** The app's date form (the demo user's dateFormat). */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

	private Activities() {
	}

	/**
	 * The answer to an activities or notes call; null for a call answered as plain records.
	 */
	static Object answer(Store store, String object, String action, Map<String, String> params) {
		if ("note".equals(object)) {
			switch (action) {
				case "createNote":
					// The note screen reads the saved note itself (id, noteText).
					return store.save("note", record(params, "noteDetails"), "noteId", null);
				case "getNotes":
					return list(store.find("note", false, null, null, "creationDate", "desc"), params);
				default:
					return null;
			}
		}
		switch (action) {
			case "createTask":
				return created(store, record(params, "taskData"), "Task", "idxTask");
			case "createEvent":
				return created(store, record(params, "eventData"), "Appointment", "IdxCalendar");
			case "createCallLog":
				return created(store, record(params, "callLogData"), "Call Log", "activity");
			case "createFollowUpActivity":
				return created(store, record(params, "followUpData"), "Follow Up", "IdxFollowUp");
			case "getOverdueActivities":
			case "getTodayActivities":
			case "getUpcomingActivities":
			case "getCompletedActivities":
				return list(ofKind(store, params.get("isActType"), action.substring(3)), params);
			case "getAllActivities":
				return list(ofKind(store, params.get("activityType"), ""), params);
			case "getAllMyActivitiesByStartDateEndDate":
				return inRange(store, params.get("startDate"), params.get("endDate"));
			case "getAllFollowUps":
				// The completed tab sends no followUpsType.
				String tab = params.getOrDefault("followUpsType", "completed");
				return list(ofKind(store, "Follow Up", tab), params);
			default:
				return null;
		}
	}

	private static Map<String, Object> record(Map<String, String> params, String dataParam) {
		Map<String, Object> record = Json.parseObject(params.get(dataParam));
		return record != null ? record : StubServer.map();
	}

	private static Map<String, Object> created(Store store, Map<String, Object> record, String kind, String key) {
		record.put("activityType", kind);
		Map<String, Object> saved = store.save("activities", record, "activityId", null);
		return StubServer.map("isCreated", "yes", key, saved, "activityId", saved.get("id"));
	}

	/**
	 * The records of the kind in the tab ("Overdue...", "Today...", "Upcoming...", "Completed...",
	 * or the follow-up types; any other tab: all), newest first.
	 */
	private static List<Map<String, Object>> ofKind(Store store, String kind, String tab) {
		String when = tab.toLowerCase();
		List<Map<String, Object>> found = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (Map<String, Object> record : store.find("activities", false, null, null, "creationDate", "desc")) {
			// My Agenda asks with an empty activityType: every kind.
			if (kind != null && !kind.isEmpty() && !kind.equals(record.get("activityType"))) {
				continue;
			}
			boolean completed = "4".equals(String.valueOf(record.get("statusCode")))
					|| "Completed".equals(record.get("statusName"));
			LocalDate date = date(record);
			boolean in;
			if (when.startsWith("completed")) {
				in = completed;
			} else if (when.startsWith("overdue")) {
				in = !completed && date != null && date.isBefore(today);
			} else if (when.startsWith("today")) {
				in = !completed && (date == null || date.isEqual(today));
			} else if (when.startsWith("upcoming")) {
				in = !completed && date != null && date.isAfter(today);
			} else {
				in = true;
			}
			if (in) {
				found.add(record);
			}
		}
		return found;
	}

	/** The date the record falls on: its due date, else its follow-up, end or start date. */
	private static LocalDate date(Map<String, Object> record) {
		for (String key : new String[] {"dueDate", "followUpDate", "followupDate", "endDate", "startDate"}) {
			Object value = record.get(key);
			if (Store.notEmpty(value)) {
				try {
					return LocalDate.parse(String.valueOf(value).split(" ")[0], DATE);
				} catch (DateTimeParseException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * My Agenda's calendar: the activities between the two times ("Sat, 14 Nov 2026 22:57:32 GMT"),
	 * each with its start and end in the calendar's form ("Mon, Dec 14, 2026 11:00 PM").
	 */
	private static Map<String, Object> inRange(Store store, String from, String to) {
		DateTimeFormatter asked = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.ENGLISH);
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("EEE, MMM dd, yyyy hh:mm a", Locale.ENGLISH);
		LocalDateTime start = LocalDateTime.parse(from, asked);
		LocalDateTime end = LocalDateTime.parse(to, asked);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> record : store.find("activities", false, null, null, "creationDate", "desc")) {
			LocalDateTime begins = time(record, "startDate", "start");
			LocalDateTime ends = time(record, "endDate", "end");
			// An end at 12:00 AM of the start's date is the midnight that ends that day.
			if (begins != null && ends != null && ends.isBefore(begins)) {
				ends = ends.plusDays(1);
			}
			if (begins != null && ends != null && !ends.isBefore(start) && !begins.isAfter(end)) {
				Map<String, Object> event = new LinkedHashMap<>(record);
				event.put("startDate", begins.format(shown));
				event.put("endDate", ends.format(shown));
				found.add(event);
			}
		}
		return StubServer.map("data", found);
	}

	/** The record's date field with its PREFIXTimeHour/Minute/Meridian (0 AM, 1 PM); null without it. */
	private static LocalDateTime time(Map<String, Object> record, String dateKey, String prefix) {
		try {
			LocalDate date = LocalDate.parse(String.valueOf(record.get(dateKey)).split(" ")[0], DATE);
			int hour = number(String.valueOf(record.get(prefix + "TimeHour")), 12) % 12
					+ ("1".equals(String.valueOf(record.get(prefix + "TimeMeridian"))) ? 12 : 0);
			return date.atTime(hour, number(String.valueOf(record.get(prefix + "TimeMinute")), 0));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static Map<String, Object> list(List<Map<String, Object>> found, Map<String, String> params) {
		int start = number(params.get("startIndex"), 0);
		int count = number(params.getOrDefault("numRecords", params.get("numOfResults")), found.size());
		List<Map<String, Object>> page = new ArrayList<>(
				found.subList(Math.min(start, found.size()), Math.min(start + count, found.size())));
		return StubServer.map("countOfRecords", found.size(), "data", page);
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
