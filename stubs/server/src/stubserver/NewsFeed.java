package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The news feed
 * (dao/newsfeed) of one firm: posts kept as the app sends them, the signed-in user their poster
 * (newest first, a page at a time, the feed of a record, of an app's records or the whole firm's,
 * or the posts holding a search text or picked by the feed's filter; each with the name of the
 * record it names), the filter's choices (the firm's employees and apps), and the comments
 * posted on each, in the keys NewsFeedList and NewsFeedComments read.
 */
final class NewsFeed {

	/** Per app (by objectId): the table of its records and the keys of a record's name (AppUtil's). */
	private static final Map<String, String[]> NAMES = Map.ofEntries(Map.entry("2", new String[] {"contacts", "firstName", "lastName"}),
			Map.entry("3", new String[] {"customers", "customerName"}), Map.entry("4", new String[] {"leads", "firstName", "lastName"}),
			Map.entry("11", new String[] {"opportunities", "opportunityName"}), Map.entry("59", new String[] {"cases", "caseNumber", "caseSummary"}),
			Map.entry("33", new String[] {"invoice", "invoiceNumber"}), Map.entry("155", new String[] {"estimates", "estimateNumber"}),
			Map.entry("12", new String[] {"orders", "orderNumber"}), Map.entry("57", new String[] {"workorders", "workOrderNumber"}),
			Map.entry("16", new String[] {"expensereports", "expenseReportNumber"}), Map.entry("88", new String[] {"projects", "projectName"}),
			Map.entry("37", new String[] {"suppliers", "supplierName"}), Map.entry("160", new String[] {"properties", "propertyName"}),
			Map.entry("162", new String[] {"purchaseorders", "purchaseOrderNumber"}), Map.entry("121", new String[] {"timesheets", "name"}));
	/** The form the app reads the feed's dates in. */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private NewsFeed() {
	}

	/**
	 * The answer to a news feed call; null for a call answered as plain records.
	 */
	static Object answer(StubServer server, Map<String, Object> session, Store store, String action, Map<String, String> params) {
		String now = DATE.format(LocalDateTime.now());
		// The signed-in user (an employee, object 8) posts, comments and sends or links an SMS.
		Map<?, ?> user = user(server, session);
		Map<String, Object> poster = StubServer.map("postingObjectId", "8", "postingObjectRefId", user.get("employeeId"),
				"postingObjectRefName", user.get("fullName"));
		switch (action) {
			case "getAllEmployeesAndAppsNameAndWallMessages":
			case "wallMessages":
			case "getWallMessagesBySelectedEmployeeIds":
				List<Map<String, Object>> entries = new ArrayList<>();
				for (Map<String, Object> post : store.find("newsfeed", false, params.get("searchText"), null, null, null)) {
					// An app's feed (objectId) holds the posts about its records; a record's (objectRefId too), its own.
					// A next page holds those before the last one listed (wallEntryId).
					if ((!Store.notEmpty(params.get("objectId"))
							|| (params.get("objectId").equals(post.get("objectId"))
							&& (!Store.notEmpty(params.get("objectRefId")) || params.get("objectRefId").equals(post.get("objectRefId")))))
							&& (!Store.notEmpty(params.get("wallEntryId"))
							|| Long.parseLong(String.valueOf(post.get("id"))) < Long.parseLong(params.get("wallEntryId")))
							&& filtered(post, params, DateTimeFormatter.ofPattern(String.valueOf(user.get("datePattern"))))) {
						entries.add(withComments(store, post));
					}
				}
				Collections.reverse(entries);
				// The filter sends no numMessages: a page of the app's 25.
				Map<String, Object> walls = StubServer.map("currentDate", now, "wallEntries",
						entries.subList(0, Math.min(entries.size(), Integer.parseInt(params.getOrDefault("numMessages", "25")))));
				// The first load reads the page under walls, beside the firm's employees and apps (its
				// filter's choices); a search, a filter or a next page (NewsFeedList's
				// viewMoreAndSearchAction, SearchFilter) reads it at the top.
				if (!"getAllEmployeesAndAppsNameAndWallMessages".equals(action)) {
					return walls;
				}
				List<Map<String, Object>> apps = new ArrayList<>();
				for (Object category : (List<?>) ((Map<?, ?>) server.commonEntry("commonContent", null)).get("apps")) {
					for (Object app : (List<?>) ((Map<?, ?>) category).get("appList")) {
						apps.add(StubServer.map("appName", ((Map<?, ?>) app).get("appName"), "appId", ((Map<?, ?>) app).get("appId"),
								"objectId", ((Map<?, ?>) app).get("appId"), "appCode", ((Map<?, ?>) app).get("appCode")));
					}
				}
				return StubServer.map("walls", walls, "employees", Accounts.common(server, session, "getAllEmployeeIdsByRole", Map.of()),
						"apps", apps);
			case "createWallMessage":
			case "postNewsfeedEntry":
				// postNewsfeedEntry: an SMS linked to or sent from a record, with its direction; the
				// record is its other end (the sender of an INCOMING one, the recipient of an OUTGOING one).
				Map<String, Object> post = StubServer.map("message", params.get("message"),
						"objectId", params.getOrDefault("objectId", ""), "objectRefId", params.getOrDefault("objectRefId", ""),
						"creationDate", now, "datePosted", now, "likeCount", 0, "actionType", "POSTED");
				post.putAll(poster);
				if (params.containsKey("commType")) {
					post.put("commType", params.get("commType"));
					post.put("commDir", params.get("commDir"));
				}
				Map<String, Object> saved = store.save("newsfeed", post, "newsFeedId", null);
				Map<String, Object> answer = withComments(store, saved);
				answer.put("currentDate", now);
				return answer;
			case "getWallMessageByWallId":
				Map<String, Object> wall = store.get("newsfeed", params.get("wallEntryId"));
				Map<String, Object> withComments = wall == null ? StubServer.map("wallEntryComments", new ArrayList<>())
						: withComments(store, wall);
				withComments.put("currentDate", now);
				return withComments;
			case "createComment":
				Map<String, Object> comment = StubServer.map("newsFeedId", params.get("wallEntryId"),
						"message", params.get("comment"), "creationDate", now, "likeCount", "0");
				comment.putAll(poster);
				Map<String, Object> kept = new java.util.LinkedHashMap<>(store.save("newsfeed#comment", comment, "newsFeedCommentId", null));
				kept.put("currentDate", now);
				return kept;
			default:
				return null;
		}
	}

	/**
	 * Posts an activity made (a task, event, call log or follow-up; a mail kept, not a draft) to
	 * the feed of each record it names (itself, associatedObjects, associations), as NewsFeedList
	 * draws it: "Task for RECORD: SUBJECT" (a follow-up's text, its description, for SUBJECT), its
	 * subject a link that opens it (objectId3 6 with newObjectJSON's activityType; a mail's object
	 * 177, whose subject the app appends), the record in slot 2 too, where a call log's page takes
	 * it from; its creator or owner the poster.
	 */
	static void posted(Store store, Map<String, Object> activity) {
		boolean mail = activity.containsKey("emailId");
		List<Object> links = new ArrayList<>(List.of(activity));
		for (String key : new String[] {"associatedObjects", "associations"}) {
			links.addAll(activity.get(key) instanceof List ? (List<?>) activity.get(key) : List.of());
		}
		java.util.Set<String> named = new java.util.HashSet<>();
		for (Object link : "Draft".equals(activity.get("status")) ? List.of() : links) {
			Object objectId = ((Map<?, ?>) link).get("objectId");
			Object objectRefId = ((Map<?, ?>) link).get("objectRefId");
			if (NAMES.containsKey(String.valueOf(objectId)) && Store.notEmpty(objectRefId) && named.add(objectId + "-" + objectRefId)) {
				String kind = mail ? "Mail" : "Appointment".equals(activity.get("activityType")) ? "Event" : String.valueOf(activity.get("activityType"));
				store.save("newsfeed", StubServer.map("message", kind + " for OBJECT_NAME: " + (mail ? "" : "OBJECT_NAME3"),
						"objectId", String.valueOf(objectId), "objectRefId", String.valueOf(objectRefId),
						"objectId2", String.valueOf(objectId), "objectRefId2", String.valueOf(objectRefId),
						"objectId3", mail ? "177" : "6", "objectRefId3", String.valueOf(activity.get("id")), "objectRefName3", activity.getOrDefault("subject", activity.get("description")),
						"newObjectJSON", StubServer.map("activityType", activity.get("activityType")),
						"creationDate", DATE.format(LocalDateTime.now()), "likeCount", 0, "actionType", "CREATED", "postingObjectId", "8",
						"postingObjectRefId", activity.getOrDefault("createdBy", activity.get("employeeId")),
						"postingObjectRefName", activity.getOrDefault("createdByName", activity.get("employeeName"))), "newsFeedId", null);
			}
		}
	}

	/**
	 * A like (clapComment, clapMessage) or its removal (unClapComment, unClapMessage) on a comment
	 * or a post by the signed-in user: the comment or post with its likes (by employee id) and
	 * their count, as NewsFeedComments and NewsFeedList read them.
	 */
	@SuppressWarnings("unchecked")
	static Object clap(StubServer server, Map<String, Object> session, Store store, String action, Map<String, String> params) {
		Object employeeId = user(server, session).get("employeeId");
		boolean onPost = action.endsWith("Message");
		String table = onPost ? "newsfeed" : "newsfeed#comment";
		Map<String, Object> liked = store.get(table, params.get(onPost ? "wallEntryId" : "wallEntryCommentId"));
		if (liked == null) {
			return StubServer.map("status", "fail", "message", onPost ? "No such post" : "No such comment");
		}
		List<Object> likes = new ArrayList<>(liked.get("likes") instanceof List ? (List<Object>) liked.get("likes") : List.of());
		Map<String, Object> like = StubServer.map("objectRefId", String.valueOf(employeeId));
		likes.remove(like);
		if (action.startsWith("clap")) {
			likes.add(like);
		}
		Map<String, Object> updated = store.update(table, String.valueOf(liked.get("id")),
				StubServer.map("likes", likes, "likeCount", String.valueOf(likes.size())));
		Map<String, Object> answer = onPost ? withComments(store, updated) : new java.util.LinkedHashMap<>(updated);
		answer.put("currentDate", DATE.format(LocalDateTime.now()));
		return answer;
	}

	/**
	 * Whether the post is one the feed's filter picks: about a record of its app (appIds
	 * {"id":[objectId]}), by its employee (employeeId) and made from its fromDate to its toDate (in
	 * the user's date form); a filter not sent picks every post.
	 */
	private static boolean filtered(Map<String, Object> post, Map<String, String> params, DateTimeFormatter form) {
		Map<String, Object> apps = Json.parseObject(params.get("appIds"));
		String day = String.valueOf(post.get("creationDate")).substring(0, 10);
		return (apps == null || ((List<?>) apps.get("id")).contains(String.valueOf(post.get("objectId"))))
				&& (!Store.notEmpty(params.get("employeeId")) || params.get("employeeId").equals(String.valueOf(post.get("postingObjectRefId"))))
				&& (!Store.notEmpty(params.get("fromDate")) || day.compareTo(LocalDate.parse(params.get("fromDate"), form).toString()) >= 0)
				&& (!Store.notEmpty(params.get("toDate")) || day.compareTo(LocalDate.parse(params.get("toDate"), form).toString()) <= 0);
	}

	/** The user data of the session's account; empty without one. */
	static Map<?, ?> user(StubServer server, Map<String, Object> session) {
		Map<String, Object> account = Accounts.account(server, session == null ? null : (String) session.get("emailId"));
		return account == null ? Map.of() : (Map<?, ?>) account.get("userData");
	}

	/**
	 * A copy of the post with its comments (oldest first) and their count, and the name of the
	 * record it names (its name keys' values, as the app joins them), isValid "N" when the record
	 * is gone.
	 */
	private static Map<String, Object> withComments(Store store, Map<String, Object> post) {
		List<Map<String, Object>> comments = new ArrayList<>();
		for (Map<String, Object> comment : store.find("newsfeed#comment", false, null, null, null, null)) {
			if (String.valueOf(post.get("id")).equals(String.valueOf(comment.get("newsFeedId")))) {
				comments.add(comment);
			}
		}
		Map<String, Object> copy = new java.util.LinkedHashMap<>(post);
		copy.put("numComments", String.valueOf(comments.size()));
		copy.put("wallEntryComments", comments);
		String[] name = NAMES.get(String.valueOf(post.get("objectId")));
		if (name != null && Store.notEmpty(post.get("objectRefId"))) {
			Map<String, Object> record = store.get(name[0], String.valueOf(post.get("objectRefId")));
			StringBuilder refName = new StringBuilder();
			for (int i = 1; record != null && i < name.length; i++) {
				refName.append(i > 1 ? " " : "").append(Store.notEmpty(record.get(name[i])) ? record.get(name[i]) : "");
			}
			copy.put("objectRefName", refName.toString());
			copy.put("isValid", record == null ? "N" : "Y");
		}
		return copy;
	}
}
