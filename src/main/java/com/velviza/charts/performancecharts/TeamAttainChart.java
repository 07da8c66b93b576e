/*
 * Shows each team member's rounded attainment percentage as a horizontal bar, and opens that
 * member's closed-won opportunities when a bar is tapped. onCreateView reads a JSON array from the
 * fragment arguments and builds one three-slot stacked entry per member. It fills employeeIds in
 * the same pass, and configures the axes, legend and formatters. onValueSelected later turns the
 * tapped bar's x index back into an employee through employeeIds. init is optional and only
 * changes the period filter sent on drill-down.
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
import com.velviza.charts.ChartTabList;
import com.velviza.charts.ValueFormatter;
import com.velviza.chartslibrary.charts.HorizontalBarChart;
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
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.common.ObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamAttainChart extends Fragment implements OnChartValueSelectedListener {

	protected HorizontalBarChart barChart;
	Context context;
	VelvizaHomePage velvizaHomePage;
	JSONArray attainArray;
	AppCommonUtil commonUtil;
	String currentYear;
	/**
	 * Runs parallel to the bar order: entry i and employeeIds[i] come from the same array element,
	 * so a tapped bar's x value is used directly as the index.
	 */
	String[] employeeIds;
	/**
	 * Set through init; when it is null, the drill-down filters by currentYear instead.
	 */
	ChartTabList chartTabList;

	DefaultConstants defaultConstants;

	/**
	 * May be called before the view is created; the tab list then supplies the fiscal
	 * quarter/month filter pairs on drill-down.
	 */
	public void init(ChartTabList tabList) {
		chartTabList = tabList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.horizontal_bar_chart, container, false);
		context = getActivity();
		// The hosting activity must be a VelvizaHomePage, because the drill-down switches
		// fragments through it.
		velvizaHomePage = (VelvizaHomePage) context;
		commonUtil = new AppCommonUtil(context);
		defaultConstants = DefaultConstants.getDefaultConstantsInstance();
		if (getArguments() != null) {
			String attainArrayString = getArguments().getString("teamAttainObject", "");
			try {
				attainArray = new JSONArray(attainArrayString);
				// Sorting before the loop fixes the bar order, and both the labels and employeeIds
				// follow this sorted order.
				attainArray = commonUtil.sortJsonArray(attainArray, "employeeId");
				currentYear = getArguments().getString("currentYear", "2017");
				barChart = view.findViewById(R.id.bar_chart);
				barChart.setCurrencyCode(defaultConstants.getUserData().getCurrencyCode());

				String[] employeeNames = new String[0];
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				JSONObject attainObject;
				double attainmentPercentage;
				// With an empty array no entries are added and employeeIds stays null. The x-axis
				// keeps its defaults, but an empty data set is still attached to the chart.
				if (attainArray.length() > 0) {
					employeeIds = new String[attainArray.length()];
					employeeNames = new String[attainArray.length()];
					for (int i = 0; i < attainArray.length(); i++) {
						attainObject = attainArray.optJSONObject(i);
						employeeNames[i] = attainObject.optString("employeeName");
						employeeIds[i] = attainObject.optString("employeeId");
						attainmentPercentage = attainObject.optDouble("attainmentPercentage", 0);
						// Rounding happens before banding. So 20.4 becomes 20 and stays in the
						// first band, while 20.5 rounds to 21 and moves to the second.
						attainmentPercentage = Math.round(attainmentPercentage);
						// Each entry has three stack slots, and only one is non-zero, which
						// selects the band colour. For example, 15 gives {15,0,0} (red), 50 gives
						// {0,50,0} (blue), and 95 or anything above 80 gives {0,0,95} (green).
						if (attainmentPercentage <= 20) {
							yVals.add(new BarEntry(i, new float[]{(float) attainmentPercentage, 0f, 0f}, "", "", "", "", "", ""));
						} else if (attainmentPercentage > 20 && attainmentPercentage <= 80) {
							yVals.add(new BarEntry(i, new float[]{0f, (float) attainmentPercentage, 0f}, "", "", "", "", "", ""));
						} else {
							yVals.add(new BarEntry(i, new float[]{0f, 0f, (float) attainmentPercentage}, "", "", "", "", "", ""));
						}
					}

					// Label i on the x-axis is employeeNames[i], matching the entry with x = i.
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
				// Colours and stack labels are positional and must stay in the same order as the
				// three slots built above.
				set.setColors(Color.rgb(255, 0, 0), Color.rgb(0, 0, 255), Color.rgb(0, 255, 0));
				String[] stackedKeyValue = new String[]{"0% - 20%", "20% - 80%", "80% - 120%"};
				set.setStackLabels(stackedKeyValue);

				ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
				dataSets.add(set);

				BarData data = new BarData(dataSets);
				data.setValueFormatter(new ValueFormatter(context, "%", 0, 0, "", "attain",  0));
				data.setValueTextColor(Color.BLACK);
				data.setValueTextSize(14f);
				data.setBarWidth(0.3f);

				barChart.setData(data);
				barChart.getDescription().setEnabled(false);
				barChart.setMaxVisibleValueCount(40);
				barChart.setPinchZoom(false);
				barChart.setDrawGridBackground(false);
				barChart.setDrawBarShadow(false);
				barChart.setDrawValueAboveBar(false);
				barChart.setHighlightFullBarEnabled(false);

				// Taps on bar segments are routed to onValueSelected below.
				barChart.setOnChartValueSelectedListener(this);
				barChart.setDrawBorders(true);
				YAxis yAxisRight = barChart.getAxisRight();
				yAxisRight.setEnabled(true);
				yAxisRight.setValueFormatter(new IAxisValueFormatter() {

					@Override
					public String getFormattedValue(float value, AxisBase axis) {
						// Right-axis ticks show the raw float followed by a percent sign, e.g.
						// 40.0 becomes "40.0%".
						return value + "%";
					}
				});

				YAxis yAxisLeft = barChart.getAxisLeft();
				yAxisLeft.setEnabled(false);

				Legend legend = barChart.getLegend();
				legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
				legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
				legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
				legend.setDrawInside(false);
				legend.setFormSize(8f);
				legend.setFormToTextSpace(4f);
				legend.setXEntrySpace(10f);
			} catch (JSONException e) {
				Log.d("TeamAttainChart::", "onCreateView: " + e.getMessage());
			}
		}
		onHiddenChanged(false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opts this fragment into the host's options menu callbacks.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onHiddenChanged(false);
	}

	/**
	 * Opens the opportunity list for the tapped member, using the highlight's stack index to pick
	 * the tapped slot. Only one slot per entry is non-zero, so taps on zero-height slots do
	 * nothing. A member whose rounded attainment is 0 also opens nothing.
	 */
	@Override
	public void onValueSelected(Entry e, Highlight h) {
		if (e == null) {
			return;
		}
		float y;
		float x;
		BarEntry entry = (BarEntry) e;
		x = entry.getX();
		if (entry.getYVals() != null) {
			y = entry.getYVals()[h.getStackIndex()];
		} else {
			y = entry.getY();
		}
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
			// x is the bar index set in onCreateView, so truncating it to int gives the member's
			// position in employeeIds.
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
			values.add("closed won");
			// The period filter comes from the tab list when one was given; otherwise it falls
			// back to the year read from the arguments.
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
			bundle.putString("actionBarSubTitle", "Closed Won");
			// The identifier is distinct per employee, so each drill-down list gets its own id.
			bundle.putString("listIdentifierId", "closed won" + employeeIds[(int) x]);
			bundle.putString("associationType", "opportunities");
			bundle.putString("mobile_view", "Show All");
			bundle.putStringArrayList("keys", (ArrayList<String>) keys);
			bundle.putStringArrayList("values", (ArrayList<String>) values);
			bundle.putBoolean("isFromChart", true);
			objectList.setArguments(bundle);
			velvizaHomePage.switchFragment(objectList, "pipeline");
		}
	}

	@Override
	public void onNothingSelected() {

	}
}
