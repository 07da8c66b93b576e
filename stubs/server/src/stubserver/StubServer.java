package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stub server: a stand-in for the app's own server, which can't be had here. It listens with
 * https on localhost (self-signed key in stubs/server/localhost.p12) and answers the paths the
 * app calls (dao/..., commonservlet, appgencommon, login, logout) from the request and its
 * in-memory store: the records each firm's users save, with the ids the store assigns. Sign-in
 * accounts come from accounts.json, config data from config/*.json and common.json, the kinds of
 * records from objects.json, all under the server's folder (system property stubserver.home,
 * default stubs/server). Plan and expiry answers are always those of the unpaid starter plan.
 *
 * Start: java -cp target/stubserver stubserver.StubServer [port], or StubServer.start(port).
 */
public final class StubServer {

	/** The plan code the app names the starter (unpaid) plan; the only plan this server knows. */
	static final String UNPAID_PLAN_CODE = "PLAN_0";

	/** Request params that are part of every call, never fields of a record. */
	private static final Set<String> RESERVED = new HashSet<>(Arrays.asList(
			"a", "ac", "v", "sessionKey", "actionType", "objectId", "startIndex", "numRecords",
			"sortColumn", "sortDir", "sortColumnType", "sortFieldType", "searchText", "onScrollCount"));
	/** Params ending in "Data" that carry a query, not a record. */
	private static final Set<String> QUERY_DATA = new HashSet<>(Arrays.asList(
			"searchData", "filterData", "multiSelectData", "searchNoteData", "searchEmailData"));
	/** The apps' print and PDF actions, answered with a printout of the records they name. */
	private static final Set<String> PRINTS = Set.of("print", "printCases", "PrintContact", "printCustomer", "invoicesPrintPdf",
			"estimatePrintPDF", "printSWO", "workOrderPrintPdf", "purchaseOrdersPrintPDF", "ordersPackingSlip");
	private static final Set<String> CONFIG_ACTIONS = new HashSet<>(Arrays.asList(
			"getConfigData", "getConfiguration", "getAllConfigData"));

	private final Path home;
	private final HttpsServer server;
	private final ExecutorService executor;
	private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
	private final Map<String, Store> stores = new ConcurrentHashMap<>();
	private List<?> accounts;

	private StubServer(Path home, int port) throws Exception {
		this.home = home;
		Properties settings = settings(home);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = settings.getProperty("keystorePassword").toCharArray();
		try (InputStream in = new FileInputStream(home.resolve(settings.getProperty("keystore")).toFile())) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		executor = Executors.newFixedThreadPool(8, task -> {
			Thread thread = new Thread(task, "stubserver");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * Starts a server on the port (0 picks a free one) with the files of stubserver.home.
	 */
	public static StubServer start(int port) {
		try {
			return new StubServer(Paths.get(System.getProperty("stubserver.home", "stubs/server")), port);
		} catch (Exception e) {
			throw new IllegalStateException("Stub server did not start: " + e.getMessage(), e);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * The port comes from the argument, else the system property stubserver.port, else
	 * server.properties.
	 */
	public static void main(String[] args) throws IOException {
		Path home = Paths.get(System.getProperty("stubserver.home", "stubs/server"));
		int port = Integer.parseInt(args.length > 0 ? args[0]
				: System.getProperty("stubserver.port", settings(home).getProperty("port", "8443")));
		StubServer stubServer = start(port);
		System.out.println("Stub server at https://localhost:" + stubServer.getPort() + "/ (Ctrl-C stops it)");
	}

	static Properties settings(Path home) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = Files.newInputStream(home.resolve("server.properties"))) {
			settings.load(in);
		}
		return settings;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		byte[] file = null;
		try {
			String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
			Map<String, String> params = new LinkedHashMap<>();
			readParams(exchange.getRequestURI().getRawQuery(), params);
			byte[] posted;
			try (InputStream in = exchange.getRequestBody()) {
				posted = in.readAllBytes();
			}
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			// A multipart body (a file's bytes) is kept as it is, not read as form params.
			if (contentType == null || !contentType.startsWith("multipart/")) {
				readParams(new String(posted, StandardCharsets.UTF_8), params);
			}
			// A file posted to the documents' bucket is kept there; a get of its key answers it.
			file = Documents.bucket(path, params, contentType, posted);
			if (file != null) {
				body = "";
			} else if (path.startsWith(Documents.BUCKET + "/")) {
				// A key nobody uploaded: the bucket has no such file.
				status = 404;
				body = Json.write(map("status", "fail", "message", "No such file"));
			} else if ("logout".equals(path)) {
				// The app takes a redirect as the end of its session.
				sessions.remove(params.getOrDefault("sessionKey", ""));
				status = 302;
				body = "";
			} else {
				Object answer = answer(path, params);
				file = answer instanceof byte[] ? (byte[]) answer : null;
				body = answer == Payments.EMPTY || file != null ? "" : answer instanceof Records.Text ? ((Records.Text) answer).text : Json.write(answer);
			}
		} catch (RuntimeException e) {
			status = 500;
			body = Json.write(Map.of("responseCode", "90", "responseMessage", "General Error"));
			e.printStackTrace();
		}
		byte[] bytes = file != null ? file : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void readParams(String text, Map<String, String> params) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			// Register quotes the email it checks: isExistingUser&userEmailId='a@b.c'.
			if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			params.put(name, value);
		}
	}

	/**
	 * The answer to one call: path is e.g. "dao/v6/cases", the action is param "a".
	 */
	private Object answer(String path, Map<String, String> params) {
		String action = params.getOrDefault("a", "");
		String object = path.substring(path.lastIndexOf('/') + 1);
		if ("login".equals(object) || "signup".equals(object)) {
			Object account = Accounts.answer(this, action, params);
			if (account != null) {
				return account;
			}
		}
		if ("login".equals(object) && "forgotPassword".equals(action)) {
			// A reset mail goes to a registered address only; the app words its answer the same
			// either way, so as not to tell which accounts exist.
			boolean registered = false;
			for (Object account : accounts()) {
				registered |= String.valueOf(((Map<?, ?>) account).get("emailId")).equalsIgnoreCase(params.get("emailId"));
			}
			return map("responseCode", "0", "responseMessage", registered ? "Reset mail sent" : "No such user");
		}
		Map<String, Object> session = null;
		if (params.containsKey("sessionKey")) {
			session = sessions.get(params.get("sessionKey"));
			if (session == null) {
				// The app's own code for an expired session: it asks the user to sign in again.
				return map("responseCode", "99", "responseMessage", "Session expired");
			}
		}
		Object common = Accounts.common(this, session, action, params);
		if (common != null) {
			return common;
		}
		String objectId = params.get("objectId");
		Store store = store(session);
		if (CONFIG_ACTIONS.contains(action)) {
			Object config = config(object, action, objectId);
			return config instanceof Map ? Options.listed(store, (Map<?, ?>) config, object)
					: config != null ? config : map("responseCode", "90", "responseMessage", "No config data for " + object);
		}
		Object fixed = commonEntry(object + "." + action, objectId);
		if (fixed != null) {
			return fixed;
		}
		Object option = Options.answer(store, name -> (Map<?, ?>) readJson(home.resolve("config").resolve(name + ".json")), object, action, params);
		if (option != null) {
			return option;
		}
		if ("search".equals(object) && "search".equals(action)) {
			return search(store, params);
		}
		if (PRINTS.contains(action)) {
			Object table = ((Map<?, ?>) ((Map<?, ?>) readJson(home.resolve("objects.json"))).get("aliases")).get(object);
			return Documents.printout(store, "serviceworkorders".equals(object) ? "workorders" : table != null ? (String) table : object, params);
		}
		Map<?, ?> sheets = (Map<?, ?>) readJson(home.resolve("config/timesheets.json"));
		Object operation = Operations.answer(store, (Map<?, ?>) readJson(home.resolve("common.json")), sheets, object, action, params);
		if (operation != null) {
			return operation;
		}
		if ("newsfeed".equals(object) && action.toLowerCase().matches("(un)?clap(comment|message)")) {
			return NewsFeed.clap(this, session, store, action, params);
		}
		Object board = "opportunities".equals(object) || "properties".equals(object)
				? PropertyOpportunities.answer(store, action, params, (Map<?, ?>) readJson(home.resolve("config/opportunities.json"))) : null;
		if (board != null) {
			return board;
		}
		Object activity = "activities".equals(object) || "note".equals(object) || "activitiesservlet".equals(object) || "holidays".equals(object)
				? Activities.answer(this, session, store, object, action, params)
				: "newsfeed".equals(object) ? NewsFeed.answer(this, session, store, action, params)
				: "document".equals(object) || "appsservlet".equals(object) || "getContactsLogoUrl".equals(action) || "getDocumentByKey".equals(action)
						|| Documents.BUCKET.equals(object) ? Documents.answer(store, getPort(), NewsFeed.user(this, session), object, action, params)
				: "expensereports".equals(object) ? Expenses.answer(store, session, action, params)
				: "opportunities".equals(object) ? Charts.answer(store, action, params, accounts(), session)
				: "invoice".equals(object) || "invoices".equals(object)
				? Payments.answer(store, action, params, (Map<?, ?>) readJson(home.resolve("config/invoice.json")))
				: "esignature".equals(object) || "billingservices".equals(object) || "getEmailIdsForEsign".equals(action)
				? ESign.answer(store, object, action, params)
				: "getPdfTemplateById".equals(action) ? ESign.template(params.get("pdfTemplateId"),
						(Map<?, ?>) readJson(home.resolve("config/estimates.json")), (Map<?, ?>) readJson(home.resolve("config/workorders.json")))
				: "dashboards".equals(object) || "charts".equals(object)
				? Charts.dashboard((Map<?, ?>) readJson(home.resolve("dashboards.json")), store, object, action, params, accounts(), session) : null;
		if (activity == null) {
			activity = "getAccessToAppLinkAction".equals(action) ? Records.appAccess(accounts(), session, params)
					: Records.related(store, action, params, (Map<?, ?>) ((Map<?, ?>) readJson(home.resolve("objects.json"))).get("viewObjects"));
			activity = activity != null ? activity : Associations.answer(store, action, params);
		}
		if (activity == null) {
			// A record's status change from its page: submit, approve, reject, void, archive, book, cancel, responded.
			activity = object.startsWith("timesheet") || "workorders".equals(object) ? Operations.status(store, session, sheets, object, action, params)
					: "estimates".equals(object) ? Payments.estimate(store, action, params) : null;
			activity = activity != null ? activity : Records.status(store, object, action, params, accounts(), session,
					name -> (Map<?, ?>) readJson(home.resolve("config").resolve(name + ".json")));
		}
		if (activity == null) {
			activity = Records.conversion(store, action, params,
					name -> (Map<?, ?>) readJson(home.resolve("config").resolve(name + ".json")));
		}
		if (activity == null && action.startsWith("getAllDuplicate")) {
			activity = Records.duplicates(store, object, params);
		}
		if (activity == null && "getAllByCustomView".equals(action)) {
			activity = Records.binView(store, params);
		}
		if (activity == null && ("emails".equals(object) || "commonservlet".equals(object)
				|| action.matches("(getS|s)end(Invoice|Estimate)(Email|Details)|send(WorkOrder|PurchaseOrder)Email"))) {
			activity = Emails.answer(store, session, accounts(), (Map<?, ?>) readJson(home.resolve("config/emails.json")), action, params);
		}
		return activity != null ? activity : records(store, object, action, params);
	}

	/**
	 * A picker's v6 search (an activity's Associated With, the supplier and project pickers, a work
	 * order's Select Item): the stored records of the app its objectId names (objects.json
	 * viewObjects; items: the inventory), with the names the pickers read that the records keep in
	 * other fields (a contact's or lead's fullName, Store.fullName; a project's name), whose fields
	 * or those names hold the searchText.
	 */
	private Object search(Store store, Map<String, String> params) {
		Map<?, ?> apps = (Map<?, ?>) ((Map<?, ?>) readJson(home.resolve("objects.json"))).get("viewObjects");
		String table = String.valueOf(apps.get(params.get("objectId")));
		String text = params.get("searchText");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> record : store.find(table, false, null, null, null, null)) {
			Map<String, Object> row = new LinkedHashMap<>(record);
			if (record.containsKey("firstName") || record.containsKey("lastName")) {
				row.putIfAbsent("fullName", Store.fullName(record));
			}
			if (record.containsKey("projectName")) {
				row.putIfAbsent("name", record.get("projectName"));
			}
			if (!Store.notEmpty(text) || Store.contains(row, text)) {
				rows.add(row);
			}
		}
		int start = number(params.get("startIndex"), 0);
		int count = number(params.get("numRecords"), rows.size());
		return map("countOfRecords", rows.size(), "data",
				rows.subList(Math.min(start, rows.size()), Math.min(start + count, rows.size())));
	}

	/**
	 * Config data: config/OBJECT_OBJECTID.json, config/OBJECT_ACTION.json, config/OBJECT.json, then
	 * the entry OBJECT.ACTION(.OBJECTID) of common.json.
	 */
	private Object config(String object, String action, String objectId) {
		for (String name : new String[] {object + "_" + objectId, object + "_" + action, object}) {
			Path file = home.resolve("config").resolve(name + ".json");
			if (Files.isRegularFile(file)) {
				return readJson(file);
			}
		}
		return commonEntry(object + "." + action, objectId);
	}

	/** The records of the session's firm. */
	Store store(Map<String, Object> session) {
		return stores.computeIfAbsent(session == null ? "0" : String.valueOf(session.get("firmId")), k -> new Store());
	}

	Object commonEntry(String key, String objectId) {
		Map<?, ?> common = (Map<?, ?>) readJson(home.resolve("common.json"));
		Object value = common.get(key + "." + objectId);
		return value != null ? value : common.get(key);
	}

	Object readJson(Path file) {
		try {
			return Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The accounts of accounts.json, read once per server; a password change lasts while it runs.
	 */
	synchronized List<?> accounts() {
		if (accounts == null) {
			accounts = (List<?>) ((Map<?, ?>) readJson(home.resolve("accounts.json"))).get("accounts");
		}
		return accounts;
	}

	String newSession(Map<String, Object> session) {
		String key = UUID.randomUUID().toString();
		sessions.put(key, session);
		return key;
	}

	/**
	 * Generic answers by action name over the firm's records of the object: save/create/add,
	 * update, getById, getAll/search lists, delete/restore/deleteForever; any other action is
	 * answered as a failure.
	 */
	private Object records(Store store, String object, String action, Map<String, String> params) {
		Map<?, ?> kinds = (Map<?, ?>) readJson(home.resolve("objects.json"));
		Map<?, ?> aliases = (Map<?, ?>) kinds.get("aliases");
		// An action of another object's path ("inventory?a=createReceivingTransaction": "receiving?a=save").
		Object actionAlias = aliases.get(object + "?a=" + action);
		if (actionAlias != null) {
			object = ((String) actionAlias).substring(0, ((String) actionAlias).indexOf("?a="));
			action = ((String) actionAlias).substring(object.length() + 3);
		}
		Object alias = aliases.get(object);
		if (alias != null) {
			object = (String) alias;
		}
		// A custom view's list ("appsettings?a=getAllByCustomView") names its app by objectId.
		if ("getAllByCustomView".equals(action)) {
			object = String.valueOf(((Map<?, ?>) kinds.get("viewObjects")).get(params.get("objectId")));
		}
		Map<?, ?> kind = (Map<?, ?>) kinds.get(object);
		if (kind == null) {
			kind = Map.of();
		}
		String idKey = kind.containsKey("idKey") ? (String) kind.get("idKey") : singular(object) + "Id";
		String verb = verb(action);
		String noun = action.substring(verb.length()).replaceFirst("(Forever|ById|By[A-Z].*)$", "");
		String table = noun.isEmpty() || action.contains("Search") || noun.equalsIgnoreCase(object)
				|| noun.equalsIgnoreCase(singular(object)) ? object : object + "#" + singular(noun.toLowerCase());
		String dataParam = (String) kind.get("dataParam");
		Map<String, Object> record = record(params, dataParam);
		List<String> ids = ids(params, record, idKey);

		if ("configurationCustomerDetails".equals(action)) {
			return customerCheck(store, params);
		}
		if ("getCustomerCategoryPriceListByCustomerId".equals(action)) {
			// The price of the item a line picks (productId): the item's own, as no price list is set up.
			Map<String, Object> item = store.get("inventory", params.get("productId"));
			return item != null ? item : map();
		}
		if ("getLeadStatusesbyLeadId".equals(action) || "getSalesStagesbyOpportunityId".equals(action)) {
			// The record an Edit form names by its id, else the new one a create form's picker sends.
			return choices(Options.listed(store, (Map<?, ?>) config(object, "getConfigData", null), object), ids.isEmpty() ? record : store.get(object, ids.get(0)),
					"leads".equals(object));
		}
		switch (verb) {
			case "save": case "create": case "createOrUpdate": case "add": case "insert":
				if ("createOrUpdate".equals(verb) && !ids.isEmpty() && store.get(table, ids.get(0)) != null) {
					return saved(kind, store.update(table, ids.get(0), record));
				}
				if (!table.equals(object)) {
					return saved(Map.of(), store.save(table, record, null, null));
				}
				Map<String, Object> stored = store.save(table, record, idKey, (String) kind.get("numberKey"));
				Records.converted(store, object, stored, params);
				return saved(kind, stored);
			case "update":
				String updateTable = store.has(table) ? table : object;
				Map<String, Object> updated = ids.isEmpty() ? null : store.update(updateTable, ids.get(0), record);
				return updated != null ? saved(kind, updated) : map("status", "fail", "message", "No such record");
			case "delete": case "restore":
				return Records.bin(store, object, table, "restore".equals(verb), action.endsWith("Forever"), ids, params);
			case "get": case "getAll": case "search": case "display": case "list":
				if (action.endsWith("ById") || ("get".equals(action) && !ids.isEmpty())) {
					Map<String, Object> found = store.get(table, ids.isEmpty() ? null : ids.get(0));
					if (found == null) {
						return map();
					}
					String byIdKey = (String) kind.get("byIdKey");
					return byIdKey == null || byIdKey.isEmpty() ? found : map(byIdKey, found);
				}
				return list(store, table, object, params);
			default:
				// An action this server has no case for is not done: the app's own answer for a
				// server failure, never a record saved.
				return map("responseCode", "90", "responseMessage", "General Error");
		}
	}

	/**
	 * The customer create screen's check before it saves: the code for a name (32501), number
	 * (32509) or both (32510) that another stored customer already has (an edit sends its own
	 * accountId), else null (no clash).
	 */
	private static Object customerCheck(Store store, Map<String, String> params) {
		boolean name = false;
		boolean number = false;
		for (Map<String, Object> customer : store.find("customers", false, null, null, null, null)) {
			if (String.valueOf(customer.get("customerId")).equals(params.get("accountId"))) {
				continue;
			}
			name |= Store.notEmpty(params.get("customerName"))
					&& params.get("customerName").equalsIgnoreCase(String.valueOf(customer.get("customerName")));
			number |= Store.notEmpty(params.get("customerNumber"))
					&& params.get("customerNumber").equals(String.valueOf(customer.get("customerNumber")));
		}
		String code = name && number ? "32510" : number ? "32509" : name ? "32501" : null;
		return code == null ? null : map("responseCode", code, "responseMessage", "Already exists");
	}

	/**
	 * The statuses a lead (leadStatuses) or stages an opportunity (salesStages) may take on its
	 * form, and whether it may change them (canUpdateLeadStatus, canUpdateSalesStage): in a Manual
	 * cycle (the config's qualificationCycleType, salesCycleType), every enabled one of the list;
	 * none for an id not stored, a converted lead (it names the records it became) or an Automatic
	 * cycle, which moves the record itself.
	 */
	private static Object choices(Map<?, ?> config, Map<String, Object> record, boolean lead) {
		boolean open = record != null && "Manual".equals(config.get(lead ? "qualificationCycleType" : "salesCycleType"))
				&& !(lead && Store.notEmpty(record.get("toObjectIds")));
		List<Object> statuses = new ArrayList<>();
		for (Object status : (List<?>) config.get(lead ? "leadStatuses" : "salesStages")) {
			if (open && "Y".equals(((Map<?, ?>) status).get("isEnabled"))) {
				statuses.add(status);
			}
		}
		return map(lead ? "leadStatuses" : "salesStages", statuses, lead ? "canUpdateLeadStatus" : "canUpdateSalesStage", open);
	}

	private static String verb(String action) {
		for (String verb : new String[] {"createOrUpdate", "getAll", "save", "create", "add", "insert",
				"update", "delete", "restore", "get", "search", "display", "list"}) {
			if (action.startsWith(verb) && (action.length() == verb.length()
					|| Character.isUpperCase(action.charAt(verb.length())))) {
				return verb;
			}
		}
		return "";
	}

	private Map<String, Object> list(Store store, String table, String object, Map<String, String> params) {
		Map<String, Object> searchFields = Json.parseObject(params.get("searchData"));
		// A saved view (reportId) or a custom view (viewCode) lists as the searchData of its entry
		// in the app's config (savedViews, viewSettings).
		Object config = params.containsKey("reportId") || params.containsKey("viewCode") || params.containsKey("sortRangeId")
				? config(object, "getConfigData", null) : null;
		Map<String, Object> view = config instanceof Map ? Store.view((Map<?, ?>) config, params.get("reportId"), params.get("viewCode")) : null;
		if (view != null) {
			searchFields = searchFields == null ? view : searchFields;
			searchFields.putAll(view);
		}
		boolean fromBin = "DELETED".equalsIgnoreCase(params.get("isFrom"))
				|| "true".equalsIgnoreCase(params.get("isDeleted"));
		String[] sort = Store.sort(config instanceof Map ? (Map<?, ?>) config : null, params);
		List<Map<String, Object>> found = store.find(table, fromBin, params.get("searchText"), searchFields, sort[0], sort[1]);
		Map<String, Object> session = sessions.get(params.getOrDefault("sessionKey", ""));
		Map<String, Object> user = session == null ? null : Accounts.account(this, (String) session.get("emailId"));
		String me = user == null ? null : String.valueOf(((Map<?, ?>) user.get("userData")).get("employeeId"));
		List<?> territories = Store.notEmpty(params.get("territoryId")) ? (List<?>) commonEntry("territories.getAllTerritories", null) : null;
		found.removeIf(record -> !Store.inCategory(record, params.get("categoryId"))
				|| !Store.inTerritory(record, params.get("territoryId"), territories)
				|| ("past-due".equals(params.get("tab")) && !Store.pastDue(record))
				|| !Store.inArchive(record, params) || !store.inView(record, params, me));
		int start = number(params.get("startIndex"), 0);
		int count = number(params.get("numRecords"), found.size());
		List<Map<String, Object>> page = new ArrayList<>(
				found.subList(Math.min(start, found.size()), Math.min(start + count, found.size())));
		if ("projects".equals(table)) {
			page.replaceAll(Operations::managed);
		}
		// Lists are read as data/countOfRecords, the work queue as aaData/iTotalRecords.
		return map("countOfRecords", found.size(), "iTotalRecords", found.size(), "data", page, "aaData", page);
	}

	private static Map<String, Object> saved(Map<?, ?> kind, Map<String, Object> record) {
		Map<String, Object> answer = map("status", "success", "id", record.get("id"), "data", record);
		Object saveKey = kind.get("saveKey");
		if ("".equals(saveKey)) {
			// The create screen reads the saved record at the top of the answer (suppliers, an item
			// the item picker makes), as do the pages of an updated project and expense report.
			answer.putAll(record);
			answer.put("status", "success");
		} else if (saveKey != null) {
			answer.put((String) saveKey, record);
		}
		return answer;
	}

	/**
	 * The record the app sends: its JSON data param (objects.json dataParam, else the first
	 * "...Data" or "idx..." param holding a JSON object), else its form params.
	 */
	private static Map<String, Object> record(Map<String, String> params, String dataParam) {
		if (dataParam != null && Json.parseObject(params.get(dataParam)) != null) {
			return Json.parseObject(params.get(dataParam));
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			if ((param.getKey().endsWith("Data") || param.getKey().startsWith("idx"))
					&& !QUERY_DATA.contains(param.getKey())) {
				Map<String, Object> data = Json.parseObject(param.getValue());
				if (data != null) {
					return data;
				}
			}
		}
		Map<String, Object> form = new LinkedHashMap<>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (!RESERVED.contains(param.getKey())) {
				form.put(param.getKey(), param.getValue());
			}
		}
		return form;
	}

	/**
	 * The record ids a call names: params idKey, id, objectRefId and any "...Ids" list (comma
	 * separated or a JSON array), else the id fields of the record sent.
	 */
	private static List<String> ids(Map<String, String> params, Map<String, Object> record, String idKey) {
		List<String> ids = new ArrayList<>();
		for (Map.Entry<String, String> param : params.entrySet()) {
			String name = param.getKey();
			if (name.equals(idKey) || name.equals("id") || name.equals("objectRefId") || name.endsWith("Ids")) {
				for (String id : param.getValue().replaceAll("[\\[\\]\"\\s]", "").split(",")) {
					if (!id.isEmpty() && !ids.contains(id)) {
						ids.add(id);
					}
				}
			}
		}
		for (String key : new String[] {idKey, "id"}) {
			Object id = record.get(key);
			if (Store.notEmpty(id) && !ids.contains(String.valueOf(id))) {
				ids.add(String.valueOf(id));
			}
		}
		return ids;
	}

	private static String singular(String noun) {
		if (noun.endsWith("ies")) {
			return noun.substring(0, noun.length() - 3) + "y";
		}
		return noun.endsWith("s") ? noun.substring(0, noun.length() - 1) : noun;
	}

	private static int number(String value, int otherwise) {
		try {
			return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
