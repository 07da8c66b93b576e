/*
 * Shows a bar chart of opportunity value per sales stage and opens a filtered opportunity list
 * when a bar is tapped. onCreateView parses the stage-to-amount JSON from the fragment arguments
 * into parallel per-index arrays of names, amounts, colors and stage ids, matching each name
 * against the enabled sales stages. setData scales every amount by one divisor taken from the
 * largest amount, then sets up the axes, legend and formatters. onValueSelected maps the tapped
 * bar's x index back into those same arrays and passes a Bundle of filter keys and values to the
 * home page's switchFragment. When init has supplied a tab list, that list adds the fiscal-period
 * filters; otherwise the year argument is used.
 */
package com.velviza.charts.pipelinesbystage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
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
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.charts.ChartTabList;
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
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.chartslibrary.utils.MPPointF;
import com.velviza.common.ObjectList;
import com.velviza.opportunities.OpportunitiesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PipeLinesByStage extends Fragment implements OnChartValueSelectedListener {
    private VelvizaHomePage velvizaHomePage;
    private Context context;
    private BarChart barChart;
    private String pipelineByStageChartData;
    /**
     * Stage names in JSON key order; a bar's x value is its index here, and colorList and
     * salesStageIdList use the same index.
     */
    private String[] xValues;
    /**
     * Raw amounts per stage, in the same order as xValues; setData divides them by dividedAmount
     * before plotting.
     */
    private float[] yValues;
    /**
     * Set only through init; when null, the drill-down filters use the fy key with currentYear
     * instead of the tab's fiscal period.
     */
    ChartTabList chartTabList;

    private String employeeId;
    private String currentYear;

    private AppCommonUtil commonUtil;
    List<Integer> colorList;
    /**
     * Holds an empty string for a stage not found among the enabled stages, which makes
     * onValueSelected leave out the salesStageId filter.
     */
    private List<String> salesStageIdList;
    private List<String> salesStageNameList;
    /**
     * Stays true unless some amount is above zero, so a response whose values are all zero or
     * negative shows the no-data text instead of the chart.
     */
    private boolean isEmptyChart = true;
    /**
     * Divisor shared by the bar heights and the ValueFormatter; setData recomputes it from the
     * largest amount.
     */
    double dividedAmount = 0.0d;
    /**
     * Reused on every tap, so getBarBounds fills one rectangle instead of allocating a new one.
     */
    protected RectF mOnValueSelectedRectF = new RectF();

    /**
     * Must be called before a bar is tapped for the tab's fiscal-period filters to apply.
     */
    public void init(ChartTabList chartTabList) {
        this.chartTabList = chartTabList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.opportunity_charts, container, false);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) context;
        commonUtil = new AppCommonUtil(context);
        if (getArguments() != null) {
            pipelineByStageChartData = getArguments().getString("pipelineByStageChartData", "");
            // When a key is absent, the employee id defaults to "0" and the other two values
            // default to an empty string.
            employeeId = getArguments().getString("employeeId", "0");
            currentYear = getArguments().getString("CurrentYear", "");
        }

        OpportunitiesHelper opportunitiesHelper = new OpportunitiesHelper(context);
        // Only enabled stages supply colors and ids; chart stages that are missing from this list
        // fall back to gray and an empty id below.
        List<DropDown> salesStageEnabledList = opportunitiesHelper.getSalesStageEnabledList();
        colorList = new ArrayList<>();
        salesStageIdList = new ArrayList<>();
        Map<String, JSONObject> salesJsonMap = new HashMap<>();
        AppUtil appUtil = new AppUtil(context);

        // Builds a map from stage name to stage JSON so each chart key can look up its color and
        // id; a later stage with the same name replaces an earlier one.
        if (salesStageEnabledList != null) {
            for (int salesListIndex = 0; salesListIndex < salesStageEnabledList.size(); salesListIndex++) {
                DropDown salesStage = salesStageEnabledList.get(salesListIndex);
                JSONObject jsonObject = salesStage.getJsonObject();
                salesJsonMap.put(jsonObject.optString("stageName"), jsonObject);
            }
        }

        barChart = rootView.findViewById(R.id.bar_chart);
        TextView tvNoDataFound = rootView.findViewById(R.id.tv_no_data_found);
        tvNoDataFound.setText(R.string.not_enough_data_to_display);
        try {
            // Keys are stage names and values are their amounts as strings; both arrays are sized
            // from the key count and filled in key-iteration order.
            JSONObject entries = new JSONObject(pipelineByStageChartData);
            Iterator<String> pikStage = entries.keys();
            xValues = new String[entries.length()];
            yValues = new float[entries.length()];
            int pipeLineStageIndex = 0;
            while (pikStage.hasNext()) {
                String stageName = pikStage.next();
                xValues[pipeLineStageIndex] = stageName;
                String value = entries.optString(stageName);
                JSONObject salesStage = salesJsonMap.get(stageName);
                if (salesStage != null) {
                    String color = salesStage.optString("backgroundColor");
                    String stageId = salesStage.optString("stageId");
                    // Every stage adds a color and an id, so colorList and salesStageIdList stay
                    // index-aligned with xValues.
                    salesStageIdList.add(stageId);
                    int mappedBackground = appUtil.getColor(color);
                    colorList.add(mappedBackground);
                } else {
                    // Keep stage ids and colors aligned with stage names
                    salesStageIdList.add("");
                    colorList.add(Color.GRAY);
                }
                yValues[pipeLineStageIndex] = Float.parseFloat(value);
                // One positive amount is enough to show the chart; for values 0, 0, 1200 the flag
                // turns false at the third stage.
                if (isEmptyChart && (Float.parseFloat(value) > 0)) {
                    isEmptyChart = false;
                }
                pipeLineStageIndex++;
            }
            // A fixed-size list view over xValues, so onValueSelected searches the same names in
            // the same order.
            salesStageNameList = Arrays.asList(xValues);

            // In the empty case only the message and chart visibility change; setData is never
            // called, so the chart gets no data.
            if (isEmptyChart) {
                tvNoDataFound.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
            } else {
                setData();
            }
        } catch (JSONException e) {
            Log.d("PipeLinesByStage::", "onCreateView: " + e.getMessage());
        }
        onHiddenChanged(false);
        return rootView;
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
    }

    /**
     * Needs xValues, yValues and colorList filled by onCreateView; it plots one bar per stage at x
     * equal to the stage's index.
     */
    private void setData() {
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        BarChartAxisValueFormatter formatter = new BarChartAxisValueFormatter(xValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 keeps the axis labels on whole bar indexes, matching the positions in
        // xValues.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(3);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // The left axis starts at zero; the right axis is set up the same way but disabled.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setEnabled(false);

        Legend l = barChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        // The legend is configured but then turned off.
        l.setEnabled(false);

        // Find the maximum value in the yValues array
        float maxValue = 0;
        for (int index = 0; index < xValues.length; index++) {
            if (yValues != null && index < yValues.length && yValues[index] > maxValue) {
                maxValue = yValues[index];
            }
        }
        // The divisor and the unit symbol both come from the largest amount, so all bars share one
        // scale; if the divisor were 1000, an amount of 2500 would plot as 2.5.
        dividedAmount = commonUtil.noOfDigit(maxValue);
        ArrayList<BarEntry> values = new ArrayList<>();
        for (int i = 0; i < xValues.length; i++) {
            float dividedValue = 0;
            // The bounds check covers a yValues array shorter than xValues; a missing amount plots
            // as zero.
            if (yValues != null && i < yValues.length) {
                dividedValue = (float) (yValues[i] / dividedAmount);
            }
            // x is the stage index, which onValueSelected uses to look up xValues.
            values.add(new BarEntry(i, "", dividedValue, "", "", "", "", ""));
        }

        // The dataset label begins with the symbol mapped from the user's currency code.
        BarDataSet set1 = new BarDataSet(values, CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode()) + " Value of Opportunities");
        set1.setDrawIcons(false);
        // Color i paints bar i, which relies on colorList being index-aligned with xValues.
        set1.setColors(colorList);
        set1.setStackLabels(xValues);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.90f);
        String currency = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());
        String symbol = commonUtil.getSymbol(maxValue);
        data.setValueFormatter(new ValueFormatter(context, symbol, 0f, 0f, currency, "salesRep", (float) dividedAmount));
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values are already divided, so a tick at 2.5 reads as the currency followed
                // by "2.50 " and the symbol; Locale.ENGLISH keeps a dot as the decimal separator.
                String formattedValue = String.format(Locale.ENGLISH, "%.2f", value);
                return currency + formattedValue + " " + symbol;
            }
        });

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.animateXY(3000, 3000);
        barChart.setData(data);
        // Registers this fragment so that taps reach onValueSelected.
        barChart.setOnChartValueSelectedListener(this);
        barChart.setDrawBorders(true);
        if (barChart.getData() != null) {
            barChart.getData().setHighlightEnabled(true);
        }
        barChart.invalidate();
    }

    /**
     * Opens a filtered opportunity list for the tapped stage; a null entry or a bar with height
     * zero or below does nothing.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;

        RectF bounds = mOnValueSelectedRectF;
        barChart.getBarBounds((BarEntry) e, bounds);

        // getPosition hands out a pooled MPPointF, which recycleInstance returns to the pool
        // straight away.
        MPPointF position = barChart.getPosition(e, YAxis.AxisDependency.LEFT);
        MPPointF.recycleInstance(position);
        // The entry's x is the index set in setData; the third bar has x 2 and maps to xValues[2].
        int barChartIndex = (int) e.getX();
        // Heights are divided amounts, so any positive amount passes this check and zero bars open
        // nothing.
        if (e.getY() > 0) {
            String xValue = xValues[barChartIndex];
            String pipeLineStageId = "";
            String pipeLineStageLabel = "";
            // Names come from distinct JSON keys, so the match falls on barChartIndex itself and
            // yields that stage's id, or an empty string for a stage with no enabled entry.
            for (int index = 0; index < salesStageNameList.size(); index++) {
                if (salesStageNameList.get(index).equals(xValue)) {
                    pipeLineStageId = salesStageIdList.get(index);
                    pipeLineStageLabel = salesStageNameList.get(index);
                }
            }
            ObjectList objectList = new ObjectList();
            // Keys and values are kept as two parallel lists, with each key added just before its
            // value, so position i in one list pairs with position i in the other.
            List<String> filterKeyList = new ArrayList<>();
            List<String> filterValueList = new ArrayList<>();
            filterKeyList.add("isFrom");
            filterValueList.add("chart");
            filterKeyList.add("objectId");
            filterValueList.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
            // A stage with no known id leaves out the stage filter rather than sending an empty
            // id.
            if (!"".equals(pipeLineStageId)) {
                filterKeyList.add("salesStageId");
                filterValueList.add(pipeLineStageId);
            }
            filterKeyList.add("labelId");
            filterValueList.add("");
            filterKeyList.add("onScrollCount");
            filterValueList.add("1");
            filterKeyList.add("status");
            filterValueList.add("0");
            filterKeyList.add("isMyFollowups");
            filterValueList.add("false");
            filterKeyList.add("isMyEmployeesFollowups");
            filterValueList.add("false");
            filterKeyList.add("isMyFollowUpTeam");
            filterValueList.add("false");
            filterKeyList.add("employeeId");
            filterValueList.add(employeeId);
            filterKeyList.add("isLeadConverted");
            filterValueList.add("false");
            filterKeyList.add("selectedEmployee");
            filterValueList.add("false");
            filterKeyList.add("isPerformance");
            filterValueList.add("false");
            filterKeyList.add("isUnrespondedOpportunities");
            filterValueList.add("false");
            filterKeyList.add("isUnrespondedMyOpportunities");
            filterValueList.add("false");
            filterKeyList.add("isUnrespondedEmployeeOpportunities");
            filterValueList.add("false");
            filterKeyList.add("isUnrespondedTeamOpportunities");
            filterValueList.add("false");
            filterKeyList.add("planCategory");
            filterValueList.add("pipeline by stage");
            // The tab list appends its own fiscal-period entries to both lists; without it, only
            // the fiscal year argument is sent.
            if (chartTabList != null) {
                chartTabList.getFiscalQuarterMonth(filterKeyList, filterValueList);
            } else {
                filterKeyList.add("fy");
                filterValueList.add(currentYear);
            }
            filterKeyList.add("fromDrillDown");
            filterValueList.add("true");
            Bundle arguments = new Bundle();
            arguments.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            arguments.putString("actionBarTitle", "Pipeline By Stage");
            arguments.putString("actionBarSubTitle", pipeLineStageLabel);
            arguments.putString("listIdentifierId", xValue);
            arguments.putString("associationType", "opportunities");
            arguments.putString("mobile_view", "Show All");
            // These casts hold because both lists were created as ArrayList above.
            arguments.putStringArrayList("keys", (ArrayList<String>) filterKeyList);
            arguments.putStringArrayList("values", (ArrayList<String>) filterValueList);
            arguments.putBoolean("isFromChart", true);
            objectList.setArguments(arguments);
            // The fragment tag includes the stage id, so for a stage without an id it ends at the
            // underscore.
            velvizaHomePage.switchFragment(objectList, "PipeLineByStage_" + pipeLineStageId);
        }
    }

    /**
     * Clearing a selection needs no action, since drill-down happens only when a bar is selected.
     */
    @Override
    public void onNothingSelected() {

    }
}
