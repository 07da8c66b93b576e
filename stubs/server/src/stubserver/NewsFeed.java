package stubserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The news feed
 * (dao/newsfeed) of one firm: posts kept as the app sends them (newest first, the feed of a
 * record or the whole firm's), and the comments posted on each, in the keys NewsFeedList and
 * NewsFeedComments read.
 */
final class NewsFeed {

	/** The form the app reads the feed's dates in. */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private NewsFeed() {
	}

	/**
	 * The answer to a news feed call; null for a call answered as plain records.
	 */
	static Object answer(Store store, String action, Map<String, String> params) {
		String now = DATE.format(LocalDateTime.now());
		switch (action) {
			case "getAllEmployeesAndAppsNameAndWallMessages":
			case "wallMessages":
				List<Map<String, Object>> entries = new ArrayList<>();
				for (Map<String, Object> post : store.find("newsfeed", false, params.get("searchText"), null, null, null)) {
					if (!Store.notEmpty(params.get("objectId"))
							|| (params.get("objectId").equals(post.get("objectId"))
							&& params.getOrDefault("objectRefId", "").equals(post.get("objectRefId")))) {
						entries.add(withComments(store, post));
					}
				}
				Collections.reverse(entries);
				return StubServer.map("walls", StubServer.map("currentDate", now, "wallEntries", entries),
						"employees", new ArrayList<>(), "apps", new ArrayList<>());
			case "createWallMessage":
			case "postNewsfeedEntry":
				// postNewsfeedEntry: an SMS linked to or sent from a record, with its direction.
				Map<String, Object> post = StubServer.map("message", params.get("message"),
						"objectId", params.getOrDefault("objectId", ""), "objectRefId", params.getOrDefault("objectRefId", ""),
						"creationDate", now, "datePosted", now, "likeCount", 0, "actionType", "POST");
				if (params.containsKey("commType")) {
					post.put("commType", params.get("commType"));
					post.put("commDir", params.get("commDir"));
					// The record is the other end of the SMS: the feed names its app by postingObjectId.
					post.put("postingObjectId", post.get("objectId"));
					post.put("postingObjectRefId", post.get("objectRefId"));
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
				Map<String, Object> kept = new java.util.LinkedHashMap<>(store.save("newsfeed#comment", comment, "newsFeedCommentId", null));
				kept.put("currentDate", now);
				return kept;
			default:
				return null;
		}
	}

	/**
	 * A like (clapComment, clapMessage) or its removal (unClapComment, unClapMessage) on a comment
	 * or a post by the signed-in user: the comment or post with its likes (by employee id) and
	 * their count, as NewsFeedComments and NewsFeedList read them.
	 */
	@SuppressWarnings("unchecked")
	static Object clap(StubServer server, Map<String, Object> session, Store store, String action, Map<String, String> params) {
		Object employeeId = "";
		for (Object account : server.accounts()) {
			if (session != null && String.valueOf(session.get("emailId")).equals(((Map<?, ?>) account).get("emailId"))) {
				employeeId = ((Map<?, ?>) ((Map<?, ?>) account).get("userData")).get("employeeId");
			}
		}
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

	/** A copy of the post with its comments (oldest first) and their count. */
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
		return copy;
	}
}
