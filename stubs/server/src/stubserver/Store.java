package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The in-memory
 * records of one firm: per object (or per object and noun, e.g. "cases#casetype") the records as
 * the app sent them, with the ids this store assigns, and the ids deleted to the bin.
 */
final class Store {

	private static final AtomicLong NEXT_ID = new AtomicLong(1000);
	/** The time of the last date stamp given, in milliseconds. */
	private static long lastStamp;
	static final Set<String> NOT_CHOSEN = Set.of("Select One", "-1");

	private final Map<String, Map<String, Map<String, Object>>> records = new LinkedHashMap<>();
	private final Map<String, Set<String>> deleted = new LinkedHashMap<>();

	private synchronized Map<String, Map<String, Object>> table(String name) {
		return records.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	synchronized boolean has(String name) {
		return records.containsKey(name);
	}

	/**
	 * Keeps a new record: assigns "id" and the object's id key (and its number key when given),
	 * stamps the dates, and returns the stored record.
	 */
	synchronized Map<String, Object> save(String name, Map<String, Object> record, String idKey, String numberKey) {
		long id = NEXT_ID.incrementAndGet();
		Map<String, Object> stored = new LinkedHashMap<>(record);
		stored.put("id", id);
		if (idKey != null) {
			stored.put(idKey, id);
		}
		if (numberKey != null && !notEmpty(stored.get(numberKey))) {
			stored.put(numberKey, String.valueOf(table(name).size() + 1));
		}
		String now = now();
		if (!notEmpty(stored.get("creationDate"))) {
			stored.put("creationDate", now);
		}
		stored.put("lastUpdateDate", now);
		table(name).put(String.valueOf(id), stored);
		return stored;
	}

	/**
	 * Merges the given fields into the stored record with that id, which keeps its id and creation
	 * date and drops the search text of its create (searchColum, which the app makes on create
	 * only), even one the fields carry back from the loaded record; null when there is none.
	 */
	synchronized Map<String, Object> update(String name, String id, Map<String, Object> fields) {
		Map<String, Object> stored = table(name).get(id);
		if (stored == null) {
			return null;
		}
		Object realId = stored.get("id");
		Object created = stored.get("creationDate");
		stored.putAll(fields);
		stored.remove("searchColum");
		stored.put("id", realId);
		stored.put("creationDate", created);
		stored.put("lastUpdateDate", now());
		return stored;
	}

	synchronized Map<String, Object> get(String name, String id) {
		return id == null ? null : table(name).get(id);
	}

	/**
	 * Moves the records to the bin (restore false) or back (restore true), with objectStatus 1 in
	 * the bin and 0 out of it (the record page offers Restore and Delete Forever on status 1);
	 * returns the ids found.
	 */
	synchronized List<String> setDeleted(String name, List<String> ids, boolean restore) {
		List<String> done = new ArrayList<>();
		Set<String> bin = deleted.computeIfAbsent(name, k -> new LinkedHashSet<>());
		for (String id : ids) {
			if (table(name).containsKey(id)) {
				if (restore) {
					bin.remove(id);
				} else {
					bin.add(id);
				}
				table(name).get(id).put("objectStatus", restore ? 0 : 1);
				done.add(id);
			}
		}
		return done;
	}

	synchronized List<String> remove(String name, List<String> ids) {
		List<String> done = new ArrayList<>();
		for (String id : ids) {
			if (table(name).remove(id) != null) {
				done.add(id);
			}
			deleted.computeIfAbsent(name, k -> new LinkedHashSet<>()).remove(id);
		}
		return done;
	}

	/**
	 * The records of the list (or of the bin), matched by searchText against every value or a
	 * contact's or lead's fullName, and by each non-empty field of searchFields, sorted by
	 * sortColumn/sortDir.
	 */
	synchronized List<Map<String, Object>> find(String name, boolean fromBin, String searchText,
			Map<String, Object> searchFields, String sortColumn, String sortDir) {
		Set<String> bin = deleted.getOrDefault(name, new LinkedHashSet<>());
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> entry : table(name).entrySet()) {
			if (bin.contains(entry.getKey()) != fromBin) {
				continue;
			}
			Map<String, Object> record = entry.getValue();
			if (notEmpty(searchText) && !contains(record, searchText) && !contains(fullName(record), searchText)) {
				continue;
			}
			boolean matches = true;
			if (searchFields != null) {
				for (Map.Entry<String, Object> field : searchFields.entrySet()) {
					if (notEmpty(field.getValue()) && !(field.getValue() instanceof Map)
							&& !matches(record.get(field.getKey()), field.getValue())) {
						matches = false;
					}
				}
			}
			if (matches) {
				found.add(record);
			}
		}
		if (notEmpty(sortColumn)) {
			// The app sends columns such as "caseNumber.sortable" or "creationDate".
			String column = sortColumn.split("\\.")[0];
			Comparator<Map<String, Object>> order = (a, b) -> compare(a.get(column), b.get(column));
			found.sort("desc".equalsIgnoreCase(sortDir) ? order.reversed() : order);
		}
		return found;
	}

	/**
	 * A list of wanted values (e.g. the spellings of one phone number) matches when one of them
	 * does; an object in it when the field holds each of its chosen values ("Select One" and "-1"
	 * are the forms' "none chosen").
	 */
	private static boolean matches(Object value, Object wanted) {
		if (wanted instanceof List) {
			for (Object item : (List<?>) wanted) {
				if (matches(value, item)) {
					return true;
				}
			}
			return ((List<?>) wanted).isEmpty();
		}
		if (wanted instanceof Map) {
			for (Object item : ((Map<?, ?>) wanted).values()) {
				if (notEmpty(item) && !NOT_CHOSEN.contains(String.valueOf(item)) && !contains(value, String.valueOf(item))) {
					return false;
				}
			}
			return true;
		}
		return contains(value, String.valueOf(wanted));
	}

	/**
	 * The sort column and direction the request asks: those of the config's sortRangeList entry of
	 * its sortRangeId, else its sortColumn and sortDir.
	 */
	static String[] sort(Map<?, ?> config, Map<String, String> params) {
		Object ranges = config == null ? null : config.get("sortRangeList");
		for (Object range : ranges instanceof List ? (List<?>) ranges : List.of()) {
			Map<?, ?> entry = (Map<?, ?>) range;
			if (String.valueOf(entry.get("sortRangeId")).equals(params.get("sortRangeId"))) {
				return new String[] {String.valueOf(entry.get("sortColumn")), String.valueOf(entry.get("sortDir"))};
			}
		}
		return new String[] {params.get("sortColumn"), params.get("sortDir")};
	}

	/**
	 * The searchData of the config's saved view with that id (savedViews) or of its view setting
	 * with that code (viewSettings); null when there is none.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, Object> view(Map<?, ?> config, String reportId, String viewCode) {
		for (String key : new String[] {"savedViews", "viewSettings"}) {
			Object views = config.get(key);
			for (Object view : views instanceof List ? (List<?>) views : List.of()) {
				Map<?, ?> entry = (Map<?, ?>) view;
				String id = String.valueOf(entry.get("savedViews".equals(key) ? "id" : "code"));
				if (id.equals("savedViews".equals(key) ? reportId : viewCode) && entry.get("searchData") instanceof Map) {
					return new LinkedHashMap<>((Map<String, Object>) entry.get("searchData"));
				}
			}
		}
		return null;
	}

	/**
	 * Whether the record is of the category asked (its categoryId or its app's ...CategoryId);
	 * no category or "-2" (All) takes every record.
	 */
	static boolean inCategory(Map<String, Object> record, String categoryId) {
		if (!notEmpty(categoryId) || "-2".equals(categoryId)) {
			return true;
		}
		for (Map.Entry<String, Object> field : record.entrySet()) {
			if (field.getKey().toLowerCase(Locale.ROOT).endsWith("categoryid") && categoryId.equals(String.valueOf(field.getValue()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the record is of the territory asked or of one under it (by the territories'
	 * parentTerritoryId): its territoryId or a territoryId of its territories. No territory takes
	 * every record.
	 */
	static boolean inTerritory(Map<String, Object> record, String territoryId, List<?> territories) {
		if (!notEmpty(territoryId) || "-2".equals(territoryId)) {
			return true;
		}
		List<Object> ids = new ArrayList<>();
		ids.add(record.get("territoryId"));
		if (record.get("territories") instanceof List) {
			for (Object territory : (List<?>) record.get("territories")) {
				ids.add(territory instanceof Map ? ((Map<?, ?>) territory).get("territoryId") : territory);
			}
		}
		for (Object id : ids) {
			// Up the record's territory and its parents.
			for (String at = String.valueOf(id); notEmpty(at); at = parent(territories, at)) {
				if (at.equals(territoryId)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String parent(List<?> territories, String territoryId) {
		for (Object territory : territories == null ? List.of() : territories) {
			if (territoryId.equals(String.valueOf(((Map<?, ?>) territory).get("territoryId")))) {
				return String.valueOf(((Map<?, ?>) territory).get("parentTerritoryId"));
			}
		}
		return null;
	}

	/**
	 * Whether the list asked holds the record: an archived one (objectStatus 2) only the archived
	 * list (estimates' objectStatus 2, invoices' tabId archived), which holds no other.
	 */
	static boolean inArchive(Map<String, Object> record, Map<String, String> params) {
		boolean archivedList = "2".equals(params.get("objectStatus")) || "archived".equals(params.get("tabId"));
		return archivedList == "2".equals(String.valueOf(record.get("objectStatus")));
	}

	/**
	 * Whether the list of an app's view (its tab or selectedTab, tabId, the id or code of the
	 * field it goes by, isMyFollowups, a queue's "my" flag...) holds the record, by what the record
	 * holds: a field view (FIELD_VIEWS) the records that hold the field with that id or code (a key
	 * naming it, e.g. caseStatusId, a contact's contactType for typeId, leadRank for rankCode; labels
	 * hold labelId), and with several (an order's statusId and statusName) at least one; My Followups
	 * those a follow-up of the user (me, an employee id) names; a queue's own those the user owns
	 * or is assigned. A view whose field no record holds (a market, a recurring profile, a
	 * mail's bounce or answer) lists none; By Directory's letter those whose name (a contact's or
	 * lead's last name, by which their rows show and sort) starts with it.
	 * "All" (-1, -2, 0, all, ALL_...) takes every record.
	 */
	synchronized boolean inView(Map<String, Object> record, Map<String, String> params, String me) {
		boolean filtered = false;
		boolean held = false;
		for (String view : FIELD_VIEWS) {
			if (!all(params.get(view))) {
				// The contact form keeps its type's id as contactType.
				String key = "typeId".equals(view) && record.containsKey("contactType") ? "contactType" : view.replaceFirst("(Code|Name)$", "");
				Boolean holds = holds(record, key, params.get(view));
				if (Boolean.FALSE.equals(holds)) {
					return false;
				}
				filtered = true;
				held |= holds != null;
			}
		}
		String tab = params.getOrDefault("tab", params.getOrDefault("selectedTab", "")).toLowerCase(Locale.ROOT).replace('_', '-');
		String tabId = params.getOrDefault("tabId", "");
		// An invoice's status as its By Status tabs name it (a new one, which has none, is a draft).
		String status = String.valueOf(record.getOrDefault("status", "DRAFT")).toLowerCase(Locale.ROOT).replace('_', '-');
		boolean shown = !filtered || held;
		switch (tab) {
			case "unpaid":
				return shown && !"paid".equals(status) && !"void".equals(status);
			case "by-status":
				return shown && (!params.containsKey("tabId") || all(tabId) || "archived".equals(tabId) || status.equals(tabId));
			case "by-tag":
				return shown && (all(tabId) || Boolean.TRUE.equals(holds(record, "labelId", tabId)));
			case "recurring-invoices": case "recurring-billing":
				return shown && Boolean.TRUE.equals(holds(record, "recurringStatus", tabId));
			case "my-employees-invoice": case "pending-my-approval": case "pending-others-approval": case "approved": case "rejected":
			case "all-submitted-timesheets":
				Set<String> approval = APPROVALS.getOrDefault("my-employees-invoice".equals(tab) ? tabId : tab, Set.of());
				return shown && approval.stream().anyMatch(code -> Boolean.TRUE.equals(holds(record, "status", code))
						|| Boolean.TRUE.equals(holds(record, "statusCode", code)));
			case "paid-orders":
				return shown && Boolean.TRUE.equals(holds(record, "paymentStatus", "PAID"));
			case "unpaid-orders":
				return shown && !Boolean.TRUE.equals(holds(record, "paymentStatus", "PAID"));
			case "orders-awaiting-shipment": case "shipped-orders":
				return shown && Boolean.TRUE.equals(holds(record, "orderStatusCode", tab.startsWith("shipped") ? "SHIPPED" : "BOOKED"));
			case "overdue":
				// Past its end date and not Completed (the projects' status 3).
				return shown && before(record.get("endDate"), 0) && !"3".equals(String.valueOf(record.get("statusId")));
			case "by-category":
				return shown && inCategory(record, params.get("selectedValue"));
			default:
				break;
		}
		if (notEmpty(params.get("duration")) && params.get("duration").matches("\\d+")
				&& before(record.get("creationDate"), -Integer.parseInt(params.get("duration")))) {
			return false;
		}
		// By Directory's letter (selectedLetter, inventory's selectedValue): the records whose name starts with it.
		String letter = params.getOrDefault("selectedLetter", params.getOrDefault("selectedValue", ""));
		if (letter.matches("[A-Za-z]")) {
			Object name = record.getOrDefault("customerName", record.getOrDefault("supplierName",
					record.getOrDefault("itemName", record.getOrDefault("lastName", ""))));
			shown &= String.valueOf(name).toUpperCase(Locale.ROOT).startsWith(letter.toUpperCase(Locale.ROOT));
		}
		if ("true".equals(params.get("isMyFollowups"))) {
			boolean named = false;
			for (Map<String, Object> followUp : table("activities").values()) {
				named |= "Follow Up".equals(followUp.get("activityType")) && String.valueOf(followUp.get("createdBy")).equals(me)
						&& Boolean.TRUE.equals(holds(followUp, "objectRefId", String.valueOf(record.get("id"))));
			}
			shown &= named;
		}
		for (Map.Entry<String, String> queue : QUEUES.entrySet()) {
			if (params.getOrDefault(queue.getKey(), "").matches(queue.getValue())) {
				shown &= OWNERS.stream().anyMatch(owner -> Boolean.TRUE.equals(holds(record, owner, me)));
			}
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			// No record here holds the state of its mails (bounced, unanswered).
			shown &= !(param.getKey().matches("isUnresponded[A-Za-z]*|isBounced[A-Za-z]*")
					&& ("true".equals(param.getValue()) || "Y".equals(param.getValue())));
		}
		return shown;
	}

	/** The params of the views that go by a field's id or code (see inView). */
	private static final List<String> FIELD_VIEWS = List.of("statusId", "caseStatusId", "casePriorityId", "typeId", "priorityId",
			"salesStageId", "marketId", "billingMethodId", "preferenceLevelId", "expenseReportStatusId", "purchaseOrderStatusId",
			"bedId", "tagId", "labelId", "wareHouseId", "zoneId", "locatorId", "statusCode", "rankCode", "sourceCode", "statusName");
	/** The approval tabs of My Employee's views (invoices' by tabId) and All Submitted Timesheets, and the statuses each lists. */
	private static final Map<String, Set<String>> APPROVALS = Map.of("pending-my-approval", Set.of("SUBMITTED", "RESUBMITTED"),
			"approved", Set.of("APPROVED", "AUTO_APPROVED"), "rejected", Set.of("REJECTED"),
			"all-submitted-timesheets", Set.of("SUBMITTED", "RESUBMITTED", "APPROVED", "REJECTED"));
	/** The "my" flags (a pattern of their value) of the queues' lists (By Queue's My Contacts, My Leads, My Cases...). */
	private static final Map<String, String> QUEUES = Map.of("myContacts", "true", "isMyLeads", "true", "byqueue", "myOpportunity|mycases",
			"isMySupplier", "Y", "myworkOrder", "MyWorkOrder", "isMyPurchaseOrders", "true");
	/** The fields that name a record's owner or assignee by employee id. */
	private static final List<String> OWNERS = List.of("assignedToObjectRefId", "assigneeObjectRefId", "assignedObjectRefId",
			"projectManagerId", "employeeId", "createdBy");

	/** "All" of a view's list: no value, -1, -2, 0, all or ALL_.... */
	private static boolean all(String value) {
		return !notEmpty(value) || Set.of("-1", "-2", "0").contains(value) || "all".equalsIgnoreCase(value) || value.startsWith("ALL_");
	}

	/**
	 * Whether the record (or a record in its lists, e.g. its labels) holds a field whose key ends
	 * with the name (case aside) with the value (case aside): true if one does, false if such
	 * fields hold others only, null if it has no such field.
	 */
	private static Boolean holds(Object record, String name, String value) {
		Boolean found = null;
		if (record instanceof List) {
			for (Object item : (List<?>) record) {
				Boolean holds = holds(item, name, value);
				found = Boolean.TRUE.equals(found) || holds == null ? found : holds;
			}
		} else if (record instanceof Map) {
			for (Map.Entry<?, ?> field : ((Map<?, ?>) record).entrySet()) {
				Boolean holds = String.valueOf(field.getKey()).toLowerCase(Locale.ROOT).endsWith(name.toLowerCase(Locale.ROOT))
						&& !(field.getValue() instanceof Map || field.getValue() instanceof List)
						? (Boolean) String.valueOf(field.getValue()).equalsIgnoreCase(value) : holds(field.getValue(), name, value);
				found = Boolean.TRUE.equals(found) || holds == null ? found : holds;
			}
		}
		return found;
	}

	/** Whether the date (MM/dd/yyyy, or a stamp) is before today plus the days. */
	private static boolean before(Object date, int days) {
		String text = String.valueOf(date);
		try {
			java.time.LocalDate day = text.matches("\\d{4}-\\d\\d-\\d\\d.*") ? java.time.LocalDate.parse(text.substring(0, 10))
					: java.time.LocalDate.parse(text.split(" ")[0], java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"));
			return day.isBefore(java.time.LocalDate.now().plusDays(days));
		} catch (java.time.format.DateTimeParseException e) {
			return false;
		}
	}

	/** Whether the record's due date (the app's MM/dd/yyyy) is before today and its status is not PAID. */
	static boolean pastDue(Map<String, Object> record) {
		try {
			java.time.LocalDate due = java.time.LocalDate.parse(String.valueOf(record.get("dueDate")).split(" ")[0],
					java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"));
			return due.isBefore(java.time.LocalDate.now()) && !"PAID".equals(String.valueOf(record.get("status")));
		} catch (java.time.format.DateTimeParseException e) {
			return false;
		}
	}

	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		}
		// Amounts the app sends as text ("1,500.00") sort as numbers.
		String[] numbers = {String.valueOf(a).replace(",", ""), String.valueOf(b).replace(",", "")};
		if (numbers[0].matches("-?\\d+(\\.\\d+)?") && numbers[1].matches("-?\\d+(\\.\\d+)?")) {
			return Double.compare(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1]));
		}
		return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
	}

	static boolean contains(Object value, String text) {
		String needle = text.toLowerCase(Locale.ROOT);
		if (value instanceof Map) {
			for (Object item : ((Map<?, ?>) value).values()) {
				if (contains(item, text)) {
					return true;
				}
			}
			return false;
		}
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (contains(item, text)) {
					return true;
				}
			}
			return false;
		}
		return value != null && String.valueOf(value).toLowerCase(Locale.ROOT).contains(needle);
	}

	/**
	 * A contact's or lead's name as the app joins it (AppUtil.getObjectName: a row without a list
	 * layout, the record's name) and the pickers show it: its first and last names joined by a
	 * space, or either alone ("" for a record with neither).
	 */
	static String fullName(Map<String, Object> record) {
		return (record.getOrDefault("firstName", "") + " " + record.getOrDefault("lastName", "")).trim();
	}

	static boolean notEmpty(Object value) {
		return value != null && !"".equals(value) && !"null".equals(value);
	}

	private static synchronized String now() {
		// The same ISO form the app writes (AppUtil.getTimeInISOFormat); each stamp later than the
		// one before, as the changes came one after the other (two in one millisecond would tie).
		lastStamp = Math.max(lastStamp + 1, java.time.Instant.now().toEpochMilli());
		return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
				.format(java.time.Instant.ofEpochMilli(lastStamp).atZone(java.time.ZoneOffset.UTC));
	}
}
