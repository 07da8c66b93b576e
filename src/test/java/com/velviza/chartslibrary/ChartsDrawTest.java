/*
 * Draws a bar chart and a pie chart into 400 by 300 bitmaps using real native graphics, then
 * measures them by counting pixels of exact colours. Bars of equal width should have pixel counts
 * in the ratio of their heights, and slices in the ratio of their values. The bar test also taps
 * the tallest bar at a pixel found in the bitmap and checks that the selection listener receives
 * that bar's entry.
 */
package com.velviza.chartslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.velviza.chartslibrary.charts.BarChart;
import com.velviza.chartslibrary.charts.Chart;
import com.velviza.chartslibrary.charts.PieChart.PieChart;
import com.velviza.chartslibrary.charts.PieChart.PieData;
import com.velviza.chartslibrary.charts.PieChart.PieDataSet;
import com.velviza.chartslibrary.charts.PieChart.PieEntry;
import com.velviza.chartslibrary.data.BarData;
import com.velviza.chartslibrary.data.BarDataSet;
import com.velviza.chartslibrary.data.BarEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.highlight.Highlight;
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/**
 * Draws a bar chart and a pie chart into bitmaps and measures the bars and slices by their colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsDrawTest {

	/**
	 * The chart context is the plain Application that is configured on the class.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void barsAreAsTallAsTheirValuesAndTapsSelectThem() {
		BarChart chart = new BarChart(context, null);
		ArrayList<BarEntry> entries = new ArrayList<>();
		// Values of 1, 2 and 4 should give blue and green bars 4 and 2 times the red bar's area.
		float[] values = {1f, 2f, 4f};
		for (int i = 0; i < values.length; i++) {
			entries.add(new BarEntry(i, "", values[i], "bar" + i, "", "", "", ""));
		}
		BarDataSet set = new BarDataSet(entries, "");
		// Each bar gets its own pure colour, so count() can tell the bars apart.
		set.setColors(Color.RED, Color.GREEN, Color.BLUE);
		// Value text and the legend are turned off so that no other pixels land in the counts.
		set.setDrawValues(false);
		chart.setData(new BarData(set));
		chart.getLegend().setEnabled(false);
		Bitmap bitmap = draw(chart);

		int red = count(bitmap, Color.RED);
		// More than 100 red pixels proves a bar was drawn, so the ratios below do not divide by
		// zero or near zero.
		assertTrue("red bar drawn", red > 100);
		// The tolerances allow for edge pixels that are blended and so do not match the exact
		// colour.
		assertEquals(2.0, count(bitmap, Color.GREEN) / (double) red, 0.15);
		assertEquals(4.0, count(bitmap, Color.BLUE) / (double) red, 0.3);

		final Entry[] selected = new Entry[1];
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				selected[0] = e;
			}

			@Override
			public void onNothingSelected() {
			}
		});
		// The first blue pixel in row order is the top edge of the tallest bar; 2 pixels lower is
		// inside it.
		int[] blue = firstPixel(bitmap, Color.BLUE);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, blue[0], blue[1] + 2, 0));
		// A down and an up event 50 ms apart at the same point make a tap.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, blue[0], blue[1] + 2, 0));
		// The entry's label was set to "bar" plus its index, so bar2 is the 4-valued bar.
		assertEquals("bar2", selected[0].label);
	}

	@Test
	public void slicesTakeTheirShareOfThePie() {
		PieChart chart = new PieChart(context, null);
		ArrayList<PieEntry> entries = new ArrayList<>();
		entries.add(new PieEntry(1f, "one", "", "", "", ""));
		entries.add(new PieEntry(3f, "three", "", "", "", ""));
		PieDataSet set = new PieDataSet(entries, "");
		ArrayList<Integer> colors = new ArrayList<>();
		colors.add(Color.RED);
		colors.add(Color.BLUE);
		set.setColors(colors);
		set.setDrawValues(false);
		// Without the hole and the labels, each slice is a solid sector of one colour.
		chart.setDrawHoleEnabled(false);
		chart.setDrawEntryLabels(false);
		chart.setData(new PieData(set));
		chart.getLegend().setEnabled(false);
		Bitmap bitmap = draw(chart);

		int red = count(bitmap, Color.RED);
		assertTrue("red slice drawn", red > 1000);
		// Values of 1 and 3 give a blue slice 3 times the red slice's area.
		assertEquals(3.0, count(bitmap, Color.BLUE) / (double) red, 0.2);
	}

	/**
	 * The exact 400 by 300 measure and layout give the chart its size before it draws onto a
	 * bitmap of the same size.
	 */
	private Bitmap draw(Chart<?> chart) {
		chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 400, 300);
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Counts only exact ARGB matches, so blended edge pixels are left out.
	 */
	private int count(Bitmap bitmap, int color) {
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (bitmap.getPixel(x, y) == color) count++;
			}
		}
		return count;
	}

	/**
	 * Scans rows top to bottom and, within each row, left to right; returns -1, -1 when the colour
	 * is absent.
	 */
	private int[] firstPixel(Bitmap bitmap, int color) {
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) == color) return new int[]{x, y};
			}
		}
		return new int[]{-1, -1};
	}
}
