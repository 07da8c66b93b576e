package com.velviza.apputil;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps each currency code to the symbol shown before amounts, e.g. "USD" to "$". The symbol is
 * the one the currency's own country writes; a currency without one keeps its code.
 */
public class CurrencySymbol {

	public static final Map<String, String> currencyMap = new HashMap<String, String>();

	static {
		for (Currency currency : Currency.getAvailableCurrencies()) {
			currencyMap.put(currency.getCurrencyCode(), currency.getCurrencyCode());
		}
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.getCountry().length() != 2) {
				continue;
			}
			try {
				Currency currency = Currency.getInstance(locale);
				if (currency == null) {
					continue;
				}
				String code = currency.getCurrencyCode();
				String symbol = currency.getSymbol(locale);
				if (code.equals(currencyMap.get(code)) && !code.equals(symbol)) {
					currencyMap.put(code, symbol);
				}
			} catch (IllegalArgumentException e) {
				// The country code is not a supported ISO 3166 code.
			}
		}
	}
}
