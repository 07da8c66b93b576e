package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). Sign-in, the
 * session's user and firm, and the start's common content, from accounts.json and common.json.
 * The plan answers are fixed here to the unpaid starter plan: no file, account or date changes
 * them. Sign-up keeps the new user and the firm it registers while the server runs; a deleted
 * account is dropped.
 */
public final class Accounts {

	/** A verification code lasts this long after it is sent. */
	private static final long CODE_LIFETIME_MILLIS = 15 * 60 * 1000L;
	/** The last code mailed to each address (lower case): code and the time it was sent. */
	private static final Map<String, Object[]> MAILED_CODES = new ConcurrentHashMap<>();
	private static final Random RANDOM = new Random();
	private static final AtomicLong NEXT_USER_ID = new AtomicLong(5100);
	private static final AtomicLong NEXT_FIRM_ID = new AtomicLong(7100);

	private Accounts() {
	}

	/**
	 * The verification code in the last mail sent to the address, as the user reads it in the
	 * mailbox (the server sends no real mail); null when none was sent.
	 */
	public static String mailedCode(String email) {
		Object[] sent = MAILED_CODES.get(email.toLowerCase());
		return sent == null ? null : (String) sent[0];
	}

	/**
	 * login?a=... and dao/signup?a=... answers; null for an action handled as records.
	 */
	static Object answer(StubServer server, String action, Map<String, String> params) {
		String email = first(params, "emailId", "userName", "email", "userEmailId", "AdminEmail");
		Map<String, Object> account = account(server, email);
		switch (action) {
			case "login": {
				// A new user has no password until the mailed code is verified.
				if (account == null || account.get("password") == null
						|| !String.valueOf(account.get("password")).equals(params.get("password"))) {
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
				return StubServer.map("isOldUser", account != null ? "Y" : "N");
			case "registerAdminUser":
				if (account == null) {
					account = newAccount(server, email, params.get("AdminFirstName"), params.get("AdminLastName"));
				}
				return StubServer.map("emailId", account.get("emailId"), "userId", account.get("userId"));
			case "generateResetCode":
				return verify(account, email, params.get("verificationCode"));
			case "updatePassword":
				// Only an address whose code was verified sets its password.
				if (account == null || !"Y".equals(account.get("verified"))) {
					return StubServer.map("status", "failure", "reason", "The email address is not verified.");
				}
				account.put("password", params.get("password"));
				return StubServer.map("status", "success");
			case "getLocations": {
				List<Map<String, Object>> locations = new ArrayList<>();
				for (Map<String, Object> country : countries(server)) {
					locations.add(StubServer.map("countryId", country.get("countryId"),
							"countryName", country.get("countryName"), "countryCode", country.get("countryCode")));
				}
				return locations;
			}
			case "getTimezonesByCoutryId": {
				Map<String, Object> country = country(server, params.get("countryId"));
				return country == null ? new ArrayList<>() : country.get("timezones");
			}
			case "getIpToCountry":
				// The request comes from the loopback address, which lies in no country.
				return "";
			case "getCountryAndContinentData": {
				Map<String, Object> countryData = new LinkedHashMap<>();
				for (Map<String, Object> country : countries(server)) {
					countryData.put((String) country.get("countryCode"), StubServer.map("continent", country.get("continent")));
				}
				return StubServer.map("countryData", countryData, "continentData", signUp(server).get("continents"));
			}
			case "useUnAssignedFirm":
				return newFirm(server, Json.parseObject(params.get("firmDetails")));
			default:
				return null;
		}
	}

	/**
	 * The new user of a sign-up: no password and no firm until the code is verified and the
	 * business registered; the user data of accounts.json's signUp.userData.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> newAccount(StubServer server, String email, String firstName, String lastName) {
		Map<String, Object> user = new LinkedHashMap<>((Map<String, Object>) signUp(server).get("userData"));
		long id = NEXT_USER_ID.incrementAndGet();
		user.put("firstName", firstName);
		user.put("lastName", lastName);
		user.put("fullName", firstName + " " + lastName);
		user.put("employeeId", String.valueOf(id + 1000));
		Map<String, Object> account = StubServer.map("emailId", email, "password", null,
				"userId", String.valueOf(id), "firms", new ArrayList<>(), "userData", user);
		synchronized (server) {
			((List<Object>) server.accounts()).add(account);
		}
		return account;
	}

	/**
	 * Without a code: a new code is mailed (150). With one: 150 when it is the code last mailed,
	 * 152 when that code is too old, else 151.
	 */
	private static Map<String, Object> verify(Map<String, Object> account, String email, String code) {
		if (account == null) {
			return StubServer.map("responseCode", "153", "responseMessage", "No such user");
		}
		String key = email.toLowerCase();
		if (code == null) {
			MAILED_CODES.put(key, new Object[] {String.format("%06d", RANDOM.nextInt(1000000)), System.currentTimeMillis()});
			return StubServer.map("responseCode", "150", "responseMessage", "Verification code sent");
		}
		Object[] sent = MAILED_CODES.get(key);
		if (sent == null || !sent[0].equals(code)) {
			return StubServer.map("responseCode", "151", "responseMessage", "Incorrect verification code");
		}
		if (System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MILLIS) {
			return StubServer.map("responseCode", "152", "responseMessage", "Verification code expired");
		}
		MAILED_CODES.remove(key);
		account.put("verified", "Y");
		return StubServer.map("responseCode", "150", "responseMessage", "Verified");
	}

	/**
	 * Registers the business of firmDetails as a new firm of the user named by its emailId, in
	 * the country and time zone chosen; objectRefId is the firm's id.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> newFirm(StubServer server, Map<String, Object> details) {
		Map<String, Object> account = details == null ? null : account(server, (String) details.get("emailId"));
		Map<String, Object> country = details == null ? null : country(server, String.valueOf(details.get("location")));
		if (account == null || country == null || !Store.notEmpty(details.get("businessName"))) {
			return StubServer.map("objectRefId", "", "responseMessage", "The business could not be registered.");
		}
		Object timezone = null;
		for (Object zone : (List<?>) country.get("timezones")) {
			if (String.valueOf(((Map<?, ?>) zone).get("timezoneId")).equals(String.valueOf(details.get("timezone")))) {
				timezone = zone;
			}
		}
		if (timezone == null) {
			return StubServer.map("objectRefId", "", "responseMessage", "Please choose time zone.");
		}
		String firmId = String.valueOf(NEXT_FIRM_ID.incrementAndGet());
		Map<String, Object> firm = StubServer.map("firmId", firmId, "firmName", details.get("businessName"),
				"countryName", country.get("countryName"), "countryCode", country.get("countryCode"),
				"timezoneId", ((Map<?, ?>) timezone).get("timezoneId"), "timezoneName", ((Map<?, ?>) timezone).get("name"),
				"phone", details.get("phone"));
		((List<Object>) account.get("firms")).add(firm);
		return StubServer.map("objectRefId", firmId);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> signUp(StubServer server) {
		// accounts.json of the server's folder, as StubServer finds it.
		return (Map<String, Object>) ((Map<?, ?>) server.readJson(java.nio.file.Paths.get(
				System.getProperty("stubserver.home", "stubs/server")).resolve("accounts.json"))).get("signUp");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> countries(StubServer server) {
		return (List<Map<String, Object>>) signUp(server).get("countries");
	}

	private static Map<String, Object> country(StubServer server, String countryId) {
		for (Map<String, Object> country : countries(server)) {
			if (String.valueOf(country.get("countryId")).equals(countryId)) {
				return country;
			}
		}
		return null;
	}

	/**
	 * Answers of the signed-in start, the plan checks and the employee pickers; null for any other
	 * action.
	 */
	static Object common(StubServer server, Map<String, Object> session, String action, Map<String, String> params) {
		if (session == null) {
			return null;
		}
		Map<String, Object> account = account(server, (String) session.get("emailId"));
		if (account == null) {
			// The account was deleted: its sessions end with it.
			return StubServer.map("responseCode", "99", "responseMessage", "Session expired");
		}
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
			case "deleteAccount":
				// Only the user's own account goes; it can no longer sign in.
				if (!String.valueOf(account.get("userId")).equals(params.get("reqUserId"))) {
					return StubServer.map("isSuccess", "No");
				}
				synchronized (server) {
					server.accounts().remove(account);
				}
				return StubServer.map("isSuccess", "Yes");
			case "hasAccessToObject":
				// A user privilege, not a plan check: the account's users are super users.
				return "true".equals(((Map<?, ?>) account.get("userData")).get("isSuperUser")) ? "Y" : "N";
			case "getEmployeeByEmployeeId":
				// A timesheet form's employee: the firm's user of that employee id, who is its approver
				// too (no user of the firm's accounts names a manager: each approves their own sheets).
				for (Object item : server.accounts()) {
					Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) item).get("userData");
					if (String.valueOf(user.get("employeeId")).equals(params.get("employeeId"))) {
						return StubServer.map("employee", StubServer.map("employeeId", user.get("employeeId"),
								"emplyeeName", user.get("fullName"), "emailId", ((Map<?, ?>) item).get("emailId")));
					}
				}
				return StubServer.map();
			case "createEmployee": {
				// An employee added from a picker (a project's Assigned To): kept with the firm's
				// records, unless a user of the accounts or an employee added before has the address.
				Map<String, Object> employee = Json.parseObject(params.get("employeeData"));
				boolean taken = false;
				for (Object item : server.accounts()) {
					taken |= String.valueOf(((Map<?, ?>) item).get("emailId")).equalsIgnoreCase(params.get("emailId"));
				}
				for (Map<String, Object> added : server.store(session).find("employees", false, null, null, null, null)) {
					taken |= String.valueOf(added.get("emailId")).equalsIgnoreCase(params.get("emailId"));
				}
				if (taken || employee == null) {
					return StubServer.map("isAlreadyEmployeeEmailIdPresent", "Y");
				}
				employee.put("fullName", employee.get("firstName") + " " + employee.get("lastName"));
				employee.put("emplyeeName", employee.get("fullName"));
				return StubServer.map("isAlreadyEmployeeEmailIdPresent", "N",
						"employeeData", server.store(session).save("employees", employee, "employeeId", null));
			}
			case "getAllEmployeeIdsByRole":
			case "getEmployeesBySearchTextForEmployeesApp":
			case "getAllEmployeesOrTeamsBySearchText": {
				// The employee and team pickers' rows: the users of the firm's accounts, and the
				// employees added to the firm, whose name holds the query (or search text); the firm
				// has no teams. The employees app's call is read under aaData; the advanced searches'
				// employee lists (getAllEmployeeIdsByRole, no query) read the rows alone.
				List<Object> employees = new ArrayList<>();
				String query = params.getOrDefault("query", params.getOrDefault("searchText", "")).toLowerCase();
				for (Object item : "Team".equals(params.get("serachType")) ? List.of() : server.accounts()) {
					Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) item).get("userData");
					String name = (user.get("firstName") + " " + user.get("lastName")).toLowerCase();
					for (Object firm : (List<?>) ((Map<?, ?>) item).get("firms")) {
						if (session.get("firmId").equals(String.valueOf(((Map<?, ?>) firm).get("firmId"))) && name.contains(query)) {
							employees.add(StubServer.map("employeeId", user.get("employeeId"),
									"firstName", user.get("firstName"), "lastName", user.get("lastName")));
						}
					}
				}
				for (Map<String, Object> added : "Team".equals(params.get("serachType")) ? List.<Map<String, Object>>of()
						: server.store(session).find("employees", false, null, null, null, null)) {
					if (String.valueOf(added.get("fullName")).toLowerCase().contains(query)) {
						employees.add(StubServer.map("employeeId", added.get("employeeId"),
								"firstName", added.get("firstName"), "lastName", added.get("lastName")));
					}
				}
				return "getAllEmployeeIdsByRole".equals(action) ? employees : StubServer.map("data", employees,
						"countOfRecords", employees.size(), "aaData", employees, "iTotalRecords", employees.size());
			}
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
	static Map<String, Object> account(StubServer server, String email) {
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
