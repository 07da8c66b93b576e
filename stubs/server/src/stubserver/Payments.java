package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stub server, a stand-in for the app's own server (see StubServer). The payments
 * recorded on a firm's invoices (dao/v6/invoice): record, list, update and delete, each stored
 * under its invoiceId; and what is due on each invoice (amountDue, actualAmountDue, balance,
 * paidAmount), computed from its total less its payments whenever invoices are read; a customer's
 * credits, what its invoices were overpaid less what it paid by Credit Note.
 */
final class Payments {

	/** The answer sent as an empty body: the app takes that as a payment recorded. */
	static final Object EMPTY = new Object();

	private static final String TABLE = "invoice#payment";

	private Payments() {
	}

	/**
	 * The answer to an invoice payment call; null for any other invoice call (after what is due
	 * on each invoice is brought up to date).
	 */
	static Object answer(Store store, String action, Map<String, String> params, Map<?, ?> config) {
		switch (action) {
			case "recordPayment": {
				// One payment (paymentData, with a part per invoice in "payments") or several (paymentDatas).
				List<Object> records = new ArrayList<>();
				boolean recorded = false;
				if (params.containsKey("paymentDatas")) {
					records.addAll((List<?>) Json.parse(params.get("paymentDatas")));
				} else {
					records.add(Json.parseObject(params.get("paymentData")));
				}
				for (Object record : records) {
					Map<String, Object> payment = (Map<String, Object>) record;
					List<?> parts = payment.get("payments") instanceof List ? (List<?>) payment.remove("payments") : List.of(payment);
					for (Object part : parts) {
						Map<String, Object> paid = new LinkedHashMap<>(payment);
						paid.putAll((Map<String, Object>) part);
						Map<String, Object> invoice = invoice(store, String.valueOf(paid.get("invoiceId")));
						if (invoice != null) {
							paid.put("invoiceId", String.valueOf(invoice.get("id")));
							paid.put("invoiceNumber", invoice.get("invoiceNumber"));
							store.save(TABLE, paid, null, null);
							paidStatus(store, invoice, "Y".equals(paid.get("markAsPaid")));
							recorded = true;
						}
					}
				}
				return recorded ? EMPTY : StubServer.map("status", "fail", "message", "No such invoice");
			}
			case "getPaymentListByInvoiceId": {
				Map<String, Object> invoice = invoice(store, params.get("invoiceId"));
				return StubServer.map("status", invoice == null ? "" : invoice.get("status"),
						"payments", payments(store, params.get("invoiceId")));
			}
			case "updatePayment": {
				Map<String, Object> changes = Json.parseObject(params.get("paymentData"));
				String id = String.valueOf(changes.get("paymentId"));
				if (store.get(TABLE, id) == null) {
					return StubServer.map("status", "fail", "message", "No such payment");
				}
				// The edit sends the method's id as paymentType; its name is the config's.
				for (Object method : (List<?>) config.get("paymentMethods")) {
					if (String.valueOf(changes.get("paymentType")).equals(((Map<?, ?>) method).get("paymentMethodId"))) {
						changes.put("paymentMethodId", changes.get("paymentType"));
						changes.put("paymentMethodName", ((Map<?, ?>) method).get("name"));
					}
				}
				changes.remove("amount");
				Map<String, Object> payment = store.update(TABLE, id, changes);
				paidStatus(store, invoice(store, String.valueOf(payment.get("invoiceId"))), "Y".equals(changes.get("markasPaid")));
				return StubServer.map("status", "success", "data", payment);
			}
			case "deletePayment": {
				store.remove(TABLE, List.of(String.valueOf(params.get("paymentId"))));
				Map<String, Object> invoice = invoice(store, params.get("invoiceId"));
				if (invoice == null) {
					return StubServer.map("status", "FAILURE");
				}
				due(store, invoice);
				// The status the user chose ("PARTIALLY PAID" is PARTIALLY_PAID), else as it was.
				String status = params.getOrDefault("changeToStatus", "");
				if (!status.isEmpty()) {
					invoice.put("status", status.replace(' ', '_'));
				}
				return StubServer.map("status", "SUCCESS", "invoice", invoice);
			}
			case "getAllUnpaidDbInvoiceListByCustomer": {
				// The customer's other invoices with something still due.
				List<Map<String, Object>> unpaid = new ArrayList<>();
				for (Map<String, Object> invoice : store.find("invoice", false, null, null, null, null)) {
					due(store, invoice);
					if (String.valueOf(params.get("customerId")).equals(String.valueOf(invoice.get("customerId")))
							&& !String.valueOf(invoice.get("id")).equals(params.get("invoiceId"))
							&& number(invoice.get("balance")) > 0) {
						unpaid.add(invoice);
					}
				}
				return StubServer.map("countOfRecords", unpaid.size(), "data", unpaid);
			}
			case "voidInvoice": {
				// The record page's Void: the invoice's status is VOID, which its page and list read.
				Map<String, Object> voided = store.update("invoice", String.valueOf(params.get("invoiceId")), StubServer.map("status", "VOID"));
				return StubServer.map("status", voided == null ? "FAILURE" : "SUCCESS", "data", voided == null ? StubServer.map() : voided);
			}
			case "archiveInvoices":
				return archive(store, "invoice", params.get("invoiceIds"));
			case "getTotalCreditsForCustomer": {
				// Record Payment's Credit Note balance, the bare number it shows and checks a payment against.
				double credits = 0;
				for (Map<String, Object> invoice : store.find("invoice", false, null, null, null, null)) {
					if (String.valueOf(invoice.get("customerId")).equals(params.get("customerId"))
							&& (!Store.notEmpty(params.get("currencyCode")) || params.get("currencyCode").equals(invoice.get("currencyCode")))) {
						due(store, invoice);
						credits += Math.max(-number(invoice.get("balance")), 0);
						for (Map<String, Object> payment : payments(store, String.valueOf(invoice.get("id")))) {
							credits -= "CREDIT_NOTE".equals(payment.get("paymentMethodCode")) ? number(payment.get("amount")) : 0;
						}
					}
				}
				return new Records.Text(money(credits));
			}
			case "checkInvoiceNumberExists": {
				// The edit form's check of a changed number: the bare text Y when an invoice has it, else N.
				boolean taken = false;
				for (Map<String, Object> invoice : store.find("invoice", false, null, null, null, null)) {
					taken |= String.valueOf(invoice.get("invoiceNumber")).equals(params.get("invoiceNumber"));
				}
				return new Records.Text(taken ? "Y" : "N");
			}
			default:
				for (Map<String, Object> invoice : store.find("invoice", false, null, null, null, null)) {
					due(store, invoice);
				}
				return null;
		}
	}

	/**
	 * The answer to an estimate's Void (its status Canceled, named Void, as its page reads it, with
	 * no id, so the page offers no approval step) or Archive; null for any other estimate call.
	 */
	static Object estimate(Store store, String action, Map<String, String> params) {
		if ("voidEstimate".equals(action)) {
			Map<String, Object> voided = store.update("estimates", String.valueOf(params.get("estimateId")),
					StubServer.map("statusCode", "CANCELED", "statusName", "Void", "statusId", ""));
			return StubServer.map("status", voided == null ? "FAILURE" : "SUCCESS", "data", voided == null ? StubServer.map() : voided);
		}
		return "archiveEstimates".equals(action) ? archive(store, "estimates", params.get("estimateIds")) : null;
	}

	/**
	 * Archives the records of the ids (a JSON list, or a map of lists: {"number":["7"]}): their
	 * objectStatus is 2 and isArchived true, which their pages read to offer Enable, not Archive.
	 */
	private static Map<String, Object> archive(Store store, String table, String ids) {
		Object asked = Json.parse(ids == null ? "[]" : ids);
		int count = 0;
		for (Object list : asked instanceof Map ? ((Map<?, ?>) asked).values() : List.of(asked)) {
			for (Object id : list instanceof List ? (List<?>) list : List.of()) {
				count += store.update(table, String.valueOf(id), StubServer.map("objectStatus", 2, "isArchived", true)) == null ? 0 : 1;
			}
		}
		return StubServer.map("status", count > 0 ? "SUCCESS" : "FAILURE", "numRowsArchived", count);
	}

	/** The invoice of that id (or, as a list of split payments names it, of that number). */
	private static Map<String, Object> invoice(Store store, String id) {
		Map<String, Object> invoice = store.get("invoice", id);
		if (invoice == null) {
			for (Map<String, Object> other : store.find("invoice", false, null, null, null, null)) {
				if (String.valueOf(other.get("invoiceNumber")).equals(id)) {
					invoice = other;
				}
			}
		}
		return invoice;
	}

	private static List<Map<String, Object>> payments(Store store, String invoiceId) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> payment : store.find(TABLE, false, null, null, null, null)) {
			if (String.valueOf(payment.get("invoiceId")).equals(invoiceId)) {
				found.add(payment);
			}
		}
		return found;
	}

	/** Sets what is due on the stored invoice: its total less its payments. */
	private static void due(Store store, Map<String, Object> invoice) {
		double paid = 0;
		for (Map<String, Object> payment : payments(store, String.valueOf(invoice.get("id")))) {
			paid += number(payment.get("amount"));
		}
		double due = number(invoice.get("total")) - paid;
		invoice.putAll(StubServer.map("paidAmount", money(paid), "amountDue", money(due),
				"actualAmountDue", money(Math.max(due, 0)), "balance", money(due)));
	}

	/** After a payment: what is due, and the status PAID (marked so, or nothing due) or PARTIALLY_PAID. */
	private static void paidStatus(Store store, Map<String, Object> invoice, boolean markedPaid) {
		if (invoice != null) {
			due(store, invoice);
			invoice.put("status", markedPaid || number(invoice.get("amountDue")) <= 0 ? "PAID" : "PARTIALLY_PAID");
		}
	}

	private static String money(double amount) {
		return String.format(Locale.ENGLISH, "%.2f", amount);
	}

	private static double number(Object value) {
		String text = Store.notEmpty(value) ? String.valueOf(value).replace(",", "") : "";
		try {
			return text.isEmpty() ? 0 : Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
