/*
 * Builds a horizontal stacked bar chart of each employee's pipeline, forecast, won and lost
 * amounts against a quota, from a JSON array string in the fragment arguments. When a pipeline,
 * forecast or won piece is tapped, it opens an ObjectList of opportunities filtered by that
 * employee and piece. onCreateView first finds the largest amount over all rows and divides every
 * amount by one shared scale. It then lays out each row in one of two ways: as its amounts, then
 * the gap to quota, then a grey quota marker, or with the piece that crosses the quota split
 * around the marker. Stack titles, keys and label values are stored by row index, so the value
 * formatter and onValueSelected find a bar's row from its x. The host activity must be
 * VelvizaHomePage, and init must be called for fiscal quarter filters to reach the drill-down.
 */
package com.velviza.charts.performancecharts;

import android.content.Context;
import android.graphics.Color;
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
import com.velviza.charts.ValueFormatter;
import com.velviza.chartslibrary.charts.HorizontalBarChart;
import com.velviza.chartslibrary.charts.PieChart.PieEntry;
import com.velviza.chartslibrary.components.AxisBase;
import com.velviza.chartslibrary.components.Legend;
import com.velviza.chartslibrary.components.LegendEntry;
import com.velviza.chartslibrary.components.XAxis;
import com.velviza.chartslibrary.data.BarData;
import com.velviza.chartslibrary.data.BarDataSet;
import com.velviza.chartslibrary.data.BarEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.formatter.BarChartAxisValueFormatter;
import com.velviza.chartslibrary.formatter.IAxisValueFormatter;
import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.highlight.Highlight;
import com.velviza.chartslibrary.interfaces.datasets.IBarDataSet;
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.chartslibrary.utils.ViewPortHandler;
import com.velviza.common.ObjectList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPerformanceChart extends Fragment implements OnChartValueSelectedListener {

    /**
     * Found in onCreateView, and configured only when the arguments parse and hold at least one
     * row.
     */
    protected HorizontalBarChart barChart;
    /**
     * Parsed rows, kept after onCreateView so onValueSelected can read the tapped row's employeeId
     * by the bar's x.
     */
    JSONArray myPerformanceArray;
    ChartTabList chartTabList;
    Context context;
    /**
     * The hosting activity, cast in onCreateView; the drill-down hands its fragment to it.
     */
    VelvizaHomePage velvizaHomePage;
    AppCommonUtil commonUtil;
    /**
     * Scale symbol for chartMaxVal; starts empty, is only replaced by a non-empty symbol, and
     * follows each right axis value.
     */
    String amountSymbol = "";
    /**
     * Gap to quota, or in a split row the part below the quota, for the latest row that set it, in
     * scaled units; each row's value is copied into rowLabelValues.
     */
    double emptyQuatoData = 0;
    /**
     * Scaled quota of the latest row that took the under-quota or split path.
     */
    double quotaAmount = 0;
    /**
     * Start as six nulls; onCreateView resets them to the six base titles and keys, and each split
     * row replaces them with eight entries.
     */
    String[] stackedTitleValue = new String[6];
    String[] stackedKey = new String[6]; //pipeLine, forecast, closed won, lost or quota
    // Each row's stack titles and keys, by row index, as that row's bar is split.
    String[][] rowStackedTitles;
    String[][] rowStackedKeys;
    /**
     * Divisor from commonUtil.noOfDigit(chartMaxVal), applied to every amount and passed to each
     * value formatter.
     */
    double dividedAmount = 0;
    String currentYear;
    DefaultConstants defaultConstants;

    /**
     * Fragments are re-created through a public no-argument constructor, so data arrives through
     * the arguments and init instead.
     */
    public MyPerformanceChart() {
    }

    /**
     * Supplies the tab list whose fiscal quarter pairs onValueSelected appends to the drill-down
     * filters; if init is never called, those pairs are skipped.
     */
    public void init(ChartTabList chartTabList) {
        this.chartTabList = chartTabList;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.horizontal_bar_chart, container, false);
        context = getActivity();
        // Throws ClassCastException unless the host activity is a VelvizaHomePage.
        velvizaHomePage = (VelvizaHomePage) context;

        //common util object
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        final TextView tvNoDataFound = (TextView) view.findViewById(R.id.tv_no_data_found);
        if (getArguments() != null) {
            // An absent string defaults to empty, which new JSONArray rejects with a
            // JSONException, so the catch logs it and the chart stays unconfigured.
            String myPerformanceObject = getArguments().getString("myPerformanceObject", "");
            currentYear = getArguments().getString("currentYear", "2017");
            try {
                myPerformanceArray = new JSONArray(myPerformanceObject);
                barChart = view.findViewById(R.id.bar_chart);
                // set Currency code from current User Object
                barChart.setCurrencyCode(defaultConstants.getUserData()
                        .getCurrencyCode());
                final ArrayList<BarEntry> yValues = new ArrayList<>();
                String[] xValues = new String[0];
                // An empty array leaves the chart without data and the no-data text hidden.
                if (myPerformanceArray.length() > 0) {
                    xValues = new String[myPerformanceArray.length()];
                    // Stack colors by piece index: pipeline, forecast and won, then two white
                    // entries for lost and the gap, then grey for the quota marker.
                    int[] colorVal = new int[]{Color.rgb(240, 173, 78), Color.rgb(71, 135, 253), Color.rgb(110, 191, 110),
                            Color.rgb(255, 255, 255), Color.rgb(255, 255, 255), Color.rgb(123, 123, 123)};
                    final int[] stackColors = colorVal;

                    this.stackedTitleValue = new String[]{"Pipeline", "Forecast", "Closed Won", "", "", "Quota"};
                    this.stackedKey = new String[]{"pipeLine", "forecast", "closed won", "lost", "", "quota"};
                    final String[] baseTitleValue = this.stackedTitleValue;
                    final String[] baseKey = this.stackedKey;
                    rowStackedTitles = new String[myPerformanceArray.length()][];
                    rowStackedKeys = new String[myPerformanceArray.length()][];
                    double canvasMaxVal = 0;
                    double pipelineVal = 0;
                    double quotaVal = 0;
                    double dvsPlnnValue = 0;
                    double closedWon = 0;
                    double lost = 0;
                    // exceededValue and remain live across rows; each row copies whatever they
                    // hold into rowLabelValues, whether set by this row or an earlier split.
                    double exceededValue = 0;
                    double remain = 0;
                    // Each row's gap, quota, crossing amount and rest, which label that row's bar.
                    final double[][] rowLabelValues = new double[myPerformanceArray.length()][];
                    // Stays true only while every row so far has all five scaled amounts at zero;
                    // once false it is not rechecked, and if it ends true the chart is hidden.
                    boolean stackedPipeZero = true;
                    // Set by any under-quota row, after which every row gets the "performance"
                    // formatter.
                    boolean calAmountDivideBy = false;
                    double chartMaxVal = 0;
                    // First pass: the largest of the five amounts over all rows, so every row is
                    // scaled by the same divisor and symbol; a missing amount counts as 0.
                    for (int maxIndex = 0; maxIndex < myPerformanceArray.length(); maxIndex++) {
                        JSONObject maxQuotaObj = myPerformanceArray.optJSONObject(maxIndex).optJSONObject("quotaLine");
                        for (String amountKey : new String[]{"weightedPipelineAmount", "weightedForecastAmount", "opportunityWonAmount", "quotaAmount", "opportunityLostAmount"}) {
                            double amount = maxQuotaObj.optDouble(amountKey, 0);
                            if (amount > chartMaxVal) {
                                chartMaxVal = amount;
                            }
                        }
                    }
                    for (int positer = 0; positer < myPerformanceArray.length(); positer++) {
                        JSONObject innerObj = myPerformanceArray.optJSONObject(positer);
                        // Category labels in array order; the bar for row positer sits at x =
                        // positer.
                        xValues[positer] = innerObj.optString("employeeName");
                        JSONObject quotaObj = innerObj.optJSONObject("quotaLine");
                        pipelineVal = quotaObj.optDouble("weightedPipelineAmount", 0);
                        dvsPlnnValue = quotaObj.optDouble("weightedForecastAmount", 0);
                        closedWon = quotaObj.optDouble("opportunityWonAmount", 0);
                        quotaVal = quotaObj.optDouble("quotaAmount", 0);
                        lost = quotaObj.optDouble("opportunityLostAmount", 0);
                        // Index order is pipeline, forecast, won, quota, lost; both layouts below
                        // read the array by these indexes.
                        Double[] distinctYValuesAmount = new Double[]{pipelineVal, dvsPlnnValue, closedWon, quotaVal, lost};
                        for (Double amount : distinctYValuesAmount) {
                            if (amount > canvasMaxVal) {
                                canvasMaxVal = amount;
                            }
                        }
                        //Based on the maximum value calculating the Digit of Max Value
                        String fullAmountSymbol = commonUtil.getSymbol(chartMaxVal);
                        // Every amount below, and the fixed marker width, are in these scaled
                        // units.
                        dividedAmount = commonUtil.noOfDigit(chartMaxVal);
                        dvsPlnnValue = dvsPlnnValue / dividedAmount;
                        pipelineVal = pipelineVal / dividedAmount;
                        closedWon = closedWon / dividedAmount;
                        quotaVal = quotaVal / dividedAmount;
                        lost = lost / dividedAmount;
                        // The array is refilled with the scaled values, since the split branch
                        // reads it.
                        distinctYValuesAmount[0] = pipelineVal;
                        distinctYValuesAmount[1] = dvsPlnnValue;
                        distinctYValuesAmount[2] = closedWon;
                        distinctYValuesAmount[3] = quotaVal;
                        distinctYValuesAmount[4] = lost;

                        if (stackedPipeZero) {
                            stackedPipeZero = closedWon == 0 && lost == 0 && pipelineVal == 0 && dvsPlnnValue == 0 && quotaVal == 0;
                        }
                        // An empty symbol leaves the previous amountSymbol in place.
                        if (!"".equals(fullAmountSymbol)) {
                            if (!amountSymbol.equals(fullAmountSymbol)) {
                                amountSymbol = fullAmountSymbol;
                            }
                        }


                        // Width of the grey quota marker piece in scaled units, matching the
                        // 1.999f used by the under-quota layout.
                        double minQouta = 1.999;
                        double remainingValue = 0;
                        boolean underQuota = false;
                        // A quota of zero or less never counts as under quota. Example: pipeline
                        // 1, forecast 1, won 1, lost 0 and quota 5 give a total of 3 and a gap of
                        // 2, so the bar is 1, 1, 1, 0, 2 and then the 1.999 marker, which starts
                        // at 5.
                        if (quotaVal > 0) {
                            remainingValue = pipelineVal + dvsPlnnValue + closedWon + lost;
                            if (remainingValue < quotaVal) {
                                emptyQuatoData = quotaVal - remainingValue;
                                quotaAmount = quotaVal;
                                // From here quotaVal holds the marker width; the real scaled quota
                                // stays in quotaAmount.
                                quotaVal = 1.999f;
                                underQuota = true;
                            }
                        }
                        // This branch runs when remainingValue reached the real quota. It also runs
                        // when the quota was zero or negative. A row under its quota draws its
                        // amounts, the gap and the marker in the other branch.
                        if (!underQuota) {
                            // Holds up to seven pieces, the five amounts plus two more when one is
                            // split; unused slots stay 0.
                            float[] dataPieces = new float[8];
                            ArrayList<Double> tempDataPieces = new ArrayList<>();
                            ArrayList<Integer> tempColor = new ArrayList<>();
                            double surplusValue = 0;
                            boolean exceeded = false;
                            int exceededPosition = 0;
                            // Walks the amounts in the order pipeline, forecast, won, quota, lost.
                            for (int index = 0; index < 5; index++) {
                                // The running total counts the amounts, not index 3, which is
                                // quotaVal itself.
                                surplusValue += index != 3 ? distinctYValuesAmount[index] : 0;
                                // Only the first piece whose running total passes quotaVal is
                                // split. Example with scaled pipeline 3, forecast 4 and quota 5:
                                // the total reaches 7 at index 1, so quota1 = 5 - 3 = 2, quota2 =
                                // 1.999, and remain = 4 - 2: the forecast is drawn at its size,
                                // with the marker where the total passes the quota.
                                if (!exceeded && surplusValue > quotaVal) {
                                    // split the bar piece that crosses the quota and insert a quota marker
                                    exceededPosition = index;
                                    exceeded = true;
                                    // The part of this piece below the quota: the quota minus the
                                    // running total before this piece.
                                    double quota1 = quotaVal - (surplusValue - distinctYValuesAmount[index]);
                                    // The quota marker width is already in the scaled units of the
                                    // amounts.
                                    double quota2 = minQouta;
                                    remain = distinctYValuesAmount[index] - quota1;
                                    tempDataPieces.add(quota1);
                                    tempDataPieces.add(quota2);
                                    tempDataPieces.add(remain);
                                    quotaAmount = quotaVal;
                                    emptyQuatoData = quota1;
                                    exceededValue = distinctYValuesAmount[index];
                                    tempColor.add(stackColors[index]);
                                    tempColor.add(Color.rgb(123, 123, 123));
                                    tempColor.add(stackColors[index]);
                                } else {
                                    // Outside a split, quota and lost become zero-width white
                                    // pieces, so the quota shows only as the marker; a split at
                                    // index 4 takes the white lost color for both its halves.
                                    if (index != 3 && index != 4) {
                                        tempDataPieces.add(distinctYValuesAmount[index]);
                                        tempColor.add(stackColors[index]);
                                    } else {
                                        tempDataPieces.add(0d);
                                        tempColor.add(Color.rgb(255, 255, 255));
                                    }
                                }
                            }
                            // Resized each row to this row's five or seven colors; the data set
                            // later uses whatever the last split row left here.
                            colorVal = new int[tempColor.size()];
                            for (int index = 0; index < tempDataPieces.size(); index++) {
                                dataPieces[index] = tempDataPieces.get(index).floatValue();
                                colorVal[index] = tempColor.get(index);
                            }
                            // x is the row index, which the value formatter and onValueSelected
                            // use to find this row's data.
                            yValues.add(new BarEntry(positer, dataPieces, "", "", "", "", "", ""));
                            List<String> arr = new ArrayList<>();
                            List<String> keys = new ArrayList<>();
                            // The crossing title and key are expanded into title, "Quota", title,
                            // matching the three pieces inserted above. When nothing crosses,
                            // no entry is expanded.
                            // The arrays are rebuilt from the base titles and keys for each row.
                            for (int tmpIndex = 0; tmpIndex < baseTitleValue.length; tmpIndex++) {
                                if (exceeded && tmpIndex == exceededPosition) {
                                    arr.add(baseTitleValue[exceededPosition]);
                                    arr.add("Quota");
                                    arr.add(baseTitleValue[exceededPosition]);
                                    keys.add(baseKey[exceededPosition]);
                                    keys.add("quota");
                                    keys.add(baseKey[exceededPosition]);
                                } else {
                                    arr.add(baseTitleValue[tmpIndex]);
                                    keys.add(baseKey[tmpIndex]);
                                }
                            }
                            // Eight entries after a split, six otherwise, aligned with the pieces
                            // so a stack index maps to its title and key.
                            stackedKey = new String[arr.size()];
                            stackedTitleValue = new String[arr.size()];
                            AppCommonUtil.convertArrayFromList(arr, stackedTitleValue);
                            AppCommonUtil.convertArrayFromList(keys, stackedKey);
                        } else {
                            // Order matches the six base keys: pipeline, forecast, won, lost, the
                            // gap to quota, then the marker whose key is quota.
                            float[] dataPieces = new float[6];
                            dataPieces[0] = (float) pipelineVal;
                            dataPieces[1] = (float) dvsPlnnValue;
                            dataPieces[2] = (float) closedWon;
                            dataPieces[3] = (float) lost;
                            dataPieces[4] = (float) emptyQuatoData;
                            dataPieces[5] = (float) quotaVal;
                            yValues.add(new BarEntry(positer, dataPieces, "", "", "", "", "", ""));
                            calAmountDivideBy = true;
                        }
                        // Stored as gap, quota, crossing amount, rest; the formatters below read
                        // these indexes.
                        rowLabelValues[positer] = new double[]{emptyQuatoData, quotaAmount, exceededValue, remain};
                        // Under-quota rows keep the six base arrays, since their stack has no
                        // split.
                        rowStackedTitles[positer] = underQuota ? baseTitleValue : stackedTitleValue;
                        rowStackedKeys[positer] = underQuota ? baseKey : stackedKey;
                        // The maximum is reset; every row is scaled by the largest amount across
                        // all rows, so dividedAmount and amountSymbol are shared by all rows and
                        // those are what the formatters receive.
                        canvasMaxVal = 0;
                    }

                    final String[] quarters = xValues;
                    // Maps each category x to its employee name.
                    IAxisValueFormatter formatter = new BarChartAxisValueFormatter(quarters);

                    XAxis xAxis = barChart.getXAxis();
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setDrawGridLines(false);
                    // Granularity 1 and one label per row give each bar exactly one name.
                    xAxis.setGranularity(1f);
                    xAxis.setLabelCount(xValues.length);
                    xAxis.setTextSize(8f);
                    xAxis.setValueFormatter(formatter);
                    // When every amount is zero, the chart is hidden and the no-data text shown
                    // instead.
                    if (!stackedPipeZero) {
                        BarDataSet barDataSet1 = new BarDataSet(yValues, "");
                        // Colors and stack labels are set once for the whole data set, from
                        // colorVal and stackedTitleValue as the last row that changed them left
                        // them; with no split row they are the six base ones.
                        barDataSet1.setColors(colorVal);
                        barDataSet1.setStackLabels(this.stackedTitleValue);
                        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                        dataSets.add(barDataSet1);
                        BarData data = new BarData(dataSets);
                        // Looked up by the user's currency code and placed before each right axis
                        // value.
                        String currencySymbol = CurrencySymbol.currencyMap.get(defaultConstants.getUserData()
                                .getCurrencyCode());
                        // calAmountDivideBy is set once any row took the under-quota branch. From
                        // then on the "performance" formatter is used instead of the split-quota
                        // one.
                        // Each bar is labelled by a formatter holding its own row's values, found
                        // by the bar's x, its row index.
                        final IValueFormatter[] rowFormatters = new IValueFormatter[rowLabelValues.length];
                        for (int row = 0; row < rowLabelValues.length; row++) {
                            double[] rowValues = rowLabelValues[row];
                            if (calAmountDivideBy) {
                                rowFormatters[row] = new ValueFormatter(context, amountSymbol, (float) rowValues[0], (float) rowValues[1], currencySymbol, "performance", (float) dividedAmount);
                            } else {
                                // This constructor takes the quota before the gap, then the
                                // crossing amount and the rest.
                                rowFormatters[row] = new ValueFormatter(context, amountSymbol, currencySymbol, "performanceQuata",
                                        (float) dividedAmount, (float) rowValues[1], (float) rowValues[0], (float) rowValues[2], (float) rowValues[3]);
                            }
                        }
                        // Sends each label to its row's formatter, using the entry's x cast to
                        // int, which is the row index set when the entry was built.
                        data.setValueFormatter(new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                return rowFormatters[(int) entry.getX()].getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
                            }

                            @Override
                            public String getPieLabel(float value, PieEntry pieEntry) {
                                return "";
                            }
                        });
                        data.setValueTextColor(Color.BLACK);
                        data.setValueTextSize(10f);
                        // Bars are 0.1 x units wide and sit at x = 0, 1, 2 and so on.
                        data.setBarWidth(0.1f);
                        barChart.setData(data);
                        barChart.getDescription().setEnabled(false);
                        barChart.animateXY(3000, 3000);
                        barChart.setMaxVisibleValueCount(40);
                        barChart.setPinchZoom(false);
                        // Taps reach onValueSelected in this fragment.
                        barChart.setOnChartValueSelectedListener(this);
                        barChart.setDrawGridBackground(false);
                        barChart.setDrawBarShadow(false);
                        // Piece values are drawn inside the bars.
                        barChart.setDrawValueAboveBar(false);
                        barChart.setDrawBorders(true);

                        IAxisValueFormatter leftAxisFormatter = new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                // Example: 2.5 becomes the currency symbol, then "2.50", a space
                                // and amountSymbol; Locale.ENGLISH keeps a dot as the decimal
                                // separator.
                                return currencySymbol + String.format(Locale.ENGLISH, "%.2f", value) + " " + amountSymbol;
                            }
                        };
                        // Only the right value axis is shown, using the formatter above.
                        barChart.getAxisRight().setEnabled(true);
                        barChart.getAxisRight().setValueFormatter(leftAxisFormatter);
                        barChart.getAxisLeft().setEnabled(false);
                        Legend l = barChart.getLegend();
                        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                        l.setDrawInside(false);
                        l.setFormSize(8f);
                        l.setFormToTextSpace(4f);
                        l.setXEntrySpace(10f);

                        // A custom legend of four fixed entries, colored like stack indexes 0, 1
                        // and 2 and the marker; lost and gap pieces are not listed.
                        List<LegendEntry> legendEntries = new ArrayList<>();
                        LegendEntry pipeLine = new LegendEntry("Pipeline", l.getForm(),
                                l.getFormSize(), l.getFormLineWidth(), l.getFormLineDashEffect(), Color.rgb(240, 173, 78));
                        legendEntries.add(pipeLine);
                        LegendEntry forecast = new LegendEntry("Forecast", l.getForm(),
                                l.getFormSize(), l.getFormLineWidth(), l.getFormLineDashEffect(), Color.rgb(71, 135, 253));
                        legendEntries.add(forecast);
                        LegendEntry opportunity = new LegendEntry("Closed Won", l.getForm(),
                                l.getFormSize(), l.getFormLineWidth(), l.getFormLineDashEffect(), Color.rgb(110, 191, 110));
                        legendEntries.add(opportunity);
                        LegendEntry quota = new LegendEntry("Quota", l.getForm(),
                                l.getFormSize(), l.getFormLineWidth(), l.getFormLineDashEffect(), Color.rgb(123, 123, 123));
                        legendEntries.add(quota);
                        l.setCustom(legendEntries);
                    } else {
                        barChart.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException exe) {
                Log.d("MyPerformanceChart::", "onCreateView: " + exe.getMessage());
            }
        }

        // Calls Fragment's hidden-state callback directly with false.
        onHiddenChanged(false);
        return view;
    }

    /**
     * On a tap, finds the tapped stack piece of that row; for a pipeline, forecast or won piece
     * with a positive value, opens an opportunity list filtered by the row's employee and the
     * piece's key.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e != null) {

            // Every entry in this chart is a BarEntry.
            BarEntry be = (BarEntry) e;

            // The tapped piece's value, or the entry's whole value when it holds no stack.
            float val = -1;
            if (be.getYVals() != null) {
                val = be.getYVals()[h.getStackIndex()];
            } else {
                val = be.getY();
            }

            float[] ys = be.getYVals();
            String key = "pipeline";
            String title = "PipeLine";
            // The tapped segment is found by its stack index. If nothing matches, the default
            // key "pipeline" matches none of the drill-down keys and no navigation happens.
            String[] rowKeys = rowStackedKeys[(int) be.getX()];
            // Example: a row split at forecast has keys pipeLine, forecast, quota, forecast,
            // closed won, lost, empty, quota; stack index 3, the forecast past the marker, gives
            // forecast, and index 2, the marker, gives quota.
            for (int in = 0; in < ys.length && in < rowKeys.length; in++) {
                if (in == h.getStackIndex()) {
                    key = rowKeys[in];
                    title = rowStackedTitles[(int) be.getX()][in];
                    break;
                }
            }


            // Only these three keys drill down; lost, gap and quota pieces do nothing.
            if ("pipeLine".equals(key) || "forecast".equals(key) || "closed won".equals(key)) {
                // Zero-width pieces, such as a zero amount, are ignored.
                if (val > 0) {
                    ObjectList mOpportunityDetailFragment = new ObjectList();
                    // keys and values are parallel lists: the pair at each position forms one
                    // filter.
                    List<String> keys = new ArrayList<>();
                    List<String> values = new ArrayList<>();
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
                    // The row is picked by the bar's x, the same index used when the chart was
                    // built.
                    values.add(myPerformanceArray.optJSONObject((int) be.getX()).optString("employeeId"));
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
                    // planCategory carries the tapped piece's key, such as forecast or closed won.
                    values.add(key);
                    // Appends the fiscal quarter pairs from the tab list given to init, if there
                    // is one.
                    if (chartTabList != null) {
                        chartTabList.getFiscalQuarterMonth(keys, values);
                    }
                    // These pairs follow the fiscal ones; isPerformance now appears twice in the
                    // lists, first false and here true.
                    keys.add("fromDrillDown");
                    values.add("true");
                    keys.add("isPerformance");
                    values.add("true");
                    Bundle bundle = new Bundle();
                    bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
                    bundle.putString("actionBarTitle", "Performance");
                    bundle.putString("actionBarSubTitle", title);
                    bundle.putString("listIdentifierId", key);
                    bundle.putString("associationType", "opportunities");
                    bundle.putString("mobile_view", "Show All");
                    // Both lists were created as ArrayList, so the casts hold.
                    bundle.putStringArrayList("keys", (ArrayList<String>) keys);
                    bundle.putStringArrayList("values", (ArrayList<String>) values);
                    bundle.putBoolean("isFromChart", true);
                    mOpportunityDetailFragment.setArguments(bundle);
                    velvizaHomePage.switchFragment(mOpportunityDetailFragment, "pipeline");
                }
            }
        }
    }

    /**
     * Clearing a selection needs no action here.
     */
    @Override
    public void onNothingSelected() {

    }
}
