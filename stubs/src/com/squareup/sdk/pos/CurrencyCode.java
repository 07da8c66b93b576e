/*
 * Stand-in for Square's Point of Sale SDK CurrencyCode (com.squareup.sdk.pos is not served).
 */
package com.squareup.sdk.pos;

/**
 * ISO 4217 currency codes of a charge.
 */
public enum CurrencyCode {
	USD
}
