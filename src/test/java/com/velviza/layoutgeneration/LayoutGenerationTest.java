package com.velviza.layoutgeneration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppConstants;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The amount-in-words fields of the forms: whole and fraction words, the firm currency's prefix
 * and suffix words, and the field's letter case.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutGenerationTest {

	private LayoutGeneration layout;

	@Before
	public void setUp() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new LayoutGeneration(screen, null, AppConstants.OBJECT_INVOICE, new ArrayList<>(), "Create");
		DefaultConstants.getDefaultConstantsInstance().setFirmCurrencies(
				"{\"USD\":{\"prefix\":\"US DOLLAR\",\"suffix\":\"\"},\"INR\":{\"prefix\":\"\",\"suffix\":\"rupees only\"}}");
	}

	@Test
	public void amountsInWordsCarryCurrencyWordsAndCase() throws Exception {
		layout.wordCase.put("totalInWords", "UPPER CASE");
		assertEquals("US DOLLAR ONE THOUSAND TWO HUNDRED FIFTY AND FIFTY CENTS",
				layout.convertToWord("1250.50", "totalInWords", "currency", "USD"));
		layout.wordCase.put("totalInWords", "SENTENCE CASE");
		assertEquals("One lakh fifty thousand and one paise rupees only",
				layout.convertToWord("150000.01", "totalInWords", "currency", "INR"));
		layout.wordCase.put("totalInWords", "LOWER CASE");
		assertEquals("us dollar one cent", layout.convertToWord("0.01", "totalInWords", "currency", "USD"));
		assertEquals("us dollar twelve", layout.convertToWord("12.75", "totalInWords", "formula", "USD"));
	}

	@Test
	public void noWordsWithoutACaseOrANumber() throws Exception {
		assertEquals("", layout.convertToWord("12", "otherField", "currency", "USD"));
		layout.wordCase.put("totalInWords", "LOWER CASE");
		assertEquals("", layout.convertToWord(".", "totalInWords", "currency", "USD"));
	}
}
