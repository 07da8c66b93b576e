package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). What a lead or
 * an opportunity is associated with: its Items of Interest (the firm's inventory items, with a
 * quantity; a lead's in their own table, an opportunity's in its record's items, which its page
 * reads) and the contacts and opportunities that the 360 view's Add links to it (in the table
 * LINKS, which Records.related reads).
 */
final class Associations {

	/** The links the 360 view's Add makes: objectId and objectRefId of the parent, toObjectId and toObjectRefId. */
	static final String LINKS = "links";
	/** A lead's items of interest: leadId, itemId, quantity. */
	private static final String LEAD_ITEMS = "leads#itemofinterest";
	/** The app's date form (the demo user's dateFormat), and the form an opportunity is answered in for its update. */
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Pattern ID = Pattern.compile("[\\d.]+");

	private Associations() {
	}

	/**
	 * The answer to a call of Items of Interest or of the 360 view's Add; null for other calls.
	 */
	static Object answer(Store store, String action, Map<String, String> params) {
		String leadId = params.get("leadId");
		String opportunityId = params.get("opportunityId");
		switch (action) {
			case "searchItemsByItemName": {
				// The firm's inventory items whose fields hold the search text, a page of them (iDisplayStart, iDisplayLength).
				List<Map<String, Object>> items = store.find("inventory", false, params.get("searchText"), null, "itemName", "asc");
				int start = Math.min(number(params.get("iDisplayStart"), 0), items.size());
				List<Map<String, Object>> page = items.subList(start, Math.min(start + number(params.get("iDisplayLength"), items.size()), items.size()));
				return StubServer.map("iTotalRecords", items.size(), "aaData", page);
			}
			case "getProductLeadAssociations": {
				List<Object> items = new ArrayList<>();
				for (Map<String, Object> association : rows(store, LEAD_ITEMS, StubServer.map("leadId", leadId))) {
					Map<String, Object> item = store.get("inventory", String.valueOf(association.get("itemId")));
					if (item != null) {
						Map<String, Object> row = new LinkedHashMap<>(item);
						row.put("itemPrice", number(item.get("itemPrice")));
						row.put("quantity", association.get("quantity"));
						items.add(row);
					}
				}
				return items;
			}
			case "createProductLeadAssociation": {
				// The items of selectedItems {"id":[...]} with the quantities of quantity {"id":[...]}; one the lead has is not added again.
				List<String> ids = values(params.get("selectedItems"));
				List<String> quantities = values(params.get("quantity"));
				int added = 0;
				for (int i = 0; i < ids.size(); i++) {
					if (store.get("leads", leadId) != null && store.get("inventory", ids.get(i)) != null
							&& rows(store, LEAD_ITEMS, StubServer.map("leadId", leadId, "itemId", ids.get(i))).isEmpty()) {
						store.save(LEAD_ITEMS, StubServer.map("leadId", leadId, "itemId", ids.get(i),
								"quantity", Double.valueOf(i < quantities.size() ? quantities.get(i) : "1")), null, null);
						added++;
					}
				}
				return StubServer.map("result", added > 0 ? "no" : "yes", "newlyAddedCount", added);
			}
			case "deleteLeadAssociationsbyId": {
				List<String> removed = new ArrayList<>();
				for (Map<String, Object> association : rows(store, LEAD_ITEMS,
						StubServer.map("leadId", leadId, "itemId", params.get("itemId")))) {
					removed.addAll(store.remove(LEAD_ITEMS, List.of(String.valueOf(association.get("id")))));
				}
				return StubServer.map("status", removed.isEmpty() ? "FAILURE" : "SUCCESS");
			}
			case "addItemToOpportunity":
			case "updateOpportunityItem":
			case "deleteItemAssociationByOpportunitiesId": {
				// The opportunity with its items changed (an item's id is its itemId: one opportunity holds an item
				// once; its code is the inventory's), answered as the app then sends it back in its update: dates as STAMP.
				Map<String, Object> opportunity = store.get("opportunities", opportunityId);
				if (opportunity == null) {
					return StubServer.map("status", "FAILURE");
				}
				List<Object> items = new ArrayList<>();
				if (opportunity.get("items") instanceof List) {
					items.addAll((List<?>) opportunity.get("items"));
				}
				Object sent = Json.parse(params.getOrDefault("idxOpportunityItem", "[]"));
				for (Object each : sent instanceof List ? (List<?>) sent : List.of(sent)) {
					Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) each);
					item.put("id", String.valueOf(item.get("itemId")));
					Map<String, Object> stock = store.get("inventory", String.valueOf(item.get("itemId")));
					item.putIfAbsent("itemCode", stock == null ? "" : stock.get("itemCode"));
					items.removeIf(old -> item.get("id").equals(((Map<?, ?>) old).get("id")));
					items.add(item);
				}
				items.removeIf(old -> String.valueOf(((Map<?, ?>) old).get("itemId")).equals(params.get("itemId")));
				Map<String, Object> answer = new LinkedHashMap<>(store.update("opportunities", opportunityId, StubServer.map("items", items)));
				for (String date : new String[] {"closeDate", "followUpDate", "lastContactedDate"}) {
					try {
						answer.computeIfPresent(date, (key, value) -> LocalDate.parse(String.valueOf(value), DATE).atStartOfDay().format(STAMP));
					} catch (DateTimeParseException e) {
						// A date not in the user's form is sent on as it is.
					}
				}
				return answer;
			}
			case "addContacts":
			case "addOpportunities":
			case "addContactsToOpportunity": {
				// The contacts (contactIds) or opportunities (selectedOpportunities) of the ids, linked to the lead or opportunity.
				String parent = leadId != null ? "4" : opportunityId != null ? "11" : params.get("objectId");
				String parentId = leadId != null ? leadId : opportunityId != null ? opportunityId : params.get("objectRefId");
				boolean contacts = !"addOpportunities".equals(action);
				int added = 0;
				for (String id : values(params.get(contacts ? "contactIds" : "selectedOpportunities"))) {
					Map<String, Object> link = StubServer.map("objectId", parent, "objectRefId", parentId,
							"toObjectId", contacts ? "2" : "11", "toObjectRefId", id);
					if (store.get(contacts ? "contacts" : "opportunities", id) != null && rows(store, LINKS, link).isEmpty()) {
						store.save(LINKS, link, null, null);
						added++;
					}
				}
				return StubServer.map("status", "SUCCESS", "newlyAddedCount", added);
			}
			default:
				return null;
		}
	}

	/** The rows of the table whose fields hold the values given (as text). */
	static List<Map<String, Object>> rows(Store store, String table, Map<String, Object> fields) {
		List<Map<String, Object>> rows = store.find(table, false, null, null, null, null);
		rows.removeIf(row -> fields.entrySet().stream().anyMatch(field -> !String.valueOf(field.getValue()).equals(String.valueOf(row.get(field.getKey())))));
		return rows;
	}

	/** The values of a list sent as {"id":[...]}. */
	private static List<String> values(String sent) {
		List<String> values = new ArrayList<>();
		Matcher value = ID.matcher(sent == null ? "" : sent);
		while (value.find()) {
			values.add(value.group());
		}
		return values;
	}

	private static double number(Object value) {
		try {
			return Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
