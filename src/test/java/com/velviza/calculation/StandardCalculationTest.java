/*
 * Checks the discount guard that StandardCalculation attaches to a discount field. Each test
 * places amount fields in the shared page container, wires the guard to a type spinner and a
 * discount field, then types a value. The guard resets the value to "0" when it is over the limit.
 * Selecting type position 0 applies the percentage limit, and position 1 applies the fixed-amount
 * limit.
 */
package com.velviza.calculation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.common.ObjectCreate;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The discount limits of the financial forms: a percentage up to 100, a fixed discount up to the
 * amount it is taken from (the subtotal, or the row's own amount).
 */
@RunWith(RobolectricTestRunner.class)
public class StandardCalculationTest {

	private Activity screen;
	private Spinner type;
	private EditText discount;

	@Before
	public void setUp() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The guard finds amount fields through this static container, so each test replaces it to
		// start empty.
		ObjectCreate.pageContainer = new LinearLayout(screen);
		type = new Spinner(screen);
		discount = new EditText(screen);
		// The guard checks only after the form is marked rendered; the last test turns this off to
		// show the skip.
		DefaultConstants.getDefaultConstantsInstance().setIsRendered(true);
	}

	/** A form field as the layout builds it: a container with its value field. */
	private void amountField(String tag, String amount) {
		LinearLayout container = new LinearLayout(screen);
		container.setTag(tag);
		EditText value = new EditText(screen);
		value.setId(R.id.et_value);
		value.setText(amount);
		container.addView(value);
		ObjectCreate.pageContainer.addView(container);
	}

	/**
	 * The guard is attached before the selection and text change, so typing the value triggers it,
	 * and the returned text is whatever the guard left.
	 */
	private String enter(String rowId, int typePosition, String value) {
		new StandardCalculation(0, null).setDiscountAction(type, discount, "Create", screen,
				new ArrayList<>(), null, "discount", rowId);
		type.setSelection(typePosition);
		discount.setText(value);
		return discount.getText().toString();
	}

	@Test
	public void percentageAbove100IsReset() {
		// 150 is over the 100 limit for a percentage, so it becomes "0"; a later 40 is within the
		// limit and stays.
		assertEquals("0", enter(null, 0, "150"));
		discount.setText("40");
		assertEquals("40", discount.getText().toString());
	}

	@Test
	public void fixedDiscountAboveTheSubtotalIsReset() {
		amountField("subTotal~container", "50");
		// A subtotal of 50 makes 60 too large, while 30 stays.
		assertEquals("0", enter(null, 1, "60"));
		discount.setText("30");
		assertEquals("30", discount.getText().toString());
	}

	@Test
	public void fixedDiscountOfARowIsCheckedAgainstTheRowAmount() {
		amountField("subTotal~container", "500");
		amountField("itemAmount~container~r1", "20");
		// The row tag ends in "~r1", matching row id r1. The row amount of 20 rejects 25, even
		// though the subtotal of 500 would allow it.
		assertEquals("0", enter("r1", 1, "25"));
	}

	@Test
	public void nothingIsCheckedWhileTheFormIsBuilt() {
		DefaultConstants.getDefaultConstantsInstance().setIsRendered(false);
		assertEquals("150", enter(null, 0, "150"));
	}
}
