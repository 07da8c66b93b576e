/*
 * Each test wraps a SignIn activity opened through AppRun in a new AppCommonUtil, calls one group
 * of its helpers with fixed inputs and compares the results. The privilege tests store settings
 * through the instance's setPrivilageSettings and read them back through the static
 * AppUtil.checkPrivilege, so the two calls share state. A refused date shows an alert, which is
 * read back through Robolectric's shadow of the latest alert dialog.
 */
package com.velviza.apputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velviza.apptivobase.AppRun;
import com.velviza.apptivobase.SignIn;
import com.velviza.apptivobase.data.DefaultConstants;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The number, currency, date and time rules the forms and lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCommonUtilTest {

	private AppCommonUtil util;

	@Before
	public void setUp() throws Exception {
		// A fresh activity per test gives the helper its context; the alert checked in
		// toDateBeforeFromDateIsRefused is the latest one shown.
		util = new AppCommonUtil(AppRun.open(new Intent(RuntimeEnvironment.getApplication(), SignIn.class)));
	}

	@Test
	public void amountsAreGroupedWithTheCurrencyCodeAfter() {
		assertEquals("1,234.50", util.decimalFormat("1234.5", "#,##0.00"));
		// With the symbol turned off, the currency code follows the amount, as the next two checks
		// expect.
		DefaultConstants.getDefaultConstantsInstance().setSymbolEnable(false);
		// 1234567.891 is cut to two decimals and grouped by thousands, giving 1,234,567.89, then a
		// space and the code.
		assertEquals("1,234,567.89 USD", util.returnCurrencyValue("1234567.891", "USD"));
		// A value that is no number is shown as it came.
		assertEquals("n/a INR", util.returnCurrencyValue("n/a", "INR"));
	}

	@Test
	public void numbersAreWrittenOutOfExponentForm() {
		assertEquals("10000000", AppCommonUtil.convertExponentialToBigDecimalString(1.0E7));
		// NaN has no decimal form, so the helper gives "0".
		assertEquals("0", AppCommonUtil.convertExponentialToBigDecimalString(Double.NaN));
		// The comma-separated values are summed: 10.5 + 2.25 = 12.75.
		assertEquals("12.75", util.calculateSubTotal("10.5,2.25"));
		// 2,500,000 is scaled to millions, 2.5, with an " M" suffix.
		assertEquals("2.5 M", util.formattedLabel(2500000d));
	}

	@Test
	public void toDateBeforeFromDateIsRefused() {
		assertTrue(util.isValidDate("dd/MM/yyyy", "05/03/2025", "05/03/2025", "Created On"));
		// An empty from date passes whatever the to date is.
		assertTrue(util.isValidDate("dd/MM/yyyy", "", "01/03/2025", "Created On"));
		// A to date of 1 March before a from date of 5 March fails, and the alert names the field.
		assertFalse(util.isValidDate("dd/MM/yyyy", "05/03/2025", "01/03/2025", "Created On"));
		assertEquals("Created On : To date should not be less than From date.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void endDateRuleDependsOnTheForm() {
		// Equal start and end dates are refused for invoiceDataRetrieval but accepted for
		// followUp.
		assertFalse(util.isEndDateValidation("dd/MM/yyyy", "05/03/2025", "05/03/2025", "invoiceDataRetrieval"));
		assertTrue(util.isEndDateValidation("dd/MM/yyyy", "05/03/2025", "05/03/2025", "followUp"));
		assertFalse(util.isEndDateValidation("dd/MM/yyyy", "05/03/2025", "04/03/2025", "followUp"));
		// For timeSheet, even an end one day after the start is refused.
		assertFalse(util.isEndDateValidation("dd/MM/yyyy", "05/03/2025", "06/03/2025", "timeSheet"));
	}

	@Test
	public void daysAddAcrossMonthEnds() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		// Adding 5 days to 28 April crosses April's 30th and gives 3 May.
		assertEquals("03/05/2025", AppCommonUtil.getAddDateString(5, format.parse("28/04/2025"), "dd/MM/yyyy"));
	}

	@Test
	public void anActionWithCriteriaIsAllowedForTheRecordsThatMeetThem() throws Exception {
		// One criterion: the record's statusName must equal Draft for SEND_SIGN to be allowed.
		util.setPrivilageSettings(new JSONArray("[{\"actionCode\":\"SEND_SIGN\",\"isEnabled\":\"Y\",\"privilegeCode\":\"\","
				+ "\"isCriteriaEnabled\":\"Y\",\"criteria\":[{\"groups\":[{\"condition\":{\"condition\":\"=\",\"value\":\"Draft\","
				+ "\"attribute\":{\"attributeId\":\"status_attr\",\"type\":\"Standard\",\"tagName\":\"statusName\","
				+ "\"attributeTag\":\"input\"}}}]}]}]"), AppConstants.OBJECT_ESTIMATES);
		assertTrue(AppUtil.checkPrivilege(AppConstants.OBJECT_ESTIMATES, "SEND_SIGN", new JSONObject().put("statusName", "Draft")));
		assertFalse(AppUtil.checkPrivilege(AppConstants.OBJECT_ESTIMATES, "SEND_SIGN", new JSONObject().put("statusName", "Approved")));
	}

	@Test
	public void clockTimesBecomeSecondsOfTheDay() {
		// 14 × 3600 + 30 × 60 = 52200; "02:30 PM" gives the same, "12:15 AM" counts from hour zero
		// (900) and unparsable text gives 0.
		assertEquals(52200, AppCommonUtil.convertToSeconds("14:30"));
		assertEquals(52200, AppCommonUtil.convertToSeconds("02:30 PM"));
		assertEquals(900, AppCommonUtil.convertToSeconds("12:15 AM"));
		assertEquals(0, AppCommonUtil.convertToSeconds("later"));
	}

	@Test
	public void anActionWithCriteriaOnAnOnOffFieldBeingEmptyIsAllowedForTheRecordsWithItOff() throws Exception {
		// Convert is for leads that are no customers yet: their Existing Customer switch is off, so Is Empty.
		util.setPrivilageSettings(new JSONArray("[{\"actionCode\":\"CONVERT\",\"isEnabled\":\"Y\",\"privilegeCode\":\"\","
				+ "\"isCriteriaEnabled\":\"Y\",\"criteria\":[{\"groups\":[{\"condition\":{\"condition\":\"Is Empty\",\"value\":\"\","
				+ "\"attribute\":{\"attributeId\":\"existing_customer_attr\",\"type\":\"Standard\",\"tagName\":\"isExistingCustomer\","
				+ "\"attributeTag\":\"on_off\"}}}]}]}]"), AppConstants.OBJECT_LEADS);
		assertTrue(AppUtil.checkPrivilege(AppConstants.OBJECT_LEADS, "CONVERT", new JSONObject().put("isExistingCustomer", "N")));
		assertFalse(AppUtil.checkPrivilege(AppConstants.OBJECT_LEADS, "CONVERT", new JSONObject().put("isExistingCustomer", "Y")));
		// Puts back an empty settings list for leads once the checks are done.
		util.setPrivilageSettings(new JSONArray(), AppConstants.OBJECT_LEADS);
	}
}
