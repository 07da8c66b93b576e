package com.velviza.token;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.velviza.apptivobase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountSpanTest {

	@Test
	public void countSpanShowsCountWithTheAppResources() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("Velviza", context.getString(R.string.app_name));
		CountSpan span = new CountSpan(3, context, 0xff000000, 12, 100);
		assertEquals("+3", ((TextView) span.view).getText().toString());
	}
}
