package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). eSign on
 * estimates and work orders: the signers' addresses of a record (its customer's), the firm's eSign
 * balance, the invites and their history. Every account is on the unpaid plan, where the server
 * sends no mail: an invite is refused, so the history holds none.
 */
final class ESign {

	/** The eSign documents a firm may send. */
	private static final int QUOTA = 5;

	private static final String INVITES = "esignature#invite";

	private static final Pattern ADDRESS = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	private ESign() {
	}

	/** The answer to an eSign call; null for any other. */
	static Object answer(Store store, String object, String action, Map<String, String> params) {
		switch (action) {
			case "getEmailIdsForEsign": {
				boolean workOrder = "workorders".equals(object);
				Map<String, Object> record = store.get(workOrder ? "workorders" : "estimates",
						params.get(workOrder ? "workOrderId" : "estimateId"));
				String number = record == null ? "" : String.valueOf(record.get(workOrder ? "workOrderNumber" : "estimateNumber"));
				String subject = (workOrder ? "Work Order " : "Estimate ") + number + " needs your signature";
				Map<String, Object> customer = record == null ? null : store.get("customers", String.valueOf(record.get("customerId")));
				String email = customer == null ? "" : email(customer);
				if (email.isEmpty()) {
					return StubServer.map("status", "failure", "subject", subject, "message", "");
				}
				return StubServer.map("status", "success", "subject", subject, "message", "", "data", List.of(StubServer.map(
						"assigneeAttrId", "Customer", "objectRefId", customer.get("id"), "objectRefName", customer.get("customerName"),
						"emailId", email)));
			}
			case "getQuotaCurrentBalance":
				return StubServer.map("currentBalance", String.valueOf(QUOTA - store.find(INVITES, false, null, null, null, null).size()));
			case "createInvite":
				// The unpaid plan's answer to any mail: refused, nothing sent or kept.
				return StubServer.map("status", "failure", "reason", "FREE_PLAN_NOT_ALLOWED");
			case "getAllEsignHistory": {
				List<Map<String, Object>> found = new ArrayList<>();
				for (Map<String, Object> invite : store.find(INVITES, false, null, null, null, null)) {
					if (String.valueOf(invite.get("docObjectRefId")).equals(params.get("objectRefId"))) {
						found.add(invite);
					}
				}
				return StubServer.map("countOfRecords", found.size(), "data", found);
			}
			default:
				return null;
		}
	}

	/** A PDF template of the estimates' or work orders' config, with its sign fields: {pdfTemplate}. */
	static Object template(String id, Map<?, ?>... configs) {
		for (Map<?, ?> config : configs) {
			for (Object template : (List<?>) config.get("pdfTemplates")) {
				if (String.valueOf(((Map<?, ?>) template).get("id")).equals(id)) {
					return StubServer.map("pdfTemplate", template);
				}
			}
		}
		return StubServer.map("status", "fail");
	}

	/** The first address the customer's record holds. */
	private static String email(Map<String, Object> customer) {
		for (Object value : customer.values()) {
			Matcher address = ADDRESS.matcher(Json.write(value));
			if (address.find()) {
				return address.group();
			}
		}
		return "";
	}
}
