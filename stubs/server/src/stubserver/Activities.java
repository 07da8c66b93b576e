package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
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
 * reads it; an update merges the edit into it; the lists give the kind's records of the tab the
 * app asks for (overdue, today's, upcoming, completed, by the record's date) as
 * data/countOfRecords, the searches those matching the text or the advanced search's form (under
 * the keys each list reads), the advanced searches' Search In choices (the firm's apps), and the
 * reminder report those with reminders. A delete moves the record to the bin; Tasks by app lists
 * the records tasks are associated with, and a record's tasks; dao/holidays gives the firm's
 * holidays.
 */
final class Activities {

	/** The app's date form (the demo user's dateFormat). */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/** The kinds of activities that My Agenda's list draws: follow-ups, tasks and events. */
	private static final List<String> AGENDA_KINDS = List.of("Follow Up", "Task", "Appointment");
	/** The table of the tasks' work logs. */
	private static final String WORK_LOGS = "activities#worklog";

	private Activities() {
	}

	/**
	 * The answer to an activities or notes call; null for a call answered as plain records. The
	 * signed-in user's employee is a create's creator (createdBy, createdByName) and each
	 * change's last editor (lastUpdatedBy, lastUpdatedByName).
	 */
	static Object answer(StubServer server, Map<String, Object> session, Store store, String object, String action,
			Map<String, String> params) {
		Map<String, Object> account = Accounts.account(server, session == null ? null : (String) session.get("emailId"));
		Map<?, ?> user = account == null ? Map.of() : (Map<?, ?>) account.get("userData");
		Map<String, Object> editor = StubServer.map("lastUpdatedBy", user.get("employeeId"), "lastUpdatedByName", user.get("fullName"));
		Map<String, Object> creator = by(StubServer.map("createdBy", user.get("employeeId"), "createdByName", user.get("fullName")), editor);
		if ("note".equals(object)) {
			switch (action) {
				case "createNote":
					// The note screen reads the saved note itself (id, noteText); the notes list
					// keeps its rows by activityId, as it keeps the activities'.
					Map<String, Object> created = store.save("note", by(record(params, "noteDetails"), creator), "noteId", null);
					created.put("activityId", created.get("id"));
					return created;
				case "getNotes":
				case "getNotesBySearchText":
				case "getNotesByAdvancedSearch":
					// A record's Notes tab (isFrom App) asks for the notes of that record; the searches
					// for those with the text (noteSearchText) or of the form (searchNoteData), whose
					// rows (NotesList's adapter) print lastUpdateDate as sent: its day in the app's
					// date form, as My Notes' rows show a note's date.
					List<Map<String, Object>> notes = new ArrayList<>();
					for (Map<String, Object> kept : store.find("note", false, params.get("noteSearchText"), null, "creationDate", "desc")) {
						if ((!"App".equals(params.get("isFrom")) || params.containsKey("searchNoteData")
								|| ofRecord(kept, params.get("selectedObjectId"), params.get("selectedObjectRefId")))
								&& searched(kept, Json.parseObject(params.get("searchNoteData")), null)) {
							Map<String, Object> row = new LinkedHashMap<>(kept);
							if (!"getNotes".equals(action)) {
								row.put("lastUpdateDate", day(kept.get("lastUpdateDate")).format(DATE));
							}
							notes.add(row);
						}
					}
					return list(notes, params);
				case "deleteNotesById":
					// A note's page reads "status"; the note goes to the bin, out of the lists.
					return StubServer.map("status", deleted(store, "note", params.get("noteId")) ? "success" : "fail");
				case "updateNote":
					// The edit screen reads the updated note itself (id, noteText).
					Map<String, Object> note = store.update("note", params.get("noteId"), by(record(params, "noteDetails"), editor));
					return note != null ? note : StubServer.map("status", "fail", "message", "No such note");
				default:
					return null;
			}
		}
		switch (action) {
			case "createTask":
				return created(store, by(record(params, "taskData"), creator), "Task", "idxTask");
			case "createEvent":
				return created(store, by(record(params, "eventData"), creator), "Appointment", "IdxCalendar");
			case "createCallLog":
				return created(store, by(record(params, "callLogData"), creator), "Call Log", "activity");
			case "createFollowUpActivity":
				return created(store, by(record(params, "followUpData"), creator), "Follow Up", "IdxFollowUp");
			case "updateTask":
				return updated(store, params, "taskData", "idxActivity", editor);
			case "updateEvent":
				return updated(store, params, "idxData", "indexActivity", editor);
			case "updateCallLog":
				return updated(store, params, "idxData", "activity", editor);
			case "updateFollowUpActivity":
				return followUpUpdated(store, params, editor);
			case "updateActivityWithMarkAsComplete":
				// The page and the lists read the completed activity itself (statusCode "4").
				Map<String, Object> completed = store.update("activities", params.get("activityId"),
						by(StubServer.map("statusName", "Completed", "statusCode", "4"), editor));
				return completed != null ? shown(completed) : StubServer.map("status", "fail", "message", "No such activity");
			case "completeFollowUpActivity":
				// The follow-up lists and pages read "results".
				Map<String, Object> done = store.update("activities", params.get("followUpActivityId"),
						by(StubServer.map("statusName", "Completed", "statusCode", "4"), editor));
				return StubServer.map("results", done != null ? "success" : "fail");
			case "deleteActivity":
				// A task's or event's page and the Gantt chart read "results"; the activity goes to the bin.
				return StubServer.map("results", deleted(store, "activities", params.get("activityId")) ? "success" : "fail");
			case "getCalendarById":
			case "getCallLog":
				// An event's or call log's page (reloaded) and a news feed post of it read the activity itself
				// (its objectStatus 1 in the bin).
				Map<String, Object> activity = store.get("activities", params.get("activityId"));
				return activity == null ? StubServer.map() : shown(activity);
			case "getAssociatedObjectFromTask":
				// Tasks by an app: the app's (objectId) records that the firm's tasks are associated with, once each.
				Map<String, Object> linked = new LinkedHashMap<>();
				for (Map<String, Object> kept : ofKind(store, "Task", "", params)) {
					for (Object link : kept.get("associatedObjects") instanceof List ? (List<?>) kept.get("associatedObjects") : List.of()) {
						if (link instanceof Map && String.valueOf(((Map<?, ?>) link).get("objectId")).equals(params.get("objectId"))) {
							linked.putIfAbsent(String.valueOf(((Map<?, ?>) link).get("objectRefId")), link);
						}
					}
				}
				return StubServer.map("data", new ArrayList<>(linked.values()));
			case "getAllActivitiesByObjectId":
				// A record's tasks (Tasks by an app, a record picked): the tab's (fromTasks), or the calendar's days'.
				Map<String, String> ofRecord = new LinkedHashMap<>(params);
				ofRecord.put("isFromApp", "App");
				return "calendarTableView".equals(params.get("fromTasks")) ? inRange(store, ofRecord)
						: list(ofKind(store, "Task", params.getOrDefault("fromTasks", ""), ofRecord), ofRecord);
			case "getAllHolidays":
				// A project task's form counts working days without the firm's holidays: their days, in the app's date form.
				List<Object> holidays = new ArrayList<>();
				for (Map<String, Object> holiday : store.find("holidays", false, null, null, null, null)) {
					holidays.add(holiday.get("holidayDate"));
				}
				return holidays;
			case "checkActivityDependency":
				// The delete asks first: "isexist" Y when another activity depends on this one.
				String exists = "N";
				for (Map<String, Object> other : store.find("activities", false, null, null, null, null)) {
					for (Object dependee : other.get("dependees") instanceof List ? (List<?>) other.get("dependees") : List.of()) {
						if (dependee instanceof Map && String.valueOf(params.get("activity_id")).equals(String.valueOf(((Map<?, ?>) dependee).get("activityId")))) {
							exists = "Y";
						}
					}
				}
				return StubServer.map("isexist", exists);
			case "getActivityReport":
				return list(withReminders(store, params.get("fromModifiedDate")), params);
			case "getOverdueActivities":
			case "getTodayActivities":
			case "getUpcomingActivities":
			case "getCompletedActivities":
				return list(ofKind(store, params.get("isActType"), action.substring(3), params), params);
			case "getAllActivities":
				// A call log list By Type asks for those of its callTypeCode.
				List<Map<String, Object>> all = ofKind(store, params.get("activityType"), "", params);
				String type = params.get("callTypeCode");
				all.removeIf(record -> Store.notEmpty(type) && !type.equals(String.valueOf(record.get("callTypeCode"))));
				return list(all, params);
			case "getActivitiesBySearchText":
			case "getActivitiesByAdvancedSearch":
				// The kind's records with the text or of the form; the Events' search (activityType
				// Event) reads them under "events", the Tasks' and Call Logs' under "tasks".
				boolean events = "Event".equals(params.get("activityType"));
				Map<String, Object> matched = list(searchedOf(store, events ? "Appointment" : params.get("activityType"), params), params);
				return StubServer.map("countOfRecords", matched.get("countOfRecords"), events ? "events" : "tasks", matched.get("data"));
			case "getAllMyActivitiesByStartDateEndDate":
				return inRange(store, params);
			case "getTaskData":
				// The task as its page shows it, under indexActivity (the work log, the news feed's
				// and the Gantt chart's task links read it so).
				Map<String, Object> task = store.get("activities", params.get("activityId"));
				return task == null ? StubServer.map() : StubServer.map("indexActivity", shown(task));
			case "createWorkLog":
			case "updateWorkLog":
			case "pauseTimer":
			case "restartWorkLog":
			case "stopWorkLog":
				Map<String, Object> log = workLog(store, action, params);
				return log != null ? loggedTime(log) : StubServer.map("status", "fail", "message", "No such work log");
			case "deleteWorkLog":
				return StubServer.map("status", store.remove(WORK_LOGS, List.of(String.valueOf(params.get("workLogId")))).isEmpty() ? "fail" : "success");
			case "getActivityWorkLogs":
				// The work log list reads an array of the task's logs.
				List<Map<String, Object>> logs = new ArrayList<>();
				for (Map<String, Object> kept : store.find(WORK_LOGS, false, null, null, null, null)) {
					if (String.valueOf(params.get("activityId")).equals(String.valueOf(kept.get("activityId")))) {
						logs.add(loggedTime(kept));
					}
				}
				return logs;
			case "getAvailableSearchInObjects":
				return searchIn(server);
			case "getAllFollowUps":
				// The completed tab sends no followUpsType.
				String tab = params.getOrDefault("followUpsType", "completed");
				return list(ofKind(store, "Follow Up", tab, params), params);
			case "getAllFollowUpsBySearchText":
			case "getAllFollowUpsByAdvanceSearch":
				// The follow-ups' search reads followUps and countOfFollowups.
				Map<String, Object> followUps = list(searchedOf(store, "Follow Up", params), params);
				return StubServer.map("countOfFollowups", followUps.get("countOfRecords"), "followUps", followUps.get("data"));
			default:
				return null;
		}
	}

	/**
	 * The Search In choices of the activities' and emails' advanced searches, as their lists and
	 * forms read them (objectId, objectName): none ("-1", the app's value for no app, which the
	 * Call Logs' form picks at first and the lists' spinners show first), then the firm's apps by
	 * object id, as its home page lists them (commonContent's apps with an appId).
	 */
	private static List<Map<String, Object>> searchIn(StubServer server) {
		List<Map<String, Object>> apps = new ArrayList<>(List.of(StubServer.map("objectId", "-1", "objectName", "All Apps")));
		apps.addAll(Operations.apps((Map<?, ?>) server.commonEntry("commonContent", null), "objectName"));
		return apps;
	}

	/**
	 * A task's work log kept, started or changed: a log made with isStartTimer Y is a running
	 * timer (runningSince, in epoch seconds); pauseTimer adds the time run to secondsWorked,
	 * restartWorkLog runs it again, stopWorkLog completes it; any other log holds its durations
	 * (hours). Null when the log named by workLogId is not kept.
	 */
	private static Map<String, Object> workLog(Store store, String action, Map<String, String> params) {
		Map<String, Object> sent = record(params, "workLogData");
		String id = String.valueOf(params.getOrDefault("workLogId", String.valueOf(sent.get("workLogId"))));
		Map<String, Object> log = "createWorkLog".equals(action) ? StubServer.map("activityId", sent.get("activityId"),
				"secondsWorked", 0L, "runningSince", "", "isCompleted", "Y") : store.get(WORK_LOGS, id);
		if (log == null) {
			return null;
		}
		long now = System.currentTimeMillis() / 1000;
		long run = Store.notEmpty(log.get("runningSince")) ? now - Long.parseLong(String.valueOf(log.get("runningSince"))) : 0;
		if ("createWorkLog".equals(action) || "updateWorkLog".equals(action)) {
			// The log's form: its description, start ("MM/dd/yyyy at hh:mm AM", the edit form
			// splits it at "at") and, unless a timer, its duration.
			log.put("description", sent.get("description"));
			log.put("startDateTime", sent.get("workLogStartDate") + " at " + sent.get("startHours") + ":" + sent.get("startMinutes") + " " + sent.get("meridian"));
			if ("Y".equals(params.get("isStartTimer")) && "createWorkLog".equals(action)) {
				log.put("isCompleted", "N");
				log.put("runningSince", String.valueOf(now));
			} else if (Store.notEmpty(sent.get("durations"))) {
				log.put("secondsWorked", Math.round(Double.parseDouble(String.valueOf(sent.get("durations"))) * 3600));
			}
		} else {
			log.put("secondsWorked", ((Number) log.get("secondsWorked")).longValue() + run);
			log.put("runningSince", "restartWorkLog".equals(action) ? String.valueOf(now) : "");
			log.put("isCompleted", "stopWorkLog".equals(action) ? "Y" : "N");
		}
		return "createWorkLog".equals(action) ? store.save(WORK_LOGS, log, "activityWorkLogId", null) : store.update(WORK_LOGS, id, log);
	}

	/**
	 * A work log as the list reads it: its time worked (with a running timer's time so far) as
	 * hours, minutes and seconds, numberOfHours (in minutes, as the edit form reads it) and
	 * workLogDuration; isPaused "Y" for a running timer, as the list reads it (a pause button
	 * and a running count), "N" for a paused one (a resume button).
	 */
	private static Map<String, Object> loggedTime(Map<String, Object> log) {
		Map<String, Object> shown = new LinkedHashMap<>(log);
		boolean running = Store.notEmpty(log.get("runningSince"));
		long seconds = ((Number) log.get("secondsWorked")).longValue()
				+ (running ? System.currentTimeMillis() / 1000 - Long.parseLong(String.valueOf(log.get("runningSince"))) : 0);
		shown.put("isPaused", running ? "Y" : "N");
		shown.put("hours", seconds / 3600);
		shown.put("minutes", seconds / 60 % 60);
		shown.put("seconds", seconds % 60);
		shown.put("numberOfHours", seconds / 60);
		shown.put("workLogDuration", seconds / 3600 + " hours, " + seconds / 60 % 60 + " minutes");
		return shown;
	}

	/** Whether the record of that id was kept in the table and is now in the bin. */
	private static boolean deleted(Store store, String table, String id) {
		return !store.setDeleted(table, List.of(String.valueOf(id)), false).isEmpty();
	}

	private static Map<String, Object> record(Map<String, String> params, String dataParam) {
		Map<String, Object> record = Json.parseObject(params.get(dataParam));
		return record != null ? record : StubServer.map();
	}

	/** The fields with the employee's (creator's or last editor's) added. */
	private static Map<String, Object> by(Map<String, Object> fields, Map<String, Object> employee) {
		fields.putAll(employee);
		return fields;
	}

	private static Map<String, Object> created(Store store, Map<String, Object> record, String kind, String key) {
		record.put("activityType", kind);
		Map<String, Object> saved = store.save("activities", record, "activityId", null);
		NewsFeed.posted(store, saved);
		return StubServer.map("isCreated", "yes", key, shown(saved), "activityId", saved.get("id"));
	}

	/**
	 * Merges the edit into the stored activity (param activityId); answers as the edit screens
	 * read it: isCreated and the activity as a list shows it under the key given.
	 */
	private static Map<String, Object> updated(Store store, Map<String, String> params, String dataParam, String key,
			Map<String, Object> editor) {
		Map<String, Object> record = by(record(params, dataParam), editor);
		record.remove("activityType");
		Map<String, Object> saved = store.update("activities", params.get("activityId"), record);
		return saved == null ? StubServer.map("isCreated", "no")
				: StubServer.map("isCreated", "yes", key, shown(saved), "activityId", saved.get("id"));
	}

	/**
	 * A follow-up's edit (idxData with the reminders as followUpReminders) or reschedule: its
	 * date and description as sent; answers the follow-up under IdxFollowUp, as both read it.
	 */
	private static Map<String, Object> followUpUpdated(Store store, Map<String, String> params, Map<String, Object> editor) {
		Map<String, Object> record = by(record(params, "idxData"), editor);
		record.putAll(record(params, "followUpReminders"));
		record.remove("activityType");
		record.put("startDate", params.get("followUpDate"));
		record.put("description", params.get("followUpDescription"));
		Map<String, Object> saved = store.update("activities", params.get("followUpActivityId"), record);
		return saved == null ? StubServer.map("isCreated", "no")
				: StubServer.map("isCreated", "yes", "IdxFollowUp", shown(saved), "activityId", saved.get("id"));
	}

	/**
	 * The reminder report: the activities with reminders that are not completed, changed on or
	 * after the date asked (the app's date form); an event as the reminder code names it, "Event".
	 */
	private static List<Map<String, Object>> withReminders(Store store, String from) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> record : store.find("activities", false, null, null, "creationDate", "desc")) {
			Object reminders = record.get("reminders");
			String changed = String.valueOf(record.get("lastUpdateDate"));
			if (reminders instanceof List && !((List<?>) reminders).isEmpty()
					&& !"Completed".equals(record.get("statusName"))
					&& (!Store.notEmpty(from) || !LocalDate.parse(changed.substring(0, 10)).isBefore(LocalDate.parse(from, DATE)))) {
				Map<String, Object> reported = new LinkedHashMap<>(record);
				reported.replace("activityType", "Appointment", "Event");
				found.add(reported);
			}
		}
		return found;
	}

	/**
	 * The records of the kind in the tab ("Overdue...", "Today...", "Upcoming...", "Completed...",
	 * or the follow-up types; any other tab: all), newest first; no kind: My Agenda's kinds. A
	 * record's tab (isFromApp App) asks for those of the record (objectId, objectRefId); a search,
	 * for those with its searchText in a value.
	 */
	private static List<Map<String, Object>> ofKind(Store store, String kind, String tab, Map<String, String> params) {
		String when = tab.toLowerCase();
		List<Map<String, Object>> found = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (Map<String, Object> record : store.find("activities", false, params.get("searchText"), null, "creationDate", "desc")) {
			// My Agenda asks with an empty activityType: the kinds it lists (MyAgendaAdapter).
			if (!(kind == null || kind.isEmpty() ? AGENDA_KINDS : List.of(kind)).contains(record.get("activityType"))
					|| !ofTab(record, params)) {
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

	/**
	 * The records of the kind (of the record's tab and with the search text, as ofKind) that match
	 * the advanced search's form (searched); a follow-up's form sends its date range as startDate
	 * and endDate, the Call Logs' form its Search In pick beside it, as searchIn.
	 */
	private static List<Map<String, Object>> searchedOf(Store store, String kind, Map<String, String> params) {
		Map<String, Object> form = Json.parseObject(params.get("searchData"));
		if (form != null && "Follow Up".equals(kind)) {
			form.put("startDateTo", form.remove("endDate"));
		}
		if (form != null && Store.notEmpty(params.get("searchIn"))) {
			form.put("searchIn", params.get("searchIn"));
		}
		List<Map<String, Object>> found = ofKind(store, kind, "", params);
		found.removeIf(record -> !searched(record, form, Json.parseObject(params.get("multiSelectData"))));
		return found;
	}

	/**
	 * Whether the activity or note matches the advanced search's form and picks (multiSelectData):
	 * its objectId and objectRefId the record it is of (ofRecord), its searchIn (a task's or
	 * event's App, the Call Logs' Search In; "-1" picks none) an app whose record it is of; a date
	 * field FIELD or FIELDFrom the first and FIELDTo the last day of its FIELD (a note's as {from,
	 * to}); a call's duration and durationTo the least and most hours of its duration (the form
	 * reads it in hours); each record picked in a list (a follow-up's assigneeDetails, by
	 * objectRefId; its empName names the same one) among the record's of that list; a note's
	 * employeeId and lastUpdatedByEmployeeId its createdBy and lastUpdatedBy; each other filled
	 * field (a created or modified by's id and name too) within the record's field of its name,
	 * which a record without it fails (the form's Show and employee are sent beside the form, as
	 * scope and employeeIds, and narrow nothing); each list of ids (statusIds...) holding the
	 * record's id (statusId...).
	 */
	static boolean searched(Map<String, Object> record, Map<String, Object> form, Map<String, Object> picks) {
		Map<String, Object> fields = new LinkedHashMap<>(form == null ? Map.of() : form);
		for (String key : new String[] {"creationDate", "lastUpdateDate"}) {
			if (fields.get(key) instanceof Map) {
				Map<?, ?> range = (Map<?, ?>) fields.get(key);
				fields.put(key, range.get("from"));
				fields.put(key + "To", range.get("to"));
			}
		}
		Object objectId = fields.remove("objectId");
		Object objectRefId = fields.remove("objectRefId");
		Object app = fields.remove("searchIn");
		fields.remove("empName");
		// A note's form names its creator and last editor by their employee ids.
		for (String[] key : new String[][] {{"employeeId", "createdBy"}, {"lastUpdatedByEmployeeId", "lastUpdatedBy"}}) {
			if (fields.containsKey(key[0])) {
				fields.put(key[1], String.valueOf(fields.remove(key[0])));
			}
		}
		if (Store.notEmpty(objectId)
				&& !ofRecord(record, String.valueOf(objectId), Store.notEmpty(objectRefId) ? String.valueOf(objectRefId) : null)
				|| Store.notEmpty(app) && !Store.NOT_CHOSEN.contains(String.valueOf(app)) && !ofRecord(record, String.valueOf(app), null)) {
			return false;
		}
		Object from = fields.remove("duration");
		Object to = fields.remove("durationTo");
		try {
			// durationTypeCode 0: seconds, 1: minutes, 2: hours.
			double hours = Store.notEmpty(from) || Store.notEmpty(to) ? Double.parseDouble(String.valueOf(record.get("duration")))
					/ new double[] {3600, 60, 1}[number(String.valueOf(record.get("durationTypeCode")), 0) % 3] : 0;
			if (Store.notEmpty(from) && hours < Double.parseDouble(String.valueOf(from))
					|| Store.notEmpty(to) && hours > Double.parseDouble(String.valueOf(to))) {
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}
		for (Map.Entry<String, Object> field : fields.entrySet()) {
			List<?> links = record.get(field.getKey()) instanceof List ? (List<?>) record.get(field.getKey()) : List.of();
			for (Object picked : field.getValue() instanceof List ? (List<?>) field.getValue() : List.of()) {
				Object id = picked instanceof Map ? ((Map<?, ?>) picked).get("objectRefId") : null;
				if (Store.notEmpty(id) && links.stream().noneMatch(link -> link instanceof Map
						&& String.valueOf(id).equals(String.valueOf(((Map<?, ?>) link).get("objectRefId"))))) {
					return false;
				}
			}
			if (!(field.getValue() instanceof String) || !Store.notEmpty(field.getValue()) || Store.NOT_CHOSEN.contains(field.getValue())) {
				continue;
			}
			String wanted = ((String) field.getValue()).toLowerCase(Locale.ROOT);
			String held = String.valueOf(record.get(field.getKey())).toLowerCase(Locale.ROOT);
			LocalDate day = day(wanted);
			LocalDate at = day == null ? null : day(record.get(field.getKey().replaceAll("(From|To)$", "")));
			if (day != null ? at == null || (field.getKey().endsWith("To") ? at.isAfter(day) : at.isBefore(day))
					: !record.containsKey(field.getKey()) || !held.contains(wanted)) {
				return false;
			}
		}
		for (Map.Entry<String, Object> pick : (picks == null ? Map.<String, Object>of() : picks).entrySet()) {
			List<?> ids = pick.getValue() instanceof List ? (List<?>) pick.getValue() : List.of();
			if (!ids.isEmpty() && !ids.contains(String.valueOf(record.get(pick.getKey().replaceAll("s$", ""))))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the activity or note is one the list or calendar asks for: a record's tab's
	 * (isFromApp App) asks for those of the record (objectId, objectRefId); any other, for all.
	 */
	private static boolean ofTab(Map<String, Object> record, Map<String, String> params) {
		return !"App".equals(params.get("isFromApp")) || ofRecord(record, params.get("objectId"), params.get("objectRefId"));
	}

	/**
	 * Whether the activity or note is of the record (its app's objectId, its objectRefId): made on
	 * it, or with it among its associatedObjects (a note's associations); with no objectRefId, of
	 * a record of that app.
	 */
	static boolean ofRecord(Map<String, Object> kept, String objectId, String objectRefId) {
		List<Object> links = new ArrayList<>(List.of(kept));
		for (String key : new String[] {"associatedObjects", "associations"}) {
			links.addAll(kept.get(key) instanceof List ? (List<?>) kept.get(key) : List.of());
		}
		for (Object link : links) {
			if (link instanceof Map && String.valueOf(((Map<?, ?>) link).get("objectId")).equals(objectId)
					&& (objectRefId == null || String.valueOf(((Map<?, ?>) link).get("objectRefId")).equals(objectRefId))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The day of a date in the app's date form or of a stamp ("yyyy-MM-ddTHH:mm..."; a UTC one's,
	 * "...Z", in the default time zone, as the app's date pickers count days); null for another value.
	 */
	private static LocalDate day(Object value) {
		String text = String.valueOf(value);
		try {
			return text.endsWith("Z") ? LocalDate.ofInstant(Instant.parse(text), ZoneId.systemDefault())
					: text.matches("\\d{4}-\\d\\d-\\d\\d.*") ? LocalDate.parse(text.substring(0, 10))
					: LocalDate.parse(text.split(" ")[0], DATE);
		} catch (DateTimeParseException e) {
			return null;
		}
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
	 * A calendar's activities of the type asked (activityType "Task", "Appointment", "Follow Up";
	 * My Agenda's "myagenda": every kind) between the two times (startDate and endDate, "Sat, 14
	 * Nov 2026 22:57:32 GMT"), each with its start and end in the form its calendar parses: My
	 * Agenda's ("Mon, Dec 14, 2026 11:00 PM"), the others' the user's date form ("12/14/2026 11:00
	 * PM"). A follow-up has a day and no time: it is shown at the start of its day. A record's
	 * tab's calendar asks for the record's, as its lists do (ofTab).
	 */
	private static Map<String, Object> inRange(Store store, Map<String, String> params) {
		String type = params.get("activityType");
		String from = params.get("startDate");
		String to = params.get("endDate");
		boolean agenda = "myagenda".equals(type);
		DateTimeFormatter asked = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.ENGLISH);
		DateTimeFormatter shown = DateTimeFormatter.ofPattern(agenda ? "EEE, MMM dd, yyyy hh:mm a" : "MM/dd/yyyy hh:mm a", Locale.ENGLISH);
		LocalDateTime start = LocalDateTime.parse(from, asked);
		LocalDateTime end = LocalDateTime.parse(to, asked);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> record : store.find("activities", false, null, null, "creationDate", "desc")) {
			if (!agenda && !String.valueOf(type).equals(record.get("activityType")) || !ofTab(record, params)) {
				continue;
			}
			boolean followUp = "Follow Up".equals(record.get("activityType"));
			LocalDateTime begins = time(record, "startDate", "start");
			LocalDateTime ends = followUp ? begins : time(record, "endDate", "end");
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

	/** The record's date field with its PREFIXTimeHour/Minute/Meridian (0 or AM, 1 or PM); null without it. */
	private static LocalDateTime time(Map<String, Object> record, String dateKey, String prefix) {
		try {
			LocalDate date = LocalDate.parse(String.valueOf(record.get(dateKey)).split(" ")[0], DATE);
			int hour = number(String.valueOf(record.get(prefix + "TimeHour")), 12) % 12
					+ (List.of("1", "PM").contains(String.valueOf(record.get(prefix + "TimeMeridian"))) ? 12 : 0);
			return date.atTime(hour, number(String.valueOf(record.get(prefix + "TimeMinute")), 0));
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static Map<String, Object> list(List<Map<String, Object>> found, Map<String, String> params) {
		int start = number(params.get("startIndex"), 0);
		int count = number(params.getOrDefault("numRecords", params.get("numOfResults")), found.size());
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> record : found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()))) {
			page.add(shown(record));
		}
		return StubServer.map("countOfRecords", found.size(), "data", page);
	}

	/**
	 * The record as the server lists it: a start or end date sent with its time fields as "date
	 * hh:mm AM" (the edit screens and the reminders split it so), the stamps as "yyyy-MM-dd
	 * HH:mm:ss" (the list rows read them so).
	 */
	private static Map<String, Object> shown(Map<String, Object> record) {
		Map<String, Object> shown = new LinkedHashMap<>(record);
		for (String prefix : new String[] {"start", "end"}) {
			LocalDateTime time = Store.notEmpty(record.get(prefix + "TimeHour")) ? time(record, prefix + "Date", prefix) : null;
			if (time != null) {
				shown.put(prefix + "Date", time.format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.ENGLISH)));
			}
		}
		// The view page shows each reminder by its text under "reminders" ("Pop-up 15 Minutes").
		if (record.get("reminders") instanceof List) {
			List<Map<String, Object>> reminders = new ArrayList<>();
			for (Object sent : (List<?>) record.get("reminders")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> reminder = new LinkedHashMap<>((Map<String, Object>) sent);
				String unit = String.valueOf(reminder.get("durationType")).toLowerCase(Locale.ENGLISH);
				if (Store.notEmpty(reminder.get("duration")) && Store.notEmpty(reminder.get("durationType"))) {
					reminder.put("reminders", reminder.get("reminderType") + " " + reminder.get("duration") + " "
							+ unit.substring(0, 1).toUpperCase(Locale.ENGLISH) + unit.substring(1));
				}
				reminders.add(reminder);
			}
			shown.put("reminders", reminders);
		}
		for (String stamp : new String[] {"creationDate", "lastUpdateDate"}) {
			String value = String.valueOf(record.get(stamp));
			if (value.length() >= 19 && value.charAt(10) == 'T') {
				shown.put(stamp, value.substring(0, 10) + " " + value.substring(11, 19));
			}
		}
		return shown;
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
