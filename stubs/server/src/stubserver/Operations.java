package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The answers of
 * the projects (a project with its people, milestones, sub-projects and related requirements and
 * cases; its Gantt chart from its tasks and milestones), the timesheets (each task's work logs),
 * the work orders' dispatch calendar and the work queue's apps, computed from the firm's records.
 */
final class Operations {

	/** The app's date form (the demo user's dateFormat). */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	/** The Gantt chart's date form. */
	private static final DateTimeFormatter GANTT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/** The project's object id, as tasks name it in their associations. */
	private static final String PROJECTS = "88";

	private Operations() {
	}

	/**
	 * The firm's apps by object id, as its home page lists them (the start's common content's apps
	 * with an appId): objectId and, under nameKey, the app's name.
	 */
	static List<Map<String, Object>> apps(Map<?, ?> content, String nameKey) {
		List<Map<String, Object>> apps = new ArrayList<>();
		for (Object category : (List<?>) content.get("apps")) {
			for (Object app : (List<?>) ((Map<?, ?>) category).get("appList")) {
				if (((Map<?, ?>) app).containsKey("appId")) {
					apps.add(StubServer.map("objectId", ((Map<?, ?>) app).get("appId"), nameKey, ((Map<?, ?>) app).get("appName")));
				}
			}
		}
		return apps;
	}

	/**
	 * The answer to a projects, timesheets, work orders or apps call; null for a call answered as
	 * plain records (a timesheet's save goes on as one, with its work logs added to its tasks).
	 */
	static Object answer(Store store, Map<?, ?> common, Map<?, ?> sheets, String object, String action, Map<String, String> params) {
		if ("invoiceweb".equals(object) && "createProject".equals(action)) {
			Map<String, Object> details = Json.parseObject(params.get("projectDetails"));
			return invoiced(store, details == null ? null : store.get("projects", String.valueOf(details.get("projectId"))));
		}
		if ("getSelectedTimesheetDetails".equals(action) || "getTimesheetsByCustomer".equals(action)) {
			// An invoice's timesheet lines: the timesheets a timesheet's Generate names (invoiceNos),
			// else the customer's approved ones (the invoice's timesheet picker), each with its
			// employee and hours.
			Map<String, Object> named = Json.parseObject(params.get("invoiceNos"));
			List<?> ids = named == null ? null : (List<?>) named.get("id");
			List<Map<String, Object>> lines = new ArrayList<>();
			for (Map<String, Object> sheet : store.find("timesheets", false, null, null, null, null)) {
				if (ids != null ? ids.contains(String.valueOf(sheet.get("id"))) : "APPROVED".equals(sheet.get("statusCode"))
						&& String.valueOf(sheet.get("customerId")).equals(params.get("customerId"))) {
					lines.add(StubServer.map("timesheetId", sheet.get("id"), "name", sheet.get("name"), "employeeName", sheet.get("employeeName"),
							"employeeId", sheet.get("employeeId"), "itemId", sheet.get("employeeId"), "timesheetHours", sheet.get("totalHours")));
				}
			}
			return ids == null ? StubServer.map("countOfRecords", lines.size(), "data", lines)
					: StubServer.map("customerId", params.get("customerId"), "customerName", params.get("customerName"), "timesheets", lines);
		}
		if ("getAllProjectTasksByStartDateEndDate".equals(action)) {
			// A timesheet made from a project (Generate): a row per task of the project in the sheet's
			// dates, with no hours yet on each of its days (taskHours).
			Map<String, Object> project = store.get("projects", params.get("projectId"));
			LocalDate first = date(params.get("startDate"));
			LocalDate last = date(params.get("endDate"));
			String none = first == null || last == null ? "0" : String.join(",", Collections.nCopies(
					(int) ChronoUnit.DAYS.between(first, last) + 1, "0"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> task : project == null ? List.<Map<String, Object>>of() : tasks(store, project)) {
				LocalDate start = date(task.get("startDate"));
				LocalDate end = date(Store.notEmpty(task.get("dueDate")) ? task.get("dueDate") : task.get("endDate"));
				if ((start == null || last == null || !start.isAfter(last)) && (end == null || first == null || !end.isBefore(first))) {
					rows.add(StubServer.map("taskId", task.get("id"), "taskName", task.get("subject"), "taskHours", none,
							"projectId", project.get("id"), "projectName", project.get("projectName")));
				}
			}
			return StubServer.map("taskList", rows);
		}
		if (object.startsWith("timesheet")) {
			workLogs(params, "save".equals(action), sheets);
			return null;
		}
		if ("appsservlet".equals(object) && "getAllAppsByUser".equals(action)) {
			// The work queue reads an array of the user's apps by object id.
			return apps((Map<?, ?>) common.get("commonContent"), "appName");
		}
		if ("serviceworkorders".equals(object) && "getWorkOrderDataByselectedTab".equals(action)) {
			return dispatched(store, params.get("startDate"), params.get("endDate"));
		}
		if ("workorders".equals(object) && "addWorkOrderToCalendar".equals(action)) {
			Map<String, Object> service = Json.parseObject(params.get("serviceData"));
			Map<String, Object> updated = service == null ? null : store.update("workorders", params.get("jobId"),
					StubServer.map("serviceStartTime", service.get("serviceStartTime"), "serviceEndTime", service.get("serviceEndTime")));
			return StubServer.map("status", updated == null ? "FAILURE" : "SUCCESS");
		}
		if (!"projects".equals(object) && !"project".equals(object)) {
			return null;
		}
		String projectId = params.get("projectId");
		switch (action) {
			case "getById":
				Map<String, Object> project = store.get("projects", projectId);
				return project == null ? StubServer.map() : StubServer.map("responseObject", project(store, project));
			case "getProjectGanttChartData":
				Map<String, Object> charted = store.get("projects", projectId);
				return StubServer.map("projectData", charted == null ? List.of() : List.of(gantt(store, charted)));
			case "createMilestone":
				Map<String, Object> milestone = Json.parseObject(params.get("milestoneInformation"));
				milestone.put("projectId", projectId);
				return store.save("projects#milestone", milestone, "milestoneId", null);
			case "updateMilestone":
				return store.update("projects#milestone", params.get("milestoneId"), Json.parseObject(params.get("milestoneData")));
			case "changeMilestoneStatus":
				return milestone(store, store.update("projects#milestone", params.get("milestoneId"),
						StubServer.map("status", params.get("statusCode"), "statusMeaning", params.get("statusName"))));
			case "deleteMilestone":
				boolean deleted = !store.remove("projects#milestone", List.of(params.get("milestoneId"))).isEmpty();
				return StubServer.map("isDeleted", deleted ? "Y" : "N");
			case "getMilestoneById":
				return milestone(store, store.get("projects#milestone", params.get("milestoneId")));
			case "saveMilestoneTask":
				Map<String, Object> selected = Json.parseObject(params.get("selectedTasks"));
				for (Object taskId : selected == null ? List.of() : selected.values()) {
					for (Object id : taskId instanceof List ? (List<?>) taskId : List.of(taskId)) {
						store.update("activities", String.valueOf(id), StubServer.map("milestoneId", params.get("milestoneId")));
					}
				}
				return milestone(store, store.get("projects#milestone", params.get("milestoneId")));
			case "getAllProjectTasksBySearchText":
				// A milestone's task picker: the project's tasks whose subject has the text.
				Map<String, Object> owner = store.get("projects", projectId);
				List<Map<String, Object>> matching = new ArrayList<>();
				for (Map<String, Object> task : owner == null ? List.<Map<String, Object>>of() : tasks(store, owner)) {
					if (String.valueOf(task.get("subject")).toLowerCase(Locale.ROOT)
							.contains(params.getOrDefault("searchText", "").toLowerCase(Locale.ROOT))) {
						matching.add(task);
					}
				}
				return matching;
			case "deleteMilestoneTask":
				Map<String, Object> removed = store.update("activities", params.get("activityId"), StubServer.map("milestoneId", ""));
				return StubServer.map("status", removed == null ? "fail" : "success");
			case "addSubProjects":
				boolean added = false;
				for (Object id : (List<?>) Json.parse(params.getOrDefault("subProjectIds", "[]"))) {
					added |= store.update("projects", String.valueOf(id), StubServer.map("parentProjectId", projectId)) != null;
				}
				return StubServer.map("status", added ? "success" : "fail");
			case "getProjectRequirementsAndCasesLists":
				// The scope: the requirements and the cases that name the project.
				return StubServer.map("projectCase", ofProject(store, "cases", projectId),
						"projectRequirements", ofProject(store, "requirements", projectId));
			case "isDependencyTasksCompleted":
				// A project task's Complete asks first: "N" while a task it depends on (its
				// dependees, by taskId) is not completed.
				Map<String, Object> dependent = store.get("activities", params.get("taskId"));
				String completed = "Y";
				for (Object dependee : dependent != null && dependent.get("dependees") instanceof List ? (List<?>) dependent.get("dependees") : List.of()) {
					Map<String, Object> before = store.get("activities", String.valueOf(((Map<?, ?>) dependee).get("taskId")));
					if (before != null && !"4".equals(String.valueOf(before.get("statusCode"))) && !"Completed".equals(before.get("statusName"))) {
						completed = "N";
					}
				}
				return StubServer.map("hasCompletedDependency", completed);
			case "searchProjects":
				// The sub-project picker leaves out the projects it names (the project itself).
				Map<String, Object> notIn = Json.parseObject(params.get("notInProjectIds"));
				List<?> excluded = notIn == null ? List.of() : (List<?>) notIn.get("id");
				List<Map<String, Object>> found = new ArrayList<>();
				for (Map<String, Object> each : store.find("projects", false, params.get("searchText"), null, null, null)) {
					if (!excluded.contains(String.valueOf(each.get("id")))) {
						found.add(named(each));
					}
				}
				return StubServer.map("countOfRecords", found.size(), "data", found);
			default:
				return null;
		}
	}

	/**
	 * The answer to a timesheet's or work order's status change on its page (Submit, Approve,
	 * Reject): the stored record takes the status its page and list read (a timesheet's as its
	 * config, sheets, lists it), and the answer holds it as the app reads it; null for any other
	 * call. A timesheet's approver is its employee (object 8), the signed-in user: the firm's one
	 * employee manages the sheets.
	 */
	static Object status(Store store, Map<String, Object> session, Map<?, ?> sheets, String object, String action,
			Map<String, String> params) {
		String[] status;
		switch (action) {
			case "getTimeseheetSubmitData":
				Map<String, Object> sheet = store.get("timesheets", params.get("timesheetId"));
				return sheet == null ? StubServer.map() : StubServer.map("timesheetId", sheet.get("id"), "approverType", "EMPLOYEE_MANAGER",
						"approverObjectId", "8", "approverObjectRefId", sheet.getOrDefault("employeeId", ""),
						"approverName", sheet.getOrDefault("employeeName", ""), "emailId", session == null ? "" : session.get("emailId"));
			case "submitTimesheet":
				Map<String, Object> before = store.get("timesheets", params.get("timesheetId"));
				status = new String[] {before != null && "NOT_SUBMITTED".equals(before.get("statusCode")) ? "SUBMITTED" : "RESUBMITTED"};
				break;
			case "autoApprove": case "approveTimesheet":
				status = new String[] {"APPROVED"};
				break;
			case "rejectTimesheet":
				status = new String[] {"REJECTED"};
				break;
			case "submitWorkOrder":
				status = new String[] {"SUBMITTED", "Submitted"};
				break;
			case "approveOrRejectWorkOrder":
				status = "true".equals(params.get("isApprove")) ? new String[] {"APPROVED", "Approved"} : new String[] {"REJECTED", "Rejected"};
				break;
			default:
				return null;
		}
		Map<String, Object> changes = object.startsWith("timesheet") ? Records.statusOf(sheets, "statuses", "status", status[0])
				: StubServer.map("statusCode", status[0], "statusName", status[1]);
		if ("submitTimesheet".equals(action)) {
			changes.putAll(StubServer.map("approvedByEmailId", params.getOrDefault("emailId", ""),
					"approverName", params.getOrDefault("approverName", ""), "approverType", params.getOrDefault("approverType", "")));
		}
		Map<String, Object> updated = object.startsWith("timesheet") ? store.update("timesheets", params.get("timesheetId"), changes)
				: store.update("workorders", params.get("objectRefId"), changes);
		return StubServer.map("status", updated == null ? "FAILURE" : "SUCCESS", "data", updated == null ? StubServer.map() : updated);
	}

	/** The records of the app that name the project (projectId). */
	private static List<Map<String, Object>> ofProject(Store store, String app, String projectId) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> each : store.find(app, false, null, null, null, null)) {
			if (String.valueOf(projectId).equals(String.valueOf(each.get("projectId")))) {
				found.add(each);
			}
		}
		return found;
	}

	/**
	 * A copy of the project with its manager's name (projectManagerName, as its form sends it)
	 * under the form's tag, projectManagerDynamicName, which its page reads, whether drawn from
	 * the by-id answer or from a row of the list (a page opened from the list, or swiped to).
	 */
	static Map<String, Object> managed(Map<String, Object> project) {
		Map<String, Object> copy = new LinkedHashMap<>(project);
		copy.put("projectManagerDynamicName", project.getOrDefault("projectManagerName", ""));
		return copy;
	}

	/**
	 * A copy of the project with its manager's name (managed), its people (employees picked on
	 * its form), its milestones ("children") and its sub-projects.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> project(Store store, Map<String, Object> project) {
		Map<String, Object> answer = managed(project);
		List<Map<String, Object>> people = new ArrayList<>();
		Object picked = project.get("projectPeople");
		for (Object person : picked instanceof List ? (List<?>) picked : List.of()) {
			Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) person);
			copy.putIfAbsent("personType", Store.notEmpty(copy.get("employeeId")) ? "OWN_EMPLOYEE" : "CUSTOMER_CONTACT");
			people.add(copy);
		}
		answer.put("projectPeople", people);
		List<Map<String, Object>> milestones = new ArrayList<>();
		for (Map<String, Object> milestone : store.find("projects#milestone", false, null, null, null, null)) {
			if (String.valueOf(project.get("id")).equals(String.valueOf(milestone.get("projectId")))) {
				milestones.add(milestone(store, milestone));
			}
		}
		answer.put("children", milestones);
		List<Map<String, Object>> subProjects = new ArrayList<>();
		for (Map<String, Object> each : store.find("projects", false, null, null, null, null)) {
			if (String.valueOf(project.get("id")).equals(String.valueOf(each.get("parentProjectId")))) {
				subProjects.add(named(each));
			}
		}
		answer.put("subProjects", subProjects);
		return answer;
	}

	/**
	 * A project's invoice (Generate > Invoice): the project, named as the invoice form reads it,
	 * with a line (idxTaskList) per task of it, of the hours the firm's timesheets log on the task.
	 */
	private static Map<String, Object> invoiced(Store store, Map<String, Object> project) {
		if (project == null) {
			return StubServer.map("idxTaskList", List.of());
		}
		Map<String, Object> answer = named(project);
		answer.put("projectId", project.get("id"));
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Map<String, Object> task : tasks(store, project)) {
			double hours = 0;
			for (Map<String, Object> sheet : store.find("timesheets", false, null, null, null, null)) {
				for (Object row : sheet.get("taskList") instanceof List ? (List<?>) sheet.get("taskList") : List.of()) {
					Object logs = ((Map<?, ?>) row).get("workLogData");
					for (Object log : String.valueOf(task.get("id")).equals(String.valueOf(((Map<?, ?>) row).get("taskId")))
							&& logs instanceof List ? (List<?>) logs : List.of()) {
						hours += Double.parseDouble(String.valueOf(((Map<?, ?>) log).get("workLogDuration")).replaceFirst("^$", "0"));
					}
				}
			}
			lines.add(StubServer.map("serviceTaskId", task.get("id"), "serviceTaskName", task.get("subject"),
					"serviceTaskHours", String.valueOf(hours), "serviceLineId", String.valueOf(lines.size() + 1)));
		}
		answer.put("idxTaskList", lines);
		return answer;
	}

	/** A copy of the project with its name as the project pickers and sub-project rows read it. */
	private static Map<String, Object> named(Map<String, Object> project) {
		Map<String, Object> copy = new LinkedHashMap<>(project);
		copy.put("name", project.get("projectName"));
		return copy;
	}

	/** A copy of the milestone with its tasks; an empty answer when there is none. */
	private static Map<String, Object> milestone(Store store, Map<String, Object> milestone) {
		if (milestone == null) {
			return StubServer.map();
		}
		Map<String, Object> answer = new LinkedHashMap<>(milestone);
		List<Map<String, Object>> tasks = new ArrayList<>();
		for (Map<String, Object> task : store.find("activities", false, null, null, null, null)) {
			if (String.valueOf(milestone.get("id")).equals(String.valueOf(task.get("milestoneId")))) {
				tasks.add(task);
			}
		}
		answer.put("tasks", tasks);
		answer.put("children", tasks);
		return answer;
	}

	/** The project's tasks: those associated with it, or created in its Tasks tab. */
	private static List<Map<String, Object>> tasks(Store store, Map<String, Object> project) {
		String id = String.valueOf(project.get("id"));
		List<Map<String, Object>> tasks = new ArrayList<>();
		for (Map<String, Object> task : store.find("activities", false, null, null, null, null)) {
			boolean linked = PROJECTS.equals(String.valueOf(task.get("objectId"))) && id.equals(String.valueOf(task.get("objectRefId")));
			Object associations = task.get("associatedObjects");
			for (Object association : associations instanceof List ? (List<?>) associations : List.of()) {
				linked |= PROJECTS.equals(String.valueOf(((Map<?, ?>) association).get("objectId")))
						&& id.equals(String.valueOf(((Map<?, ?>) association).get("objectRefId")));
			}
			if (linked && "Task".equals(task.get("activityType"))) {
				tasks.add(task);
			}
		}
		return tasks;
	}

	/**
	 * The Gantt chart's project row: its dates (else those of its tasks, else today), with its
	 * tasks and milestones as rows of type TASK and MILESTONE.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> gantt(Store store, Map<String, Object> project) {
		List<Map<String, Object>> rows = new ArrayList<>();
		LocalDate first = date(project.get("startDate"));
		LocalDate last = date(project.get("endDate"));
		for (Map<String, Object> task : tasks(store, project)) {
			LocalDate start = date(task.get("startDate"));
			LocalDate end = date(Store.notEmpty(task.get("dueDate")) ? task.get("dueDate") : task.get("endDate"));
			end = end == null ? start : end;
			Map<String, Object> row = row(task.get("id"), "TASK", task.get("subject"), start, end, task.get("statusName"));
			row.put("assignees", task.getOrDefault("assigneeDetails", List.of()));
			if (Store.notEmpty(task.get("milestoneId"))) {
				row.put("milestoneId", task.get("milestoneId"));
			}
			rows.add(row);
			first = start != null && (first == null || start.isBefore(first)) ? start : first;
			last = end != null && (last == null || end.isAfter(last)) ? end : last;
		}
		for (Map<String, Object> milestone : (List<Map<String, Object>>) project(store, project).get("children")) {
			Map<String, Object> row = row(milestone.get("id"), "MILESTONE", milestone.get("name"), date(milestone.get("startDate")),
					date(milestone.get("endDate")), milestone.get("statusMeaning"));
			row.put("assignees", List.of(StubServer.map("objectRefName", milestone.getOrDefault("employeeName", ""))));
			rows.add(row);
		}
		first = first == null ? LocalDate.now() : first;
		last = last == null || last.isBefore(first) ? first : last;
		Map<String, Object> answer = row(project.get("id"), "PROJECT", project.get("projectName"), first, last,
				project.get("statusMeaning"));
		answer.put("assignees", List.of(StubServer.map("objectRefName", project.getOrDefault("projectManagerName", ""))));
		answer.put("tasks", rows);
		return answer;
	}

	private static Map<String, Object> row(Object id, String type, Object name, LocalDate start, LocalDate end, Object status) {
		Map<String, Object> row = StubServer.map("id", id, "type", type, "name", name == null ? "" : name,
				"status", Store.notEmpty(status) ? status : "");
		row.put("startDate", start == null ? "" : start.format(GANTT));
		row.put("endDate", end == null ? "" : end.format(GANTT));
		row.put("startMillis", start == null ? "" : String.valueOf(millis(start)));
		row.put("endMillis", end == null ? "" : String.valueOf(millis(end)));
		return row;
	}

	private static long millis(LocalDate date) {
		return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** A date the app sent in the user's form (a time may follow); null when there is none. */
	private static LocalDate date(Object value) {
		try {
			return Store.notEmpty(value) ? LocalDate.parse(String.valueOf(value).split(" ")[0], DATE) : null;
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	/**
	 * A timesheet as saved: each task of taskList gets its work logs (workLogData), one per day
	 * of the sheet's periods, from the hours of its row in taskWorkLogList.
	 */
	@SuppressWarnings("unchecked")
	private static void workLogs(Map<String, String> params, boolean created, Map<?, ?> sheets) {
		Map<String, Object> sheet = Json.parseObject(params.get("timesheetData"));
		if (sheet != null && created && !Store.notEmpty(sheet.get("statusCode"))) {
			// A new timesheet is Not Submitted, as its config (sheets) lists it: its page offers Submit.
			sheet.putAll(Records.statusOf(sheets, "statuses", "status", "NOT_SUBMITTED"));
			params.put("timesheetData", Json.write(sheet));
		}
		if (sheet == null || !(sheet.get("taskList") instanceof List) || !(sheet.get("taskWorkLogList") instanceof List)) {
			return;
		}
		List<?> tasks = (List<?>) sheet.get("taskList");
		List<?> hours = (List<?>) sheet.get("taskWorkLogList");
		List<?> periods = sheet.get("periods") instanceof List ? (List<?>) sheet.get("periods") : List.of();
		for (int i = 0; i < tasks.size() && i < hours.size(); i++) {
			List<Map<String, Object>> logs = new ArrayList<>();
			List<?> days = (List<?>) hours.get(i);
			for (int day = 0; day < days.size() && day < periods.size(); day++) {
				Map<?, ?> log = (Map<?, ?>) days.get(day);
				logs.add(StubServer.map("workLogDate", ((Map<?, ?>) periods.get(day)).get("name"),
						"workLogDuration", log.get("durations"), "description", log.get("description")));
			}
			((Map<String, Object>) tasks.get(i)).put("workLogData", logs);
		}
		params.put("timesheetData", Json.write(sheet));
	}

	/**
	 * The dispatch calendar: the work orders with a service time between the two times the app
	 * sends ("Mon, 14 Dec 2026 22:57:32 GMT"), in the calendar's keys and time form.
	 */
	private static List<Map<String, Object>> dispatched(Store store, String from, String to) {
		DateTimeFormatter asked = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy kk:mm:ss 'GMT'", Locale.ENGLISH);
		DateTimeFormatter kept = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("EEE, MMM d, yyyy hh:mm a", Locale.ENGLISH);
		LocalDateTime start = LocalDateTime.parse(from, asked);
		LocalDateTime end = LocalDateTime.parse(to, asked);
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> order : store.find("workorders", false, null, null, null, null)) {
			if (!Store.notEmpty(order.get("serviceStartTime"))) {
				continue;
			}
			LocalDateTime begins = LocalDateTime.parse(String.valueOf(order.get("serviceStartTime")), kept);
			LocalDateTime ends = LocalDateTime.parse(String.valueOf(order.get("serviceEndTime")), kept);
			if (!ends.isBefore(start) && !begins.isAfter(end)) {
				found.add(StubServer.map("jobId", order.get("id"), "jobNumber", order.getOrDefault("workOrderNumber", ""),
						"customerName", order.getOrDefault("customerName", ""), "assignedToName", order.getOrDefault("assignedToName", ""),
						"startServiceTime", begins.format(shown), "endServiceTime", ends.format(shown)));
			}
		}
		return found;
	}
}
