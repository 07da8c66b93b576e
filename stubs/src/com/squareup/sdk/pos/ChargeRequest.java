/*
 * Stand-in for Square's Point of Sale SDK ChargeRequest (com.squareup.sdk.pos is not served):
 * the details of one charge, and the success and error results of a charge.
 */
package com.squareup.sdk.pos;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class ChargeRequest {

	final int totalAmount;
	final CurrencyCode currencyCode;
	final String note;
	final long autoReturnMillis;
	final String requestMetadata;
	final Set<TenderType> tenderTypes;

	private ChargeRequest(Builder builder) {
		totalAmount = builder.totalAmount;
		currencyCode = builder.currencyCode;
		note = builder.note;
		autoReturnMillis = builder.autoReturnMillis;
		requestMetadata = builder.requestMetadata;
		tenderTypes = builder.tenderTypes;
	}

	public enum TenderType {
		CARD, CARD_ON_FILE
	}

	/**
	 * This stub names only one error code, unlike Square's Point of Sale SDK, which has several;
	 * parseChargeError's valueOf throws on any other code string.
	 */
	public enum ErrorCode {
		INVALID_REQUEST
	}

	/**
	 * A finished charge.
	 */
	public static final class Success {
		public final String clientTransactionId;
		public final String serverTransactionId;
		public final String requestMetadata;

		Success(String clientTransactionId, String serverTransactionId, String requestMetadata) {
			this.clientTransactionId = clientTransactionId;
			this.serverTransactionId = serverTransactionId;
			this.requestMetadata = requestMetadata;
		}
	}

	/**
	 * A charge that was not made.
	 */
	public static final class Error {
		public final ErrorCode code;
		public final String debugDescription;
		public final String requestMetadata;

		Error(ErrorCode code, String debugDescription, String requestMetadata) {
			this.code = code;
			this.debugDescription = debugDescription;
			this.requestMetadata = requestMetadata;
		}
	}

	public static final class Builder {
		private final int totalAmount;
		private final CurrencyCode currencyCode;
		private String note;
		private long autoReturnMillis;
		private String requestMetadata;
		/**
		 * The default set takes every tender type this stub defines, which here is only card and
		 * card on file, so cash and other tenders are never included.
		 */
		private Set<TenderType> tenderTypes = EnumSet.allOf(TenderType.class);

		/**
		 * @param totalAmount in the smallest unit of the currency, e.g. cents
		 */
		public Builder(int totalAmount, CurrencyCode currencyCode) {
			this.totalAmount = totalAmount;
			this.currencyCode = currencyCode;
		}

		public Builder note(String note) {
			this.note = note;
			return this;
		}

		public Builder autoReturn(long timeout, TimeUnit unit) {
			autoReturnMillis = unit.toMillis(timeout);
			return this;
		}

		public Builder requestMetadata(String requestMetadata) {
			this.requestMetadata = requestMetadata;
			return this;
		}

		public Builder restrictTendersTo(Set<TenderType> tenderTypes) {
			this.tenderTypes = tenderTypes;
			return this;
		}

		public ChargeRequest build() {
			return new ChargeRequest(this);
		}
	}
}
