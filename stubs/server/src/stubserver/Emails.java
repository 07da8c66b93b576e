package stubserver;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The emails
 * (dao/emails) of one firm: a send keeps the mail the app sends (emailData) under an emailId, in
 * the Sent folder, or in Drafts when the app saves a draft; a mail received from outside is kept
 * in the Inbox (Received); each is in the signed-in user's mailbox. The folder lists (a record's
 * page's: that record's mails) and the searches (by text, and advanced, each filled field of the
 * form, its status and employee picks narrowing the list) answer as emailsList/emailCount;
 * getEmailsByIds gives the named mails; the sender choices are the signed-in user's address.
 */
final class Emails {

	/** The form the app reads a mail's time in (EmailAdapter.getTimeAgo). */
	private static final DateTimeFormatter CREATED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * The advanced search form's fields (searchEmailData) that narrow as Activities.searched
	 * narrows an activity's, each with the mail's field it is matched in: the text within it, a
	 * date the first (From) or last (To) day on which the mail was made (its creationDate, as the
	 * date pickers count days), Search In an app with a record the mail is associated with ("-1":
	 * none).
	 */
	private static final String[][] FORM = {{"subject", "subject"}, {"message", "message"},
			{"fromEmailAddress", "fromAddress"}, {"toEmailAddress", "toAddress"},
			{"startDateFrom", "creationDateFrom"}, {"startDateTo", "creationDateTo"},
			{"searchInObjectId", "searchIn"}};

	private Emails() {
	}

	/**
	 * The answer to an emails call; null for a call answered as plain records.
	 */
	static Object answer(Store store, Map<String, Object> session, List<?> accounts, String action, Map<String, String> params) {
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
				// The mail is the signed-in user's, whose mailbox it is in.
				mail.putAll(Records.owner(mail, accounts, session));
				Map<String, Object> saved = store.save("emails", mail, "emailId", null);
				return StubServer.map("status", "SUCCESS", "emailId", saved.get("emailId"));
			case "getAllEmails":
			case "searchEmails":
			case "getEmailsByAdvancedSearch":
				return listed(store, params);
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
			case "updateEmailById":
				// A mail's page (reloaded) and a news feed post of it read the mail itself, with its associations.
				Map<String, Object> read = store.get("emails", params.get("emailId"));
				return read != null ? read : StubServer.map();
			case "getFromEmailAddresses":
				return StubServer.map("fromEmailList", List.of(session.get("emailId")), "serviceEmailId", "");
			default:
				return null;
		}
	}

	/**
	 * The answer to a folder list or a search: the mails not in the bin, newest first, that it
	 * asks for, one page of them (startIndex, numRecords) as emailsList, with their number as
	 * emailCount. A folder list's are of the folder its status names; a record's page's (isFromApp
	 * other than home, which sends the signed-in user's employee as its record) of the record
	 * (appObjectId, appObjectRefId or objectRefId: associated with it); the plain search's
	 * (emailSearchText) those with the text in the subject, message or an address; the advanced
	 * search's those matching its form (searchEmailData: its FORM fields, and its has the words as
	 * the plain search's text) and its picks (multiSelectData: statuses, and employeeIds, the
	 * employee whose mailbox the mail is in).
	 */
	private static Map<String, Object> listed(Store store, Map<String, String> params) {
		Map<String, Object> form = Json.parseObject(params.get("searchEmailData"));
		Map<String, Object> fields = new LinkedHashMap<>();
		for (String[] key : FORM) {
			fields.put(key[1], form == null ? null : form.get(key[0]));
		}
		if (Store.notEmpty(params.get("appObjectId")) && !"home".equals(params.get("isFromApp"))) {
			fields.put("objectId", params.get("appObjectId"));
			fields.put("objectRefId", params.getOrDefault("appObjectRefId", params.get("objectRefId")));
		}
		String text = params.get("emailSearchText");
		Object words = form == null ? null : form.get("hasTheWords");
		Map<String, Object> picks = Json.parseObject(params.get("multiSelectData"));
		// Its statuses name the mail's status (the other picks, as Activities.searched reads them).
		List<?> statuses = picks != null && picks.get("statuses") instanceof List ? (List<?>) picks.remove("statuses") : List.of();
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> email : store.find("emails", false, null, null, "creationDate", "desc")) {
			if ((!params.containsKey("status") || params.get("status").equals(email.get("status")))
					&& (!Store.notEmpty(text) || Store.contains(words(email), text))
					&& (!Store.notEmpty(words) || Store.contains(words(email), String.valueOf(words)))
					&& (statuses.isEmpty() || statuses.contains(email.get("status")))
					&& Activities.searched(email, fields, picks)) {
				found.add(email);
			}
		}
		int start = Integer.parseInt(params.getOrDefault("startIndex", "0"));
		int count = Integer.parseInt(params.getOrDefault("numRecords", String.valueOf(found.size())));
		return StubServer.map("emailCount", found.size(), "emailsList",
				new ArrayList<>(found.subList(Math.min(start, found.size()), Math.min(start + count, found.size()))));
	}

	/** What a mail's words are searched in: its subject, message and addresses. */
	private static List<Object> words(Map<String, Object> email) {
		return Arrays.asList(email.get("subject"), email.get("message"), email.get("fromAddress"), email.get("toAddress"),
				email.get("ccAddress"), email.get("bccAddress"));
	}
}
