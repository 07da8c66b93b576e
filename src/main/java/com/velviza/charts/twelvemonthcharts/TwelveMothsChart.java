/*
 * Shows a bar chart of opportunity pipeline amounts for twelve months and opens a filtered
 * opportunity list when a bar is tapped. Once the view exists, one request fetches the twelve
 * month labels into xValues, and its reply triggers a second request for amounts over a one-year
 * range. The amounts are matched to the labels by name into yValues, and the chart is then drawn
 * or a no-data message is shown. The labels must arrive before the amounts, because the matching
 * and every bar index depend on xValues.
 */
package com.velviza.charts.twelvemonthcharts;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.ValueFormatter;
import com.velviza.chartslibrary.charts.BarChart;
import com.velviza.chartslibrary.components.AxisBase;
import com.velviza.chartslibrary.components.Legend;
import com.velviza.chartslibrary.components.XAxis;
import com.velviza.chartslibrary.components.YAxis;
import com.velviza.chartslibrary.data.BarData;
import com.velviza.chartslibrary.data.BarDataSet;
import com.velviza.chartslibrary.data.BarEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.formatter.BarChartAxisValueFormatter;
import com.velviza.chartslibrary.formatter.IAxisValueFormatter;
import com.velviza.chartslibrary.highlight.Highlight;
import com.velviza.chartslibrary.interfaces.datasets.IBarDataSet;
import com.velviza.chartslibrary.interfaces.datasets.IDataSet;
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.chartslibrary.utils.ColorTemplate;
import com.velviza.chartslibrary.utils.MPPointF;
import com.velviza.common.ObjectList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both server replies come back through onHttpResponse and are told apart by their response tag;
 * bar taps arrive through onValueSelected.
 */
public class TwelveMothsChart extends Fragment implements OnHttpResponse,
		OnChartValueSelectedListener {
	private BarChart barChart;
	private String title, subTitle, employeeId;
	/**
	 * Amounts aligned by index with xValues; stays null until the amounts reply has been
	 * processed.
	 */
	private float yValues[];
	Context context;
	/**
	 * Month labels, each expected as a month abbreviation and a year separated by a space, because
	 * onValueSelected splits on that space and looks the first word up in the months enum.
	 */
	private String[] xValues;
	private TextView tvNoData;
	AppCommonUtil commonUtil;
	DefaultConstants defaultConstants;
	private VelvizaHomePage velvizaHomePage;
	/**
	 * Divisor taken from commonUtil.noOfDigit of the largest amount; bar heights are stored
	 * divided by it, and the value formatter receives it too.
	 */
	double dividedAmount = 0;

	/**
	 * Reused for every selection so getBarBounds fills an existing rectangle instead of a new one.
	 */
	protected RectF mOnValueSelectedRectF = new RectF();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View listView = inflater.inflate(R.layout.opportunity_charts,
				container, false);
		context = getActivity();
		// The host activity must be an VelvizaHomePage, or this cast throws ClassCastException.
		velvizaHomePage = (VelvizaHomePage) context;
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Without arguments, title, subTitle and employeeId all stay null; employeeId only falls
		// back to "0" when arguments exist but lack that key.
		if (getArguments() != null) {
			title = getArguments().getString("title", null);
			subTitle = getArguments().getString("subTitle", null);
			employeeId = getArguments().getString("employeeId", "0");
		}
		barChart = listView.findViewById(R.id.bar_chart);
		tvNoData = listView.findViewById(R.id.tv_no_data_found);
		// Pushes title and subtitle to the action bar; onViewCreated does this again.
		onHiddenChanged(false);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onHiddenChanged(false);
		// Starts the request chain; the amounts request is only sent from the labels reply.
		updateChartInfo();
	}

	private void updateChartInfo() {
		ConnectionList nameValuePairs = new ConnectionList();
		nameValuePairs.add(new VelvizaNameValuePair("sessionKey",
				VelvizaGlobalConfigData.getSessionKey()));
		commonUtil.executeHttpCall(context,
				"dao/v6/opportunities?a=getMonthsForForecast",
				nameValuePairs, this, "post", "getMonthsForForecast", false,
				true);
	}

	/**
	 * Builds a range that starts on the current month's first day and ends one year later minus
	 * one day, so it covers twelve whole months. The dates are formatted in the user's configured
	 * date pattern.
	 */
	private void updateYAxisInfo() {
		String userDataFormat = DefaultConstants.getDefaultConstantsInstance()
				.getUserData().getDateFormat();
		// An English locale keeps any month names in the pattern in English whatever the device
		// language is.
		DateFormat dateFormat = new SimpleDateFormat(userDataFormat, Locale.ENGLISH);
		Date startDate = getFirstDateOfMonth();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		calendar.add(Calendar.YEAR, 1);
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		String sDate = dateFormat.format(startDate);
		String eDate = dateFormat.format(calendar.getTime());
		ConnectionList nameValuePairs = new ConnectionList();
		nameValuePairs.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
		nameValuePairs.add(new VelvizaNameValuePair("employeeId", employeeId));
		nameValuePairs.add(new VelvizaNameValuePair("startDate", sDate));
		nameValuePairs.add(new VelvizaNameValuePair("endDate", eDate));
		// Asks the server to include the employee's team in the totals.
		nameValuePairs.add(new VelvizaNameValuePair("includeTeam", "true"));
		commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getPipeLineChartDataByDuration",nameValuePairs, this, "post",
				"getPipeLineChartDataByDuration", false, true);
	}

	/**
	 * Only the day of the month is changed, so the returned date keeps the current time of day.
	 */
	public Date getFirstDateOfMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	private void setData() {
		DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		// Maps each bar index on the x axis to the label at that index in xValues.
		BarChartAxisValueFormatter xAxisFormatter = new BarChartAxisValueFormatter(xValues);
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// With granularity 1 the axis never labels fractional positions, so each label falls on a
		// whole bar index.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(7);
		xAxis.setValueFormatter(xAxisFormatter);

		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setLabelCount(8, false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		leftAxis.setAxisMinimum(0f);

		YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setLabelCount(8, false);
		rightAxis.setSpaceTop(15f);
		rightAxis.setAxisMinimum(0f);
		rightAxis.setEnabled(false);

		Legend legend = barChart.getLegend();
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
		legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		legend.setDrawInside(false);
		legend.setForm(Legend.LegendForm.SQUARE);
		legend.setFormSize(9f);
		legend.setTextSize(11f);
		legend.setXEntrySpace(4f);

		final String currency = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());
		float maxValue = 0;
		// Finds the largest amount. The bounds check leaves missing amounts out when yValues is
		// null or shorter than xValues.
		for(int i = 0;i< xValues.length;i++){

			if(yValues !=null && i < yValues.length){
				if(yValues[i] > maxValue)
					maxValue = yValues[i];
			}
		}

		dividedAmount = commonUtil.noOfDigit(maxValue);

		// One entry per label at x equal to its index; a label with no amount gets a zero-height
		// bar.
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for (int i = 0; i < xValues.length; i++){
			float amountValue = 0;
			if(yValues !=null && i < yValues.length) {
				amountValue = yValues[i];

				if (amountValue > maxValue)
					maxValue = amountValue;

				amountValue = (float) (amountValue/dividedAmount);
			}
			yVals1.add(new BarEntry(i, "", amountValue,"", "", "","","" ));
		}

		BarDataSet set1;

		set1 = new BarDataSet(yVals1, "Y-axis Pipeline Amount - " +defaultConstants.getUserData().getCurrencyCode() + "( "+  CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode()) + " )" );

		set1.setDrawIcons(false);
		set1.setColors(ColorTemplate.PIPELINE_COLORS);
		set1.setStackLabels(xValues);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(dataSets);
		data.setValueTextSize(10f);
		data.setBarWidth(.9f);
		final String currency1 = CurrencySymbol.currencyMap.get(defaultConstants
				.getUserData().getCurrencyCode());
		// The scale suffix is chosen from the unscaled maximum, which matches the divisor chosen
		// above.
		final String symbol = commonUtil.getSymbol(maxValue);
		data.setValueFormatter(new ValueFormatter(context, symbol, 0f, 0f,
				currency1, "salesRep", (float)dividedAmount));

		// Axis values are already divided by dividedAmount. Each is rounded to at most two
		// decimals and shown between the currency sign and the scale suffix.
		barChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				String amountValue = commonUtil.decimalFormat(
						String.valueOf(value), "###.##");
				return currency + amountValue + " " + symbol;
			}
		});
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(true);
		barChart.getDescription().setEnabled(false);
		barChart.setMaxVisibleValueCount(60);
		barChart.setPinchZoom(false);
		barChart.setDrawGridBackground(false);
		barChart.animateXY(3000, 3000);

		// Data is attached before highlighting is turned on, since getData() returns what was set
		// here.
		barChart.setData(data);
		barChart.setOnChartValueSelectedListener(this);
		if (barChart.getData() != null) {
			barChart.getData().setHighlightEnabled(true);
		}
		barChart.invalidate();
	}

	/**
	 * Returns true for every item, handled or not. Most toggle cases read getData() without a null
	 * check, so they expect setData to have run first.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (getActivity() != null)
				getActivity().onBackPressed();
			break;
		case R.id.actionToggleValues: {
			for (IDataSet<?> set : barChart.getData().getDataSets())
				set.setDrawValues(!set.isDrawValuesEnabled());

			barChart.invalidate();
			break;
		}
		case R.id.actionToggleIcons: {
			for (IDataSet<?> set : barChart.getData().getDataSets())
				set.setDrawIcons(!set.isDrawIconsEnabled());

			barChart.invalidate();
			break;
		}
		case R.id.actionToggleHighlight: {
			if (barChart.getData() != null) {
				barChart.getData().setHighlightEnabled(!barChart.getData().isHighlightEnabled());
				barChart.invalidate();
			}
			break;
		}
		case R.id.actionTogglePinch: {
			if (barChart.isPinchZoomEnabled())
				barChart.setPinchZoom(false);
			else
				barChart.setPinchZoom(true);

			barChart.invalidate();
			break;
		}
		case R.id.actionToggleAutoScaleMinMax: {
			barChart.setAutoScaleMinMaxEnabled(!barChart.isAutoScaleMinMaxEnabled());
			barChart.notifyDataSetChanged();
			break;
		}
		case R.id.actionToggleBarBorders: {
			for (IBarDataSet set : barChart.getData().getDataSets())
				((BarDataSet) set).setBarBorderWidth(set.getBarBorderWidth() == 1.f ? 0.f : 1.f);

			barChart.invalidate();
			break;
		}
		case R.id.animateX: {
			barChart.animateX(3000);
			break;
		}
		case R.id.animateY: {
			barChart.animateY(3000);
			break;
		}
		case R.id.animateXY: {
			barChart.animateXY(3000, 3000);
			break;
		}
		}
		return true;
	}

	/**
	 * The action bar details are refreshed only when the fragment becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			velvizaHomePage.updateActionBarDetails(title, subTitle);
		}
	}

	// Month abbreviations; the ordinal is sent as the zero-based month number
	private enum months {
		Jan, Feb, Mar, Apr, May, Jun, Jul, Aug, Sep, Oct, Nov, Dec,
	}

	/**
	 * Logs the tapped bar's geometry and then, for a positive bar, opens the opportunity list
	 * filtered to that bar's month and year.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {

		if (e == null)
			return;

		RectF bounds = mOnValueSelectedRectF;
		barChart.getBarBounds((BarEntry) e, bounds);
		MPPointF position = barChart.getPosition(e, YAxis.AxisDependency.LEFT);

		Log.i("bounds", bounds.toString());
		Log.i("position", position.toString());

		Log.i("x", String.valueOf(e.getX()));
		Log.i("y", String.valueOf(e.getY()));
		Log.i("x-index",
				"low: " + barChart.getLowestVisibleX() + ", high: "
						+ barChart.getHighestVisibleX());

		// Sends the point back to the library's pool, so position must not be used after this
		// line.
		MPPointF.recycleInstance(position);

		// Bars were created at x equal to their index in xValues, so x leads back to the label.
		int index = (int) e.getX();

		if (e.getY() > 0) {
			ObjectList objectList = new ObjectList();
			List<String> values = new ArrayList<String>();
			List<String> keys = new ArrayList<String>();
			String fullMonthName = "", year = "";
			// If a label has no space, index 1 of the split does not exist and the lookup of the
			// year throws.
			String opFullMonthAndYear = xValues[index];
			if (!"".equals(opFullMonthAndYear)) {
				fullMonthName = opFullMonthAndYear.split(" ")[0];
				year = opFullMonthAndYear.split(" ")[1];
			}
			// For a label whose first word is Mar, this gives 2. valueOf throws
			// IllegalArgumentException when the first word is not one of the enum names.
			int monthInNumber = "".equals(fullMonthName) ? -1 : months.valueOf(fullMonthName).ordinal();
			if (!"".equals(fullMonthName) && !"".equals(year)) {
				// keys and values are parallel lists, so each key must be added together with its
				// value at the same position.
				keys.add("isFrom");
				values.add("chart");
				keys.add("objectId");
				values.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
				keys.add("isMyFollowups");
				values.add("false");
				keys.add("isMyEmployeesFollowups");
				values.add("false");
				keys.add("isMyFollowUpTeam");
				values.add("false");
				keys.add("employeeId");
				values.add(employeeId);
				keys.add("isLeadConverted");
				values.add("false");
				keys.add("selectedEmployee");
				values.add("false");
				keys.add("isPerformance");
				values.add("false");
				keys.add("isUnrespondedOpportunities");
				values.add("false");
				keys.add("isUnrespondedMyOpportunities");
				values.add("false");
				keys.add("isUnrespondedEmployeeOpportunities");
				values.add("false");
				keys.add("isUnrespondedTeamOpportunities");
				values.add("false");
				keys.add("planCategory");
				values.add("12 pipeline");
				keys.add("month");
				values.add(String.valueOf(monthInNumber));
				keys.add("year");
				values.add(year);
				keys.add("fromDrillDown");
				values.add("true");
				String fragmentTitle = fullMonthName + " " + year;
				// The bundle carries the filter pairs plus list settings; the label itself is
				// passed as the list identifier.
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
				bundle.putString("actionBarTitle", "12 Months Pipeline");
				bundle.putString("actionBarSubTitle", subTitle);
				bundle.putString("listIdentifierId", opFullMonthAndYear);
				bundle.putString("associationType", "opportunities");
				bundle.putString("mobile_view", "Show All");
				bundle.putStringArrayList("keys", (ArrayList<String>) keys);
				bundle.putStringArrayList("values", (ArrayList<String>) values);
				bundle.putBoolean("isFromChart", true);
				objectList.setArguments(bundle);
				// The new list's title is the month word and year taken from the label.
				velvizaHomePage.switchFragment(objectList, fragmentTitle);
			}
		}
	}

	@Override
	public void onNothingSelected() {
		
	}

	/**
	 * Replies are dropped if they are null or if the fragment is not visible, so a reply that
	 * arrives while the fragment is hidden never reaches the chart.
	 */
	@Override
	public void onHttpResponse(String response, String responseTag)
			throws JSONException, ParseException {
		if (response != null && isVisible()) {
			if ("getMonthsForForecast".equals(responseTag)) {
				JSONArray getMonthsForForecastResponse = new JSONArray(response);
				if (getMonthsForForecastResponse.length() > 0) {
					// Copies exactly the first twelve entries, and getString throws JSONException
					// if the array holds fewer. An empty array leaves xValues unchanged, yet the
					// amounts request is still sent.
					xValues = new String[12];
					for (int i = 0; i < 12; i++) {
						xValues[i] = getMonthsForForecastResponse.getString(i);
					}
				}
				updateYAxisInfo();
			} else if ("getPipeLineChartDataByDuration".equals(responseTag)) {
				JSONArray getAnalyticsResponse = new JSONArray(response);
				if (getAnalyticsResponse.length() > 0) {
					float totalMonthsAmount = 0;
					if (xValues != null && xValues.length > 0) {
						yValues = new float[xValues.length];
						for (int i = 0; i < xValues.length; i++) {
							// Scans every reply entry for each label. A match stores the amount
							// and stops the scan; each mismatch writes zero, so a label with no
							// matching entry ends up at zero. An empty value string also counts as
							// zero.
							for (int j = 0; j < getAnalyticsResponse.length(); j++) {
								JSONObject responseJSONObject = getAnalyticsResponse
										.optJSONObject(j);
								String opName = responseJSONObject
										.optString("name");
								String amount = responseJSONObject
										.optString("value");
								// Dashes in reply names become spaces so they can equal labels
								// written with a space.
								opName = opName.replace("-", " ");
								if (xValues[i].equals(opName)) {
									if (!"".equals(amount))
										yValues[i] = Float.parseFloat(amount);
									else {
										yValues[i] = 0;
									}
									totalMonthsAmount = totalMonthsAmount
											+ yValues[i];
									break;
								} else {
									yValues[i] = 0;
								}
							}
						}
					}
					// The chart appears only when the amounts add up to more than zero; otherwise
					// the no-data text replaces it. An empty reply array leaves both views as they
					// were.
					if (totalMonthsAmount > 0) {
						setData();
						barChart.setVisibility(View.VISIBLE);
						tvNoData.setVisibility(View.GONE);
					} else {
						barChart.setVisibility(View.GONE);
						tvNoData.setVisibility(View.VISIBLE);
					}
				}
				// The progress overlay is removed here after the amounts reply, not after the
				// labels reply.
				ProgressOverlay.removeProgress();
			}
		}
	}
}
