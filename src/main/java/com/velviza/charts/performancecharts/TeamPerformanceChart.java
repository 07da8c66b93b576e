/*
 * Draws one horizontal stacked bar per team member, comparing pipeline, forecast, won and lost
 * amounts against quota. Tapping a pipeline, forecast or closed-won segment opens that member's
 * opportunities. onCreateView makes two passes over the sorted JSON array. The first finds the
 * largest amount across all members, so every bar shares one scale divisor and unit suffix. The
 * second scales each amount, adds filler and quota-marker segments, and records the per-row quota
 * data passed to MultipleValueFormatter. stackedValue and stackedKeyValue let onValueSelected
 * translate a stack index into a plan category and subtitle.
 */
package com.velviza.charts.performancecharts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.charts.ChartTabList;
import com.velviza.chartslibrary.charts.HorizontalBarChart;
import com.velviza.chartslibrary.components.AxisBase;
import com.velviza.chartslibrary.components.Legend;
import com.velviza.chartslibrary.components.LegendEntry;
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
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.common.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamPerformanceChart extends Fragment implements OnChartValueSelectedListener {
	protected HorizontalBarChart barChart;
	Context context;
	JSONArray performanceArray;
	AppCommonUtil commonUtil;
	VelvizaHomePage velvizaHomePage;
	/**
	 * amountSymbol is read by the right-axis formatter each time it draws, so it holds the last
	 * non-empty unit suffix derived from the team maximum.
	 */
	String amountSymbol = "", currentYear;
	/**
	 * Display labels per stack slot; the lost and filler slots get empty strings.
	 */
	String[] stackedKeyValue = new String[6];
	/**
	 * Plan category per stack slot, in the same index order as the six values of every entry.
	 */
	String[] stackedValue = new String[6];
	String[] employeeIds;
	/**
	 * One value per member in bar order: the scaled gap between the member's summed amounts and
	 * quota, or 0.
	 */
	List<Float> emptyQuatoDataList;
	/**
	 * Maps each member's fixed quota-marker height to the real scaled quota, so labels can show
	 * the quota rather than the marker size.
	 */
	Map<Float, Float> quotaMap;
	/**
	 * Derived from the team-wide maximum; every amount is divided by it, and it is also handed to
	 * the value formatter.
	 */
	double dividedAmount = 0.0;
	ChartTabList chartTabList;

	DefaultConstants defaultConstants;

	/**
	 * Optional; when set, the tab list adds the fiscal quarter/month filter on drill-down,
	 * otherwise currentYear is used.
	 */
	public void init(ChartTabList tabList) {
		chartTabList = tabList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.horizontal_bar_chart, container,
				false);
		context = getActivity();
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The host must be a VelvizaHomePage, because the drill-down switches fragments through
        // it.
        velvizaHomePage = (VelvizaHomePage) context;

		if (getArguments() != null) {
			String teamPerformanceArrayString = getArguments().getString("teamPerformanceObject", "");
			currentYear = getArguments().getString("currentYear", "2017");
			try {
				performanceArray = new JSONArray(teamPerformanceArrayString);
				// Sorting by employeeId fixes the bar order, which the names, ids and per-row
				// lists all follow.
				performanceArray = commonUtil.sortJsonArray(performanceArray, "employeeId");
				barChart = view.findViewById(R.id.bar_chart);

				barChart.setCurrencyCode(defaultConstants.getUserData().getCurrencyCode());

				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				String[] employeeNames = null;
				JSONObject teamPerformanceObject;
				double quotaAmount, wonAmount, lostAmount, pipelineAmount, forecastAmount;

				if (performanceArray.length() > 0) {
					employeeNames = new String[performanceArray.length()];
					emptyQuatoDataList = new ArrayList<Float>();
					quotaMap = new HashMap<Float, Float>();
					employeeIds = new String[performanceArray.length()];

					double[] valuesList = new double[5];
					double maxAmount = 0;
					double temp;
					JSONObject objectLine = null;
					// First pass: maxAmount becomes the largest of the five amounts of any member.
					// For example, rows whose largest values are 40000 and 125000 give 125000. It
					// stays 0 if every amount is 0 or negative.
					for (int i = 0; i < performanceArray.length(); i++) {

						teamPerformanceObject = performanceArray.optJSONObject(i);
						objectLine = teamPerformanceObject.optJSONObject("quotaLine");
						valuesList[0] = objectLine.optDouble("weightedPipelineAmount", 0.0);
						valuesList[1] = objectLine.optDouble("weightedForecastAmount", 0.0);
						valuesList[2] = objectLine.optDouble("opportunityWonAmount", 0.0);
						valuesList[3] = objectLine.optDouble("quotaAmount", 0.0);
						valuesList[4] = objectLine.optDouble("opportunityLostAmount", 0.0);
						temp = 0.0;
						for (int j = 0; j < 5; ++j) {
							if (valuesList[j] > temp) {
								temp = valuesList[j];
							}
						}
						if (temp > maxAmount) {
							maxAmount = temp;
						}

					}
					for (int i = 0; i < performanceArray.length(); i++) {

						teamPerformanceObject = performanceArray.optJSONObject(i);
						employeeIds[i] = teamPerformanceObject.optString("employeeId");
						employeeNames[i] = teamPerformanceObject.optString("employeeName");

						JSONObject object = teamPerformanceObject.optJSONObject("quotaLine");
						pipelineAmount = object.optDouble("weightedPipelineAmount", 0);
						forecastAmount = object.optDouble("weightedForecastAmount", 0);
						wonAmount = object.optDouble("opportunityWonAmount", 0);
						quotaAmount = object.optDouble("quotaAmount", 0);
						lostAmount = object.optDouble("opportunityLostAmount", 0);

						// Both values come from the same team maximum and do not depend on i, so
						// every row uses the same unit and divisor.
						String amount = commonUtil.getSymbol(maxAmount);
						dividedAmount = commonUtil.noOfDigit(maxAmount);

						pipelineAmount = pipelineAmount / dividedAmount;
						forecastAmount = forecastAmount / dividedAmount;
						wonAmount = wonAmount / dividedAmount;
						quotaAmount = quotaAmount / dividedAmount;
						lostAmount = lostAmount / dividedAmount;

						double emptyQuotaValue = 0;
						double quotaValue = 0, compareValue = 0;
						// With a scaled quota of 10 and pipeline 2, forecast 3, won 1 and lost 0,
						// the sum is 6 and the filler is 4, so the stack reaches the quota. If the
						// sum meets or passes quota, the filler is 0.
						if (quotaAmount > 0) {
							compareValue = pipelineAmount + forecastAmount + wonAmount + lostAmount;
							if(compareValue < quotaAmount){
								emptyQuotaValue = quotaAmount - compareValue;
							}else{
								emptyQuotaValue = 0;
							}
							quotaValue = quotaAmount;
							// the quota is drawn as a small fixed segment; quotaMap keeps its real amount
							quotaAmount = 1.999f + (i / 1000f);
						}

						// Adding i/1000 gives each member a distinct marker height; row 2 gets
						// about 2.001, so that float key finds row 2's quota. A member without a
						// positive quota maps their own scaled quota amount to 0.
						quotaMap.put((float) quotaAmount, (float) quotaValue);
						emptyQuatoDataList.add((float) emptyQuotaValue);

						// An empty suffix never overwrites an earlier non-empty one.
						if (!"".equals(amount)) {
							if (!amountSymbol.equals(amount)) {
								amountSymbol = amount;
							}
						}
						// This slot order (pipeline, forecast, won, lost, filler, quota marker)
						// defines every index-based array below.
						yVals.add(new BarEntry(i, new float[]{(float) pipelineAmount, (float) forecastAmount, (float) wonAmount,
								(float) lostAmount, (float) emptyQuotaValue, (float) quotaAmount}, "", "", "", "", "", ""));
					}
					IAxisValueFormatter xAxisFormatter = new BarChartAxisValueFormatter(employeeNames);
					XAxis xAxis = barChart.getXAxis();
					xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
					xAxis.setDrawGridLines(false);
					xAxis.setGranularity(1f);
					xAxis.setLabelCount(employeeNames.length);
					xAxis.setTextSize(10f);
					xAxis.setValueFormatter(xAxisFormatter);

				}
				BarDataSet set = new BarDataSet(yVals, "");
				// Lost and filler are drawn in white so they read as blank space; the colours
				// follow the six slots in order.
				set.setColors(Color.rgb(240, 173, 78), Color.rgb(71, 135, 253), Color.rgb(110, 191, 110)
						, Color.rgb(255, 255, 255),Color.rgb(255, 255, 255), Color.rgb(123, 123, 123));
				// Empty labels leave slots 3 and 4 unnamed. stackedValue still names slot 3 so the
				// indices line up, but taps on that slot are never drilled into.
				stackedKeyValue = new String[6];
				stackedKeyValue[0] = "Pipeline";
				stackedKeyValue[1] = "Forecast";
				stackedKeyValue[2] = "Closed Won";
				stackedKeyValue[3] = "";
				stackedKeyValue[4] = "";
				stackedKeyValue[5] = "Quota";
				stackedValue = new String[6];
				stackedValue[0] = "pipeLine";
				stackedValue[1] = "forecast";
				stackedValue[2] = "closed won";
				stackedValue[3] = "lost";
				stackedValue[4] = "";
				stackedValue[5] = "quota";

				ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
				set.setStackLabels(stackedKeyValue);

				dataSets.add(set);

				BarData data = new BarData(dataSets);
				String currencySymbol = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());
				// The formatter receives the filler list, quota map and divisor built by the loop
				// above; when the array is empty, the list and map are still null.
				data.setValueFormatter(new MultipleValueFormatter(context, emptyQuatoDataList, quotaMap, currencySymbol, (float) dividedAmount));
				data.setValueTextColor(Color.BLACK);
				data.setValueTextSize(10f);

				data.setBarWidth(0.3f);

				YAxis yAxisRight = barChart.getAxisRight();
				yAxisRight.setEnabled(true);

				yAxisRight.setValueFormatter(new IAxisValueFormatter() {
					@Override
					public String getFormattedValue(float value, AxisBase axis) {
						// For example, a tick of 12.5 shows currencySymbol, then "12.50", a space
						// and amountSymbol. Locale.ENGLISH keeps the decimal point regardless of
						// the device locale.
						return currencySymbol + String.format(Locale.ENGLISH, "%.2f", value) + " " + amountSymbol;
					}
				});

				YAxis yAxisLeft = barChart.getAxisLeft();
				yAxisLeft.setEnabled(false);

				barChart.getDescription().setEnabled(false);
				barChart.setOnChartValueSelectedListener(this);
				barChart.setMaxVisibleValueCount(40);
				barChart.setPinchZoom(false);
				barChart.setDrawGridBackground(false);
				barChart.setDrawBarShadow(false);
				barChart.setDrawValueAboveBar(false);
				barChart.setHighlightFullBarEnabled(false);

				barChart.setDrawBorders(true);
				Legend legend = barChart.getLegend();
				legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
				legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
				legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
				legend.setDrawInside(false);
				legend.setFormSize(8f);
				legend.setFormToTextSpace(4f);
				legend.setXEntrySpace(10f);
				// The custom legend lists only the four coloured categories, leaving out the white
				// lost and filler slots.
				List<LegendEntry> legendList = new ArrayList<>();
				LegendEntry legendEntry = new LegendEntry("Pipeline", legend.getForm(), legend.getFormSize(),
						legend.getFormLineWidth(),legend.getFormLineDashEffect(), Color.rgb(240, 173, 78));
				legendList.add(legendEntry);
				legendEntry = new LegendEntry("Forecast", legend.getForm(), legend.getFormSize(),
						legend.getFormLineWidth(),legend.getFormLineDashEffect(), Color.rgb(71, 135, 253));
				legendList.add(legendEntry);
				legendEntry = new LegendEntry("Closed Won", legend.getForm(), legend.getFormSize(),
						legend.getFormLineWidth(),legend.getFormLineDashEffect(), Color.rgb(110, 191, 110));
				legendList.add(legendEntry);
				legendEntry = new LegendEntry("Quota", legend.getForm(), legend.getFormSize(),
						legend.getFormLineWidth(),legend.getFormLineDashEffect(), Color.rgb(123, 123, 123));
				legendList.add(legendEntry);
				legend.setCustom(legendList);
				// Data is attached only after all the axis, legend and formatter setup.
				barChart.setData(data);
			} catch (JSONException e) {
				Log.d("MyPerformanceChart::", "onCreateView: " + e.getMessage());
			}
		}

		onHiddenChanged(false);
		return view;
	}

	/**
	 * Maps the tapped segment to its category through the highlight's stack index.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {
		if (e == null) {
			return;
		}
		float y;
		String valueKey = "";
		String valueKeyFilter = "";
		float x;
		BarEntry entryChart = (BarEntry) e;
		if (entryChart.getYVals() != null) {
			y = entryChart.getYVals()[h.getStackIndex()];
		} else {
			y = entryChart.getY();
		}
		x = entryChart.getX();
		float[] valuesArray = entryChart.getYVals();
		// The loop stops at the slot equal to the stack index, so index 1 gives "forecast" with
		// the subtitle "Forecast". An index outside the entry's length leaves both strings empty,
		// and nothing opens.
		for (int i = 0; i < valuesArray.length; i++) {
			if (i == h.getStackIndex()) {
				valueKey = stackedValue[i];
				valueKeyFilter = stackedKeyValue[i];
				break;
			}
		}
		// Only the three coloured amount slots drill down. Taps on lost, filler or quota slots are
		// ignored, as are zero-height segments.
		if ("pipeLine".equals(valueKey) || "forecast".equals(valueKey) || "closed won".equals(valueKey)) {
			if (y > 0) {
				List<String> keys = new ArrayList<String>();
				List<String> values = new ArrayList<String>();
				ObjectList objectList = new ObjectList();
				keys.add("isFrom");
				values.add("chart");
				keys.add("objectId");
				values.add(AppConstants.OBJECT_OPPORTUNITIES + "");
				keys.add("isMyFollowups");
				values.add("false");
				keys.add("isMyEmployeesFollowups");
				values.add("false");
				keys.add("isMyFollowUpTeam");
				values.add("false");
				keys.add("employeeId");
				// x is the bar index set in onCreateView, so truncating it to int gives the
				// member's position in employeeIds.
				values.add(employeeIds[(int) x]);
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
				// planCategory carries the tapped slot's category, so the opened list matches the
				// segment.
				values.add(valueKey);
				if (chartTabList != null) {
					chartTabList.getFiscalQuarterMonth(keys, values);
				} else {
					keys.add("fy");
					values.add(currentYear);
				}
				keys.add("fromDrillDown");
				values.add("true");
				keys.add("isPerformance");
				values.add("true");
				Bundle bundle = new Bundle();
				bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
				bundle.putString("actionBarTitle", "Performance");
				bundle.putString("actionBarSubTitle", valueKeyFilter);
				// The identifier joins the category and the float bar index; for example,
				// "forecast" with x 3 gives "forecast3.0".
				bundle.putString("listIdentifierId", valueKey + x);
				bundle.putString("associationType", "opportunities");
				bundle.putString("mobile_view", "Show All");
				bundle.putStringArrayList("keys", (ArrayList<String>) keys);
				bundle.putStringArrayList("values", (ArrayList<String>) values);
				bundle.putBoolean("isFromChart", true);
				objectList.setArguments(bundle);
				velvizaHomePage.switchFragment(objectList, "pipeline");
			}
		}
	}

	@Override
	public void onNothingSelected() {

	}
}
