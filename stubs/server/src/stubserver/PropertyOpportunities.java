package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). A property's
 * opportunities and an opportunity's properties: an opportunity is tied to a property by its form's
 * reference field to the properties app (a custom attribute naming objectId 160 and the
 * property's id as objectRefId, as the form sends it). The property's Opportunity board (its
 * opportunities by sales stage), a card's drag to another stage, the opportunity's Property
 * Information tab and its Remove.
 */
final class PropertyOpportunities {

	private static final String PROPERTIES = "160";

	private PropertyOpportunities() {
	}

	/** The answer to a board or tab call; null for any other call. */
	static Object answer(Store store, String action, Map<String, String> params, Map<?, ?> opportunityConfig) {
		switch (action) {
			case "getOpportunitiesBySalesCycleId": {
				// The property's opportunities, under the id of their stage.
				Map<String, Object> byStage = new LinkedHashMap<>();
				for (Object stage : (List<?>) opportunityConfig.get("salesStages")) {
					byStage.put(String.valueOf(((Map<?, ?>) stage).get("stageId")), new ArrayList<>());
				}
				for (Map<String, Object> opportunity : store.find("opportunities", false, null, null, null, null)) {
					Object stage = byStage.get(String.valueOf(opportunity.get("salesStageId")));
					if (tie(opportunity, params.get("propertyId")) != null && stage != null) {
						((List<Object>) stage).add(opportunity);
					}
				}
				return StubServer.map("data", byStage);
			}
			case "updateSalesStageByKanbanView": {
				Map<String, Object> stage = Json.parseObject(params.get("opportunityData"));
				stage.keySet().retainAll(List.of("salesStageId", "salesStageName", "probability"));
				Map<String, Object> updated = store.update("opportunities", params.get("opportunityId"), stage);
				return StubServer.map("status", updated == null ? "FAILURE" : "SUCCESS");
			}
			case "getPropertiesList": {
				// The properties the opportunity is tied to.
				List<Map<String, Object>> tied = new ArrayList<>();
				Map<String, Object> opportunity = store.get("opportunities", params.get("opportunityId"));
				for (Map<String, Object> property : store.find("properties", false, null, null, null, null)) {
					if (opportunity != null && tie(opportunity, String.valueOf(property.get("propertyId"))) != null) {
						tied.add(property);
					}
				}
				return StubServer.map("countOfRecords", tied.size(), "data", tied);
			}
			case "deletePropertyAssociation": {
				Map<String, Object> opportunity = store.get("opportunities", params.get("opportunityId"));
				Object tie = opportunity == null ? null : tie(opportunity, params.get("propertyId"));
				if (tie != null) {
					((List<?>) opportunity.get("customAttributes")).remove(tie);
				}
				return StubServer.map("status", tie == null ? "FAILURE" : "SUCCESS");
			}
			default:
				return null;
		}
	}

	/** The opportunity's reference to the property of that id, or null. */
	private static Object tie(Map<String, Object> opportunity, String propertyId) {
		Object attributes = opportunity.get("customAttributes");
		for (Object attribute : attributes instanceof List ? (List<?>) attributes : List.of()) {
			if (attribute instanceof Map && PROPERTIES.equals(String.valueOf(((Map<?, ?>) attribute).get("objectId")))
					&& String.valueOf(((Map<?, ?>) attribute).get("objectRefId")).equals(propertyId)) {
				return attribute;
			}
		}
		return null;
	}
}
