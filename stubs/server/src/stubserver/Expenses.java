package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The expenses of
 * the Expense Reports app (dao/v6/expensereports): an expense made on its own (New Expense) or
 * brought in from a card, its edit and delete, and the unreported ones (the Expense Log's and a
 * report's Select Expense); the signed-in user's cards (My Credit Cards), linked through the
 * bank's feed (CardFeed), their Sync Transactions and Remove.
 */
final class Expenses {

	private static final String EXPENSES = "expensereports#expense";
	private static final String CARDS = "expensereports#account";

	private Expenses() {
	}

	/** The answer to an expense or card call; null for any other expense report call. */
	static Object answer(Store store, Map<String, Object> session, String action, Map<String, String> params) {
		String user = session == null ? "" : String.valueOf(session.get("emailId"));
		switch (action) {
			case "createExpense": {
				Map<String, Object> expense = Json.parseObject(params.get("idxExpenseData"));
				expense.put("ownerEmailId", user);
				return saved(store.save(EXPENSES, expense, null, null));
			}
			case "updateExpense": {
				Map<String, Object> changes = Json.parseObject(params.get("idxExpense"));
				Map<String, Object> updated = store.update(EXPENSES, String.valueOf(changes.get("id")), changes);
				return updated == null ? StubServer.map("status", "FAILURE") : saved(updated);
			}
			case "deleteExpense":
				return StubServer.map("status", store.remove(EXPENSES, List.of(String.valueOf(params.get("expenseId")))).isEmpty() ? "FAILURE" : "SUCCESS");
			case "getAllExpense": {
				// The user's expenses that no report holds yet. A report's form sends a picked
				// expense as a new line of its own (no id of the expense): the line of the same
				// merchant, date and amount is that expense.
				Set<String> reported = new HashSet<>();
				for (Map<String, Object> report : store.find("expensereports", false, null, null, null, null)) {
					for (Object line : report.get("expenseLines") instanceof List ? (List<?>) report.get("expenseLines") : List.of()) {
						reported.add(key((Map<?, ?>) line));
					}
				}
				List<Map<String, Object>> unreported = new ArrayList<>();
				for (Map<String, Object> expense : store.find(EXPENSES, false, params.get("searchText"), null, "creationDate", "desc")) {
					if (user.equals(expense.get("ownerEmailId")) && !reported.contains(key(expense))) {
						unreported.add(expense);
					}
				}
				return StubServer.map("countOfRecords", unreported.size(), "data", unreported);
			}
			case "getAllMyAccounts":
				return StubServer.map("countOfRecords", cards(store, user).size(), "data", cards(store, user));
			case "fetchAccountTransactions": {
				// The card's transactions from its bank's feed, each brought in once as an unreported
				// expense, as New Expense saves one: with its amount in the firm's currency (the
				// card's), at the rate 1.
				Map<String, Object> card = null;
				for (Map<String, Object> mine : cards(store, user)) {
					card = String.valueOf(mine.get("accountId")).equals(params.get("accountId")) ? mine : card;
				}
				if (card == null) {
					return StubServer.map("status", "FAILURE");
				}
				for (Map<String, Object> transaction : CardFeed.transactions(String.valueOf(card.get("accountId")))) {
					if (store.find(EXPENSES, false, null, StubServer.map("transactionId", transaction.get("transactionId")), null, null).isEmpty()) {
						transaction.putAll(StubServer.map("ownerEmailId", user, "expenseConversionRate", "1.00",
								"expenseActualAmount", transaction.get("expenseAmount")));
						store.save(EXPENSES, transaction, null, null);
					}
				}
				return StubServer.map("status", "SUCCESS");
			}
			case "deleteExpenseAccount": {
				Map<String, Object> card = store.get(CARDS, params.get("expenseAccountId"));
				if (card == null || !user.equals(card.get("ownerEmailId"))) {
					return StubServer.map("status", "FAILURE");
				}
				store.setDeleted(CARDS, List.of(params.get("expenseAccountId")), false);
				return StubServer.map("status", "SUCCESS", "idxExpenseAccount", card);
			}
			default:
				return null;
		}
	}

	private static String key(Map<?, ?> expense) {
		return expense.get("expenseName") + "|" + expense.get("expenseDate") + "|" + expense.get("expenseAmount");
	}

	/**
	 * A saved expense as the form and the page read it: "SUCCESS" with the expense, whose fields
	 * (its id) are at the top too, as the page takes the record's id from the answer itself.
	 */
	private static Map<String, Object> saved(Map<String, Object> expense) {
		Map<String, Object> answer = new LinkedHashMap<>(expense);
		answer.putAll(StubServer.map("status", "SUCCESS", "expense", expense));
		return answer;
	}

	/**
	 * The user's cards that are not removed: those its bank's feed links, kept in the firm's
	 * records the first time they are listed (a removed one stays removed).
	 */
	private static List<Map<String, Object>> cards(Store store, String user) {
		if (store.find(CARDS, false, null, StubServer.map("ownerEmailId", user), null, null).isEmpty()
				&& store.find(CARDS, true, null, StubServer.map("ownerEmailId", user), null, null).isEmpty()) {
			for (Map<String, Object> card : CardFeed.cards(user)) {
				card.put("ownerEmailId", user);
				store.save(CARDS, card, "expenseAccountId", null);
			}
		}
		return store.find(CARDS, false, null, StubServer.map("ownerEmailId", user), null, null);
	}
}
