/*
 * Shows a set of chart pages in a ViewPager with a sliding tab strip, picking the pages from the
 * "chartType" argument. The 12 Months Pipeline and Sales Funnel types build their tabs at once.
 * Performance, Pipeline By Stage and the three analysis types first fetch JSON over HTTP, and
 * onHttpResponse either starts the next request or calls setTabList to build the pages. The period
 * filter (fy, fq, fm) is chosen in a bottom sheet, kept in fields, and added to most requests by
 * setParamForPeriodFilter; onApplyClicked starts the fetch again. Fetched data is written into the
 * shared argument bundle or into fresh bundles, which are handed to each child chart fragment.
 */
package com.velviza.charts;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.charts.performancecharts.HistoricalWinLossChart;
import com.velviza.charts.performancecharts.MyPerformanceChart;
import com.velviza.charts.performancecharts.PerformanceChart;
import com.velviza.charts.performancecharts.TeamAttainChart;
import com.velviza.charts.performancecharts.TeamPerformanceChart;
import com.velviza.charts.pipelinesbystage.PipeLinesBySalesRep;
import com.velviza.charts.pipelinesbystage.PipeLinesByStage;
import com.velviza.charts.salesfunnelcharts.LegendList;
import com.velviza.charts.salesfunnelcharts.SalesFunnel;
import com.velviza.charts.twelvemonthcharts.TwelveMonthsQuarterly;
import com.velviza.charts.twelvemonthcharts.TwelveMothsChart;
import com.velviza.charts.winlossanalysischarts.AnalysisDrillDown;
import com.velviza.charts.winlossanalysischarts.AnalysisHorizontalBarChart;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.customviews.SlidingTabLayout;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.opportunities.OpportunityConstants;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets server results through onHttpResponse, keyed by the jsonKey given to each executeHttpCall.
 * Gets the chosen period back from BottomSheetFilter through onApplyClicked.
 */
public class ChartTabList extends Fragment implements OnHttpResponse, BottomSheetFilter.BottomSheetListener {


    /**
     * Holds the performance JSON for the Performance type, and is reused to hold the dashboard
     * JSON for Loss, Win and Lead Analysis; getFragmentList reads it for both uses.
     */
    String performaceObject = null;
    String historicalObject = null;
    String myPerformanceObject = null;
    String teamPerformanceObject = null;
    String teamAttainmentObject = null;
    /**
     * Set by the first pipeline response; the second (pipelineBySalesRep) is fetched only after
     * this one arrives.
     */
    String pipelineByStageChartData;
    String pipelineBySalesRep;
    private VelvizaHomePage velvizaHomePage;
    ListPagerAdapter listPagerAdapter;
    ViewPager vpListViewPager;
    List<String> tabNames;
    SlidingTabLayout stlTeam;
    DefaultConstants defaultConstants;
    AppCommonUtil commonUtil;
    Bundle bundle;
    String employeeId;
    String chartType;
    String subTitle;
    String currentYear;
    /**
     * Lowercase month abbreviations in calendar order, so index plus one is the month number:
     * "mar" sits at index 2 and gives 3.
     */
    String[] months = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};
    private Context context;
    /**
     * The analysis bar charts are kept in fields so that, when the pages are rebuilt, the old
     * instance's filterSpinner selection can be read and passed to the new one and to the request
     * sizes.
     */
    private AnalysisHorizontalBarChart lossReason;
    private AnalysisHorizontalBarChart topStages;
    private AnalysisHorizontalBarChart topCustomer;
    private AnalysisHorizontalBarChart topEmployee;
    /**
     * Saved before a refetch and restored by setTabList, so the rebuilt pager opens on the tab the
     * user was viewing.
     */
    private int currentViewPagePosition;
    /**
     * Taken from OpportunityConstants; when it is non-null and non-empty, the period filter menu
     * item is shown and the current year is sent as fy by default.
     */
    private Map<String, Map<String, List<String>>> calendarYearMap;
    /**
     * Period filter values; null means not chosen. For the menu title, month wins over quarter,
     * and quarter wins over year.
     */
    private String fy;
    private String fq;
    private String fm;
    private MenuItem periodYearMenuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a VelvizaHomePage, or the cast on the next line throws
        // ClassCastException.
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) context;
        return inflater.inflate(R.layout.app_tab_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vpListViewPager = (ViewPager) view.findViewById(R.id.vp_activities);
        View llTabListContainer = view.findViewById(R.id.ll_tab_list_container);
        stlTeam = (SlidingTabLayout) view.findViewById(R.id.stl_activities);
        // Starting limit only; setTabList raises it to the page count.
        vpListViewPager.setOffscreenPageLimit(3);
        llTabListContainer.setVisibility(View.VISIBLE);
        commonUtil = new AppCommonUtil(context);
        OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        calendarYearMap = opportunityConstants.getCalendarYearMap();
        // With no arguments, chartType stays null, so no request is made, no tab name is added and
        // no page is built.
        bundle = getArguments();
        if(bundle != null){
            // Missing keys fall back to the 12 Months Pipeline type and employee id "0".
            chartType = bundle.getString("chartType", "12 Months Pipeline");
            employeeId = bundle.getString("employeeId", "0");
            currentYear= opportunityConstants.getPeriodCurrentYear();
            // fy starts at the current year only when a calendar year map exists; otherwise it
            // stays null and setParamForPeriodFilter sends no fy.
            if(calendarYearMap != null && calendarYearMap.size() > 0){
                fy = currentYear;
            }
            subTitle=bundle.getString("subTitle","");
            defaultConstants=DefaultConstants.getDefaultConstantsInstance();
            // Performance starts a chain of five requests, which onHttpResponse continues one
            // after another.
            if("Performance".equals(chartType)){
                getPerformanceData(employeeId, String.valueOf(currentYear), this);
            }else if("Pipeline By Stage".equals(chartType)){
                // The "-1" territory id is also passed when the sales rep request is chained, and
                // again after a filter is applied.
                updatePipeLineByStageChartInfo(employeeId,String.valueOf(currentYear),"-1");
            }else if("Loss Analysis".equals(chartType) || "Win Analysis".equals(chartType) || "Lead Analysis".equals(chartType)){
                // Reads the same argument key as before, with the same default.
                employeeId = bundle.getString("employeeId", "0");
                getAnalysisChartData(chartType, employeeId);
            }
        }
        // Tab names are set up here for every type, but only the two types that need no server
        // data build their pages now; the rest call setTabList from onHttpResponse once their data
        // is in.
        tabNames = new ArrayList<>();
        if("12 Months Pipeline".equals(chartType)){
            tabNames.add("Yearly");
            tabNames.add("Quarterly");
            setTabList();
        }else if("Sales Funnel".equals(chartType)){
            tabNames.add("Sales Funnel");
            tabNames.add("Legend");
            setTabList();
        }else if("Pipeline By Stage".equals(chartType)){
            // Tab names for this type are created here, but setTabList runs only after the second
            // pipeline response.
            tabNames.add("Pipeline By Stage");
            tabNames.add("Pipeline By Sales Rep");
        }else if("Performance".equals(chartType)){
            tabNames.add("Performance");
            tabNames.add("My Performance");
            tabNames.add("My Team's Performance");
            tabNames.add("My Team's Attainment");
            tabNames.add("Historical Wins & Losses");
        }else if("Loss Analysis".equals(chartType)){
            tabNames.add("Loss Analysis");
            tabNames.add("Loss Reasons");
            tabNames.add("Top Stages");
            tabNames.add("Top Employees");
            tabNames.add("Top Customers");
        }else if("Win Analysis".equals(chartType)){
            tabNames.add("Win Analysis");
            tabNames.add("Top Stages");
            tabNames.add("Top Employees");
            tabNames.add("Top Customers");
        }else if("Lead Analysis".equals(chartType)){
            tabNames.add("Lead Analysis");
            tabNames.add("Top Sources");
            tabNames.add("Top Converting Employees");
        }
        // The options menu gives the period filter item. Calling onHiddenChanged(false) sets the
        // action bar title on first display, because the framework calls it only when visibility
        // changes later.
        setHasOptionsMenu(true);
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && velvizaHomePage != null) {
            if("Sales Funnel".equals(chartType)){
                velvizaHomePage.updateActionBarDetails("Sales Funnel", subTitle);
            }else if("12 Months Pipeline".equals(chartType) ||"Pipeline By Stage".equals(chartType)){
                // These locals hide the subTitle field, so the raw argument is shown rather than
                // any changed field value.
                String title = getArguments().getString("title",null);
                String subTitle = getArguments().getString("subTitle",null);
                velvizaHomePage.updateActionBarDetails(title, subTitle);
            }else if("Performance".equals(chartType)){
                velvizaHomePage.updateActionBarDetails("Performance",subTitle);
            }else if("Loss Analysis".equals(chartType) || "Win Analysis".equals(chartType) || "Lead Analysis".equals(chartType)){
                String title = getArguments().getString("title",null);
                String subTitle = getArguments().getString("subTitle",null);
                velvizaHomePage.updateActionBarDetails(title, subTitle);
            }
        }
    }

    @Override
    public void openCustomGallery(boolean addFile) {
    }

    @Override
    public void openNativeFilePicker(boolean addFile) {
    }

    @Override
    public void onHttpResponse(String jsonString, String jsonKey) throws JSONException, ParseException {
        if(jsonString != null){
            if("performanceChartData".equals(jsonKey)){
                performaceObject = jsonString;
                // Each step stores its result and only then asks for the next, so every field is
                // filled before setTabList reads them.
                getHistoricalData(employeeId, this);
            }else if("historicalChartData".equals(jsonKey)){
                historicalObject = jsonString;
                getEmployeePerformance(employeeId, this,String.valueOf(currentYear));
            }else if("myPerformance".equals(jsonKey)){
                myPerformanceObject = jsonString;
                getTeamPerformance(employeeId, this,String.valueOf(currentYear));
            }else if("teamPerformance".equals(jsonKey)){
                teamPerformanceObject = jsonString;
                getTeamAttainment(employeeId, this,String.valueOf(currentYear));
            }else if("teamAttainment".equals(jsonKey)){
                teamAttainmentObject = jsonString;
                setTabList();

            }else if("getPipelineChartData".equals(jsonKey)){
                pipelineByStageChartData = jsonString;
                updatePipeLineBySalesRep(employeeId,String.valueOf(currentYear),"-1");

            }else if("getEmployeePipeLineChartData".equals(jsonKey)){
                pipelineBySalesRep = jsonString;
                setTabList();

            }else if("getLossAnalysisData".equals(jsonKey)){
                performaceObject = jsonString;
                // The analysis JSON is also stored in the argument bundle, besides the field that
                // getFragmentList copies into each page's own bundle.
                bundle.putString("analysisData", jsonString);
                setTabList();

            }else if("getWinAnalysisData".equals(jsonKey)){
                performaceObject = jsonString;
                bundle.putString("analysisData", jsonString);
                setTabList();

            }else if("getLeadAnalysisData".equals(jsonKey)){
                performaceObject = jsonString;
                bundle.putString("analysisData", jsonString);
                setTabList();

            }
        }
    }

    /**
     * Serves a list of fragments built in advance, with titles from a parallel name list. Both
     * lists must be the same length and in the same order.
     */
    private static class ListPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments;
        private final List<String> tabNames;


        /**
         * Both lists are kept as given; getFragmentList removes any tab name it drops before this
         * adapter is made, so the counts match.
         */
        ListPagerAdapter(final FragmentManager fm, final List<Fragment> fragments, final List<String> tabNames) {
            super(fm);
            this.fragments = fragments;
            this.tabNames = tabNames;
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return tabNames.get(position);
        }
        /**
         * POSITION_NONE marks every page as gone on a data change, so the ViewPager rebuilds its
         * pages instead of keeping the old ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onApplyClicked(String year, String quarter, String month, IntelligenceChartsFragment.CustomChartData customChartData) {
        currentViewPagePosition = vpListViewPager.getCurrentItem();
        fy = year;
        fq = quarter;
        fm = month;
        if (periodYearMenuItem != null) {
            if (fm != null) {
                periodYearMenuItem.setTitle(fm);
            } else if (fq != null) {
                periodYearMenuItem.setTitle(fq);
            } else if (fy != null) {
                periodYearMenuItem.setTitle(fy);
            } else {
                periodYearMenuItem.setTitle(String.valueOf(currentYear));
            }
            periodYearMenuItem.setIcon(0);
        }
        if("Performance".equals(chartType)){
            // The tab names are rebuilt because the last getFragmentList may have removed the team
            // tabs; a fresh list of five lets it decide again from the new data.
            tabNames = new ArrayList<>();
            tabNames.add("Performance");
            tabNames.add("My Performance");
            tabNames.add("My Team's Performance");
            tabNames.add("My Team's Attainment");
            tabNames.add("Historical Wins & Losses");
            getPerformanceData(employeeId, String.valueOf(currentYear), this);
        }else if("Pipeline By Stage".equals(chartType)){
            updatePipeLineByStageChartInfo(employeeId,String.valueOf(currentYear),"-1");
        }else if("Loss Analysis".equals(chartType) || "Win Analysis".equals(chartType)|| "Lead Analysis".equals(chartType)){
            employeeId = bundle.getString("employeeId", "0");
            getAnalysisChartData(chartType, employeeId);
        }
    }


    /**
     * Builds the pages for chartType and clears any progress overlay first. The 12 Months, Sales
     * Funnel, Performance and Pipeline types all give the same argument bundle object to their
     * pages, after writing their data into it. The analysis types give each page its own new
     * Bundle.
     */
    private List<Fragment> getFragmentList() {
        final List<Fragment> fragments = new ArrayList<>();
        ProgressOverlay.removeProgress();
        if("12 Months Pipeline".equals(chartType)){
            TwelveMothsChart twelveMothsChart = new TwelveMothsChart();
            twelveMothsChart.setArguments(bundle);
            fragments.add(twelveMothsChart);
            TwelveMonthsQuarterly twelveMonthsQuarterly = new TwelveMonthsQuarterly();
            twelveMonthsQuarterly.setArguments(bundle);
            fragments.add(twelveMonthsQuarterly);
        }else if("Sales Funnel".equals(chartType)){
            SalesFunnel salesFunnel = new SalesFunnel();
            salesFunnel.initSalesFunnel(new OnObjectSelect() {
                @Override
                public void onObjectSelect(String from, String to, String fromObject, String newObject, boolean isEdited, String objectData, ViewGroup pageContainer) {
                    // The subtitle shows the close date range applied; Cancel's empty range restores it.
                    subTitle = bundle.getString("subTitle", "") + ("".equals(from) && "".equals(to) ? "" : "(" + from + " - " + to + ")");
                    onHiddenChanged(false);
                }
            });
            salesFunnel.setArguments(bundle);
            fragments.add(salesFunnel);
            LegendList legendList = new LegendList();
            legendList.setArguments(bundle);
            fragments.add(legendList);
        }else if("Performance".equals(chartType)) {
            // Each chart gets this fragment through init before its data key is written into the
            // shared bundle.
            PerformanceChart performanceChart = new PerformanceChart();
            performanceChart.init(this);
            bundle.putString("performanceData", performaceObject);
            bundle.putString("currentYear", String.valueOf(currentYear));
            performanceChart.setArguments(bundle);
            fragments.add(performanceChart);
            MyPerformanceChart myPerformanceChart = new MyPerformanceChart();
            myPerformanceChart.init(this);
            bundle.putString("myPerformanceObject", myPerformanceObject);
            myPerformanceChart.setArguments(bundle);
            fragments.add(myPerformanceChart);
            // A team chart is left out only when its response is exactly "[]"; a null value still
            // adds the chart.
            if (!"[]".equals(teamPerformanceObject)) {
                TeamPerformanceChart teamPerformanceChart = new TeamPerformanceChart();
                teamPerformanceChart.init(this);
                bundle.putString("teamPerformanceObject", teamPerformanceObject);
                teamPerformanceChart.setArguments(bundle);
                fragments.add(teamPerformanceChart);
            }else{
                // With five names, size-3 is index 2, "My Team's Performance".
                tabNames.remove(tabNames.size()-3);
            }
            if (!"[]".equals(teamAttainmentObject)) {
                TeamAttainChart teamAttainChart = new TeamAttainChart();
                teamAttainChart.init(this);
                bundle.putString("teamAttainObject", teamAttainmentObject);
                teamAttainChart.setArguments(bundle);
                fragments.add(teamAttainChart);

            }else{
                // size-2 finds "My Team's Attainment" in both cases: index 3 of five names, or
                // index 2 of four after the earlier removal.
                tabNames.remove(tabNames.size()-2);
            }
            // The historical chart always comes last, matching the last tab name.
            HistoricalWinLossChart historicalWinLossChart = new HistoricalWinLossChart();
            bundle.putString("historicalChartData", historicalObject);
            historicalWinLossChart.setArguments(bundle);
            fragments.add(historicalWinLossChart);
        }else if("Pipeline By Stage".equals(chartType)){
            PipeLinesByStage pipeLinesByStage = new PipeLinesByStage();
            pipeLinesByStage.init(this);
            bundle.putString("pipelineByStageChartData",pipelineByStageChartData);
            bundle.putString("CurrentYear",String.valueOf(currentYear));
            pipeLinesByStage.setArguments(bundle);
            fragments.add(pipeLinesByStage);
            PipeLinesBySalesRep pipeLinesBySalesRep = new PipeLinesBySalesRep();
            pipeLinesBySalesRep.init(this);
            bundle.putString("pipelineBySalesRep",pipelineBySalesRep);
            bundle.putString("CurrentYear",String.valueOf(currentYear));
            pipeLinesBySalesRep.setArguments(bundle);
            fragments.add(pipeLinesBySalesRep);
        }else if("Loss Analysis".equals(chartType)) {
            // The drill-down page comes first and gets the whole dashboard JSON without a jsonKey,
            // while each bar chart after it is told which array (jsonKey) and label field to draw.
            AnalysisDrillDown analysisDrillDown = new AnalysisDrillDown();
            analysisDrillDown.init(this);
            Bundle bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            analysisDrillDown.setArguments(bundle1);
            fragments.add(analysisDrillDown);
            // Page size defaults to "25". On a rebuild, the old chart's spinner choice is read
            // before the field is replaced. spinnerOption is not reset between charts, so a chart
            // whose old spinner is absent takes the value left by the chart before it.
            String spinnerOption = "25";
            if(lossReason != null && lossReason.filterSpinner != null){
                spinnerOption = (String)lossReason.filterSpinner.getSelectedItem();
            }
            // Reassigned only after the old spinner was read; switching these steps would lose the
            // user's choice.
            lossReason = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "lossReasonsWithOrder");
            bundle1.putString("label", "name");
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("chartType", chartType);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            lossReason.setCharTabListInstance(this);
            lossReason.setArguments(bundle1);
            fragments.add(lossReason);
            // Same read-then-replace order as for lossReason, here for the stages chart.
            if(topStages != null && topStages.filterSpinner != null){
                spinnerOption = (String)topStages.filterSpinner.getSelectedItem();
            }
            topStages = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "lossTopStagesWithOrder");
            bundle1.putString("label", "stageName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            topStages.setCharTabListInstance(this);
            topStages.setArguments(bundle1);
            fragments.add(topStages);
            if(topEmployee != null && topEmployee.filterSpinner != null){
                spinnerOption = (String)topEmployee.filterSpinner.getSelectedItem();
            }
            topEmployee = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "lossTopEmployeesWithOrder");
            bundle1.putString("label", "lastName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            topEmployee.setCharTabListInstance(this);
            topEmployee.setArguments(bundle1);
            fragments.add(topEmployee);
            if(topCustomer != null && topCustomer.filterSpinner != null){
                spinnerOption = (String)topCustomer.filterSpinner.getSelectedItem();
            }
            topCustomer = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "lossTopCustomersWithOrder");
            bundle1.putString("label", "customerName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            topCustomer.setCharTabListInstance(this);
            topCustomer.setArguments(bundle1);
            fragments.add(topCustomer);
        }else if("Win Analysis".equals(chartType)){
            AnalysisDrillDown analysisDrillDown = new AnalysisDrillDown();
            analysisDrillDown.init(this);
            Bundle bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            analysisDrillDown.setArguments(bundle1);
            fragments.add(analysisDrillDown);
            String spinnerOption = "25";
            // Same as Loss Analysis without the loss reasons page: starts at "25", then carries
            // each old spinner choice into the new chart.
            if(topStages != null && topStages.filterSpinner != null){
                spinnerOption = (String)topStages.filterSpinner.getSelectedItem();
            }
            topStages = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "winTopStagesWithOrder");
            bundle1.putString("label", "stageName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            topStages.setCharTabListInstance(this);
            topStages.setArguments(bundle1);
            fragments.add(topStages);
            if(topEmployee != null && topEmployee.filterSpinner != null){
                spinnerOption = (String)topEmployee.filterSpinner.getSelectedItem();
            }
            topEmployee = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "winTopEmployeesWithOrder");
            bundle1.putString("label", "lastName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            topEmployee.setCharTabListInstance(this);
            topEmployee.setArguments(bundle1);
            fragments.add(topEmployee);
            if(topCustomer != null && topCustomer.filterSpinner != null){
                spinnerOption = (String)topCustomer.filterSpinner.getSelectedItem();
            }
            topCustomer = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "winTopCustomersWithOrder");
            bundle1.putString("label", "customerName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            bundle1.putString("spinnerOption", spinnerOption);
            topCustomer.setCharTabListInstance(this);
            topCustomer.setArguments(bundle1);
            fragments.add(topCustomer);
        }else if("Lead Analysis".equals(chartType)) {
            AnalysisDrillDown analysisDrillDown = new AnalysisDrillDown();
            analysisDrillDown.init(this);
            Bundle bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            analysisDrillDown.setArguments(bundle1);
            fragments.add(analysisDrillDown);
            // The Lead Analysis bar charts are not kept in fields and get no spinnerOption, so no
            // page size is carried across rebuilds.
            AnalysisHorizontalBarChart analysisGeneralHorizontalBar = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "topSourcesWithOrder");
            bundle1.putString("label", "name");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            analysisGeneralHorizontalBar.setCharTabListInstance(this);
            analysisGeneralHorizontalBar.setArguments(bundle1);
            fragments.add(analysisGeneralHorizontalBar);
            AnalysisHorizontalBarChart analysisGeneralHorizontalBar1 = new AnalysisHorizontalBarChart();
            bundle1 = new Bundle();
            bundle1.putString("analysisData", performaceObject);
            bundle1.putString("jsonKey", "topConvertingEmployeesWithOrder");
            bundle1.putString("label", "lastName");
            bundle1.putString("chartType", chartType);
            bundle1.putString("employeeId", employeeId);
            bundle1.putString("year", currentYear);
            analysisGeneralHorizontalBar1.setCharTabListInstance(this);
            analysisGeneralHorizontalBar1.setArguments(bundle1);
            fragments.add(analysisGeneralHorizontalBar1);
        }
        return fragments;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        if(!"12 Months Pipeline".equals(chartType)&& !"Sales Funnel".equals(chartType)) {
            inflater.inflate(R.menu.home_page_menu, menu);
            if (calendarYearMap != null && calendarYearMap.size() > 0) {
                // periodYearMenuItem is kept so onApplyClicked can retitle it later; it stays null
                // when no calendar year map exists.
                periodYearMenuItem = menu.findItem(R.id.action_filter);
                periodYearMenuItem.setVisible(true);
                if (fm != null) {
                    periodYearMenuItem.setTitle(fm);
                } else if (fq != null) {
                    periodYearMenuItem.setTitle(fq);
                } else if (fy != null) {
                    periodYearMenuItem.setTitle(fy);
                } else {
                    periodYearMenuItem.setTitle(String.valueOf(currentYear));
                }
                periodYearMenuItem.setIcon(0);
            }
            MenuItem advancedSearchMenuItem = menu.findItem(R.id.action_advanced_search);
            advancedSearchMenuItem.setVisible(false);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home hides the keyboard and goes back. The filter item opens the period sheet only for
        // the types that have the menu. Every item is then passed to the superclass.
        int i = item.getItemId();
        if (i == android.R.id.home) {
            AppCommonUtil.hideSoftKeyboard(context,getView());
            getActivity().onBackPressed();
        } else if(i==R.id.action_filter && !"12 Months Pipeline".equals(chartType)&& !"Sales Funnel".equals(chartType)){
            openBottomSheetForPeriodFilter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This will open bottom sheet for period filter.
     */
    private void openBottomSheetForPeriodFilter() {
        // The sheet is shown only when a fragment manager is available. It gets the current fy, fq
        // and fm so it opens on the current choice, and it reports back through onApplyClicked on
        // this listener.
        BottomSheetFilter bottomSheetFilter = new BottomSheetFilter();
        if (!bottomSheetFilter.isAdded() && getFragmentManager() != null) {
            bottomSheetFilter.init(context, this, fy, fq, fm, null);
            bottomSheetFilter.setTargetFragment(this, 0);
            bottomSheetFilter.show(getFragmentManager(), "filterBottomSheet");
        }
    }

    /**
     * Starts the Performance chain. The employee id is sent as given, while the my-performance,
     * team-performance and attainment requests map it through getPerformanceEmployeeId. Period
     * values come from the fields, not from the currentYear argument.
     */
    public void getPerformanceData(String employeeId, String currentYear,OnHttpResponse onHttpResponse){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getPerformanceChartData", connectionList, onHttpResponse, "get", "performanceChartData", false,0);
    }

    /**
     * Adds period parameters from the fields. fy is sent if set; otherwise the current year is
     * sent when a calendar year map exists. fq sends only the text before its first "-" (all of it
     * if there is none). fm is looked up in the period month map; if the periodName starts with a
     * month abbreviation, that period's periodNumber (default "1") is sent.
     */
    private ConnectionList setParamForPeriodFilter(ConnectionList connectionList) {
        if (fy != null) {
            connectionList.add(new VelvizaNameValuePair("fy", fy));
        } else if (calendarYearMap != null && calendarYearMap.size() > 0) {
            connectionList.add(new VelvizaNameValuePair("fy", String.valueOf(currentYear)));
        }
        if (fq != null) {
            String[] fiscalQuarter = fq.split("-");
            connectionList.add(new VelvizaNameValuePair("fq", fiscalQuarter[0]));

        }
        if (fm != null) {
            Map<String, JSONObject> periodMonthMap = OpportunityConstants.getOpportunityConstantsInstance().getPeriodMonthMap();
            if (periodMonthMap != null && periodMonthMap.size() > 0) {
                JSONObject fiscalJson = periodMonthMap.get(fm);
                if (fiscalJson != null) {
                    // A periodName beginning "Mar-" gives "mar", found at index 2, so monthIndex
                    // is 3 and the month passes the check. A name that is not a month gives -1 and
                    // sends no fm.
                    String fiscalMonth = fiscalJson.optString("periodName").split("-")[0].toLowerCase().trim();
                    int monthIndex = -1;
                    if(Arrays.asList(months).indexOf(fiscalMonth) != -1){
                        monthIndex = Arrays.asList(months).indexOf(fiscalMonth) +1;
                    }
                    if (monthIndex != -1) {
                        connectionList.add(new VelvizaNameValuePair("fm", fiscalJson.optString("periodNumber", "1")));
                    }
                }
            }
        }
        return connectionList;
    }

    /**
     * The historical request has no period parameters; its key moves the chain on to the employee
     * performance request.
     */
    public void getHistoricalData(String employeeId, OnHttpResponse onHttpResponse){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getHistoricalWinsLossesChartData", connectionList, onHttpResponse, "get", "historicalChartData", false,0);
    }

    /**
     * Sends the mapped employee id and the period; the "myPerformance" key moves the chain on to
     * team performance.
     */
    public void getEmployeePerformance(String employeeId, OnHttpResponse onHttpResponse,String currentYear){
        ConnectionList connectionList = new ConnectionList();
        String userId = getPerformanceEmployeeId(employeeId);
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", userId));
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getEmployeePerformance", connectionList, onHttpResponse, "get", "myPerformance", false,0);
    }

    /**
     * Sends the mapped employee id; the "teamPerformance" key moves the chain on to team
     * attainment.
     */
    public void getTeamPerformance(String employeeId, OnHttpResponse onHttpResponse,String currentYear){
        ConnectionList connectionList = new ConnectionList();
        String userId = getPerformanceEmployeeId(employeeId);
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", userId));
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getEmployeePerformanceChartData", connectionList, onHttpResponse, "get", "teamPerformance", false,0);
    }

    /**
     * Last Performance request; its "teamAttainment" response makes onHttpResponse build the tabs.
     */
    public void getTeamAttainment(String employeeId, OnHttpResponse onHttpResponse,String currentYear){
        ConnectionList connectionList = new ConnectionList();
        String userId = getPerformanceEmployeeId(employeeId);
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", userId));
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context,"dao/v6/opportunities?a=getEmployeeAttainmentChartData", connectionList, onHttpResponse, "get", "teamAttainment", false,0);
    }

    /**
     * Builds the pages, puts a new adapter on the child fragment manager, and keeps every page
     * alive by setting the offscreen limit to the page count. It returns to the saved tab before
     * binding the tab strip. getChildFragmentManager throws IllegalStateException when the
     * fragment is not attached, as can happen when a response arrives late; that case is only
     * logged.
     */
    private void setTabList() {
        try {
            List<Fragment> fragmentList = getFragmentList();
            listPagerAdapter = new ListPagerAdapter(getChildFragmentManager(), fragmentList, tabNames);
            vpListViewPager.setOffscreenPageLimit(fragmentList.size());
            vpListViewPager.setAdapter(listPagerAdapter);
            stlTeam.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
            stlTeam.setSelectedIndicatorColors(AppCommonUtil.getColor(context, android.R.color.white));
            stlTeam.setDistributeEvenly(true);
            vpListViewPager.setCurrentItem(currentViewPagePosition);
            stlTeam.setViewPager(vpListViewPager);
        }catch (IllegalStateException e){
            Log.d("ChartTabList", "setTabList: "+ e.getMessage());
        }
    }

    /**
     * Fills two parallel lists of parameter names and values from the period fields, for callers
     * that build their own requests. Unlike setParamForPeriodFilter, fm is sent as the calendar
     * month number (a "Mar-" period sends "3") and not as periodNumber. The order is fy, fm, fq.
     */
    public void getFiscalQuarterMonth(List<String> string,List<String> value){

        if (fy != null) {
            string.add("fy");
            value.add(fy);
        } else if (calendarYearMap != null && calendarYearMap.size() > 0) {
            string.add("fy");
            value.add(String.valueOf(currentYear));
        }
        if (fm != null) {
            Map<String, JSONObject> periodMonthMap = OpportunityConstants.getOpportunityConstantsInstance().getPeriodMonthMap();
            if (periodMonthMap != null && periodMonthMap.size() > 0) {
                JSONObject fiscalJson = periodMonthMap.get(fm);
                if (fiscalJson != null) {
                    String fiscalMonth = fiscalJson.optString("periodName").split("-")[0].toLowerCase().trim();
                    int monthIndex = -1;
                    if(Arrays.asList(months).indexOf(fiscalMonth) != -1){
                        monthIndex = Arrays.asList(months).indexOf(fiscalMonth) +1;
                    }
                    if (monthIndex != -1) {
                        string.add("fm");
                        value.add(monthIndex+"");
                    }
                }
            }
        }
        if (fq != null) {
            String[] fiscalQuarter = fq.split("-");
            string.add("fq");
            value.add(fiscalQuarter[0]);
        }
    }

    /**
     * First pipeline request. Its response comes back to this fragment and triggers the sales rep
     * request. The year is taken from the period fields, not from the currentYear parameter.
     */
    public void updatePipeLineByStageChartInfo(String employeeId,String currentYear,String territoryId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        connectionList.add(new VelvizaNameValuePair("territoryId", territoryId));
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getPipelineChartData", connectionList, this, "get", "getPipelineChartData", false, 0);
    }

    /**
     * Second pipeline request; its response builds the two pipeline tabs.
     */
    public void updatePipeLineBySalesRep(String employeeId,String currentYear,String territoryId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        connectionList.add(new VelvizaNameValuePair("territoryId", territoryId));
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context, "dao/v6/opportunities?a=getEmployeePipeLineChartData", connectionList, this, "get", "getEmployeePipeLineChartData", false, 0);
    }

    /**
     * Saves the current tab, then chooses the endpoint and response key. Any type other than Win
     * or Lead Analysis uses the loss endpoint. Loss and Win requests send page sizes from the live
     * chart spinners, or "25" when a chart or its spinner does not exist yet; Lead Analysis sends
     * no sizes. Period parameters are added last.
     */
    public void getAnalysisChartData(String chartType, String employeeId) {
        currentViewPagePosition = vpListViewPager.getCurrentItem();
        String url, jsonKey;
        if ("Win Analysis".equals(chartType)) {
            url = "dao/v6/opportunities?a=getWinAnalysisDashboardData";
            jsonKey = "getWinAnalysisData";
        } else if ("Lead Analysis".equals(chartType)) {
            url = "dao/v6/opportunities?a=getLeadAnalysisDashboardData";
            jsonKey = "getLeadAnalysisData";
        } else {
            url = "dao/v6/opportunities?a=getLossAnalysisDashboardData";
            jsonKey = "getLossAnalysisData";
        }

        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        if ("Loss Analysis".equals(chartType)) {
            if(topCustomer != null && topCustomer.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("customersLossSize", (String)topCustomer.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("customersLossSize", "25"));
            }
            if(topEmployee != null && topEmployee.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("employeesLossSize", (String)topEmployee.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("employeesLossSize", "25"));
            }
            if(lossReason != null && lossReason.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("lossReasonsSize", (String)lossReason.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("lossReasonsSize", "25"));
            }
            if(topStages != null && topStages.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("stagesLossSize", (String)topStages.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("stagesLossSize", "25"));
            }
        } else if ("Win Analysis".equals(chartType)) {
            if(topStages != null && topStages.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("stagesWinSize", (String)topStages.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("stagesWinSize", "25"));
            }
            if(topEmployee != null && topEmployee.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("employeesWinSize", (String)topEmployee.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("employeesWinSize", "25"));
            }
            if(topCustomer != null && topCustomer.filterSpinner != null){
                connectionList.add(new VelvizaNameValuePair("customersWinSize", (String)topCustomer.filterSpinner.getSelectedItem()));
            } else {
                connectionList.add(new VelvizaNameValuePair("customersWinSize", "25"));
            }
        }
        connectionList = setParamForPeriodFilter(connectionList);
        commonUtil.executeHttpCall(context, url, connectionList, this, "get", jsonKey, false, 0);
    }

    /**
     * The ids "0", "-1" and "-2" are replaced with the employee id from DefaultConstants' user
     * data; any other id is returned unchanged.
     */
    public String getPerformanceEmployeeId(String userId){
        if("0".equals(userId) || "-1".equals(userId) || "-2".equals(userId)){
            return defaultConstants.getUserData().getEmployeeId();
        }else{
            return userId;
        }
    }
}
