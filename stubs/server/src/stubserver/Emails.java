package stubserver;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The emails
 * (dao/emails) of one firm: a send keeps the mail the app sends (emailData) under an emailId, in
 * the Sent folder, or in Drafts when the app saves a draft; a mail received from outside is kept
 * in the Inbox (Received); the folder lists answer as
 * emailsList/emailCount; getEmailsByIds gives the named mails; the sender choices are the
 * signed-in user's address.
 */
final class Emails {

	/** The form the app reads a mail's time in (EmailAdapter.getTimeAgo). */
	private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private Emails() {
	}

	/**
	 * The answer to an emails call; null for a call answered as plain records.
	 */
	static Object answer(Store store, Map<String, Object> session, String action, Map<String, String> params) {
		switch (action) {
			case "send":
			case "receive":
				Map<String, Object> mail = Json.parseObject(params.get("emailData"));
				// Every account here is on the unpaid plan, where the server sends no mail. A mail
				// that reaches the firm from outside (the mail gateway's receive; the app sends
				// none) is kept in the Inbox.
				if ("send".equals(action) && !"Draft".equals(mail.get("status"))) {
					return StubServer.map("status", "FAILURE", "errorCode", "FREE_PLAN_NOT_ALLOWED");
				}
				mail.put("status", "receive".equals(action) ? "Received" : "Draft".equals(mail.get("status")) ? "Draft" : "Sent");
				mail.put("actualCreationDate", ZonedDateTime.now(ZoneId.of("America/Los_Angeles")).format(CREATED));
				Map<String, Object> saved = store.save("emails", mail, "emailId", null);
				return StubServer.map("status", "SUCCESS", "emailId", saved.get("emailId"));
			case "getAllEmails":
				List<Map<String, Object>> found = new ArrayList<>();
				for (Map<String, Object> email : store.find("emails", false, null, null, "creationDate", "desc")) {
					if (String.valueOf(params.get("status")).equals(email.get("status"))) {
						found.add(email);
					}
				}
				int start = Integer.parseInt(params.getOrDefault("startIndex", "0"));
				int count = Integer.parseInt(params.getOrDefault("numRecords", String.valueOf(found.size())));
				return StubServer.map("emailCount", found.size(), "emailsList",
						new ArrayList<>(found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()))));
			case "getEmailsByIds":
				List<Map<String, Object>> mails = new ArrayList<>();
				Object ids = Json.parseObject(params.get("emailIds")).get("id");
				for (Object id : (List<?>) ids) {
					Map<String, Object> email = store.get("emails", String.valueOf(id));
					if (email != null) {
						mails.add(email);
					}
				}
				return mails;
			case "emailBulkUpdate":
			case "emailBulkDelete":
				// A mail deleted from its page goes to the bin (updateType delete); a discarded
				// draft is deleted for good.
				List<String> emailIds = new ArrayList<>();
				for (Object id : (List<?>) Json.parseObject(params.get("emailIds")).get("id")) {
					emailIds.add(String.valueOf(id));
				}
				List<String> done = "emailBulkDelete".equals(action) ? store.remove("emails", emailIds)
						: "delete".equals(params.get("updateType")) ? store.setDeleted("emails", emailIds, false) : List.of();
				return StubServer.map("status", done.isEmpty() ? "FAILURE" : "SUCCESS");
			case "getFromEmailAddresses":
				return StubServer.map("fromEmailList", List.of(session.get("emailId")), "serviceEmailId", "");
			default:
				return null;
		}
	}
}
