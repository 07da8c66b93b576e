/*
 * Shows two horizontal bar charts built from a JSON analysis object passed in the fragment
 * arguments: one for the count of opportunities per row and one for their total amount.
 * onCreateView reads the arguments and, for stage charts, builds a stage-id-to-JSON map. Only then
 * does it fill both charts, because the chart builders read that map for bar colors. Both charts
 * report taps to onValueSelected, which uses the row list kept by the count chart to build
 * parallel key and value lists and opens an ObjectList through the host activity. Changing the
 * value filter spinner asks chartTabList to reload the data.
 */
package com.velviza.charts.winlossanalysischarts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.velviza.opportunities.OpportunityConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the value-selected listener for both charts, so a tap on either chart runs the same
 * drill-down code.
 */
public class AnalysisHorizontalBarChart extends Fragment implements
        OnChartValueSelectedListener {
    /**
     * The count chart (chart1) and the amount chart (chart2) are filled from the same JSON array,
     * so bar i means the same row in both.
     */
    protected HorizontalBarChart horizontalOppChart, horizontalAmountChart;
    /**
     * Most of these come from the arguments bundle; actionBarTitle, actionBarSubTitle and
     * listIdentifier are rewritten on every bar tap before the drill-down bundle is built.
     */
    String jsonName, labelName, employeeId, chartType, actionBarTitle,
            actionBarSubTitle, listIdentifier, finalYear, spinnerOption;
    /**
     * Each label is shown in place of its chart when that chart's total is zero.
     */
    TextView tvNoDataOpp, tvNoDataAmount;
    /**
     * Axis labels shared by both builders; setAmountOfOppChart runs second and replaces the array
     * set by setNumberOfOppChart.
     */
    String[] xValues;
    /**
     * Stays null when the analysisData argument is missing or isn't a JSON object, and then both
     * chart builders do nothing.
     */
    JSONObject analysisObject;
    /**
     * Rebuilt by each chart builder; the data set made from it keeps that list, so the later
     * rebuild doesn't touch the count chart.
     */
    ArrayList<BarEntry> yValues;
    private VelvizaHomePage velvizaHomePage;
    Context context;
    /**
     * One entry per JSON row in array order, built only by setNumberOfOppChart; onValueSelected
     * indexes it by a bar's x value.
     */
    List<JSONObject> xList;
    /**
     * Public so other code can reach the filter spinner; this class itself only installs the
     * adapter and listener on it.
     */
    public Spinner filterSpinner;
    AppUtil appUtil;
    AppCommonUtil commonUtil;
    /**
     * highestValue tracks the largest amount parsed so far and feeds the unit suffix of the amount
     * axis; currentValue only holds the amount being parsed.
     */
    double highestValue = 0, currentValue = 0;
    /**
     * Stage id to that stage's JSON, filled only when the label field is stageName; it supplies
     * each bar's backgroundColor.
     */
    HashMap<String, JSONObject> salesStageMap;
    /**
     * Set from outside through setCharTabListInstance; while it is null, taps fall back to a plain
     * fy key and the spinner triggers no reload.
     */
    private ChartTabList chartTabList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, as a Fragment must when it returns its own root view.
        View view = inflater.inflate(R.layout.analysis_horizontal_chart,
                container, false);
        // A missing bundle leaves every argument field null and analysisObject null, so the charts
        // stay empty.
        Bundle bundle = getArguments();
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        appUtil = new AppUtil(context);
        // The host activity must be an VelvizaHomePage, or this cast throws ClassCastException. It
        // is used later to switch to the drill-down list.
        velvizaHomePage = (VelvizaHomePage) context;
        String analysisData = "";
        if (bundle != null) {
            // Each getString default applies only when the key is absent; chartType has no default
            // and may be null, which then matches none of the chart type checks.
            analysisData = bundle.getString("analysisData", "");
            jsonName = bundle.getString("jsonKey", "lossReasons");
            labelName = bundle.getString("label", "name");
            employeeId = bundle.getString("employeeId", "0");
            chartType = bundle.getString("chartType");
            finalYear = bundle.getString("year", "2017");
            spinnerOption = bundle.getString("spinnerOption", "25");
            try {
                // A parse failure is only logged; the fragment still builds and returns its view.
                analysisObject = new JSONObject(analysisData);
            } catch (JSONException e) {
                Log.d("AnalysisHorzontal", "onCreateView: " + e.getMessage());
            }
        }

        // The map has to exist before setNumberOfOppChart and setAmountOfOppChart run below, since
        // both read it to color stage bars.
        if ("stageName".equals(labelName)) {
            List<DropDown> salesStages = OpportunityConstants
                    .getOpportunityConstantsInstance().getSalesStagesList();
            if (salesStages != null && salesStages.size() != 0) {
                salesStageMap = new HashMap<>();
                // A later DropDown with the same id replaces an earlier one's JSON; entries that
                // are null or carry no JSON are skipped.
                for (int i = 0; i < salesStages.size(); i++) {
                    DropDown dropDown = salesStages.get(i);
                    if (dropDown != null) {
                        String stageId = dropDown.getId();
                        JSONObject stageJson = dropDown.getJsonObject();
                        if (stageJson != null)
                            salesStageMap.put(stageId, stageJson);
                    }
                }
            }
        }
        tvNoDataOpp = (TextView) view.findViewById(R.id.tv_no_data_found);
        tvNoDataAmount = (TextView) view.findViewById(R.id.tv_no_amount_data);
        horizontalOppChart = (HorizontalBarChart) view
                .findViewById(R.id.chart1);
        // Both charts get the same basic look: no bar shadow, value text above bars, no
        // description, no pinch zoom and no grid background.
        horizontalOppChart.setOnChartValueSelectedListener(this);
        horizontalOppChart.setDrawBarShadow(false);
        horizontalOppChart.setDrawValueAboveBar(true);
        horizontalOppChart.getDescription().setEnabled(false);
        horizontalOppChart.setMaxVisibleValueCount(60);
        horizontalOppChart.setPinchZoom(false);
        horizontalOppChart.setDrawGridBackground(false);

        horizontalAmountChart = (HorizontalBarChart) view
                .findViewById(R.id.chart2);
        horizontalAmountChart.setOnChartValueSelectedListener(this);
        horizontalAmountChart.setDrawBarShadow(false);
        horizontalAmountChart.setDrawValueAboveBar(true);
        horizontalAmountChart.getDescription().setEnabled(false);
        horizontalAmountChart.setMaxVisibleValueCount(60);
        horizontalAmountChart.setPinchZoom(false);
        horizontalAmountChart.setDrawGridBackground(false);

        // The count chart must be built first because it alone fills xList, which the tap handler
        // reads for both charts.
        setNumberOfOppChart();
        setAmountOfOppChart();

        SpinnerInteractionListener listener = new SpinnerInteractionListener();
        RelativeLayout rlFilter = (RelativeLayout) view
                .findViewById(R.id.rl_filter);
        // The filter row is made visible for every chart type except Lead Analysis; for that type
        // it keeps the visibility set in the layout.
        if (!"Lead Analysis".equals(chartType))
            rlFilter.setVisibility(View.VISIBLE);
        filterSpinner = (Spinner) view.findViewById(R.id.filter_spinner);
        String spinnerTag = "valueFilter";
        filterSpinner.setTag(spinnerTag);

        // Fixed choices for the value filter; the adapter shows them in this order, so "25" sits
        // at position 1.
        List<String> filterList = new ArrayList<>();
        filterList.add("10");
        filterList.add("25");
        filterList.add("50");
        filterList.add("75");
        filterList.add("100");

        ArrayAdapter<String> filterSpinnerAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item, filterList);
        filterSpinner.setAdapter(filterSpinnerAdapter);
        // The same listener handles touch and selection so it can tell a user's pick from the
        // selection set in code just below.
        filterSpinner.setOnTouchListener(listener);
        filterSpinner.setOnItemSelectedListener(listener);
        if (spinnerOption != null) {
            // setSelection makes the spinner report a selection, but no touch has set the
            // listener's flag yet, so no reload starts from here.
            int position = filterSpinnerAdapter.getPosition(spinnerOption);
            filterSpinner.setSelection(position);

        }
        return view;
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;
        // The bar's x value is its row index, set when the BarEntry was created, and is truncated
        // to an int for the xList lookup.
        int xIndex = (int) e.getX();
        float yIndex = e.getY();
        // Bars of zero height open nothing; xList is null when the JSON held no array under
        // jsonName.
        if (yIndex > 0 && xList != null) {
            JSONObject jsonObject = xList.get(xIndex);
            ObjectList objectListFragment = new ObjectList();
            List<String> keys = new ArrayList<>();
            List<String> values = new ArrayList<>();
            // Defaults used when no branch in the get*KeyValues helpers matches jsonName; a
            // matching branch replaces all three.
            actionBarTitle = chartType;
            actionBarSubTitle = "";
            // With these defaults, listIdentifier is the chart type followed by the label field
            // name, for example "Win AnalysisstageName".
            listIdentifier = chartType + labelName;
            if (jsonObject != null) {
                if ("Loss Analysis".equals(chartType)) {
                    getLossKeyValues(jsonObject, keys, values);
                } else if ("Win Analysis".equals(chartType)) {
                    getWinKeyValues(jsonObject, keys, values);
                } else if ("Lead Analysis".equals(chartType)) {
                    getLeadKeyValues(jsonObject, keys, values);
                }
            }

            // These filters are added for every tap after the per-chart ones, so keys and values
            // stay parallel lists where index n of each forms one pair.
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

            // chartTabList adds the period filters itself; without it only the fiscal year from
            // the arguments is sent.
            if (chartTabList != null) {
                chartTabList.getFiscalQuarterMonth(keys, values);
            } else {
                keys.add("fy");
                values.add("" + finalYear);
            }

            // For the employee charts keys already holds an employeeId from the tapped row, so the
            // list then carries that key twice, the row's value first and this one second.
            keys.add("employeeId");
            values.add(employeeId);
            keys.add("selectedEmployee");
            values.add("false");
            keys.add("isPerformance");
            values.add("false");
            keys.add("fromDrillDown");
            values.add("true");
            keys.add("isUnrespondedOpportunities");
            values.add("false");
            keys.add("isUnrespondedMyOpportunities");
            values.add("false");
            keys.add("isUnrespondedEmployeeOpportunities");
            values.add("false");
            keys.add("isUnrespondedTeamOpportunities");
            values.add("false");
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            bundle.putString("actionBarTitle", actionBarTitle);
            bundle.putString("actionBarSubTitle", actionBarSubTitle);
            bundle.putString("listIdentifierId", listIdentifier);
            bundle.putString("associationType", "opportunities");
            bundle.putString("mobile_view", "Show All");
            // The casts hold because both lists were created as ArrayList above.
            bundle.putStringArrayList("keys", (ArrayList<String>) keys);
            bundle.putStringArrayList("values", (ArrayList<String>) values);
            bundle.putBoolean("isFromChart", true);
            objectListFragment.setArguments(bundle);
            // listIdentifier also serves as the fragment tag passed to the host activity.
            velvizaHomePage.switchFragment(objectListFragment, listIdentifier);
        }

    }

    /**
     * Appends the loss filters for the tapped row and sets the titles; only the four jsonName
     * values checked here add a row-specific filter, any other adds just isLeadConverted.
     */
    public void getLossKeyValues(JSONObject jsonObject, List<String> keys,
                                 List<String> values) {
        keys.add("isLeadConverted");
        values.add("false");

        // Each branch reads the row's id with optString, which yields an empty string when the key
        // is absent, so the filter is still added with an empty value.
        if ("lossReasonsWithOrder".equals(jsonName)) {
            String lossReasonId = jsonObject.optString("lossReasonId");
            keys.add("lossReasonId");
            values.add(lossReasonId);
            keys.add("planCategory");
            values.add("closed lost");
            actionBarTitle = chartType;
            actionBarSubTitle = "Loss Reason";
            listIdentifier = chartType + lossReasonId;
        } else if ("lossTopStagesWithOrder".equals(jsonName)) {
            String salesStageId = jsonObject.optString("stageId");
            String salesStage = jsonObject.optString("stageName");
            keys.add("salesStageId");
            values.add(salesStageId);
            keys.add("planCategory");
            values.add("by sales stage");
            actionBarTitle = "By Sales Stage";
            actionBarSubTitle = salesStage;
            listIdentifier = chartType + salesStageId;
        } else if ("lossTopEmployeesWithOrder".equals(jsonName)) {
            String employeeId = jsonObject.optString("employeeId");
            keys.add("employeeId");
            values.add(employeeId);
            keys.add("planCategory");
            values.add("closed lost");
            actionBarTitle = chartType;
            actionBarSubTitle = "Top Losing Employee";
            listIdentifier = chartType + employeeId;
        } else if ("lossTopCustomersWithOrder".equals(jsonName)) {
            String accountId = jsonObject.optString("customerId");
            keys.add("customerId");
            values.add(accountId);
            keys.add("planCategory");
            values.add("closed lost");
            actionBarTitle = chartType;
            actionBarSubTitle = "Opportunities Loss By Customer";
            listIdentifier = chartType + accountId;
        }
    }

    /**
     * Same pattern as getLossKeyValues for the win charts, with "closed won" as the plan category
     * outside the stage chart.
     */
    public void getWinKeyValues(JSONObject jsonObject, List<String> keys,
                                List<String> values) {
        keys.add("isLeadConverted");
        values.add("false");

        // Only these three jsonName values add a row filter; for any other, just isLeadConverted
        // is added.
        if ("winTopStagesWithOrder".equals(jsonName)) {
            String salesStageId = jsonObject.optString("stageId");
            String salesStage = jsonObject.optString("stageName");
            keys.add("salesStageId");
            values.add(salesStageId);
            keys.add("planCategory");
            values.add("by sales stage");
            actionBarTitle = "By Sales Stage";
            actionBarSubTitle = salesStage;
            listIdentifier = chartType + salesStageId;
        } else if ("winTopEmployeesWithOrder".equals(jsonName)) {
            String employeeId = jsonObject.optString("employeeId");
            keys.add("employeeId");
            values.add(employeeId);
            keys.add("planCategory");
            values.add("closed won");
            actionBarTitle = chartType;
            actionBarSubTitle = "Top Winning Employees";
            listIdentifier = chartType + employeeId;
        } else if ("winTopCustomersWithOrder".equals(jsonName)) {
            String accountId = jsonObject.optString("customerId");
            keys.add("customerId");
            values.add(accountId);
            keys.add("planCategory");
            values.add("closed won");
            actionBarTitle = chartType;
            actionBarSubTitle = "Opportunities Win By Customer";
            listIdentifier = chartType + accountId;
        }
    }

    /**
     * Lead charts mark the drill-down as converted leads, unlike the win and loss charts.
     */
    public void getLeadKeyValues(JSONObject jsonObject, List<String> keys,
                                 List<String> values) {
        keys.add("isLeadConverted");
        values.add("true");

        if ("topSourcesWithOrder".equals(jsonName)) {
            // Lead source rows carry their id under the plain key "id" rather than a named id
            // field.
            String leadSourceTypeId = jsonObject.optString("id");
            keys.add("leadSourceTypeId");
            values.add(leadSourceTypeId);
            keys.add("planCategory");
            values.add("lead source");
            actionBarTitle = chartType;
            actionBarSubTitle = "Top Sources";
            listIdentifier = chartType + leadSourceTypeId;
        } else if ("topConvertingEmployeesWithOrder".equals(jsonName)) {
            String employeeId = jsonObject.optString("employeeId");
            keys.add("employeeId");
            values.add(employeeId);
            keys.add("planCategory");
            values.add("converting employee");
            actionBarTitle = chartType;
            actionBarSubTitle = "Top Converting Employee";
            listIdentifier = chartType + employeeId;
        }

    }

    /**
     * Builds the count chart from the totalCount field of each row of the array under jsonName and
     * also fills xList and xValues.
     */
    private void setNumberOfOppChart() {
        if (analysisObject != null) {
            yValues = new ArrayList<>();
            // optJSONArray returns null when the key is missing or not an array; the chart is then
            // set up with no bars and a zero total.
            JSONArray jsonArray = analysisObject.optJSONArray(jsonName);
            double totalOppCount = 0;
            List<Integer> colors = new ArrayList<>();
            // Default single bar color; loss reason charts switch to red and lead source charts to
            // a lighter red.
            colors.add(appUtil.getColor("#315fbb"));
            if ("lossReasonsWithOrder".equals(jsonName)
                    || "topSourcesWithOrder".equals(jsonName)) {
                colors = new ArrayList<>();
                if ("topSourcesWithOrder".equals(jsonName))
                    colors.add(appUtil.getColor("#D55857"));
                else
                    colors.add(Color.RED);
            }
            // Stage charts drop the default color and take each stage's backgroundColor in row
            // order. A row whose stageId isn't in salesStageMap gets the default color.
            if ("stageName".equals(labelName)) {
                colors = new ArrayList<>();
            }
            // Reset before the null check so the axis formatter and label count below always get
            // an array, empty when there is no data.
            xValues = new String[0];
            if (jsonArray != null) {
                int size = jsonArray.length();
                xValues = new String[size];
                xList = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String count = jsonObject.optString("totalCount");
                    String objectLabel = jsonObject.optString(labelName);
                    // Long labels are cut to six characters plus "..."; for example "Competitor
                    // pricing" (18 characters) becomes "Compet...", while a nine-character label
                    // is kept whole.
                    if (objectLabel.length() > 9) {
                        objectLabel = objectLabel.substring(0, 6) + "...";
                    }
                    if ("stageName".equals(labelName)) {
                        String stageId = jsonObject.optString("stageId");
                        if (!"".equals(stageId)
                                && (salesStageMap != null && salesStageMap
                                .size() != 0)) {
                            JSONObject stageJson = salesStageMap.get(stageId);
                            if (stageJson != null) {
                                String color = stageJson
                                        .optString("backgroundColor");
                                colors.add(appUtil.getColor(color));
                            }
                        }
                        // Keeps colors aligned with rows: for row i the list holds i entries
                        // before this row, so a row that found no stage color still gets exactly
                        // one entry here.
                        if (colors.size() == i)
                            colors.add(appUtil.getColor("#315fbb"));
                    }
                    // Added for every row, including rows with a zero count, so xList.get(i)
                    // matches bar x = i.
                    xList.add(jsonObject);
                    xValues[i] = objectLabel;
                    // An empty string, a lone "." or a JSON null ("null") is turned into "0" so
                    // parseDouble doesn't throw on it. Any other non-numeric text still throws
                    // NumberFormatException.
                    count = ("".equals(count) || ".".equals(count)
                            || "null".equals(count)) ? "0" : count;
                    if (!"".equals(count)) {
                        Double countValue = Double.parseDouble(count);
                        totalOppCount += countValue;
                        // Rounds to one decimal through a string formatted with Locale.ENGLISH, so
                        // the decimal separator is always a dot that parseFloat accepts; 12.34
                        // becomes "12.3" and then 12.3f.
                        float finalCount = Float.parseFloat(String.format(
                                Locale.ENGLISH, "%.1f", countValue));
                        // The row index i is the bar's x value, which is also the index used for
                        // xValues and xList.
                        yValues.add(new BarEntry(i, "", finalCount, "", "", "",
                                "", ""));
                    }
                }
            }
            BarDataSet set1;
            // The data set label appears in the legend, which is drawn with no form box below.
            set1 = new BarDataSet(yValues, "No. of Opportunities");
            set1.setStackLabels(xValues);
            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData barData = new BarData(dataSets);
            barData.setValueTextSize(10f);
            barData.setBarWidth(0.4f);

            horizontalOppChart.setData(barData);
            XAxis xAxis = horizontalOppChart.getXAxis();
            BarChartAxisValueFormatter axisValueFormatter = new BarChartAxisValueFormatter(
                    xValues);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            // One label per row, and granularity 1 keeps the axis from labeling fractional
            // positions between bars.
            xAxis.setLabelCount(xValues.length);
            xAxis.setValueFormatter(axisValueFormatter);
            YAxis yAxisLeft = horizontalOppChart.getAxisLeft();
            yAxisLeft.setDrawAxisLine(true);
            yAxisLeft.setDrawGridLines(true);
            // The value axes start at zero, so bars always grow from the baseline.
            yAxisLeft.setAxisMinimum(0f);

            YAxis yAxisRight = horizontalOppChart.getAxisRight();
            yAxisRight.setDrawAxisLine(true);
            yAxisRight.setDrawGridLines(false);
            yAxisRight.setAxisMinimum(0f);

            horizontalOppChart.setFitBars(true);
            horizontalOppChart.animateY(2500);
            horizontalOppChart.invalidate();

            // The total is the sum of all parsed counts, so the chart is hidden only when every
            // row is zero or the array is empty or missing.
            if (totalOppCount == 0) {
                horizontalOppChart.setVisibility(View.GONE);
                tvNoDataOpp.setVisibility(View.VISIBLE);
            } else {
                horizontalOppChart.setVisibility(View.VISIBLE);
                tvNoDataOpp.setVisibility(View.GONE);
            }
            YAxis left = horizontalOppChart.getAxisLeft();
            // The left value axis is hidden here after being configured above, leaving only the
            // right axis visible.
            left.setEnabled(false);
            horizontalOppChart.setOnChartValueSelectedListener(this);

            horizontalOppChart.setDrawValueAboveBar(true);

            Legend legend = horizontalOppChart.getLegend();
            legend.setForm(Legend.LegendForm.NONE);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setFormSize(8f);
            legend.setXEntrySpace(4f);

        }
    }

    /**
     * Builds the amount chart from totalAmount in the same way as the count chart, adding a
     * currency-formatted value axis and tracking the largest amount.
     */
    private void setAmountOfOppChart() {
        if (analysisObject != null) {
            // The user's currency code names the data set and is looked up in
            // CurrencySymbol.currencyMap for the symbol shown before values.
            String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
            final String currencySymbol = CurrencySymbol.currencyMap.get(currencyCode);
            // Replaces the field list that the count chart's data set was built from; that data
            // set keeps the earlier list.
            yValues = new ArrayList<BarEntry>();
            List<Integer> colors = new ArrayList<>();
            colors.add(appUtil.getColor("#315fbb"));
            if ("lossReasonsWithOrder".equals(jsonName)
                    || "topSourcesWithOrder".equals(jsonName)) {
                colors = new ArrayList<>();
                if ("topSourcesWithOrder".equals(jsonName))
                    colors.add(appUtil.getColor("#D55857"));
                else
                    colors.add(Color.RED);
            }
            if ("stageName".equals(labelName)) {
                colors = new ArrayList<>();
            }
            double totalOppAmount = 0;
            JSONArray jsonArray = analysisObject.optJSONArray(jsonName);
            // Replaces the count chart's labels; both are built from the same rows, so the values
            // match.
            xValues = new String[0];
            if (jsonArray != null) {
                int size = jsonArray.length();
                xValues = new String[size];
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String amount = jsonObject.optString("totalAmount");
                    String objectLabel = jsonObject.optString(labelName);
                    if (objectLabel.length() > 9)
                        objectLabel = objectLabel.substring(0, 6) + "...";
                    // Unlike setNumberOfOppChart this does not add rows to xList, so taps on this
                    // chart rely on the list built by the count chart.
                    xValues[i] = objectLabel;
                    if ("stageName".equals(labelName)) {
                        String stageId = jsonObject.optString("stageId");
                        if (!"".equals(stageId)
                                && (salesStageMap != null && salesStageMap
                                .size() != 0)) {
                            JSONObject stageJson = salesStageMap.get(stageId);
                            if (stageJson != null) {
                                String color = stageJson
                                        .optString("backgroundColor");
                                colors.add(appUtil.getColor(color));
                            }
                        }
                        if (colors.size() == i)
                            colors.add(appUtil.getColor("#315fbb"));
                    }
                    amount = ("".equals(amount) || ".".equals(amount)
                            || "null".equals(amount)) ? "0" : amount;
                    if (!"".equals(amount)) {
                        Double amountValue = Double.parseDouble(amount);
                        // highestValue only ever rises, so the largest amount of any row wins; for
                        // amounts 500, 2400 and 900 it ends at 2400.
                        currentValue = amountValue;
                        if (currentValue > highestValue)
                            highestValue = currentValue;
                        totalOppAmount += amountValue;
                        float finalAmount = Float.parseFloat(String.format(
                                Locale.ENGLISH, "%.1f", amountValue));
                        yValues.add(new BarEntry(i, "", finalAmount, "", "", "",
                                "", ""));
                    }
                }
            }

            BarDataSet set1;
            // For example, a currency code of "USD" gives the legend text "Amount (USD)".
            set1 = new BarDataSet(yValues, "Amount" + " (" + currencyCode + ")");
            set1.setStackLabels(xValues);
            set1.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData barData = new BarData(dataSets);

            barData.setValueTextSize(10f);
            // Formats the value text drawn on each bar with the currency symbol; the count chart
            // keeps the library's default value text.
            barData.setValueFormatter(new ValueFormatter(context, "", 0, 0,
                    currencySymbol, "analysisChart", 0));

            barData.setBarWidth(0.4f);
            horizontalAmountChart.setData(barData);

            XAxis xAxis = horizontalAmountChart.getXAxis();
            BarChartAxisValueFormatter axisValueFormatter = new BarChartAxisValueFormatter(
                    xValues);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            // Same label count as the count chart, since both charts are built from the same array
            // length.
            xAxis.setLabelCount(xValues.length);
            xAxis.setValueFormatter(axisValueFormatter);

            // Y-Axis
            YAxis yAxisLeft = horizontalAmountChart.getAxisLeft();
            yAxisLeft.setDrawAxisLine(true);
            yAxisLeft.setDrawGridLines(true);
            yAxisLeft.setAxisMinimum(0f);

            YAxis yAxisRight = horizontalAmountChart.getAxisRight();
            yAxisRight.setDrawAxisLine(true);
            yAxisRight.setDrawGridLines(false);
            yAxisRight.setAxisMinimum(0f);

            // Computed once from the largest amount seen and appended to right-axis labels of 1000
            // or more.
            // Because highestValue is a field that is never lowered, it carries the maximum across
            // rebuilds of this fragment instance.
            final String amountSymbol = commonUtil.getSymbol(highestValue);
            // Applies to the right axis only, which is the one left enabled on this chart.
            horizontalAmountChart.getAxisRight().setValueFormatter(
                    new IAxisValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, AxisBase axis) {
                            // Only values of 1000 or more go through formattedValue and are
                            // rounded to one decimal. Smaller values print as raw floats with the
                            // currency symbol only.
                            if (value < 1000)
                                return currencySymbol + value;
                            if (value >= 1000) {
                                double formattedValues = commonUtil
                                        .formattedValue(value);
                                // The scaled value is rounded to one decimal using a dot separator
                                // before the currency symbol is prepended and the unit suffix
                                // appended.
                                value = Float.parseFloat(String.format(
                                        Locale.ENGLISH, "%.1f", formattedValues));
                            }
                            return currencySymbol + value + " " + amountSymbol;
                        }
                    });
            horizontalAmountChart.setFitBars(true);
            horizontalAmountChart.animateY(2500);
            horizontalAmountChart.invalidate();

            YAxis left = horizontalAmountChart.getAxisLeft();
            left.setEnabled(false);
            horizontalAmountChart.setDrawValueAboveBar(true);

            // Hidden when the amounts sum to zero, even if the count chart still shows bars for
            // the same rows.
            if (totalOppAmount == 0) {
                horizontalAmountChart.setVisibility(View.GONE);
                tvNoDataAmount.setVisibility(View.VISIBLE);
            } else {
                horizontalAmountChart.setVisibility(View.VISIBLE);
                tvNoDataAmount.setVisibility(View.GONE);
            }
            // Sets the same listener again after the data is in place, so taps on this chart still
            // reach onValueSelected.
            horizontalAmountChart.setOnChartValueSelectedListener(this);
            Legend legend = horizontalAmountChart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setForm(Legend.LegendForm.NONE);
            legend.setDrawInside(false);
            legend.setFormSize(8f);
            legend.setXEntrySpace(4f);
        }
    }

    /**
     * Separates selections made by the user from selections made in code, so only a real pick of a
     * filter value causes a reload.
     */
    public class SpinnerInteractionListener implements
            AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set by a touch and cleared by the next selection, so each touch allows at most one
         * reload.
         */
        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
            // as usual.
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Selections made without a prior touch, such as the setSelection call in
            // onCreateView, leave the flag false and are ignored.
            if (userSelect) {
                userSelect = false;
                if (chartTabList != null)
                    chartTabList.getAnalysisChartData(chartType,
                            employeeId);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    /**
     * Set the ChartTab instance for method calling.
     *
     * @param chartTabList The class instance for method calling.
     */
    public void setCharTabListInstance(ChartTabList chartTabList) {
        // Call this before a bar is tapped or the filter is changed; until it is set, taps fall
        // back to the fy key and the spinner does not reload.
        this.chartTabList = chartTabList;
    }

}
