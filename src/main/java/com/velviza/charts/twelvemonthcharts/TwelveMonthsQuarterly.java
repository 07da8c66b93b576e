/*
 * Shows one opportunity pipeline amount per quarter of a selected year as a bar chart, and opens a
 * filtered opportunity list when a bar is tapped. After the view is created, a config request runs
 * first; its reply fills the year spinner and a map from quarter names to period names. Choosing a
 * year sets four quarter labels and requests the pipeline rows for that year. That reply's amounts
 * are summed into quarters by period name and drawn by setData. All three requests come back
 * through onHttpResponse and are told apart by their request name.
 */
package com.velviza.charts.twelvemonthcharts;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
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
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.chartslibrary.utils.ColorTemplate;
import com.velviza.chartslibrary.utils.MPPointF;
import com.velviza.common.ObjectList;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as both the HTTP callback for its own requests and the chart's tap listener,
 * so the response and selection methods below run against the state these fields hold.
 */
public class TwelveMonthsQuarterly extends Fragment implements OnHttpResponse, OnChartValueSelectedListener {

    private String title;
    private String subTitle;
    private BarChart barChart;
    /**
     * Fiscal year labels offered by the spinner, as the config reply gives them with any "FY"
     * prefix removed.
     */
    List<String> years;
    Spinner spFilter;
    private VelvizaHomePage velvizaHomePage;
    /**
     * Reused for every tap, so getBarBounds writes into one rectangle and no new RectF is made per
     * selection.
     */
    protected RectF mOnValueSelectedRectF = new RectF();
    DefaultConstants defaultConstants;
    AppCommonUtil commonUtil;
    Context context;
    /**
     * Four bar labels such as "Q1 " plus the chosen year. Both the response parser and the tap
     * handler read the part before the first space as a quarter name.
     */
    private String[] xValues;
    /**
     * Summed amount per quarter, indexed the same way as xValues. It is rebuilt on each chart-data
     * reply.
     */
    private float[] yValues;
    /**
     * Divisor applied to every bar value in setData, so bars and labels are shown in scaled units.
     */
    double dividedAmount=0.0;;
    /**
     * Stays null when the fragment has no arguments, and becomes "0" when arguments exist but lack
     * the key.
     */
    private String employeeId;
    /**
     * Quarter name to the period names that belong to it, merged across every year in the config
     * reply.
     */
    HashMap<String,List<String>> quarterMap;
    TextView tvNoDataFound;
    /**
     * Inflates the chart layout, takes the host activity as VelvizaHomePage and reads the title,
     * subtitle and employee id that later requests and navigation use.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View opportunityChartView = layoutInflater.inflate(R.layout.opportunity_charts, viewGroup, false);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) context;
        commonUtil = new AppCommonUtil(context);
        years = new ArrayList<>();
        quarterMap = new HashMap<>();

        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // Without arguments, title, subTitle and employeeId all keep their null defaults.
        if(getArguments() != null){
            title = getArguments().getString("title",null);
            subTitle = getArguments().getString("subTitle",null);
            employeeId = getArguments().getString("employeeId", "0");
        }
         tvNoDataFound = opportunityChartView.findViewById(R.id.tv_no_data_found);
        spFilter = opportunityChartView.findViewById(R.id.spFilter);
        barChart = opportunityChartView.findViewById(R.id.bar_chart);
        // Refreshes the action bar title and subtitle. It needs velvizaHomePage, so it must run
        // after the cast above.
        onHiddenChanged(false);
        return opportunityChartView;
    }

    /**
     * setHasOptionsMenu must be called, or onCreateOptionsMenu is never invoked and the
     * advanced-search item is never hidden.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Wires the year spinner and then starts the request chain. Every chart request depends on the
     * spinner having a selected year.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onHiddenChanged(false);
        if (null != spFilter) {
            spFilter.setVisibility(View.VISIBLE);

            // The spinner fires this whenever a year is chosen, including selections made in code
            // through setSelection after an adapter is set.
            spFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A previous empty reply may have hidden the chart, so each new year restores
                    // it before its data arrives.
                    tvNoDataFound.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
                    String currYear = (String)spFilter.getSelectedItem();

                    // Labels must be rebuilt before the request, because the reply handler sizes
                    // yValues from xValues and matches quarters by their first word.
                    xValues = new String[] {"Q1 "+currYear,"Q2 "+currYear,"Q3 "+currYear,"Q4 "+currYear};
                    updateYAxisInfo();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // The config reply fills the spinner, and that in turn leads to the per-year chart
        // request.
        updateChartInfo();
    }

    /**
     * Posts only the session key. The reply is handled under the name
     * "getAllOpportunityConfigData".
     */
    private void updateChartInfo() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getConfigData",connectionList,this,"post",
                "getAllOpportunityConfigData",false,true);

    }

    /**
     * Requests the list of pipeline years for the regular calendar. Its reply adds any years not
     * already present to the spinner.
     */
    private void getPipeLineyears() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey",
                VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("calendarType", "Regular Calendar"));
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getPipeLineYears",connectionList,this,"post",
                "getPipeLineyears",false,true);
    }

    /**
     * Formats the clock's year as four digits with an English locale. It equals only spinner
     * labels that are plain years, so a range label such as "aaaa-bbbb" is never auto-selected.
     */
    private String getCurrentYear(){
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        return dateFormat.format(date);

    }
    /**
     * Does nothing until the spinner has a non-empty selected year, so it is safe to call before
     * the year list exists. The request scopes the totals to the chosen employee with the team
     * included.
     */
    private void updateYAxisInfo() {

        if (null != spFilter) {
            String currentYear = (String)spFilter.getSelectedItem();
            if(currentYear != null && !"".equals(currentYear)) {
                ConnectionList connectionList = new ConnectionList();
                connectionList.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
                connectionList.add(new VelvizaNameValuePair("includeTeam", "true"));
                connectionList.add(new VelvizaNameValuePair("year",currentYear));
                commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getPipeLineChartDataByQuarterDuration", connectionList, this,
                        "post", "getPipeLineChartDataByQuarterDuration", false, true);
            }

        }
    }

    /**
     * Builds the chart from xValues and yValues. Each value is divided by dividedAmount, and
     * labels and tooltips format the scaled numbers back with a currency and a magnitude symbol.
     */
    private void setData() {

        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        IAxisValueFormatter xAxisFormatter = new BarChartAxisValueFormatter(xValues);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setValueFormatter(xAxisFormatter);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // Bars start from zero, so a quarter with no amount shows as an empty slot, not a negative
        // one.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        // Only the left axis shows labels. The right axis is configured but hidden.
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
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        // First pass finds the largest quarter total, and the divisor and symbol are derived from
        // it.
        float maxVal=0;
        if(xValues != null){
            for(int i=0;i<xValues.length;i++){
                if(yValues != null && i < yValues.length) {
                    if(yValues[i] > maxVal) {
                        maxVal = yValues[i];
                    }
                }
            }
            // The divisor comes from noOfDigit of the maximum. For example, if it returned 1000
            // for totals {2500, 0, 1200, 0}, the bars would be 2.5, 0, 1.2 and 0.
            dividedAmount=commonUtil.noOfDigit(maxVal);
            for (int i = 0; i < xValues.length; i++) {
                float pipeLineAmount = 0;
                if (yValues != null && i < yValues.length) { //To prevent IndexOutOfBoundsException
                    if(yValues[i] > maxVal){
                        maxVal=yValues[i];
                    }
                    pipeLineAmount = (float) (yValues[i] / dividedAmount);
                }
                // One entry per label at x = 0..3, so tap indexes line up with xValues. A quarter
                // that has no yValues slot gets a zero-height bar.
                BarEntry barEntry = new BarEntry(i, "", pipeLineAmount,"","","","","");
                values.add(barEntry);
            }
        }

        BarDataSet set1;
        // The legend text names the user's currency code followed by its entry in
        // CurrencySymbol.currencyMap in parentheses.
        set1 = new BarDataSet(values, "Y-axis Pipeline Amount - "+defaultConstants.getUserData().getCurrencyCode()+"( "+CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode())+" )");
        set1.setDrawIcons(false);
        set1.setColors(ColorTemplate.PIPELINE_COLORS);
        set1.setStackLabels(xValues);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        String currencyName = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());
        // Derived from the unscaled maximum, so the same suffix goes on every axis label and bar
        // value.
        String symbol = commonUtil.getSymbol(maxVal);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.9f);
        // Receives the divisor, so value labels can be formatted against the scaled bar heights.
        data.setValueFormatter(new ValueFormatter(context,symbol,0.0f,0.0f,currencyName,"salesRep",(float) dividedAmount));
        // Axis labels are the currency entry, then the scaled value trimmed to at most two
        // decimals, then a space and the symbol. For example, 2.5 with "$" and symbol S reads
        // "$2.5 S".
        barChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String values = commonUtil.decimalFormat(String.valueOf(value),"###.##");
                return currencyName+""+values+" "+symbol;
            }
        });
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        barChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);

        barChart.animateXY(3000, 3000);
        barChart.setOnChartValueSelectedListener(this);
        // Reaches only data already on the chart, which exists only after an earlier setData. On
        // the first draw getData() is null and this step is skipped.
        if(barChart.getData()!=null) {
            barChart.getData().setHighlightEnabled(true);
        }

        // The new data replaces any previous year's bars, and invalidate forces the redraw.
        barChart.setData(data);
        barChart.invalidate();
    }
    /**
     * Reuses the home page menu but hides advanced search while this chart is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.home_page_menu, menu);
        MenuItem advancedSearch = menu.findItem(R.id.action_advanced_search);
        advancedSearch.setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Pushes this chart's title and subtitle to the action bar whenever the fragment becomes
     * visible, including the explicit calls made during view setup.
     */
    @Override public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden){
            velvizaHomePage.updateActionBarDetails(title,subTitle);
        }
    }
    /**
     * Turns a tapped bar into a quarter and year filter and opens the opportunity list for it.
     */
    @Override
    public void onValueSelected(Entry entry, Highlight highlight) {
        if (entry == null)
            return;

        RectF bounds = mOnValueSelectedRectF;
        // Fills the shared rectangle with the tapped bar's screen bounds. These bounds and the
        // position below are only logged.
        barChart.getBarBounds((BarEntry) entry, bounds);
        MPPointF position = barChart.getPosition(entry, YAxis.AxisDependency.LEFT);

        Log.i("bounds", bounds.toString());
        Log.i("position", position.toString());

        Log.i("x-index",
                "low: " + barChart.getLowestVisibleX() + ", high: "
                        + barChart.getHighestVisibleX());

        // Returns the pooled point to MPPointF's pool, so position must not be used after this
        // line.
        MPPointF.recycleInstance(position);
        // Entries were created at x = 0..3, so the x value is an index into xValues. For example,
        // tapping the third bar gives "Q3 " plus the year, which is cut to "Q3".
        int selYearIndex = (int)entry.getX();
        float pipeLineAmount = entry.getY();
        String quarterValue = xValues[selYearIndex];
        if(!"".equals(quarterValue)){
            quarterValue = quarterValue.split(" ")[0];
        }
        // Bars whose scaled amount is zero do nothing, so empty quarters never open an empty list.
        if(quarterValue != null && spFilter != null  &&  pipeLineAmount > 0) {
            String yearValue = (String) spFilter.getSelectedItem();
            ObjectList objectList = new ObjectList();
            // Keys and values are parallel lists, and the entry at each index of one pairs with
            // the same index of the other. Their order must stay in step when entries are added.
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
            values.add(employeeId);

            keys.add("chartEmployeeId");
            values.add(employeeId);

            keys.add("chartType");
            values.add("QUARTER_PIPELINE");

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

            keys.add("year");
            values.add(yearValue);
            keys.add("quarterName");
            values.add(quarterValue);
            String actionBarTitle = quarterValue+" "+yearValue;
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            bundle.putString("actionBarTitle", actionBarTitle);
            bundle.putString("listIdentifierId",quarterValue);
            bundle.putString("associationType","opportunities");
            bundle.putString("mobile_view","Show All");
            // The casts succeed because both lists were created as ArrayList just above.
            bundle.putStringArrayList("keys", (ArrayList<String>) keys);
            bundle.putStringArrayList("values", (ArrayList<String>) values);
            bundle.putBoolean("isFromChart",true);
            objectList.setArguments(bundle);
            // The quarter and year text becomes the list's action bar title, for example "Q3 "
            // plus the year.
            velvizaHomePage.switchFragment(objectList, actionBarTitle);
        }

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Routes each reply by the request name given when it was sent. Replies that arrive while the
     * fragment is not visible are dropped.
     */
    @Override
    public void onHttpResponse(String response, String requestName) throws JSONException, ParseException {
        // A null reply or a hidden fragment skips every branch, including the final removeProgress
        // of the chart-data branch.
        if(response != null && isVisible()){
            if("getAllOpportunityConfigData".equals(requestName)){
                JSONObject jsonObject = new JSONObject(response);
                JSONArray calendarYears = jsonObject.optJSONArray("calendarYears");
                if(calendarYears != null && calendarYears.length() > 0){
                    JSONObject calendarYearObj,calenderPeriodObj;
                    // The year list and quarter map start fresh only when the reply has calendar
                    // years. Otherwise the earlier values stay.
                    years = new ArrayList<>();
                    quarterMap = new HashMap<>();
                    for(int i=0;i<calendarYears.length();i++){
                        calendarYearObj = calendarYears.optJSONObject(i);
                        if(calendarYearObj != null ){
                            String fiscalYear = calendarYearObj.optString("fiscalYear");
                            String year = calendarYearObj.optString("fiscalYear","");
                            // Normalizes labels. "FYaaaa-bbbb" splits into two parts and becomes
                            // "aaaa-bbbb", while "FYaaaa" becomes "aaaa". A label with more than
                            // one dash falls to the second case and only loses "FY".
                            String[] yrArr = year.split("-");
                            if(yrArr.length == 2){
                                fiscalYear = yrArr[0].replace("FY","")+"-"+yrArr[1];
                            }else if(fiscalYear.contains("FY")){
                                fiscalYear = fiscalYear.replace("FY","");
                            }
                            // A year object without a fiscalYear label adds no spinner entry, but
                            // its quarters are still read into quarterMap.
                            if(!"".equals(fiscalYear)){
                                years.add(fiscalYear);
                            }
                            JSONArray calendarQuarters = calendarYearObj.optJSONArray("calendarQuarters");
                            if(calendarQuarters != null && calendarQuarters.length() > 0){
                                JSONObject quarterObj;
                                for(int q = 0; q < calendarQuarters.length(); q++ ){
                                    quarterObj = calendarQuarters.optJSONObject(q);
                                    if(quarterObj != null){
                                        String quarterName = quarterObj.optString("quarterName");
                                        List<String> quarterPeriodList ;
                                        JSONArray calendarPeriods = quarterObj.optJSONArray("calendarPeriods");
                                        // The same quarter name in different years shares one
                                        // list, so a quarter's periods accumulate across every
                                        // calendar year.
                                        if(quarterMap.containsKey(quarterName)) {
                                            quarterPeriodList = quarterMap.get(quarterName);
                                        }else {
                                            quarterPeriodList = new ArrayList<>();
                                        }
                                        if(calendarPeriods != null && calendarPeriods.length() > 0){

                                            for(int p=0; p < calendarPeriods.length(); p++){
                                                calenderPeriodObj = calendarPeriods.optJSONObject(p);
                                                if(calenderPeriodObj != null){
                                                    String periodName = calenderPeriodObj.optString("periodName");
                                                    // Skips empty and duplicate period names, so a
                                                    // period repeated in several years is listed once.
                                                    if(!"".equals(periodName) && quarterPeriodList != null && !quarterPeriodList.contains(periodName)){
                                                        quarterPeriodList.add(periodName);
                                                    }

                                                }
                                            }

                                        }
                                        quarterMap.put(quarterName,quarterPeriodList);

                                    }

                                }
                            }
                        }

                    }
                }
                // Skipped when no years were parsed, which leaves the spinner without items.
                // updateYAxisInfo then has no year and sends nothing.
                if(null != spFilter && years != null && years.size() > 0 ){
                    // Reverses the server's order, so [A, B, C] is shown as [C, B, A].
                    Collections.reverse(years);
                    AppCommonUtil.FillCustomDropDown yrSpinnerArrayAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, years);
                    spFilter.setAdapter(yrSpinnerArrayAdapter);
                    String currentYear = getCurrentYear();
                    // Selects the current year if it is listed. That selection fires the spinner
                    // listener, which rebuilds xValues and requests chart data.
                    for(int f = 0; f < years.size(); f++) {
                        if(currentYear.equals(spFilter.getItemAtPosition(f))){
                            spFilter.setSelection(f);
                            break;
                        }
                    }
                }
                // Also called directly. It sends only if the spinner already reports a non-empty
                // selection.
                updateYAxisInfo();

            }else if("getPipeLineyears".equals(requestName)){

                // Reply to getPipeLineyears is a plain array of year strings. New ones are
                // appended after the existing labels without reordering.
                JSONArray resultArray = new JSONArray(response);
                if(resultArray != null && resultArray.length() > 0){
                    String fy;
                    if(years != null){
                        for( int i = 0; i < resultArray.length(); i++ ){
                            fy = resultArray.optString(i);
                            // contains keeps the spinner free of duplicates when a year is already
                            // present from the config reply.
                            if(!years.contains(fy)){
                                years.add(fy);
                            }
                        }
                    }

                }
                if(spFilter != null && years != null && years.size() > 0){
                    AppCommonUtil.FillCustomDropDown yrSpinnerArrayAdapter = new AppCommonUtil.FillCustomDropDown(context, android.R.layout.simple_spinner_item, years);
                    spFilter.setAdapter(yrSpinnerArrayAdapter);
                    String currentYear = getCurrentYear();
                    for(int f = 0; f < years.size(); f++) {
                        if(currentYear.equals(spFilter.getItemAtPosition(f))){
                            spFilter.setSelection(f);
                            break;
                        }
                    }
                }

                updateYAxisInfo();

            }else if("getPipeLineChartDataByQuarterDuration".equals(requestName)){
                // Each row holds a period "name" and an amount "value". Rows are folded into the
                // four quarter totals.
                JSONArray pipeLineArray = new JSONArray(response);
                if(pipeLineArray != null && pipeLineArray.length() > 0){
                    if(xValues != null) {
                        // A new zeroed array per reply, so totals from a previous year never carry
                        // over.
                        yValues = new float[xValues.length];
                        List<String> periodList;
                        JSONObject pipeLineObj;
                        for(int j=0; j<pipeLineArray.length();j++){
                            pipeLineObj = pipeLineArray.optJSONObject(j);
                            String period = pipeLineObj.optString("name");
                            String pipeLineAmount = pipeLineObj.optString("value");

                            if(xValues != null && xValues.length > 0) {
                                for(int i=0;i<xValues.length;i++) {

                                    if(quarterMap != null && quarterMap.size() > 0 ) {
                                        // Reduces a label to its quarter key. For example, "Q2 "
                                        // plus the year becomes "Q2", which must match a
                                        // quarterName from the config reply for any amount to land
                                        // there.
                                        String quarterValue = xValues[i];
                                        if(!"".equals(quarterValue)){
                                            quarterValue = quarterValue.split(" ")[0];
                                        }
                                        periodList = quarterMap.get(quarterValue);
                                        if(periodList != null && periodList.size() > 0) {
                                            for(int k = 0; k < periodList.size(); k++) {
                                                // Each response row names a period, not a quarter; a
                                                // row is matched to a quarter by a case-insensitive
                                                // comparison with that quarter's period names, and
                                                // its amount is added to that bar's value.
                                                if(periodList.get(k).equalsIgnoreCase(period)) {
                                                    // An empty "value" adds 0 to the bar instead of
                                                    // reaching Float.parseFloat, which would throw on an
                                                    // empty string.
                                                    if(!"".equals(pipeLineAmount)){
                                                        yValues[i] += Float.parseFloat(pipeLineAmount);
                                                    }else {
                                                        yValues[i] += 0;
                                                    }
                                                    break;
                                                }
                                            }
                                        }

                                    }
                                }

                            }

                        }
                    }
                    // Drawn even when no row matched a quarter. In that case all four bars are
                    // zero.
                    setData();
                }else {
                    // An empty array hides the chart and shows the no-data text until another year
                    // is chosen.
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    barChart.setVisibility(View.GONE);
                }
                // Only this branch removes the progress overlay, after either outcome of the
                // chart-data reply.
                ProgressOverlay.removeProgress();
            }
        }
    }
}
