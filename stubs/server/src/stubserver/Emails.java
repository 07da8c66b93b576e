package stubserver;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The emails
 * (dao/emails) of one firm: a send keeps the mail the app sends (emailData) under an emailId, in
 * the Sent folder, or in Drafts when the app saves a draft; a mail received from outside is kept
 * in the Inbox (Received); each is in the signed-in user's mailbox. The folder lists (a record's
 * page's: that record's mails) and the searches (by text, and advanced, each filled field of the
 * form, its status and employee picks narrowing the list) answer as emailsList/emailCount;
 * getEmailsByIds gives the named mails; the sender choices are the signed-in user's address. The
 * mail form's addresses (of the records a mail is associated with, and those suggested for the
 * text typed) are the records' own; its templates are the firm's (emails.json), filled with the
 * record's values. The reminders list the invoices and estimates a reminder is due for; their
 * mails, as every mail, are refused on the unpaid plan.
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

	/** The apps of the records whose addresses the mail form suggests: contacts, customers, leads. */
	private static final List<String> PEOPLE = List.of("2", "3", "4");

	/** A template's field, as the firm's templates name it: [ATB:label___name(___type):ATC]. */
	private static final Pattern FIELD = Pattern.compile("\\[ATB:[^\\]]*?___(\\w+)(?:___[^\\]]*)?:ATC]");

	private Emails() {
	}

	/**
	 * The answer to an emails call; null for a call answered as plain records.
	 */
	static Object answer(Store store, Map<String, Object> session, List<?> accounts, Map<?, ?> config, String action,
			Map<String, String> params) {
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
				NewsFeed.posted(store, saved);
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
			case "getAssociatedObjectEmailIds": {
				// The addresses of each record the mail is associated with, by its id.
				Map<String, Object> byRecord = new LinkedHashMap<>();
				Map<String, Object> data = Json.parseObject(params.get("emailData"));
				for (Object item : data != null && data.get("associations") instanceof List ? (List<?>) data.get("associations") : List.of()) {
					String id = String.valueOf(((Map<?, ?>) item).get("objectRefId"));
					byRecord.put(id, addresses(record(store, String.valueOf(((Map<?, ?>) item).get("objectId")), id)));
				}
				return StubServer.map("emailAddressesMap", byRecord);
			}
			case "getAllEmailIds": {
				// The addresses of the firm's contacts, customers and leads that hold the text typed
				// (emailText; none: every address), each with its record.
				List<Object> found = new ArrayList<>();
				for (String objectId : PEOPLE) {
					for (Map<String, Object> record : store.find(Records.OBJECTS.get(objectId), false, null, null, null, null)) {
						for (String address : addresses(record)) {
							if (address.toLowerCase().contains(params.getOrDefault("emailText", "").trim().toLowerCase())) {
								found.add(StubServer.map("objectId", objectId, "objectRefId", record.get("id"), "objectRefEmailId", address,
										"objectRefName", record.containsKey("customerName") ? record.get("customerName") : Store.fullName(record)));
							}
						}
					}
				}
				return found;
			}
			case "getAllMessagesTemplateByObjectId": {
				// The firm's message templates (emails.json) of the app asked (177: mails of no app).
				List<Object> templates = new ArrayList<>();
				for (Object template : (List<?>) config.get("messageTemplates")) {
					if (String.valueOf(((Map<?, ?>) template).get("objectId")).equals(params.get("objectId"))) {
						templates.add(template);
					}
				}
				return templates;
			}
			case "replaceEmailMessageTemplate": {
				// The template (by its messageId, else the subject and message sent) with each of its
				// fields ([ATB:...___name...:ATC]) filled with the record's value of it.
				Map<?, ?> template = StubServer.map("subject", params.get("subjectLine"), "customMessage", params.get("customMessage"));
				for (Object each : (List<?>) config.get("messageTemplates")) {
					template = String.valueOf(((Map<?, ?>) each).get("messageId")).equals(params.get("messageId")) ? (Map<?, ?>) each : template;
				}
				Map<String, Object> record = record(store, params.get("objectId"), params.get("objectRefId"));
				return StubServer.map("subject", filled(template.get("subject"), record), "message", filled(template.get("customMessage"), record),
						"attachment", "", "isATagPresent", "N");
			}
			case "getReminderListByObjectId": {
				// The invoices (33) a payment reminder is due for, past due, and the estimates (155) a
				// reminder is due for, not responded to; each not yet reminded, with the row naming it
				// and its reminder (its first).
				List<Map<String, Object>> due = new ArrayList<>();
				boolean invoices = "33".equals(params.get("objectId"));
				for (Map<String, Object> record : store.find(invoices ? "invoice" : "estimates", false, null, null, null, null)) {
					if (!Store.notEmpty(record.get("reminderConfigLineId"))
							&& (invoices ? Store.pastDue(record) : !"N".equals(record.get("isNotResponded")))) {
						Map<String, Object> row = new LinkedHashMap<>(record);
						row.putAll(StubServer.map("objectrefid", record.get("id"), "reminderconfiglineid", "1",
								"objectrefnumber", record.get(invoices ? "invoiceNumber" : "estimateNumber")));
						due.add(row);
					}
				}
				return StubServer.map("countOfRecords", due.size(), "data", due);
			}
			case "updateReminder": {
				// The reminder's mail sent: the record is due no more.
				Map<String, Object> reminded = Records.OBJECTS.containsKey(params.get("objectId")) ? store.update(Records.OBJECTS.get(
						params.get("objectId")), params.get("objectRefId"), StubServer.map("reminderConfigLineId", params.get("reminderConfigLineId"))) : null;
				return StubServer.map("status", reminded == null ? "FAILURE" : "SUCCESS");
			}
			case "getSendInvoiceDetails":
			case "getSendEstimateDetails": {
				// An invoice's or estimate's mail: its subject and message, to the addresses it holds,
				// else its customer's.
				boolean invoice = "getSendInvoiceDetails".equals(action);
				Map<String, Object> record = store.get(invoice ? "invoice" : "estimates", params.get(invoice ? "invoiceId" : "estimateId"));
				String number = record == null ? "" : String.valueOf(record.get(invoice ? "invoiceNumber" : "estimateNumber"));
				List<String> to = addresses(record);
				to = to.isEmpty() && record != null ? addresses(store.get("customers", String.valueOf(record.get("customerId")))) : to;
				String name = (invoice ? "Invoice " : "Estimate ") + number;
				return StubServer.map("emailSubject", name, "emailMessage", name + " is attached.", "to_address", String.join(",", to),
						invoice ? "finInvoiceId" : "finEstimateId", record == null ? "" : record.get("id"),
						invoice ? "invoiceNumber" : "estimateNumber", number, "documentName", name + ".pdf");
			}
			case "sendInvoiceEmail":
			case "sendEstimateEmail":
			case "sendWorkOrderEmail":
			case "sendPurchaseOrderEmail":
				// No mail is sent on the unpaid plan.
				return StubServer.map("status", "FAILURE", "errorCode", "FREE_PLAN_NOT_ALLOWED");
			default:
				return null;
		}
	}

	/** The record of the app (by its objectId) with that id, or null. */
	private static Map<String, Object> record(Store store, String objectId, String id) {
		return Records.OBJECTS.containsKey(objectId) ? store.get(Records.OBJECTS.get(objectId), id) : null;
	}

	/** The addresses a record holds (its emailAddresses); none for no record. */
	private static List<String> addresses(Map<String, Object> record) {
		List<String> addresses = new ArrayList<>();
		for (Object email : record != null && record.get("emailAddresses") instanceof List ? (List<?>) record.get("emailAddresses") : List.of()) {
			if (Store.notEmpty(((Map<?, ?>) email).get("emailAddress"))) {
				addresses.add(String.valueOf(((Map<?, ?>) email).get("emailAddress")));
			}
		}
		return addresses;
	}

	/** The template's text with each of its fields filled with the record's value of it ("" for none). */
	private static String filled(Object text, Map<String, Object> record) {
		Matcher field = FIELD.matcher(text == null ? "" : String.valueOf(text));
		StringBuilder filled = new StringBuilder();
		while (field.find()) {
			Object value = record == null ? null : record.get(field.group(1));
			field.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : String.valueOf(value)));
		}
		return field.appendTail(filled).toString();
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
