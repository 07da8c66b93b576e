/*
 * Checks the spelled-out amounts of NumberToWordConverter for both groupings. The INR form uses
 * thousand, lakh and crore and puts "and" after the hundreds; the USD form uses groups of three
 * digits without "and".
 */
package com.velviza.common;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

/**
 * Amounts in words: the Indian grouping (thousand, lakh, crore) and the three-digit grouping.
 */
public class NumberToWordConverterTest {

	private final NumberToWordConverter converter = new NumberToWordConverter();

	private String inr(long n) {
		return converter.convertINR(BigInteger.valueOf(n));
	}

	private String usd(long n) {
		return converter.convertUSD(BigInteger.valueOf(n));
	}

	@Test
	public void inrBelowAThousand() {
		assertEquals("Zero", inr(0));
		assertEquals("Nineteen", inr(19));
		assertEquals("Forty", inr(40));
		assertEquals("Forty Five", inr(45));
		assertEquals("Three Hundred", inr(300));
		// The INR form joins the hundreds and the rest with "and".
		assertEquals("One Hundred and Twenty Three", inr(123));
	}

	@Test
	public void inrGroupsByThousandLakhAndCrore() {
		assertEquals("Twelve Thousand Three Hundred and Forty Five", inr(12345));
		assertEquals("One Lakh Fifty Thousand", inr(150000));
		// 12345678 splits as 1 crore, 23 lakh, 45 thousand and 678.
		assertEquals("One Crore Twenty Three Lakh Forty Five Thousand Six Hundred and Seventy Eight", inr(12345678));
		// A thousand million is given as "One Billion" in the INR form as well.
		assertEquals("One Billion", inr(1000000000));
	}

	@Test
	public void usdBelowAThousand() {
		assertEquals("Zero", usd(0));
		assertEquals("Nineteen", usd(19));
		assertEquals("Forty Five", usd(45));
		// The USD form has no "and" after the hundreds.
		assertEquals("Five Hundred Twelve", usd(512));
	}

	@Test
	public void usdGroupsByThreeDigitsSkippingZeroGroups() {
		assertEquals("One Thousand Two Hundred Thirty Four", usd(1234));
		// The thousands group of 1000005 is zero, so it gets no words.
		assertEquals("One Million Five", usd(1000005));
		assertEquals("Twelve Trillion Three Hundred Forty Five", usd(12000000000345L));
	}
}
