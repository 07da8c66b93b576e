/*
 * Reads a JSON array of periods from the fragment arguments and draws one stacked bar per period,
 * with the lost amount below zero and the won amount above it. A first pass over the array finds
 * the largest amount, and a second pass scales every amount by a divisor derived from it. The
 * fields set in onCreateView are read later by CustomFormatter and onValueSelected: xAxisValues,
 * amountSymbol, dividedAmount and currencySymbol. Tapping a non-zero segment builds parallel key
 * and value lists. It then switches the home page to an opportunity list filtered to that period
 * and to won or lost.
 */
package com.velviza.charts.performancecharts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.velviza.charts.ChartTabList;
import com.velviza.chartslibrary.charts.BarChart;
import com.velviza.chartslibrary.charts.PieChart.PieEntry;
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
import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.highlight.Highlight;
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.chartslibrary.utils.ViewPortHandler;
import com.velviza.common.ObjectList;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalWinLossChart extends Fragment implements OnChartValueSelectedListener {

    Context context;
    Typeface mTf;
    BarChart barChart;
    /**
     * Both symbols are set in onCreateView and read by CustomFormatter for every axis label, so
     * they must be set before the chart first draws.
     */
    String amountSymbol = "", currencySymbol = "";
    /**
     * Divisor applied to every won and lost amount; it comes from commonUtil.noOfDigit on the
     * largest amount and stays 0.0 until onCreateView sets it.
     */
    double dividedAmount = 0.0;
    JSONArray historicalArray;
    String title, subTitle, employeeId;
    /**
     * One period name per JSON element, in array order; bar x index i and its label both refer to
     * element i, and onValueSelected uses the same index to find the period again.
     */
    private String[] xAxisValues;
    VelvizaHomePage velvizaHomePage;
    AppCommonUtil commonUtil;
    DefaultConstants defaultConstants;
    ChartTabList chartTabList;

    /**
     * Only stores the tab list; nothing in this class reads it afterwards.
     */
    public void init(ChartTabList chartTabList) {
        this.chartTabList = chartTabList;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.opportunity_charts, viewGroup, false);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) context;
        commonUtil = new AppCommonUtil(context);
        TextView render = (TextView) view.findViewById(R.id.tv_no_data_found);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        currencySymbol = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());
        if (getArguments() != null) {
            title = getArguments().getString("title", null);
            subTitle = getArguments().getString("subTitle", null);
            employeeId = getArguments().getString("employeeId", "0");
            // A missing argument defaults to an empty string, which new JSONArray rejects with a
            // JSONException, so the chart is then not configured.
            String historicalChart = getArguments().getString("historicalChartData", "");
            try {
                historicalArray = new JSONArray(historicalChart);
                barChart = (BarChart) view.findViewById(R.id.bar_chart);
                barChart.setCurrencyCode(defaultConstants.getUserData().getCurrencyCode());
                ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
                boolean isEmpty = true;
                if (historicalArray.length() > 0) {
                    xAxisValues = new String[historicalArray.length()];
                    // The first pass finds the largest single won or lost amount across all
                    // periods, with missing amounts counted as 0. Example: won 500 and lost 800
                    // fail the first test because won is not above lost, then 800 > 0 sets
                    // maxAmount to 800.
                    double maxAmount = 0.0;

                    for (int j = 0; j < historicalArray.length(); j++) {
                        JSONObject result = historicalArray.optJSONObject(j);

                        double closedWon = result.optDouble("opportunityWonAmount", 0);
                        double closedLost = result.optDouble("opportunityLostAmount", 0);

                        if (closedWon > maxAmount && closedWon > closedLost) {
                            maxAmount = closedWon;
                        } else if (closedLost > maxAmount) {
                            maxAmount = closedLost;
                        }

                    }

                    // The suffix and the divisor both come from the one maxAmount, so every bar
                    // and axis label shares one scale.
                    amountSymbol = commonUtil.getSymbol(maxAmount);
                    dividedAmount = commonUtil.noOfDigit(maxAmount);

                    for (int i = 0; i < historicalArray.length(); i++) {
                        JSONObject result = historicalArray.optJSONObject(i);
                        xAxisValues[i] = result.optString("periodName");

                        double closedWon = result.optDouble("opportunityWonAmount", 0);
                        double closedLost = result.optDouble("opportunityLostAmount", 0);

                        // Example: with a divisor of 100, won 500 and lost 800 give the stack {-8,
                        // 5}. Index 0 is the lost part and index 1 the won part, matching the
                        // colour and stack label order below and the stack index read in
                        // onValueSelected.
                        double closedWonPercent = closedWon / dividedAmount;
                        double closedLostPercent = closedLost / dividedAmount;
                        // Stays true only if every scaled value is exactly zero, or if the array
                        // is empty and this loop never runs.
                        if (isEmpty && (closedWonPercent != 0 || closedLostPercent != 0)) {
                            isEmpty = false;
                        }
                        // lost amounts are stacked below the zero line, won amounts above it
                        yVals.add(new BarEntry(i, new float[]{(float) (-1 * closedLostPercent), (float) (closedWonPercent)},
                                "", "", "", "", "", ""));
                    }

                    XAxis xl = barChart.getXAxis();
                    xl.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xl.setDrawGridLines(false);
                    xl.setTextSize(9f);
                    xl.setLabelCount(5);
                    xl.setValueFormatter(new BarChartAxisValueFormatter(xAxisValues));
                    // Granularity 1 keeps x labels on whole indices, so each label maps to exactly
                    // one xAxisValues entry.
                    xl.setGranularity(1f);
                }


                // Reached only with a non-empty array, so xAxisValues has been created by this
                // point.
                if (!isEmpty) {
                    barChart.setDrawGridBackground(false);
                    barChart.getDescription().setEnabled(false);
                    barChart.setPinchZoom(false);
                    barChart.setDrawBarShadow(false);
                    barChart.setDrawValueAboveBar(true);

                    barChart.getAxisRight().setEnabled(false);
                    barChart.getAxisLeft().setDrawGridLines(true);
                    barChart.getAxisLeft().setDrawZeroLine(true);
                    barChart.getAxisLeft().setLabelCount(xAxisValues.length);
                    // The left axis gets currency-and-suffix labels from this formatter, while its
                    // bar value text is blank, so the bars themselves show no numbers.
                    barChart.getAxisLeft().setValueFormatter(new CustomFormatter());
                    barChart.getAxisLeft().setTextSize(9f);

                    barChart.animateXY(3000, 3000);
                    barChart.setDrawBorders(true);
                    barChart.setOnChartValueSelectedListener(this);

                    Legend l = barChart.getLegend();
                    l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                    l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    l.setDrawInside(false);
                    l.setFormSize(8f);
                    l.setFormToTextSpace(4f);
                    l.setXEntrySpace(6f);

                    BarDataSet set = new BarDataSet(yVals, "");
                    set.setValueFormatter(new CustomFormatter());
                    set.setValueTextSize(10f);
                    set.setAxisDependency(YAxis.AxisDependency.LEFT);
                    // Colours and stack labels pair by stack index: the first with the negative
                    // lost part, the second with the won part.
                    set.setColors(new int[]{Color.rgb(245, 98, 63), Color.rgb(49, 95, 187)});
                    set.setStackLabels(new String[]{"Closed Lost", "Closed Won"});
                    BarData data = new BarData(set);
                    data.setBarWidth(0.9f); // set custom bar width
                    barChart.setData(data);
                    barChart.invalidate();
                } else {
                    barChart.setVisibility(View.GONE);
                    render.setVisibility(View.VISIBLE);
                }
            } catch (JSONException ex) {
                // On malformed data the error is only logged, and the inflated view is returned
                // with the chart left unconfigured.
                Log.d("HistoricalWinLoss::", "onCreateView: " + ex.getMessage());

            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean hidden = false;
        // Reports the fragment as visible once its view exists.
        onHiddenChanged(hidden);
    }

    /**
     * The entry's x value indexes xAxisValues, and the highlight's stack index picks which stacked
     * part was tapped; a plain entry without stacked values falls back to its single y.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null) {
            return;
        }

        BarEntry entry = (BarEntry) e;

        float x = entry.getX();
        String month = xAxisValues[(int) x];
        float yVal = entry.getYVals() != null ? entry.getYVals()[h.getStackIndex()] : entry.getY();

        String planCategory, title;
        // A positive value means the won segment; zero or negative is treated as lost.
        if (yVal > 0) {
            planCategory = "closed won";
            title = "Closed Won";
        } else {
            planCategory = "closed lost";
            title = "Closed Lost";
        }

        String monthNumber = "10";
        String year = "2016";
        // Period names are expected as a month abbreviation, a dash and a year, so "MAR-" plus a
        // year gives monthNumber "MAR" and the year from the text after the dash; names without a
        // dash keep the preset values.
        if (!"".equals(month) && month.contains("-")) {
            String[] monthSplit = month.split("-");
            monthNumber = monthSplit[0];
            year = monthSplit[1];
        }
        int monthNo;
        try {
            // valueOf is exact and case-sensitive, so "Mar" or any unknown text throws, and the
            // tap is ignored after logging; "MAR" has ordinal 2, giving month 3.
            monthNo = months.valueOf(monthNumber).ordinal() + 1;
        } catch (IllegalArgumentException ex) {
            Log.d("HistoricalWinLoss::", "onValueSelected: " + ex.getMessage());
            return;
        }
        // A zero-height segment opens nothing.
        if (yVal != 0) {
            ObjectList objectList = new ObjectList();
            // keys and values are parallel lists read by position, so each key must be added
            // together with its value.
            List<String> keys = new ArrayList<String>();
            List<String> values = new ArrayList<String>();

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
            values.add(planCategory);

            keys.add("fy");
            values.add(year);

            keys.add("fm");
            values.add(String.valueOf(monthNo));

            keys.add("fromDrillDown");
            values.add("true");

            keys.add("isPerformance");
            values.add("true");


            Bundle bundle = new Bundle();
            bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            bundle.putString("actionBarTitle", "Performance");
            bundle.putString("actionBarSubTitle", title);
            // Combines category, month number and year, e.g. "closed won3" followed by the year
            // text.
            bundle.putString("listIdentifierId", planCategory + monthNo + year);
            bundle.putString("associationType", "opportunities");
            bundle.putString("mobile_view", "Show All");
            // These casts hold because both lists were created as ArrayList above.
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

    /**
     * Reads the outer fragment's currencySymbol and amountSymbol at each call, so labels reflect
     * whatever onCreateView last set.
     */
    private class CustomFormatter implements IValueFormatter, IAxisValueFormatter {

        private DecimalFormat numberFormat;

        private CustomFormatter() {
            // Locale.ENGLISH fixes "." as the decimal separator on any device; "###.##" prints at
            // most two decimals and no trailing zeros, so 5.0 becomes "5" and 3.456 becomes
            // "3.46".
            numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
            numberFormat.applyPattern("###.##");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return currencySymbol + numberFormat.format(value) + " " + amountSymbol;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            // Bar value text is always blank for this chart.
            return "";
        }

        @Override
        public String getPieLabel(float value, PieEntry pieEntry) {
            return "";
        }


    }

    /**
     * The constant order must stay JAN to DEC, because the month number sent on drill-down is the
     * ordinal plus one.
     */
    private enum months {
        JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC
    }
}
