package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for a bank's card feed, the outside service through which the app's own server
 * reads the cards a user has linked and their transactions; it can't be had here. It links one
 * card to each user (by sign-in address) and gives each card the same few transactions, dated
 * in the last days. Expenses asks it for a user's cards (My Credit Cards) and a card's
 * transactions (Sync Transactions).
 */
final class CardFeed {

	private CardFeed() {
	}

	/** The cards the user has linked with the bank. */
	static List<Map<String, Object>> cards(String user) {
		return new ArrayList<>(List.of(StubServer.map("accountId", "card-" + user, "accountName", "Corporate Card",
				"accountNumber", String.valueOf(1000 + Math.abs(user.hashCode()) % 9000), "bankName", "Card Feed Bank")));
	}

	/** The card's transactions, each as an expense: its date (MM/dd/yyyy), merchant, category (of the firm's) and amount. */
	static List<Map<String, Object>> transactions(String accountId) {
		String[][] feed = {{"2", "Harbor Taxi", "1", "Travel", "42.50"}, {"1", "Quay Cafe", "2", "Meals", "18.20"}, {"3", "Dock Parking", "1", "Travel", "27.35"}};
		List<Map<String, Object>> transactions = new ArrayList<>();
		for (String[] row : feed) {
			transactions.add(StubServer.map("transactionId", accountId + "-" + row[1], "accountId", accountId,
					"expenseDate", LocalDate.now().minusDays(Long.parseLong(row[0])).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")),
					"expenseName", row[1], "expenseCategoryId", row[2], "expenseCategoryName", row[3], "expenseAmount", row[4]));
		}
		return transactions;
	}
}
