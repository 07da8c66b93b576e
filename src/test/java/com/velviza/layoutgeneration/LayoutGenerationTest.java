/*
 * Checks LayoutGeneration's amount-in-words conversion and one multi-select rendering for an
 * invoice form. convertToWord reads the letter case from the field's wordCase entry and the
 * currency words from the firm currencies held in DefaultConstants. A "currency" field spells both
 * the whole part and the fraction; a "formula" field spells only the whole part.
 */
package com.velviza.layoutgeneration;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.JsonToView;

import java.util.ArrayList;
import java.util.List;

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
	private Activity screen;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		// An invoice form in Create mode with an empty list is enough for convertToWord.
		layout = new LayoutGeneration(screen, null, AppConstants.OBJECT_INVOICE, new ArrayList<>(), "Create");
		// USD has only a prefix word and INR only a suffix, so each test shows where the words go.
		DefaultConstants.getDefaultConstantsInstance().setFirmCurrencies(
				"{\"USD\":{\"prefix\":\"US DOLLAR\",\"suffix\":\"\"},\"INR\":{\"prefix\":\"\",\"suffix\":\"rupees only\"}}");
	}

	@Test
	public void amountsInWordsCarryCurrencyWordsAndCase() throws Exception {
		layout.wordCase.put("totalInWords", "UPPER CASE");
		// 1250.50 gives 1250 and 50 cents, with the prefix first and all in upper case.
		assertEquals("US DOLLAR ONE THOUSAND TWO HUNDRED FIFTY AND FIFTY CENTS",
				layout.convertToWord("1250.50", "totalInWords", "currency", "USD"));
		layout.wordCase.put("totalInWords", "SENTENCE CASE");
		// 150000 uses the lakh grouping and .01 becomes "one paise"; the suffix goes last, and
		// sentence case keeps only the first letter upper.
		assertEquals("One lakh fifty thousand and one paise rupees only",
				layout.convertToWord("150000.01", "totalInWords", "currency", "INR"));
		layout.wordCase.put("totalInWords", "LOWER CASE");
		// With a zero whole part, only the fraction is spelled out.
		assertEquals("us dollar one cent", layout.convertToWord("0.01", "totalInWords", "currency", "USD"));
		// A formula field drops the .75.
		assertEquals("us dollar twelve", layout.convertToWord("12.75", "totalInWords", "formula", "USD"));
	}

	@Test
	public void noWordsWithoutACaseOrANumber() throws Exception {
		// A field with no case entry gives no words.
		assertEquals("", layout.convertToWord("12", "otherField", "currency", "USD"));
		layout.wordCase.put("totalInWords", "LOWER CASE");
		// A lone "." has no digits to spell.
		assertEquals("", layout.convertToWord(".", "totalInWords", "currency", "USD"));
	}

	@Test
	public void multiSelectListsPlainOptionsOnce() throws Exception {
		// One section with one multi-select attribute and two options, each in the form
		// "id||label".
		String form = "{\"sections\":[{\"id\":\"colour_section\",\"isEnabled\":\"true\",\"label\":\"Colours\",\"attributes\":["
				+ "{\"attributeId\":\"colours_attr\",\"tagName\":\"colours\",\"type\":\"Custom\",\"attributeTag\":\"multiSelect\","
				+ "\"isEnabled\":\"true\",\"label\":{\"modifiedLabel\":\"Colours\",\"originalLabel\":\"Colours\"},"
				+ "\"right\":[{\"tag\":\"multiSelect\",\"tagName\":\"colours\",\"tagId\":\"colours_id\","
				+ "\"options\":[\"1||Red\",\"2||Blue\"],\"optionValueList\":[\"Red\",\"Blue\"]}]}]}]}";
		LinearLayout page = new LinearLayout(screen);
		layout.renderCreateLayout(layout, new JsonToView(screen).jsonToClass(form, "").get(0), page, null,
				null, null, null, "Create", true, null, null);
		// The rendered value view keeps its list of options as its tag.
		List<?> options = (List<?>) ((TextView) page.findViewWithTag("colours~container")
				.findViewById(R.id.tv_multi_value)).getTag();
		// Two options come back, one for each option given, with none repeated.
		assertEquals(2, options.size());
	}
}
