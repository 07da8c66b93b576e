package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The options that
 * a form picker's "+" adds (the app's CommonOptionAddNew): each is kept in the firm's store under
 * its app's config list, which the config answers (and a lead's statuses) then list after the
 * config file's own, and is answered under the key the add form reads it from. The firm's price
 * lists (a customer category's): none is set up.
 */
final class Options {

	/**
	 * Per call (object?a=action): the param holding the option, the config file and list it joins,
	 * the answer's key, the option's id key, its name key, and its code key (or "").
	 */
	private static final String[][] ADDS = {
		{"contacts?a=createContactType", "contactTypeData", "contacts", "contactTypes", "contactType", "contactTypeId", "contactType", ""},
		{"contacts?a=createStatus", "idxStatus", "contacts", "contactStatusList", "idxStatus", "statusId", "statusName", ""},
		{"customers?a=createStatus", "idxStatus", "customers", "customerStatusList", "idxStatus", "statusId", "statusName", ""},
		{"customers?a=createOrUpdateCustomersCategory", "category", "customers", "categories", "customerCategory", "customerCategoryId",
				"categoryName", ""},
		{"leads?a=createLeadStatus", "leadStatus", "leads", "leadStatuses", "leadStatus", "id", "meaning", "lookupCode"},
		{"leads?a=createLeadRank", "leadRank", "leads", "leadRanks", "leadRank", "id", "meaning", "lookupCode"},
		{"appsettings?a=createLeadSource", "leadSource", "leads", "leadSources", "leadSource", "id", "name", "code"},
		{"cases?a=createCaseStatus", "idxCaseStatus", "cases", "statuses", "caseStatus", "statusId", "statusName", "statusCode"},
		{"cases?a=createCaseType", "idxCaseType", "cases", "types", "caseType", "typeId", "typeName", "typeCode"},
		{"cases?a=createCasePriority", "idxCasesPriority", "cases", "priorities", "casePriority", "id", "name", "code"},
		{"opportunities?a=createOpportunityType", "idxOpportunityType", "opportunities", "opportunityTypes", "opportunityType",
				"opportunityTypeId", "opportunityTypeName", ""},
		{"projects?a=createOrUpdateStatus", "status", "projects", "projectStatuses", "responseObject2", "id", "name", "code"},
		{"projects?a=createOrUpdatePriority", "priority", "projects", "projectPriorities", "responseObject2", "id", "name", "code"},
		{"properties?a=saveType", "typeData", "properties", "propertyTypes", "propertyType", "typeId", "name", ""},
	};

	private Options() {
	}

	/**
	 * The answer to an option's add (the option as stored, enabled, under the key its form reads;
	 * a name that is empty or already listed is refused), or to the price lists' call; null for
	 * any other call.
	 */
	static Object answer(Store store, Function<String, Map<?, ?>> configs, String object, String action, Map<String, String> params) {
		if ("getAllPriceLists".equals(action)) {
			return store.find("pricelists", false, null, null, null, null);
		}
		String[] add = add(object + "?a=" + action);
		Map<String, Object> option = add == null ? null : Json.parseObject(params.get(add[1]));
		if (option == null) {
			return null;
		}
		String name = String.valueOf(option.getOrDefault(add[6], "")).trim();
		boolean taken = name.isEmpty();
		for (Object listed : (List<?>) listed(store, configs.apply(add[2]), add[2]).get(add[3])) {
			taken |= name.equalsIgnoreCase(String.valueOf(((Map<?, ?>) listed).get(add[6])));
		}
		if (taken) {
			return StubServer.map("responseCode", "FAILURE", "responseMessage", "Name is empty or already exists");
		}
		option.put(add[6], name);
		option.put("properties".equals(add[2]) ? "isTypeEnabled" : "isEnabled", "Y");
		option.put("isActive", "Y");
		if (!add[7].isEmpty()) {
			option.put(add[7], name.toUpperCase(Locale.ROOT).replaceAll("\\W+", "_"));
		}
		Map<String, Object> stored = store.save("options#" + add[2] + "." + add[3], option, add[5], null);
		return StubServer.map("responseCode", "SUCCESS", add[4], stored);
	}

	/** A copy of the app's config (of the file of that name) with the options added to its lists after its own. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> listed(Store store, Map<?, ?> config, String file) {
		Map<String, Object> copy = new LinkedHashMap<>((Map<String, Object>) config);
		for (String[] add : ADDS) {
			if (add[2].equals(file) && copy.get(add[3]) instanceof List) {
				List<Object> list = new ArrayList<>((List<?>) copy.get(add[3]));
				list.addAll(store.find("options#" + add[2] + "." + add[3], false, null, null, null, null));
				copy.put(add[3], list);
			}
		}
		return copy;
	}

	private static String[] add(String call) {
		for (String[] add : ADDS) {
			if (add[0].equals(call)) {
				return add;
			}
		}
		return null;
	}
}
