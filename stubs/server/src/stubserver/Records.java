package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The bin of the
 * record apps: the answers to delete, restore and delete forever with the counts each app reads
 * (AppFragment.onHttpResponse), and the deleted-records view (a custom view of code DELETED).
 */
final class Records {

	/** The code of the deleted-records view in the configs' viewSettings. */
	static final String BIN_VIEW = "DELETED";

	/** The app objects by the objectId the app sends with a custom view. */
	static final Map<String, String> OBJECTS = Map.of("2", "contacts", "3", "customers", "4", "leads",
			"11", "opportunities", "59", "cases", "155", "estimates", "37", "suppliers", "33", "invoice",
			"12", "orders", "162", "purchaseorders");
	/** The apps that conversions start from or make beyond those of OBJECTS, by objectId. */
	private static final Map<String, String> CONVERTED = Map.of("57", "workorders", "88", "projects");
	/** Per call for a conversion's source data: the source app and the param of its id. */
	private static final Map<String, String[]> REQUIRED = Map.of(
			"getRequiredOpportunityData", new String[] {"opportunities", "opportunityId"},
			"getRequiredEstimateData", new String[] {"estimates", "estimateId"},
			"getWorkOrderDetailsFromCase", new String[] {"cases", "caseId"});
	/** Per order action of its page (Book, Cancel, Review, Pick Release): the status code and name it gives. */
	private static final Map<String, String[]> ORDER_STATUSES = Map.of("bookOrder", new String[] {"BOOKED", "Booked"},
			"cancelOrder", new String[] {"CANCELLED", "Cancelled"}, "updateOrderStatus", new String[] {"UNDER_REVIEW", "Under Review"},
			"updatePickRelease", new String[] {"PICK_RELEASED", "Pick Released"});
	/** Per app: the key of the restored count, and of the delete-forever outcome. */
	private static final Map<String, String[]> KEYS = Map.of(
			"contacts", new String[] {"restoredContacts", "result"},
			"customers", new String[] {"restoredCustomers", "deletedCustomers"},
			"leads", new String[] {"restoredLeads", "deletedCount"},
			"opportunities", new String[] {"restoredOpportunity", "undeletedCount"},
			"cases", new String[] {"numRowsRestored", "deletedCases"},
			"estimates", new String[] {"restoredEstimates", "unDeletedEstimates"},
			"suppliers", new String[] {"restoredSuppliers", "unDeletedSuppliers"},
			"workorders", new String[] {"restoredWorkOrders", "unDeletedWorkOrders"});
	/** Per app: its objectId and the fields by which two records are duplicates. */
	private static final Map<String, String[]> DUPLICATE_RULES = Map.of(
			"contacts", new String[] {"2", "firstName", "lastName"},
			"customers", new String[] {"3", "customerName"},
			"leads", new String[] {"4", "firstName", "lastName"},
			"opportunities", new String[] {"11", "opportunityName"},
			"cases", new String[] {"59", "caseSummary"});
	/** The calls of the 360 view (ThreeSixtyView.getAppList) for the related records of an app. */
	private static final Set<String> RELATED = Set.of("getContactOpportunities", "getContactLeads",
			"getContactCustomers", "getEstimatesDetails", "displayOrderDetails", "getAllCasesByObjectIdAndObjectRefId",
			"getAllInvoicesByObjectIdAndObjectRefId", "getCustomerOpportunities", "getCustomerLeads",
			"getCustomerContacts", "getCustomerOrders", "getContactsByOpportunityId", "getOpportunityCustomer",
			"getLeadByOpportunityId", "displayCasesDetails", "displayEstimateDetails", "getOpportunitiesByLeadId",
			"getContactsByLeadId", "getCasesContact", "getCasesCustomer", "getContactDetails", "getCaseDetails",
			"getEstimateDetails", "getOrderDetails", "getOpportunityDetailsForInvoice", "getOrderThreeSixtyDetails",
			"getPurchaseOrdersBySupplierId", "get360Records", "getAllProjectsOrTimesheetsByCustomer", "getWorkOrdersDetails",
			"getProjectDetails", "getAllInvoicesByCustomerDate", "getAllEstimatesByCustomer", "getProjectOpportunities",
			"getProjectContacts", "getProjectCustomers", "getProjectEstimates", "getProjectTimesheets", "getProjectCases",
			"getProjectExpenseReports", "getProjectRequirements");
	/** Per app of an approval flow (by objectId): the keys of its status code, name and id. */
	private static final Map<String, String[]> APPROVAL_KEYS = Map.of(
			"16", new String[] {"expenseReportStatusCode", "expenseReportStatusName", "expenseReportStatusId"},
			"155", new String[] {"statusCode", "statusName", "statusId"},
			"33", new String[] {"status", "statusName", "statusId"});
	private static final Pattern ID = Pattern.compile("\\d+");

	private Records() {
	}

	/** A body sent as it is, not as JSON (suppliers' delete answers "SUCCESS"). */
	static final class Text {
		final String text;

		Text(String text) {
			this.text = text;
		}
	}

	/**
	 * Moves the named records to the bin, back (restore) or away for good (forever), and answers
	 * with the counts the app reads. The ids are those StubServer found, plus those of the
	 * "selected..." lists, e.g. selectedContacts or selectedObjects {"id":["42"]}.
	 */
	static Object bin(Store store, String object, String table, boolean restore, boolean forever,
			List<String> ids, Map<String, String> params) {
		List<String> asked = new ArrayList<>(ids);
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getKey().startsWith("selected") || param.getKey().endsWith("Ids")) {
				Matcher id = ID.matcher(param.getValue());
				while (id.find()) {
					if (!asked.contains(id.group())) {
						asked.add(id.group());
					}
				}
			}
		}
		List<String> done = forever ? store.remove(table, asked) : store.setDeleted(table, asked, restore);
		int count = done.size();
		if (!restore && !forever && "suppliers".equals(object)) {
			return new Text(count > 0 ? "SUCCESS" : "FAILURE");
		}
		Map<String, Object> answer = StubServer.map("status", count > 0 ? "SUCCESS" : "FAILURE", "ids", done);
		String[] keys = KEYS.getOrDefault(object, new String[] {"numRowsRestored", "deletedCount"});
		if (restore) {
			answer.put(keys[0], count);
		} else if (forever) {
			String key = keys[1];
			answer.put(key, "result".equals(key) ? (count > 0 ? "yes" : "no")
					: key.startsWith("un") ? String.valueOf(asked.size() - count) : count);
		} else {
			answer.put("numRowsDeleted", count);
			answer.put("deletedCaseCount", count);
		}
		return answer;
	}

	/**
	 * The duplicates of the record sent (its ...Data param) among the app's stored records: those
	 * whose rule fields all equal the record's (ignoring case), as the create screens read them:
	 * {OBJECTID: {countOfRecords, data}}, or {} when there are none.
	 */
	static Object duplicates(Store store, String object, Map<String, String> params) {
		String[] rule = DUPLICATE_RULES.get(object);
		Map<String, Object> record = null;
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (record == null && param.getKey().endsWith("Data")) {
				record = Json.parseObject(param.getValue());
			}
		}
		if (rule == null || record == null) {
			return StubServer.map();
		}
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> stored : store.find(object, false, null, null, null, null)) {
			boolean same = true;
			for (int i = 1; i < rule.length; i++) {
				same &= Store.notEmpty(record.get(rule[i]))
						&& String.valueOf(record.get(rule[i])).trim().equalsIgnoreCase(String.valueOf(stored.get(rule[i])).trim());
			}
			if (same && !String.valueOf(stored.get("id")).equals(String.valueOf(record.get("id")))) {
				found.add(stored);
			}
		}
		return found.isEmpty() ? StubServer.map()
				: StubServer.map(rule[0], StubServer.map("countOfRecords", found.size(), "data", found));
	}

	/**
	 * The 360 view's records of one app related to a record of another (the parent: objectId or
	 * fromObjectId, objectRefId, fromObjectRefId or (a customer's estimates and invoices)
	 * customerId): those that name the parent's id in an id field (e.g. customerId), that the
	 * parent names (e.g. a lead's toObjectIds), or that the 360 view's Add linked to it either way
	 * (Associations.LINKS). The apps are those of apps (by objectId); the app listed is
	 * selectedAppId, else the noun of the call (getCustomerContacts: contacts). An invoice's projects
	 * are answered under data.projects, as its 360 view reads them. Null for other calls and for
	 * those that name no parent (the work queue's list of estimates, displayEstimateDetails).
	 */
	static Object related(Store store, String action, Map<String, String> params, Map<?, ?> apps) {
		if (!RELATED.contains(action) || !(params.containsKey("objectId") || params.containsKey("fromObjectId"))) {
			return null;
		}
		String parentApp = params.getOrDefault("objectId", params.get("fromObjectId"));
		String parentObject = (String) apps.get(parentApp);
		String parentId = params.getOrDefault("objectRefId", params.getOrDefault("fromObjectRefId", params.get("customerId")));
		String noun = action.replaceFirst("By[A-Z].*$", "").replaceFirst("Details$", "");
		noun = noun.substring(lastWord(noun)).toLowerCase();
		String object = params.containsKey("selectedAppId") ? (String) apps.get(params.get("selectedAppId")) : appOf(noun);
		Map<String, Object> parent = parentObject == null ? null : store.get(parentObject, parentId);
		List<Map<String, Object>> found = new ArrayList<>();
		if (object != null && parent != null) {
			String app = params.get("selectedAppId");
			for (Map<String, Object> record : store.find(object, false, null, null, null, null)) {
				String id = String.valueOf(record.get("id"));
				if (names(record, parentId) || names(parent, id)
						|| !Associations.rows(store, Associations.LINKS, StubServer.map("objectId", parentApp, "objectRefId", parentId,
								"toObjectId", app, "toObjectRefId", id)).isEmpty()
						|| !Associations.rows(store, Associations.LINKS, StubServer.map("objectId", app, "objectRefId", id,
								"toObjectId", parentApp, "toObjectRefId", parentId)).isEmpty()) {
					found.add(record);
				}
			}
		}
		Object data = "invoice".equals(parentObject) && "projects".equals(object) ? StubServer.map("projects", found) : found;
		return StubServer.map("countOfRecords", found.size(), "iTotalRecords", found.size(), "data", data,
				"aaData", found);
	}

	/** The start of the last word of a camel-case name. */
	private static int lastWord(String name) {
		int start = 0;
		for (int i = 1; i < name.length(); i++) {
			if (Character.isUpperCase(name.charAt(i))) {
				start = i;
			}
		}
		return start;
	}

	/** The app of a noun, singular or plural (customer, contacts, opportunity...). */
	private static String appOf(String noun) {
		for (String object : OBJECTS.values()) {
			String singular = object.endsWith("ies") ? object.substring(0, object.length() - 3) + "y"
					: object.replaceFirst("s$", "");
			if (object.equals(noun) || singular.equals(noun) || (singular + "s").equals(noun)) {
				return object;
			}
		}
		return null;
	}

	/** Whether the record names the id in one of its id fields ("...Id"), also within lists and maps. */
	private static boolean names(Object value, String id) {
		if (value instanceof Map) {
			for (Map.Entry<?, ?> field : ((Map<?, ?>) value).entrySet()) {
				String key = String.valueOf(field.getKey());
				if ((key.endsWith("Id") && !key.equals("objectId") && id.equals(String.valueOf(field.getValue())))
						|| (!(field.getValue() instanceof String) && names(field.getValue(), id))) {
					return true;
				}
			}
		} else if (value instanceof List) {
			for (Object item : (List<?>) value) {
				if (names(item, id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A record of the target app (the noun of the call: getCustomerJSONForConversion) made from
	 * the source record (fromObjectId, fromObjectRefId) by the source config's conversion to that
	 * app (its code names the app: Customer, LEAD): its mappings name, per target attribute id, the
	 * source attribute id whose value it takes. Other calls: what required answers.
	 */
	static Object conversion(Store store, String action, Map<String, String> params,
			Function<String, Map<?, ?>> configs) {
		if (!action.endsWith("ForConversion")) {
			return required(store, action, params, configs);
		}
		String source = OBJECTS.get(String.valueOf(params.get("fromObjectId")));
		String noun = action.replaceFirst("^get", "").replaceFirst("(JSON|Json)ForConversion$", "");
		String target = appOf(noun.toLowerCase());
		if (source == null || target == null) {
			return null;
		}
		Map<String, Object> from = store.get(source, params.get("fromObjectRefId"));
		Map<String, Object> made = StubServer.map();
		Map<?, ?> sourceConfig = configs.apply(source);
		Map<String, String> sourceTags = tags(sourceConfig);
		Map<String, String> targetTags = tags(configs.apply(target));
		for (Object conversion : (List<?>) sourceConfig.get("conversions")) {
			Map<?, ?> entry = (Map<?, ?>) conversion;
			Map<String, Object> mappings = Json.parseObject(String.valueOf(entry.get("mappings")));
			if (from != null && target.equals(appOf(String.valueOf(entry.get("code")).toLowerCase())) && mappings != null) {
				for (Map.Entry<String, Object> mapping : mappings.entrySet()) {
					Object value = from.get(sourceTags.get(String.valueOf(mapping.getValue())));
					if (targetTags.containsKey(mapping.getKey()) && value != null) {
						made.put(targetTags.get(mapping.getKey()), value);
					}
				}
			}
		}
		return made;
	}

	/**
	 * The source record as its conversion's target form starts with; null for other calls. An
	 * opportunity's for an order (getRequiredOpportunityData, opportunityId): the opportunity,
	 * also as opportunity, its items as itemsList (each its totalAmount as amount); an estimate's
	 * for an order (getRequiredEstimateData, estimateId): the estimate, its items as the order's
	 * lines (itemsList, each its itemAmount as amount, a line with no item with the firm's
	 * inventory item of its name), and where orders and the estimate keep their tax codes (the
	 * taxationLevel of each config); a case's for a work order
	 * (getWorkOrderDetailsFromCase, caseId): the case with its id as caseId, its summary as
	 * description and its tasks as tasksList.
	 */
	private static Map<String, Object> required(Store store, String action, Map<String, String> params,
			Function<String, Map<?, ?>> configs) {
		String[] source = REQUIRED.get(action);
		Map<String, Object> from = source == null ? null : store.get(source[0], params.get(source[1]));
		if (from == null) {
			return source == null ? null : StubServer.map();
		}
		Map<String, Object> data = new java.util.LinkedHashMap<>(from);
		List<Object> lines = new ArrayList<>();
		for (Object item : from.get("items") instanceof List ? (List<?>) from.get("items") : List.of()) {
			Map<String, Object> line = new java.util.LinkedHashMap<>();
			((Map<?, ?>) item).forEach((key, value) -> line.put(String.valueOf(key), value));
			// An estimate's line holds its amount as itemAmount, an Items of Interest line as
			// totalAmount; a line named but with no item (an estimate's, typed) takes the id and
			// code of the firm's inventory item of that name, if any.
			line.putIfAbsent("amount", line.containsKey("itemAmount") ? line.get("itemAmount") : line.get("totalAmount"));
			if (!Store.notEmpty(line.get("itemId"))) {
				store.find("inventory", false, null, null, null, null).stream()
						.filter(stock -> String.valueOf(stock.get("itemName")).equals(line.get("itemName"))).findFirst()
						.ifPresent(stock -> line.putAll(StubServer.map("itemId", stock.get("id"), "itemCode", stock.get("itemCode"))));
			}
			lines.add(line);
		}
		if ("getRequiredEstimateData".equals(action)) {
			// The firm's orders have no tax codes: the estimate's header tax and its lines' taxes stay
			// with it (headerTaxAvailable when it has none, the lines with one unavailable).
			List<Object> taxed = new ArrayList<>();
			for (Object line : lines) {
				if (Store.notEmpty(((Map<?, ?>) line).get("taxCode"))) {
					taxed.add(line);
				}
			}
			return StubServer.map("estimate", data, "itemsList", lines, "headerTaxAvailable", !Store.notEmpty(from.get("taxCode")),
					"unavailableTaxItemLines", taxed, "orderTaxCodesAt", configs.apply("orders").get("taxationLevel"),
					"estimateTaxCodesAt", configs.apply("estimates").get("taxationLevel"));
		}
		if ("getRequiredOpportunityData".equals(action)) {
			data.putAll(StubServer.map("opportunity", from, "itemsList", lines));
			return data;
		}
		List<Map<String, Object>> tasks = new ArrayList<>();
		for (Map<String, Object> task : store.find("activities", false, null, null, "creationDate", "asc")) {
			if ("Task".equals(task.get("activityType")) && Activities.ofRecord(task, "59", String.valueOf(from.get("id")))) {
				tasks.add(task);
			}
		}
		data.putAll(StubServer.map("caseId", from.get("id"), "description", from.get("caseSummary"), "tasksList", tasks));
		return data;
	}

	/** The tag names of a config's form by attribute id. */
	private static Map<String, String> tags(Map<?, ?> config) {
		Map<String, String> tags = new java.util.HashMap<>();
		for (Object section : (List<?>) Json.parseObject(String.valueOf(config.get("webLayout"))).get("sections")) {
			for (Object attribute : (List<?>) ((Map<?, ?>) section).get("attributes")) {
				tags.put(String.valueOf(((Map<?, ?>) attribute).get("attributeId")),
						String.valueOf(((Map<?, ?>) attribute).get("tagName")));
			}
		}
		return tags;
	}

	/**
	 * After a record is saved from a conversion, in the call or the saved record: the source app's
	 * objectId as fromObjectId or createdFromObjectId (a project's), its id as fromObjectRefId,
	 * createdFromObjectRefId or objectRefId; or a lead's (isLeadConvert Y), or an opportunity or
	 * estimate by its opportunityId or estimateId (an order's, an estimate's); the source names it
	 * in toObjectIds; a lead is Converted, an estimate Accepted (shown as Converted) and a work
	 * order converted (isConverted): their pages offer Convert no more.
	 */
	static void converted(Store store, String object, Map<String, Object> saved, Map<String, String> params) {
		Map<String, Object> sent = new java.util.HashMap<>(saved);
		sent.putAll(params);
		sent.putIfAbsent("fromObjectId", sent.get("createdFromObjectId"));
		String sourceId = String.valueOf(Store.notEmpty(sent.get("fromObjectRefId")) ? sent.get("fromObjectRefId")
				: Store.notEmpty(sent.get("createdFromObjectRefId")) ? sent.get("createdFromObjectRefId") : sent.get("objectRefId"));
		String source = "Y".equals(params.get("isLeadConvert")) ? "leads" : CONVERTED.getOrDefault(String.valueOf(sent.get("fromObjectId")),
				OBJECTS.get(String.valueOf(sent.get("fromObjectId"))));
		for (String[] app : new String[][] {{"opportunities", "opportunityId"}, {"estimates", "estimateId"}}) {
			if (source == null && Store.notEmpty(sent.get(app[1]))) {
				source = app[0];
				sourceId = String.valueOf(sent.get(app[1]));
			}
		}
		Map<String, Object> from = source == null || source.equals(object) ? null : store.get(source, sourceId);
		if (from == null) {
			return;
		}
		List<Object> to = new ArrayList<>();
		if (from.get("toObjectIds") instanceof List) {
			to.addAll((List<?>) from.get("toObjectIds"));
		}
		Map<String, String> apps = new java.util.HashMap<>(OBJECTS);
		apps.putAll(CONVERTED);
		for (Map.Entry<String, String> app : apps.entrySet()) {
			if (app.getValue().equals(object)) {
				to.add(StubServer.map("objectId", app.getKey(), "objectRefId", saved.get("id")));
			}
		}
		Map<String, Object> changes = StubServer.map("toObjectIds", to);
		if ("leads".equals(source)) {
			changes.putAll(StubServer.map("leadStatus", "CONVERTED", "leadStatusMeaning", "Converted"));
		} else if ("estimates".equals(source)) {
			// Accepted (id 10002, which the app reads as its id 3): its page shows it Converted.
			changes.putAll(StubServer.map("statusCode", "ACCEPTED", "statusName", "Accepted", "statusId", "3"));
		} else if ("workorders".equals(source)) {
			changes.put("isConverted", "Y");
		}
		store.update(source, String.valueOf(from.get("id")), changes);
	}

	/**
	 * The user's access to an app's records in the 360 view (getAccessToAppLinkAction), a user
	 * privilege: the bare answer "true" for a super user or one with the privilege of actionString.
	 */
	static Object appAccess(List<?> accounts, Map<String, Object> session, Map<String, String> params) {
		for (Object account : accounts) {
			Map<?, ?> userData = (Map<?, ?>) ((Map<?, ?>) account).get("userData");
			if (session != null && String.valueOf(session.get("emailId")).equals(((Map<?, ?>) account).get("emailId"))) {
				Object privileges = userData.get("userPrivilegeMap");
				return new Text(String.valueOf("true".equals(userData.get("isSuperUser")) || (privileges instanceof Map
						&& "Y".equals(((Map<?, ?>) privileges).get(params.get("actionString"))))));
			}
		}
		return new Text("false");
	}

	/**
	 * The answer to a status change from a record's page: an approval flow's submit, approve,
	 * reject or auto-approve (expense reports, estimates, invoices: objectId, objectRefId), an
	 * order's Book, Cancel, Review or Pick Release (orderId), Mark as Responded or Unresponded
	 * (caseId, estimateId, else objectId and objectRefId), a sales return's Approve or Cancel
	 * (salesReturnId, statusCode).
	 * The stored record takes the status (code, name and id) its page and list read, an expense
	 * report's and a sales return's as its app's config (of configs) lists it; null for other calls.
	 * A new order is saved as Created, a new estimate as its config's first status (Draft), a new
	 * expense report as the signed-in user's and Not Submitted, a record submitted with no owner (an
	 * estimate) as the user's, its approver, a sales return (new or edited) with the code of the
	 * status its form picks, a new one with none as Created. A new estimate is not responded to.
	 */
	static Object status(Store store, String object, String action, Map<String, String> params, List<?> accounts,
			Map<String, Object> session, Function<String, Map<?, ?>> configs) {
		Map<?, ?> reports = configs.apply("expensereports");
		Map<String, Object> report = "expensereports".equals(object) && "save".equals(action) ? Json.parseObject(params.get("idxExpenseReport")) : null;
		if (report != null) {
			// A new expense report is the signed-in user's: its owner, who may submit it.
			report.putAll(owner(report, accounts, session));
			// It is Not Submitted: its page offers Submit (with no status, Resubmit too).
			if (!Store.notEmpty(report.get("expenseReportStatusCode"))) {
				report.putAll(statusOf(reports, "expenseReportStatuses", "expenseReportStatus", "NOT_SUBMITTED"));
			}
			params.put("idxExpenseReport", Json.write(report));
			return null;
		}
		if ("setRespondedType".equals(action)) {
			String app = "cases".equals(object) || "estimates".equals(object) ? object : OBJECTS.get(params.get("objectId"));
			String id = params.getOrDefault("caseId", params.getOrDefault("estimateId", params.get("objectRefId")));
			Map<String, Object> marked = app == null ? null
					: store.update(app, id, StubServer.map("isNotResponded", "Y".equals(params.get("isResponded")) ? "N" : "Y"));
			return StubServer.map("status", marked == null ? "FAILURE" : "SUCCESS", "data", marked == null ? StubServer.map() : marked);
		}
		if ("orders".equals(object) && "save".equals(action)) {
			// A new order is Created: its page offers Book Order. The save goes on as a plain record's.
			Map<String, Object> created = Json.parseObject(params.get("orderData"));
			if (created != null && !Store.notEmpty(created.get("orderStatusCode"))) {
				created.putAll(StubServer.map("orderStatusCode", "CREATED", "orderStatus", "Created"));
				params.put("orderData", Json.write(created));
			}
			return null;
		}
		if ("estimates".equals(object) && "save".equals(action)) {
			// A new estimate takes its config's first status, Draft (id 10000, which the app reads as its
			// id 1): its page offers Edit and Submit. The save goes on as a plain record's.
			Map<String, Object> created = Json.parseObject(params.get("estimateData"));
			Map<?, ?> draft = (Map<?, ?>) ((List<?>) configs.apply(object).get("statusList")).get(0);
			if (created != null && !Store.notEmpty(created.get("statusCode"))) {
				created.putAll(StubServer.map("statusCode", draft.get("code"), "statusName", draft.get("name"), "statusId", "1"));
			}
			if (created != null) {
				// It is not responded to until marked so: its page offers Mark as Responded.
				created.putIfAbsent("isNotResponded", "Y");
				params.put("estimateData", Json.write(created));
			}
			return null;
		}
		String[] named = ORDER_STATUSES.get(action);
		if ("orders".equals(object) && named != null) {
			Map<String, Object> order = store.update("orders", params.get("orderId"),
					StubServer.map("orderStatusCode", named[0], "orderStatus", named[1]));
			return StubServer.map("status", order == null ? "FAILURE" : "SUCCESS", "data", order == null ? StubServer.map() : order);
		}
		if ("salesreturns".equals(object) && params.containsKey("salesReturnId")) {
			// The app names a return by salesReturnId (its page's getById, update, status change), the store by srId.
			params.putIfAbsent("srId", params.get("salesReturnId"));
		}
		String param = "save".equals(action) ? "data" : "update".equals(action) ? "salesReturnData" : "";
		Map<String, Object> salesReturn = "salesreturns".equals(object) ? Json.parseObject(params.get(param)) : null;
		if (salesReturn != null) {
			// A Created return's page offers Edit, Approve and Cancel. The save goes on as a plain record's.
			Map<String, Object> picked = returnStatus(configs.apply(object), "statusId", salesReturn.get("statusId"));
			if (picked == null && "save".equals(action)) {
				picked = returnStatus(configs.apply(object), "statusCode", "CREATED");
			}
			if (picked != null) {
				salesReturn.putAll(picked);
			}
			params.put(param, Json.write(salesReturn));
			return null;
		}
		if ("updateSalesReturnStatus".equals(action)) {
			Map<String, Object> changes = returnStatus(configs.apply("salesreturns"), "statusCode", params.get("statusCode"));
			salesReturn = changes == null ? null : store.update("salesreturns", params.get("salesReturnId"), changes);
			return StubServer.map("status", salesReturn == null ? "FAILURE" : "SUCCESS", "data",
					salesReturn == null ? StubServer.map() : salesReturn);
		}
		String[] status = "submitForApproval".equals(action) ? ("Y".equals(params.get("isResubmit"))
				? new String[] {"RESUBMITTED", "Re Submitted", "2"} : new String[] {"SUBMITTED", "Submitted", "2"})
				: "approve".equals(action) ? new String[] {"APPROVED", "Approved", "3"}
				: "reject".equals(action) ? new String[] {"REJECTED", "Rejected", "5"}
				: "autoApprove".equals(action) ? new String[] {"AUTO_APPROVED", "Auto Approved", "3"} : null;
		if (!"approvalflows".equals(object) || status == null) {
			return null;
		}
		String[] keys = APPROVAL_KEYS.get(String.valueOf(params.get("objectId")));
		String app = "16".equals(params.get("objectId")) ? "expensereports" : OBJECTS.get(params.get("objectId"));
		Map<String, Object> record = keys == null ? null : store.get(app, params.get("objectRefId"));
		if (record != null) {
			// An estimate's or invoice's page reads the ids of the app's own code (VelvizaHomePage):
			// 2, submitted or resubmitted, to approve or reject; 5, rejected, to resubmit.
			Map<String, Object> changes = "16".equals(params.get("objectId"))
					? statusOf(reports, "expenseReportStatuses", "expenseReportStatus", status[0])
					: StubServer.map(keys[0], status[0], keys[1], status[1], keys[2], status[2]);
			if ("submitForApproval".equals(action)) {
				// The approver is the record's owner: its employee, else (an estimate) the signed-in user, who
				// owns it from then on (its page offers Resubmit to its owner). The firm's one employee manages
				// its records.
				changes.putAll(owner(record, accounts, session));
				changes.put("approverList", List.of(String.valueOf(changes.getOrDefault("employeeId", record.getOrDefault("employeeId", "")))));
			}
			store.update(app, params.get("objectRefId"), changes);
		}
		return StubServer.map("status", record == null ? "FAILURE" : "SUCCESS", "data", record == null ? StubServer.map() : record);
	}

	/**
	 * The owner that a record with no employeeId takes: the signed-in user (of accounts, by the
	 * session's emailId), as its employeeId and employeeName; none for a record that has one.
	 */
	static Map<String, Object> owner(Map<?, ?> record, List<?> accounts, Map<String, Object> session) {
		for (Object account : accounts) {
			Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) account).get("userData");
			if (!Store.notEmpty(record.get("employeeId")) && session != null
					&& String.valueOf(session.get("emailId")).equals(((Map<?, ?>) account).get("emailId"))) {
				return StubServer.map("employeeId", user.get("employeeId"), "employeeName", user.get("fullName"));
			}
		}
		return StubServer.map();
	}

	/**
	 * The status of that code as the app's config lists it (under list, with the keys prefix +
	 * Code, Name and Id, as the app's records hold them): the name its page reads and the id its
	 * Edit picks it by.
	 */
	static Map<String, Object> statusOf(Map<?, ?> config, String list, String prefix, String code) {
		for (Object each : (List<?>) config.get(list)) {
			Map<?, ?> status = (Map<?, ?>) each;
			if (code.equals(status.get(prefix + "Code"))) {
				return StubServer.map(prefix + "Code", code, prefix + "Name", status.get(prefix + "Name"), prefix + "Id", status.get(prefix + "Id"));
			}
		}
		return StubServer.map(prefix + "Code", code);
	}

	/**
	 * The sales return status whose key (statusId, statusCode) has the value, as the config lists
	 * it: its code, its name as status (which the page shows) and its id; null if none has.
	 */
	private static Map<String, Object> returnStatus(Map<?, ?> config, String key, Object value) {
		for (Object each : (List<?>) config.get("statuses")) {
			Map<?, ?> status = (Map<?, ?>) each;
			if (String.valueOf(value).equals(status.get(key))) {
				return StubServer.map("statusCode", status.get("statusCode"), "status", status.get("statusName"),
						"statusId", status.get("statusId"));
			}
		}
		return null;
	}

	/**
	 * The deleted-records view of the app named by objectId, else null (another custom view).
	 */
	static Object binView(Store store, Map<String, String> params) {
		String object = OBJECTS.get(params.get("objectId"));
		if (!BIN_VIEW.equals(params.get("viewCode")) || object == null) {
			return null;
		}
		List<Map<String, Object>> found = store.find(object, true, params.get("searchText"), null, null, null);
		return StubServer.map("countOfRecords", found.size(), "iTotalRecords", found.size(), "data", found,
				"aaData", found);
	}
}
