package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). Sign-in, the
 * session's user and firm, and the start's common content, from accounts.json and common.json.
 * The plan answers are fixed here to the unpaid starter plan: no file, account or date changes
 * them.
 */
final class Accounts {

	private Accounts() {
	}

	/**
	 * login?a=... and dao/signup?a=... answers; null for an action handled as records.
	 */
	static Object answer(StubServer server, String action, Map<String, String> params) {
		String email = first(params, "emailId", "userName", "email", "userEmailId");
		Map<String, Object> account = account(server, email);
		switch (action) {
			case "login": {
				if (account == null || !String.valueOf(account.get("password")).equals(params.get("password"))) {
					// The top-level message is not "Authentication failed", which the app would
					// take for an expired session.
					return StubServer.map("responseCode", "100", "responseMessage", "Invalid email or password.",
							"responseObject", StubServer.map("responseMessage", "Authentication failed",
									"hint", "The email address or password you entered is incorrect."));
				}
				List<?> firms = (List<?>) account.get("firms");
				Map<?, ?> firm = null;
				for (Object item : firms) {
					if (String.valueOf(((Map<?, ?>) item).get("firmId")).equals(params.get("firmId"))) {
						firm = (Map<?, ?>) item;
					}
				}
				if (firm == null && firms.size() == 1) {
					firm = (Map<?, ?>) firms.get(0);
				} else if (firm == null) {
					// Several firms and none chosen yet: the list for the firm selection.
					return StubServer.map("responseCode", "0", "responseMessage", "Select a firm",
							"responseObject", StubServer.map("emailId", account.get("emailId"),
									"isMultiFirm", "Y", "firms", firms));
				}
				Map<String, Object> session = StubServer.map("emailId", account.get("emailId"),
						"userId", String.valueOf(account.get("userId")), "firmId", String.valueOf(firm.get("firmId")));
				String key = server.newSession(session);
				Map<?, ?> user = (Map<?, ?>) account.get("userData");
				return StubServer.map("responseCode", "0", "responseMessage", "Success",
						"responseObject", StubServer.map("authenticationKey", key,
								"firmId", session.get("firmId"), "userId", session.get("userId"),
								"firmName", firm.get("firmName"), "emailId", account.get("emailId"),
								"firstName", user.get("firstName"), "lastName", user.get("lastName"),
								"employeeId", user.get("employeeId")));
			}
			case "changePassword":
				if (account == null || !String.valueOf(account.get("password")).equals(params.get("existingPassword"))) {
					return StubServer.map("status", "failure", "reason", "The current password is incorrect.");
				}
				// Kept while the server runs; accounts.json is not rewritten.
				account.put("password", params.get("newPassword"));
				return StubServer.map("status", "success");
			case "isExistingUser":
				return account != null ? "Y" : "N";
			default:
				return null;
		}
	}

	/**
	 * Answers of the signed-in start and the plan checks; null for any other action.
	 */
	static Object common(StubServer server, Map<String, Object> session, String action, Map<String, String> params) {
		if (session == null) {
			return null;
		}
		Map<String, Object> account = account(server, (String) session.get("emailId"));
		switch (action) {
			case "getUserData":
				return userData(account, session);
			case "getInitCommonContent":
			case "getCommonContent": {
				Map<String, Object> content = StubServer.map("hasAccessForPlanFeature", "N",
						"planAlert", planAlert(),
						"firmCurrencies", server.commonEntry("firmCurrencies", null),
						"subOrdinates", new ArrayList<>(),
						"commonContent", commonContent(server, account, session),
						"userData", userData(account, session),
						"activityViews", server.commonEntry("activityViews", null));
				Map<String, Object> pac = new LinkedHashMap<>();
				for (String plan : new String[] {"PLAN_LT", "PLAN_15", "PLAN_10", "PLAN_25", "PLAN_E", "PLAN_20", "PLAN_30", "PLAN_50"}) {
					// No app is granted by any plan list of an unpaid firm.
					pac.put(plan, new ArrayList<>());
				}
				content.put("pac", pac);
				return content;
			}
			case "getAccessForPlanFeature":
			case "hasAccessForPlanFeature":
				return "N";
			case "getPlanAlert":
				return planAlert();
			case "getFirmPricingPlanDetails":
				return StubServer.map("planName", "Starter", "planCode", StubServer.UNPAID_PLAN_CODE,
						"numUsers", 1, "noOfRemainingDays", 0);
			case "checkCreditcardValidation":
				return StubServer.map("result", isCardNumber(params.get("cardNumber")) ? "Y" : "N");
			case "upgradeFirm":
				// The charge is left to the app's confirmation through Stripe; until that is
				// reported the plan is unchanged.
				return StubServer.map("aspk", "pk_test_stub", "cs", "pi_" + session.get("firmId") + "_secret",
						"subscriptionId", "sub_" + session.get("firmId"), "orderId", "ord_" + session.get("firmId"),
						"isUpgradeSuccess", "N", "planCode", StubServer.UNPAID_PLAN_CODE);
			case "updatePaymentInApp":
				// Stripe's service is not reached from here, so no payment is ever confirmed.
				return StubServer.map("isUpgradeSuccess", "N", "upgradeStatus", "failed",
						"planCode", StubServer.UNPAID_PLAN_CODE);
			case "getAllCfUserFirmsByEmailId":
				return StubServer.map("business", account.get("firms"));
			case "hasAccessToObject":
				// A user privilege, not a plan check: the account's users are super users.
				return "true".equals(((Map<?, ?>) account.get("userData")).get("isSuperUser")) ? "Y" : "N";
			default:
				return null;
		}
	}

	private static Map<String, Object> planAlert() {
		return StubServer.map("showPlanAlert", "YES", "daystoexpire", 0, "planCode", StubServer.UNPAID_PLAN_CODE);
	}

	private static Map<String, Object> userData(Map<String, Object> account, Map<String, Object> session) {
		@SuppressWarnings("unchecked")
		Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) account.get("userData"));
		user.put("emailId", account.get("emailId"));
		user.put("userId", session.get("userId"));
		user.put("firmId", session.get("firmId"));
		user.put("planCode", StubServer.UNPAID_PLAN_CODE);
		return user;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> commonContent(StubServer server, Map<String, Object> account, Map<String, Object> session) {
		Map<String, Object> content = new LinkedHashMap<>((Map<String, Object>) server.commonEntry("commonContent", null));
		Map<String, Object> firm = new LinkedHashMap<>((Map<String, Object>) content.getOrDefault("firm", new LinkedHashMap<>()));
		for (Object item : (List<?>) account.get("firms")) {
			if (String.valueOf(((Map<?, ?>) item).get("firmId")).equals(session.get("firmId"))) {
				firm.putAll((Map<String, Object>) item);
			}
		}
		// Unpaid, whatever the files say.
		firm.remove("planPurchaseDate");
		firm.put("isPlanPurchased", "N");
		firm.put("planCode", StubServer.UNPAID_PLAN_CODE);
		content.put("firm", firm);
		return content;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> account(StubServer server, String email) {
		for (Object item : server.accounts()) {
			Map<String, Object> account = (Map<String, Object>) item;
			if (email != null && email.equalsIgnoreCase(String.valueOf(account.get("emailId")))) {
				return account;
			}
		}
		return null;
	}

	/**
	 * The Luhn check of a card number.
	 */
	private static boolean isCardNumber(String number) {
		if (number == null || !number.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? digit : (digit * 2 > 9 ? digit * 2 - 9 : digit * 2);
		}
		return sum % 10 == 0;
	}

	private static String first(Map<String, String> params, String... names) {
		for (String name : names) {
			if (params.get(name) != null) {
				return params.get(name);
			}
		}
		return null;
	}
}
