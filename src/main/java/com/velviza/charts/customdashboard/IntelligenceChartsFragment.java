/*
 * Renders a scrolling custom dashboard of opportunity charts from a dashboard id given as JSON in
 * the fragment arguments. The dashboard response gives one chart per column. For each chart, a
 * container tagged with the chart's id and a running index is added, and the chart definition is
 * requested. Each definition response triggers a report-data request whose key joins the index,
 * title and chart type with '~'. onHttpResponse routes each report to a drawing method, which
 * finds the tagged container and builds a pie, bar or stacked chart, or sets a summary-table
 * title. Period and employee filters live in shared fields.
 */
package com.velviza.charts.customdashboard;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.charts.BottomSheetFilter;
import com.velviza.charts.ValueFormatter;
import com.velviza.chartslibrary.charts.BarChart;
import com.velviza.chartslibrary.charts.HorizontalBarChart;
import com.velviza.chartslibrary.charts.PieChart.PieChart;
import com.velviza.chartslibrary.charts.PieChart.PieData;
import com.velviza.chartslibrary.charts.PieChart.PieDataSet;
import com.velviza.chartslibrary.charts.PieChart.PieEntry;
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
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.opportunities.OpportunityConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP callback, chart tap listener, period sheet listener and hierarchy callback.
 * Every network response, slice or bar tap and filter result comes back to this one instance and
 * is told apart by response key or argument.
 */
public class IntelligenceChartsFragment extends Fragment implements OnHttpResponse, OnChartValueSelectedListener,
        BottomSheetFilter.BottomSheetListener, OnHierarchySelect {
    /**
     * Host activity taken from the context once the view exists. onValueSelected uses it to open
     * the record list.
     */
    private VelvizaHomePage velvizaHomePage;
    /**
     * Points at the pie view of the most recently inflated pie container. The drawing code finds
     * each pie through its tagged container instead, so several pies can exist side by side.
     */
    private PieChart pieChart;
    /**
     * Dashboard name from the arguments JSON, shown as the action-bar title whenever the fragment
     * becomes visible. It stays empty if the arguments carry no data.
     */
    private String name = "";
    private Context context;
    private LinearLayout createLayout;
    private AppCommonUtil commonUtil;
    /**
     * Index written into each container tag as charts are laid out. Starting at -1 makes the first
     * handled chart index 0.
     */
    private int chartIndex = -1;
    /**
     * Counts chart-definition responses from -1 in step with chartIndex, so the first definition
     * response gets 0 and goes with the first tagged container. The value travels on inside the
     * report request key.
     */
    private int chartRowIndex = -1;
    /**
     * Fragment tag used when switching to the record list after a chart tap.
     */
    private String listIdentifier = "";
    /**
     * Slice colors for the pie report being handled, one per category in category order. It is
     * filled in onHttpResponse, read by index in setDataForPieChart, and then replaced by an empty
     * list.
     */
    private List<Integer> colors;
    private String actionBarTitle = "";
    private String actionBarSubTitle = "";
    private String chartType = "";
    private String labelName = "";
    /**
     * Selected financial year. It starts at the current year and is overwritten by the period
     * sheet through onApplyClicked.
     */
    private String fy;
    /**
     * Selected quarter and month, null until a period is applied. In getSelectedYear a non-null
     * month outranks the quarter, and the quarter outranks the year.
     */
    private String fq;
    private String fm;
    /**
     * Employee filter sent in every filter JSON. The starting choice is 0 with the title 'All
     * Opportunities'; performEmployeeFilterAction replaces both.
     */
    private long employeeId;
    private String listTitle;
    /**
     * Year taken from the opportunity constants. It is the fallback period text, and it is sent as
     * fy in the filter JSON when fy is null.
     */
    private String currentYear;
    /**
     * Outer scroll view. The chart touch listeners stop it from taking over gestures while a
     * finger is down on a chart.
     */
    private NestedScrollView scroll_view;
    AppUtil appUtil;
    /**
     * Lowercase month abbreviations in calendar order, so index 0 is January. getFilterData
     * matches the first word of a period name against them.
     */
    String[] months = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.intelligence_chart_parent_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createLayout = view.findViewById(R.id.ll_container);
        scroll_view = view.findViewById(R.id.scroll_view);
        context = getContext();
        commonUtil = new AppCommonUtil(context);
        appUtil = new AppUtil(context);
        // This cast throws ClassCastException when the fragment is hosted by any other activity
        // type, so the screen works only inside the home-page activity.
        velvizaHomePage = (VelvizaHomePage) context;
        currentYear = OpportunityConstants.getOpportunityConstantsInstance().getPeriodCurrentYear();
        // The period starts at the current year with no quarter or month, so getSelectedYear shows
        // the year until the user picks something narrower.
        fy = currentYear;
        employeeId = 0;
        listTitle = "All Opportunities";
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument 'data' is a JSON string; only dashBoardId and name are read from it.
            String data = bundle.getString("data");
            if (data != null) {
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    String dashBoardId = jsonObject.optString("dashBoardId");
                    name = jsonObject.optString("name");

                    // A missing or blank id sends no request. The screen then stays empty but
                    // still gets its title below.
                    if (dashBoardId != null && !dashBoardId.trim().isEmpty()) {
                        dashboardsGetById(dashBoardId);
                    }
                } catch (JSONException e) {
                    // Malformed argument JSON is only logged. The fragment keeps the empty name
                    // and draws no charts.
                    e.printStackTrace();
                }
            }
        }
        // onHiddenChanged is called only when a hide or show changes the state, not on first
        // display. It is called here by hand so the menu flag and the title are set right away.
        onHiddenChanged(false);
    }

    /**
     * Requests the dashboard layout. The response comes back to onHttpResponse under the key
     * 'dashboardsGetById', which is how it is told apart from chart responses.
     */
    private void dashboardsGetById(String dashBoardId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("dashboardId", dashBoardId));
        commonUtil.executeHttpCall(context, "dao/v6/dashboards?a=getById", connectionList, this, "get", "dashboardsGetById", false, 0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        setHasOptionsMenu(true);
        if (!hidden) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                velvizaHomePage.updateActionBarDetails(name, null);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((VelvizaHomePage) getActivity()).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpResponse(String httpResponse, String responseFor) throws JSONException, ParseException {
        if (httpResponse != null) {
            if ("dashboardsGetById".equals(responseFor)) {
                final JSONObject jsonObject = new JSONObject(httpResponse);
                String status = jsonObject.optString("status");
                // Any status other than 'success' leaves the screen empty, with no message.
                if (status != null && "success".equals(status)) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject != null) {
                        // The sections are read as text and parsed again, so this works whether
                        // the server sends a JSON array or a string holding one. For an array,
                        // optString returns its JSON text.
                        String sections = dataObject.optString("sections");
                        if (sections != null && !sections.trim().isEmpty()) {
                            JSONArray sectionArray = new JSONArray(sections);
                            if (sectionArray != null && sectionArray.length() > 0) {
                                // Sections and then their columns are walked in order, so
                                // containers are appended top to bottom in that order and the
                                // running index follows it.
                                for (int i = 0; i < sectionArray.length(); i++) {
                                    JSONObject sectionObject = sectionArray.optJSONObject(i);

                                    if (sectionObject != null) {
                                        JSONArray columnArray = sectionObject.optJSONArray("columns");
                                        if (columnArray != null && columnArray.length() > 0) {
                                            for (int j = 0; j < columnArray.length(); j++) {
                                                JSONObject columnObject = columnArray.optJSONObject(j);
                                                // A null column is passed on; initChartView ignores
                                                // it.
                                                initChartView(columnObject);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (responseFor.equals("chartsGetById")) {
                final JSONObject jsonObject = new JSONObject(httpResponse);
                JSONObject dataObject = jsonObject.optJSONObject("data");

                if (dataObject != null) {
                    // Each definition response takes the next index. Example: after two earlier
                    // definition responses the field is 1, so this one becomes 2 and its report
                    // key reads 'getReportDatabyChartId~2~<title>~<type>'.
                    chartRowIndex += 1;
                    String chartId = dataObject.optString("chartId");
                    String objectId = dataObject.optString("objectId");
                    String chartType = dataObject.optString("type");
                    String chartTitle = dataObject.optString("title");
                    // The type goes last so the report branch can choose the drawing method with
                    // endsWith. The index goes second so that branch can find the container again.
                    getReportDatabyChartId(chartId, objectId, "getReportDatabyChartId" + "~" + chartRowIndex + "~" + chartTitle + "~" + chartType);
                }
            } else if (responseFor.startsWith("getReportDatabyChartId")) {
                // The key is split on '~': part 1 is the container index and part 2 the chart
                // title.
                String[] splitData = responseFor.split("~");
                // This reads the row index fixed when the request was made, so the container
                // lookup ignores later responses. The local copy leaves the field alone, and the
                // next chartsGetById response counts on from the field's own value.
                int chartRowIndex = Integer.parseInt(splitData[1]);
                // The title rides in the key itself. A refetch after a filter change reuses the
                // same key, so the title and the container stay the same.
                String chartTitle = splitData[2];
                final JSONObject jsonObject = new JSONObject(httpResponse);
                // A report carries its values under 'datas' (categories, seriesData, dataSeries)
                // and its chart settings under 'configData'. In configData, config and extConfig
                // are JSON strings that are parsed again below.
                JSONObject dataObject = jsonObject.optJSONObject("datas");
                JSONObject configObject = jsonObject.optJSONObject("configData");

                // If either object is missing, nothing is drawn for this chart and the container
                // keeps whatever it showed before.
                if (dataObject != null && configObject != null) {
                    JSONArray categoriesArray = dataObject.optJSONArray("categories");
                    JSONArray seriesDataArray = dataObject.optJSONArray("seriesData");
                    JSONArray seriesArray = dataObject.optJSONArray("dataSeries");
                    String chartId = "";
                    String config = null;
                    String extConfig = null;
                    // Kept as text. Each drawing method compares it to 'true', ignoring case, to
                    // show or hide the filter row.
                    String enableFilter = "false";
                    JSONArray dataSeries = null;

                    if (configObject != null) {
                        chartId = configObject.optString("chartId", "");
                        config = configObject.optString("config");
                        if (config != null && !config.trim().isEmpty()) {
                            JSONObject configObject1 = new JSONObject(config);
                            dataSeries = configObject1.optJSONArray("series");
                        }
                        extConfig = configObject.optString("extConfig");
                        if (extConfig != null && !extConfig.trim().isEmpty()) {
                            JSONObject extConfigObject = new JSONObject(extConfig);
                            enableFilter = extConfigObject.optString("enableFilterAttributes", "false");
                        }
                    }
                    // A fresh snapshot for each report: the full response key plus the period and
                    // employee filter in force right now. This chart's filter buttons hand it
                    // back, and a refetch with its key lands in the same container.
                    CustomChartData customChartData = new CustomChartData();
                    customChartData.setFromObjectOfChart(responseFor);
                    customChartData.setChartId(configObject.optString("chartId"));
                    customChartData.setFy(fy);
                    customChartData.setFq(fq);
                    customChartData.setFm(fm);
                    customChartData.setListTitle(listTitle);
                    // endsWith is case-sensitive, so 'stackedColumn-chart' does not match
                    // 'column-chart' and 'stackedBar-chart' does not match 'bar-chart'. Each type
                    // reaches only its own branch, whatever the order of the tests.
                    if (responseFor.endsWith("column-chart")) {
                        setDataForColumnChart(chartRowIndex, categoriesArray, seriesDataArray, config, extConfig,
                                configObject.optString("id", ""), customChartData, chartTitle, chartId, enableFilter);
                    } else if (responseFor.endsWith("stackedColumn-chart")) {
                        // Only the stacked column method receives dataSeries. It uses those names
                        // for its legend and its segment colors.
                        setDataForStackedColumnChart(chartRowIndex, categoriesArray, seriesDataArray, seriesArray, config, extConfig,
                                configObject.optString("id", ""), customChartData, chartTitle, chartId, enableFilter);
                    } else if (responseFor.endsWith("bar-chart")) {
                        setDataForHorizontalBarChart(chartRowIndex, categoriesArray, seriesDataArray, config, extConfig,
                                configObject.optString("id", ""), customChartData, chartTitle, chartId, enableFilter);
                    } else if (responseFor.endsWith("stackedBar-chart")) {
                        setDataForStackedHorizontalBarChart(chartRowIndex, categoriesArray, seriesDataArray, config, extConfig,
                                configObject.optString("id", ""), customChartData, chartTitle, chartId, enableFilter);
                    } else if (responseFor.endsWith("summaryTable")) {
                        setDataForSummaryTable(chartRowIndex, categoriesArray, seriesDataArray, config, extConfig,
                                configObject.optString("id", ""), customChartData, chartTitle, chartId, enableFilter);
                    } else if (responseFor.endsWith("pie-chart")) {
                        // The index is copied so the pie is drawn into the container whose tag
                        // carries this report's index.
                        int colorIndex = chartRowIndex;
                        // A new list is started for this report, so colors from an earlier pie
                        // never carry over.
                        colors = new ArrayList<>();
                        for (int i = 0; i < categoriesArray.length(); i++) {
                            // The category name and a script text are passed to
                            // commonUtil.getColorCode. Its result is turned into a string,
                            // URL-decoded as UTF-8 and unquoted before it is parsed.
                            String colorCodeString = commonUtil.getColorCode(
                                    categoriesArray.optString(i), "if (name) {name = name.toString();var value = 0;name.split('').forEach(function (tmpChar) {value += tmpChar.charCodeAt(0);});var color =Math.floor(0x1000000 * value);return '#' + ('000000' + color).slice(-6);}").toString();
                            String colorCode = "";
                            try {
                                colorCode = URLDecoder.decode(colorCodeString, "UTF-8");
                            } catch (UnsupportedEncodingException e) {

                            }
                            // Removes one double quote at the start and one at the end, if
                            // present. For example, the quoted text "#12ab34" becomes #12ab34.
                            colorCode = colorCode.replaceAll("^\"|\"$", "");

                            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names.
                            // Any other text makes it throw IllegalArgumentException out of this
                            // method.
                            colors.add(Color.parseColor(colorCode));
                            // The pie is drawn once, inside the loop right after the last color is
                            // added, so setDataForPieChart sees one color per category. With no
                            // categories the loop does not run and no pie is drawn.
                            if (i == categoriesArray.length() - 1) {
                                try {
                                    setDataForPieChart(colorIndex, categoriesArray, seriesDataArray, configObject, customChartData, chartTitle, enableFilter);
                                    // Cleared after drawing so the next pie report starts with an
                                    // empty list.
                                    colors = new ArrayList<>();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                ProgressOverlay.removeProgress();
            }
        }
        // Runs for every response, including a null body and keys that no branch matches.
        ProgressOverlay.removeProgress();
    }

    /**
     * A summary table only gets its title. The container is found by the same tag as the charts
     * (id plus '~container' plus index), and only tv_chart_title is filled.
     */
    private void setDataForSummaryTable(int chartRowIndex, JSONArray categoriesArray, JSONArray seriesDataArray, String config,
                                        String extConfig, String id, CustomChartData customChartData, String chartTitle, String chartId, String enableFilter) {
        if (createLayout != null) {

            // Example: id 'c7' and index 3 give the tag 'c7~container3'. findViewWithTag compares
            // tags with equals, so the text must match exactly.
            ViewGroup view = createLayout.findViewWithTag(id + "~container" + chartRowIndex);

            if (view != null) {
                TextView view1 = view.findViewById(R.id.tv_chart_title);
                if (view1 != null) {
                    view1.setText(chartTitle);
                }
            }
        }
    }

    /**
     * Only the first chart of a column is laid out. A null column or an empty charts array adds
     * nothing and leaves the index unchanged.
     */
    private void initChartView(JSONObject columnObject) {
        if (columnObject != null) {
            JSONArray chartArray = columnObject.optJSONArray("charts");

            if (chartArray != null && chartArray.length() > 0) {
                JSONObject chartObject = chartArray.optJSONObject(0);
                // optString returns empty text for a missing key, so a chart without a type falls
                // to the default case and is not counted.
                retriveView(chartObject.optString("type"), chartObject.optString("chartId"), chartObject.optString("id"));
            }
        }
    }

    /**
     * Chooses a layout by chart type. The two column types share one layout and the two bar types
     * share another; which drawing method runs is decided later from the type carried in the
     * report key.
     */
    private void retriveView(String chartType, String chartId, String id) {

        // This counts every chart cell. Types the switch does not handle add no container and
        // send no chartsGetById request, so the default case takes the count back. Each
        // handled type must raise the count exactly once and send exactly one request, or
        // chartRowIndex in onHttpResponse drifts away from the tags.
        chartIndex = chartIndex + 1;
        switch (chartType) {
            case "pie-chart":
                renderPieChartField(chartId, id);
                break;
            case "column-chart":
            case "stackedColumn-chart":
                renderBarChartField(chartId, id);
                break;
            case "bar-chart":
            case "stackedBar-chart":
                renderHorizontalChartField(chartId, id);
                break;
            case "summaryTable":
                renderSummaryTableView(chartId, id);
                break;
            default:
                chartIndex = chartIndex - 1;
                break;
        }
    }

    /**
     * Each render method follows the same steps: inflate, tag with the chart id and the current
     * chartIndex, request the chart definition, then append. Inflating with a null parent drops
     * the layout_ attributes of the layout's root, so the container takes the default parameters
     * that addView gives it.
     */
    private void renderSummaryTableView(String chartId, String id) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_summarytable_view, null);
        linearLayout.setTag(id + "~container" + chartIndex);
        chartsGetById(chartId);
        createLayout.addView(linearLayout);
    }

    /**
     * Used for both 'bar-chart' and 'stackedBar-chart'. The layout must hold horizontal_bar_chart
     * plus the filter and title views that the horizontal drawing methods look up.
     */
    private void renderHorizontalChartField(String chartId, String id) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_horbarchart_view, null);
        linearLayout.setTag(id + "~container" + chartIndex);
        chartsGetById(chartId);
        createLayout.addView(linearLayout);
    }

    /**
     * Used for both column types. The layout must provide bar_chart, ll_chart, the filter row and
     * the title views that the column drawing methods look up, or those methods fail on a null
     * view.
     */
    private void renderBarChartField(String chartId, String id) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.intelligence_chart_child_view, null);
        if (linearLayout != null) {
            TextView barView = linearLayout.findViewById(R.id.tv_chart_title);
            linearLayout.setTag(id + "~container" + chartIndex);
            chartsGetById(chartId);
            createLayout.addView(linearLayout);
        }
    }

    /**
     * Also stores the pie view in the pieChart field, replacing any earlier one.
     * setDataForPieChart relies on the tag, not on that field.
     */
    private void renderPieChartField(String chartId, String id) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_piechart_view, null);
        if (linearLayout != null) {
            pieChart = linearLayout.findViewById(R.id.pie_chart);
            TextView pieChartView = linearLayout.findViewById(R.id.tv_chart_title);
            linearLayout.setTag(id + "~container" + chartIndex);
            chartsGetById(chartId);
            createLayout.addView(linearLayout);
        }
    }

    /**
     * Draws one pie from the first series: slice i gets category i, value i and colors.get(i) from
     * the field the caller just filled. Titles, background and the legend switch come from config;
     * the column id and label tag used for taps come from the first extConfig series. It also
     * rebuilds the text rows under the pie and wires the filter buttons to this chart's snapshot.
     */
    private void setDataForPieChart(int chartRowIndex, JSONArray categoriesArray, JSONArray seriesDataArray,
                                    JSONObject jsonObject, CustomChartData customChartData, String chartTitle, String enableFilter) throws JSONException {
        // The configData 'id' names the container, and 'chartId' goes into each slice for the tap
        // handler.
        String pieChartId = jsonObject.optString("id", "");
        String chartId = jsonObject.optString("chartId", "");

        // When no container has this tag, nothing is drawn and no error is raised.
        ViewGroup view = createLayout.findViewWithTag(pieChartId + "~container" + chartRowIndex);
        if (view != null) {
            PieChart pieChart = view.findViewById(R.id.pie_chart);
            LinearLayout viewChart = view.findViewById(R.id.ll_chart);
            LinearLayout llFilterLayout = view.findViewById(R.id.ll_filter_layout);
            if ("true".equalsIgnoreCase(enableFilter)) {
                llFilterLayout.setVisibility(View.VISIBLE);
            } else {
                llFilterLayout.setVisibility(View.GONE);
            }
            TextView chart_title = view.findViewById(R.id.tv_title);
            TextView sub_chart_title = view.findViewById(R.id.tv_sub_title);
            LinearLayout llChild = view.findViewById(R.id.ll_container);
            TextView tvPeriod = view.findViewById(R.id.tv_period_filter);
            TextView tvEmployee = view.findViewById(R.id.tv_employee_filter);
            // Shows the narrowest period the snapshot holds; see getSelectedYear.
            tvPeriod.setText(getSelectedYear(customChartData.getFy(), customChartData.getFq(), customChartData.getFm()));
            tvEmployee.setText(customChartData.getListTitle());
            List<Integer> yValues = new ArrayList<>();
            JSONArray seriesValueArray = null;
            // Only the first series is used. optInt truncates toward zero, so 12.7 gives 12, and a
            // missing or non-numeric value gives 0.
            if (seriesDataArray != null && seriesDataArray.length() > 0) {
                seriesValueArray = seriesDataArray.optJSONArray(0);
                for (int i = 0; i < seriesValueArray.length(); i++) {
                    yValues.add(i, seriesValueArray.optInt(i));
                }
            }
            // Stays true when config has no legend object. The legend block below styles the
            // legend only while this is true.
            boolean showLegend = true;
            String attributeTag = "";
            String columnId = "";
            if (jsonObject != null) {
                String config = jsonObject.optString("config");
                String extConfig = jsonObject.optString("extConfig");

                if (config != null && !config.trim().isEmpty()) {
                    JSONObject configObject = new JSONObject(config);
                    JSONObject optionsObject = configObject.optJSONObject("options");
                    if (optionsObject != null) {
                        JSONObject legendObject = optionsObject.optJSONObject("legend");
                        if (legendObject != null) {
                            // optBoolean gives false when 'enabled' is missing, so a legend object
                            // without that key counts as switched off.
                            showLegend = legendObject.optBoolean("enabled");
                        }
                        JSONObject chartObj = optionsObject.optJSONObject("chart");
                        if (chartObj != null) {
                            // A missing backgroundColor reaches appUtil.getColor as the text '0'.
                            viewChart.setBackgroundColor(appUtil.getColor(chartObj.optString("backgroundColor", "0")));
                        }
                        TextView chart_title_name = view.findViewById(R.id.tv_chart_title);
                        chart_title_name.setText(chartTitle);
                    }

                    // Title and subtitle are read from config even when options is absent. The
                    // chart title above is set only when options exists.
                    JSONObject titleObject = configObject.optJSONObject("title");
                    if (titleObject != null) {
                        chart_title.setText(titleObject.optString("text"));
                    }
                    JSONObject subTitleObject = configObject.optJSONObject("subtitle");
                    if (subTitleObject != null) {
                        sub_chart_title.setText(subTitleObject.optString("text"));
                    }
                }
                if (extConfig != null && !extConfig.trim().isEmpty()) {
                    JSONObject jsonObject1 = new JSONObject(extConfig);
                    // Only the first extConfig series is read, and its columnId and modified label
                    // apply to every slice.
                    JSONArray seriesArray = jsonObject1.optJSONArray("series");
                    if (seriesArray != null && seriesArray.length() > 0) {
                        JSONObject object = seriesArray.optJSONObject(0);
                        if (object != null) {
                            columnId = object.optString("columnId");
                            JSONObject attributeObject = object.optJSONObject("attribute");
                            if (attributeObject != null) {
                                JSONObject labelJsonObject = attributeObject.optJSONObject("label");
                                attributeTag = labelJsonObject.optString("modifiedLabel");
                            }
                        }
                    }
                }
            }

            // Category labels in order. Their count sets the number of slices, legend entries and
            // text rows.
            List<String> xValues = new ArrayList<>();
            for (int i = 0; i < categoriesArray.length(); i++) {
                xValues.add(i, categoriesArray.optString(i));
            }

            // Clearing first keeps text rows from piling up when this chart is drawn again after a
            // filter change.
            llChild.removeAllViews();
            setData(xValues, yValues, llChild);


            pieChart.getDescription().setEnabled(false);
            List<LegendEntry> entries = new ArrayList<>();

            pieChart.setRotationAngle(0);
            pieChart.setClickable(true);
            pieChart.setTouchEnabled(true);
            pieChart.setRotationEnabled(true);
            pieChart.setHighlightPerTapEnabled(true);

            // Legend entry i uses the same color as slice i, so colors must hold at least one
            // entry per category.
            for (int i = 0; i < xValues.size(); i++) {
                LegendEntry legendEntry = new LegendEntry();
                legendEntry.formColor = colors.get(i);
                legendEntry.label = xValues.get(i);
                entries.add(legendEntry);
            }
            ArrayList<PieEntry> entr = new ArrayList<>();
            // yValues.get(i) needs the first series to be at least as long as the categories; a
            // shorter series throws IndexOutOfBoundsException here.
            for (int i = 0; i < xValues.size(); i++) {
                // Besides the value and label, each slice carries the label tag, chart id, column
                // id and title. onValueSelected reads these from the tapped entry to build the
                // record-list query.
                entr.add(new PieEntry(yValues.get(i), xValues.get(i), attributeTag, chartId, columnId, chartTitle));
            }
            if (showLegend) {
                Legend l = pieChart.getLegend();
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);
                l.setForm(Legend.LegendForm.CIRCLE);
                l.setEnabled(true);
                l.setCustom(entries);
                l.setFormSize(8);
                l.setFormToTextSpace(4);
                l.setXEntrySpace(6);
                l.setWordWrapEnabled(true);
            }
            PieDataSet dataSet = new PieDataSet(entr, "");
            dataSet.setValueTextSize(10);
            dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

            // The same list backs both the legend and the slices, matched by index.
            dataSet.setColors(colors);
            dataSet.setSliceSpace(1f);
            dataSet.setHighlightEnabled(true);
            dataSet.setSelectionShift(5f);
            //hide value textview
            dataSet.setDrawValues(false);
            PieData pieData = new PieData(dataSet);
            pieData.setValueTextSize(13f);
            pieData.setValueTextColor(Color.DKGRAY);

            pieChart.setDrawHoleEnabled(false);
            pieChart.animateXY(1000, 1000);
            pieChart.setDrawEntryLabels(false);
            pieChart.setData(pieData);
            pieChart.invalidate();
            // Slice taps go to onValueSelected.
            pieChart.setOnChartValueSelectedListener(this);
            pieChart.setVisibility(View.VISIBLE);
            // Both filter buttons capture this chart's snapshot, so a change reloads only this
            // chart under its own key.
            tvPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheetForPeriodFilter(customChartData);
                }
            });

            tvEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToEmployeeFilterFragment(customChartData);
                }
            });
        }
    }

    /**
     * Adds one text row per category to the given layout. Each row shows the category and the
     * fixed prefix plus the value; for example, category 'Won' with value 40 shows 'Won' and
     * 'Probability (%) :40'. The value list must be at least as long as the categories.
     */
    private void setData(List<String> categoriesArray, List<Integer> seriesArray, LinearLayout linearLayout) {

        LayoutInflater inflate = LayoutInflater.from(context);
        for (int i = 0; i < categoriesArray.size(); i++) {
            View rView = inflate.inflate(R.layout.dashboard_pie_item_row, null);
            if (rView != null) {
                TextView txtStatus = rView.findViewById(R.id.txt_status);
                TextView txtCount = rView.findViewById(R.id.txt_count);

                txtStatus.setText(categoriesArray.get(i));
                txtCount.setText("Probability (%) :" + String.valueOf(seriesArray.get(i)));
                linearLayout.addView(rView);
            }
        }
    }

    /**
     * Returns the narrowest period set: the month first, then the quarter, then the year, else the
     * current year. Example: year set, quarter 'Q2' and month null gives 'Q2'.
     */
    private String getSelectedYear(String year, String fq, String fm) {
        // If currentYear is null as well, String.valueOf gives the text 'null'.
        String selectedYear = String.valueOf(currentYear);
        if (fm != null) {
            selectedYear = fm;
        } else if (fq != null) {
            selectedYear = fq;
        } else if (year != null) {
            selectedYear = year;
        }
        return selectedYear;
    }

    /**
     * Builds a hex color text from a name. The char codes are summed, multiplied by 0x1000000
     * (16777216) and written as digits, and then six digits are kept. Example: 'AB' sums 65 + 66 =
     * 131, and 131 times 16777216 is 2197815296, ten digits, so the result is '#815296'. Equal
     * names always give equal colors, so a series keeps one color in every bar.
     */
    private String getColorCode(String name) {
        String colorCode = "";
        if (name != null) {
            // Splitting with an empty pattern yields one string per char. The empty-string check
            // skips the leading empty piece that older Java releases produce.
            String[] nameArray = name.split("");
            double value = 0;
            for (int i = 0; i < nameArray.length; i++) {
                if (!"".equalsIgnoreCase(nameArray[i])) {
                    // Each piece is one UTF-16 char, so a character outside the basic plane adds
                    // its two surrogate codes separately.
                    value += Character.codePointAt(nameArray[i], 0);
                }
            }
            value = Math.floor(0x1000000 * value);
            // AppCommonUtil turns the double into a plain digit string before it is sliced.
            colorCode = AppCommonUtil.convertExponentialToBigDecimalString(value);
            // A digit string of 12 or more characters keeps characters 6 to 11. A shorter one
            // keeps its last six, with zeros in front when it has fewer. Example: if the string
            // holds the ten digits 3271557120, the result is "#557120".
            colorCode = colorCode.length() >= 12 ? colorCode.substring(6, 12) : ("000000" + colorCode).substring(colorCode.length());
        } else {
            colorCode = "#000000";
        }
        return "#" + colorCode;
    }

    /**
     * Draws one stacked bar per category. Bar i holds one segment per series, taken from position
     * i of each seriesData array, and each segment's color comes from getColorCode of that series
     * name in 'series'. All bars go into a single data set, so the single-set layout branch below
     * runs here. The x-axis labels come from the categories.
     */
    private void setDataForStackedColumnChart(int chartRowIndex, JSONArray categoriesArray, JSONArray seriesArrayValues, JSONArray series,
                                              String config, String extConfig, String id, CustomChartData customChartData, String chartTitle,
                                              String chartId, String enableFilter) throws JSONException {
        ViewGroup view = createLayout.findViewWithTag(id + "~container" + chartRowIndex);
        if (view != null) {
            BarChart amountBarChart = view.findViewById(R.id.bar_chart);
            TextView tvPeriod = view.findViewById(R.id.tv_period_filter);
            TextView tvEmployee = view.findViewById(R.id.tv_employee_filter);
            tvPeriod.setText(getSelectedYear(customChartData.getFy(), customChartData.getFq(), customChartData.getFm()));
            tvEmployee.setText(customChartData.getListTitle());
            LinearLayout llChild = view.findViewById(R.id.ll_chart);
            LinearLayout llFilterLayout = view.findViewById(R.id.ll_filter_layout);
            if ("true".equalsIgnoreCase(enableFilter)) {
                llFilterLayout.setVisibility(View.VISIBLE);
            } else {
                llFilterLayout.setVisibility(View.GONE);
            }
            TextView chart_title = view.findViewById(R.id.tv_title);
            TextView sub_chart_title = view.findViewById(R.id.tv_sub_title);
            amountBarChart.setVisibility(View.VISIBLE);
            // Starts as a one-element array holding null and is replaced only when categories
            // exist.
            String[] barLabels = new String[1];
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            // Leaves 5 at the left and right and 30 at the top and bottom around the plot.
            amountBarChart.setExtraOffsets(5, 30 , 5, 30);
            // The user's currency code picks the symbol for the value labels; a code missing from
            // the map gives null.
            String currencyCode = defaultConstants.getUserData().getCurrencyCode();
            String currencySymbol = CurrencySymbol.currencyMap.get(currencyCode);
            // Largest stack total. It sets the left-axis label count and picks the axis suffix
            // symbol.
            int maxValue = 0;
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            int i = 0;
            ArrayList<BarEntry> entries = new ArrayList<>();
            List<LegendEntry> entriesList = new ArrayList<>();
            List<Integer> colorsList = new ArrayList<>();
            amountBarChart.setVisibility(View.VISIBLE);
            boolean showLegend = true;
            if (config != null && !config.trim().isEmpty()) {
                JSONObject configObject = new JSONObject(config);
                JSONArray seriesArray = configObject.optJSONArray("series");
                JSONObject optionsObject = configObject.optJSONObject("options");
                if (optionsObject != null) {
                    JSONObject legendObject = optionsObject.optJSONObject("legend");
                    if (legendObject != null) {
                        showLegend = legendObject.optBoolean("enabled");
                    }
                    JSONObject chartObj = optionsObject.optJSONObject("chart");
                    if (chartObj != null) {
                        String backgroundColor = chartObj.optString("backgroundColor");
                        llChild.setBackgroundColor(appUtil.getColor(backgroundColor));
                        TextView chart_title_name = view.findViewById(R.id.tv_chart_title);
                        chart_title_name.setText(chartTitle);
                    }

                }
                JSONObject titleObject = configObject.optJSONObject("title");
                if (titleObject != null) {
                    chart_title.setText(titleObject.optString("text"));
                }
                JSONObject subTitleObject = configObject.optJSONObject("subtitle");
                if (subTitleObject != null) {
                    sub_chart_title.setText(subTitleObject.optString("text"));
                }
            }
            JSONArray jsonArray = null;
            // When extConfig has a dataSeries.attribute, its tag is used for every bar. Otherwise
            // each bar takes the attribute of the extConfig series at the same index as its
            // category.
            JSONObject attributeTagJSONObject = null;

            if (extConfig != null && !extConfig.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(extConfig);
                jsonArray = jsonObject.optJSONArray("series");
                JSONObject dataSeries = jsonObject.optJSONObject("dataSeries");
                if (dataSeries != null) {
                    attributeTagJSONObject = dataSeries.optJSONObject("attribute");
                }
            }

            if (categoriesArray != null && categoriesArray.length() > 0) {
                barLabels = new String[categoriesArray.length()];
                for (int index = 0; index < categoriesArray.length(); index++) {
                    barLabels[index] = categoriesArray.optString(index);
                }
            }
            String seriesName = "";
            String attributeTag = "";

            if (categoriesArray != null && categoriesArray.length() > 0) {
                if (seriesArrayValues != null && seriesArrayValues.length() > 0) {
                    for (i = 0; i < categoriesArray.length(); i++) {
                        entriesList = new ArrayList<>();
                        JSONObject attributeTagObject = null;
                        if (jsonArray != null) {
                            // This list is indexed by category here, not by series.
                            JSONObject columnJsonObject = jsonArray.optJSONObject(i);
                            if (columnJsonObject != null) {
                                attributeTagObject = columnJsonObject.optJSONObject("attribute");
                            }
                        }
                        if (attributeTagJSONObject != null) {
                            attributeTag = getAttributeTag(attributeTagJSONObject);
                        } else {
                            attributeTag = getAttributeTag(attributeTagObject);
                        }

                        // One slot per series. A missing value reads as '0', and text that is not
                        // a number makes Float.parseFloat throw NumberFormatException.
                        float[] ySum = new float[seriesArrayValues.length()];
                        int totalSum = 0;
                        for (int j = 0; j < seriesArrayValues.length(); j++) {
                            JSONArray seriesObject = seriesArrayValues.optJSONArray(j);
                            String amountString = seriesObject.optString(i, "0");
                            ySum[j] = Float.parseFloat(amountString);
                            // The compound add casts back to int after each step, so fractions are
                            // lost along the way: adding 2.5 and then 2.5 gives 2 and then 4, not
                            // 5.
                            totalSum += ySum[j];
                            LegendEntry legendEntry = new LegendEntry();
                            // A missing series name gives empty text, which sums to 0 in
                            // getColorCode and so gets #000000.
                            legendEntry.label = series.optString(j);
                            seriesName = series.optString(j);
                            legendEntry.formColor = appUtil.getColor(getColorCode(series.optString(j)));
                            // colorsList gains the same series colors again for every category, in
                            // series order, so its length is categories times series.
                            colorsList.add(appUtil.getColor(getColorCode(series.optString(j))));
                            // entriesList is recreated for each category, so the legend ends with
                            // the entries built for the last category. Those are the same series
                            // names every time.
                            entriesList.add(legendEntry);
                        }
                        // x is the category index. The remaining arguments are what the tap
                        // handler reads back; every bar gets the same fixed column id string.
                        entries.add(new BarEntry(i, ySum, categoriesArray.optString(i), seriesName, chartId, "series-34", chartTitle, attributeTag));
                        if (totalSum > maxValue) {
                            maxValue = totalSum;
                        }
                    }
                }
            }
            if (showLegend) {
                Legend l = amountBarChart.getLegend();

                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);
                l.setForm(Legend.LegendForm.CIRCLE);
                l.setDrawInside(false);

                l.setFormSize(8);
                l.setFormToTextSpace(4);
                l.setXEntrySpace(6);
                l.setWordWrapEnabled(true);
                l.setCustom(entriesList);
            } else {
                amountBarChart.getLegend().setEnabled(false);
            }

            // All stacks share this one data set, so dataSets has exactly one element in this
            // method.
            BarDataSet barDataSet1 = new BarDataSet(entries, "");
            barDataSet1.setValueTextSize(10);
            barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet1.setColors(colorsList);
            dataSets.add(barDataSet1);
            XAxis xAxis = amountBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(9);
            // The formatter maps x positions to category labels.
            xAxis.setValueFormatter(new BarChartAxisValueFormatter(barLabels));
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1);

            amountBarChart.setDrawGridBackground(false);
            amountBarChart.getDescription().setEnabled(false);
            amountBarChart.setPinchZoom(false);

            // scaling can now only be done on x- and y-axis separately
            amountBarChart.setDragEnabled(true);
            amountBarChart.setDoubleTapToZoomEnabled(true);
            amountBarChart.setDrawBarShadow(false);
            amountBarChart.setDrawValueAboveBar(false);

            YAxis rightAxis = amountBarChart.getAxisRight();
            rightAxis.setSpaceTop(15f);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setAxisMinimum(0f);
            rightAxis.setEnabled(false);


            YAxis leftAxis = amountBarChart.getAxisLeft();
            leftAxis.setLabelCount(maxValue + 1, false);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            // The suffix symbol is chosen once from the largest total and added to every axis
            // label.
            String symbol = commonUtil.getSymbol(maxValue);
            amountBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    float formattedValue = value;
                    if (value >= 1000) {
                        double newValue = commonUtil.formattedValue(value);
                        formattedValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.2f", newValue));
                    }

                    return (int) formattedValue + " " + symbol;
                }
            });

            amountBarChart.animateXY(3000, 3000);
            amountBarChart.setDrawBorders(false);
            amountBarChart.setOnChartValueSelectedListener(this);

            BarData data = new BarData(dataSets);
            int groupCount = barLabels.length;
            // Shares 0.7 among the data sets and subtracts a 0.02 gap. With the single data set
            // here that gives 0.68, which the single-set branch below replaces with 0.9.
            float barWidth = 0.7f / dataSets.size() - 0.02f;
            if (barWidth >= 0) {
                data.setBarWidth(barWidth);
            }
            amountBarChart.setData(data);

            // specify the width each bar should have
            if (dataSets.size() > 1) {
                if (groupCount != -1) {
                    float barSpace = 0.02f;
                    float barWidth1 = 0.3f;
                    amountBarChart.getXAxis().setAxisMinimum(0);
                    // The x axis is made as long as all groups together: the group width from bar
                    // width 0.3 and gap 0.02, times the number of categories.
                    amountBarChart.getXAxis().setAxisMaximum(0 + amountBarChart.getBarData().getGroupWidth(barWidth1, barSpace) * groupCount);
                }
                float barSpace1 = 0.02f;
                float barWidth1 = 0.3f;
                amountBarChart.groupBars(0, barWidth1, barSpace1);
                xAxis.setCenterAxisLabels(true);

            } else {
                data.setBarWidth(0.9f); // set the width of each bar
                xAxis.setCenterAxisLabels(false);
                xAxis.resetAxisMaximum();
                xAxis.resetAxisMinimum();
                amountBarChart.getAxisLeft().setDrawGridLines(false);
                xAxis.setDrawGridLines(false);
            }
            xAxis.setLabelCount(barLabels.length);
            xAxis.setLabelRotationAngle(-45f);
            // At most three categories are visible at once; the rest are reached by dragging.
            amountBarChart.setVisibleXRangeMaximum(3);

            amountBarChart.invalidate();
            // Claims the gesture for the chart while a finger is down and gives it back on lift or
            // cancel, so the outer scroll view does not steal horizontal drags. Returning false
            // leaves the chart's own touch handling in place.
            amountBarChart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Allow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Handle BarChart touch events.
                    return false;
                }
            });
            // Bar value labels are formatted with the user's currency symbol.
            data.setValueFormatter(new ValueFormatter(context, "", 0F, 0, currencySymbol, "customChart", 0F));
            tvPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheetForPeriodFilter(customChartData);
                }
            });
            tvEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToEmployeeFilterFragment(customChartData);
                }
            });
        }
    }

    /**
     * Returns the attribute's tag, except that a 'formula' attribute whose format code is
     * 'CURRENCY' becomes 'currency', unless its formula type id is 'date_formula'. A formula with
     * no formulaType object counts as non-date. A null attribute gives empty text.
     */
    private String getAttributeTag(JSONObject attributeObject) {
        String attributeTag = "";
        if (attributeObject != null) {
            attributeTag = attributeObject.optString("attributeTag");
            if ("formula".equals(attributeTag)) {
                String formulaType = "";
                JSONObject formulaTypeObject = attributeObject.optJSONObject("formulaType");
                if (formulaTypeObject != null) {
                    formulaType = formulaTypeObject.optString("id");
                }
                JSONObject formatObject = attributeObject.optJSONObject("format");
                if (formatObject != null) {
                    if ("CURRENCY".equals(formatObject.optString("code")) && !"date_formula".equals(formulaType)) {
                        attributeTag = "currency";
                    }
                }
            }
        }
        return attributeTag;
    }

    /**
     * Like the stacked column method, builds one stacked bar per category with one segment per
     * series. The differences: values are read only when extConfig has a series array, names and
     * colors come from config series, and the right axis carries the value labels. Without
     * extConfig series every stack is all zeros.
     */
    private void setDataForStackedHorizontalBarChart(int chartRowIndex, JSONArray categoriesArray, JSONArray seriesArrayValues,
                                                     String config, String extConfig, String id, CustomChartData customChartData,
                                                     String chartTitle, String chartId, String enableFilter) throws JSONException {
        ViewGroup view = createLayout.findViewWithTag(id + "~container" + chartRowIndex);
        if (view != null) {
            HorizontalBarChart barChart = view.findViewById(R.id.horizontal_bar_chart);
            barChart.setVisibility(View.VISIBLE);
            TextView tvPeriod = view.findViewById(R.id.tv_period_filter);
            TextView tvEmployee = view.findViewById(R.id.tv_employee_filter);
            tvPeriod.setText(getSelectedYear(customChartData.getFy(), customChartData.getFq(), customChartData.getFm()));
            tvEmployee.setText(customChartData.getListTitle());

            LinearLayout viewChart = view.findViewById(R.id.ll_chart);
            LinearLayout llFilterLayout = view.findViewById(R.id.ll_filter_layout);
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            String currencyCode = defaultConstants.getUserData().getCurrencyCode();
            barChart.setExtraOffsets(5, 30 , 5, 30);
            String currencySymbol = CurrencySymbol.currencyMap.get(currencyCode);
            if ("true".equalsIgnoreCase(enableFilter)) {
                llFilterLayout.setVisibility(View.VISIBLE);
            } else {
                llFilterLayout.setVisibility(View.GONE);
            }
            TextView chart_title = view.findViewById(R.id.tv_title);
            TextView sub_chart_title = view.findViewById(R.id.tv_sub_title);
            String[] barLabels = new String[1];
            // Held as a double, but filled from an int total.
            double maxValue = 0;

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

            ArrayList<BarEntry> entries = new ArrayList<>();
            List<LegendEntry> entriesList = new ArrayList<>();
            if (categoriesArray != null && categoriesArray.length() > 0) {
                barLabels = new String[categoriesArray.length()];
                for (int index = 0; index < categoriesArray.length(); index++) {
                    barLabels[index] = categoriesArray.optString(index);
                }
            }
            boolean showLegend = true;
            JSONArray jsonArray = null;

            if (config != null && !config.trim().isEmpty()) {
                JSONObject configObject = new JSONObject(config);
                jsonArray = configObject.optJSONArray("series");
                JSONObject optionsObject = configObject.optJSONObject("options");
                if (optionsObject != null) {
                    JSONObject legendObject = optionsObject.optJSONObject("legend");
                    if (legendObject != null) {
                        showLegend = legendObject.optBoolean("enabled");
                    }
                    JSONObject chartObj = optionsObject.optJSONObject("chart");
                    if (chartObj != null) {
                        String backgroundColor = chartObj.optString("backgroundColor");
                        viewChart.setBackgroundColor(appUtil.getColor(backgroundColor));
                        TextView chart_title_name = view.findViewById(R.id.tv_chart_title);
                        chart_title_name.setText(chartTitle);
                    }
                }

                JSONObject titleObject = configObject.optJSONObject("title");
                if (titleObject != null) {
                    chart_title.setText(titleObject.optString("text"));
                }
                JSONObject subTitleObject = configObject.optJSONObject("subtitle");
                if (subTitleObject != null) {
                    sub_chart_title.setText(subTitleObject.optString("text"));
                }
            }
            JSONArray jsonArrayExtConfig = null;
            if (extConfig != null && !extConfig.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(extConfig);
                jsonArrayExtConfig = jsonObject.optJSONArray("series");
            }
            String seriesName = "";
            String attributeTag = "";
            String columnId = "";
            List<Integer> colorsList = new ArrayList<>();
            if (categoriesArray != null && categoriesArray.length() > 0) {
                if (seriesArrayValues != null && seriesArrayValues.length() > 0) {
                    for (int i = 0; i < categoriesArray.length(); i++) {
                        entriesList = new ArrayList<>();
                        float[] ySum = new float[seriesArrayValues.length()];
                        // Same int truncation as the stacked columns: each added value loses its
                        // fraction.
                        int totalSum = 0;
                        if (jsonArrayExtConfig != null) {
                            for (int j = 0; j < seriesArrayValues.length(); j++) {
                                JSONArray seriesObject = seriesArrayValues.optJSONArray(j);
                                String amountString = seriesObject.optString(i, "0");
                                ySum[j] = Float.parseFloat(amountString);
                                totalSum += ySum[j];

                                // extConfig series j pairs with value array j. Its columnId, label
                                // and tag overwrite the previous ones for each series, so the bar
                                // entry ends with those of the last series that has an attribute.
                                JSONObject dataSeries = jsonArrayExtConfig.optJSONObject(j);
                                if (dataSeries != null) {
                                    columnId = dataSeries.optString("columnId");
                                    JSONObject attributeTagObject = dataSeries.optJSONObject("attribute");
                                    if (attributeTagObject != null) {

                                        LegendEntry legendEntry = new LegendEntry();
                                        // Colors and legend entries are added only when the series
                                        // has an attribute and config has a series list.
                                        // colorsList then repeats the series colors once per
                                        // category.
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            JSONObject seriesLegendObject = jsonArray.optJSONObject(j);
                                            int color = appUtil.getColor(seriesLegendObject.optString("color", "0"));
                                            colorsList.add(color);
                                            legendEntry.label = seriesLegendObject.optString("name");
                                            legendEntry.formColor = color;
                                            entriesList.add(legendEntry);
                                        }
                                        JSONObject labelObject = attributeTagObject.optJSONObject("label");
                                        seriesName = labelObject.optString("modifiedLabel");
                                        attributeTag = getAttributeTag(attributeTagObject);
                                    }
                                }
                            }
                        }
                        // The bar is added even when extConfig has no series array, with every
                        // segment 0.
                        entries.add(new BarEntry(i, ySum, categoriesArray.optString(i), seriesName, chartId, columnId, chartTitle, attributeTag));
                        if (totalSum > maxValue) {
                            maxValue = totalSum;
                        }
                    }
                }
            }
            if (showLegend) {
                Legend l = barChart.getLegend();
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);
                l.setForm(Legend.LegendForm.CIRCLE);
                l.setDrawInside(false);
                l.setFormSize(8);
                l.setFormToTextSpace(4);
                l.setXEntrySpace(6);
                l.setWordWrapEnabled(true);
                l.setCustom(entriesList);
            } else {
                barChart.getLegend().setEnabled(false);
            }
            BarDataSet barDataSet1 = new BarDataSet(entries, "");
            barDataSet1.setValueTextSize(10);
            barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            barDataSet1.setColors(colorsList);
            dataSets.add(barDataSet1);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(9);
            xAxis.setValueFormatter(new BarChartAxisValueFormatter(barLabels));
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1);

            barChart.setDrawGridBackground(false);
            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);

            // scaling can now only be done on x- and y-axis separately
            barChart.setDragEnabled(true);
            barChart.setDoubleTapToZoomEnabled(true);
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(false);
            // The left axis is hidden, and the right axis carries the value labels and their
            // formatter.
            barChart.getAxisLeft().setEnabled(false);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setSpaceTop(15f);
            rightAxis.setAxisMinimum(0f);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setLabelCount((int) maxValue + 1, false);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            String symbol = commonUtil.getSymbol(maxValue);
            // Same formatting as the column charts, but rounded to one decimal before the int cut,
            // so the decimal never reaches the label.
            barChart.getAxisRight().setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    float formattedValue = value;
                    if (value >= 1000) {
                        double newValue = commonUtil.formattedValue(value);
                        formattedValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", newValue));
                    }
                    return (int) formattedValue + " " + symbol;
                }
            });

            barChart.animateXY(3000, 3000);
            barChart.setDrawBorders(false);
            barChart.setOnChartValueSelectedListener(this);

            BarData data = new BarData(dataSets);
            int groupCount = barLabels.length;
            float barWidth = 0.7f / dataSets.size() - 0.02f;
            if (barWidth >= 0) {
                data.setBarWidth(barWidth);
            }
            barChart.setData(data);

            // specify the width each bar should have
            if (dataSets.size() > 1) {
                if (groupCount != -1) {
                    float barSpace = 0.02f;
                    float barWidth1 = 0.3f;
                    barChart.getXAxis().setAxisMinimum(0);
                    barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(barWidth1, barSpace) * groupCount);
                }
                float barSpace1 = 0.02f;
                float barWidth1 = 0.3f;

                barChart.groupBars(0, barWidth1, barSpace1);
                xAxis.setCenterAxisLabels(true);

            } else {
                data.setBarWidth(0.9f); // set the width of each bar
                xAxis.setCenterAxisLabels(false);
                xAxis.resetAxisMaximum();
                xAxis.resetAxisMinimum();
                barChart.getAxisLeft().setDrawGridLines(false);
                xAxis.setDrawGridLines(false);
            }

            xAxis.setLabelCount(barLabels.length);
            xAxis.setLabelRotationAngle(-45f);
            // Unlike the column charts, this method sets no limit on the visible x range.
            barChart.invalidate();

            barChart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Allow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Handle BarChart touch events.
                    return false;
                }
            });
            data.setValueFormatter(new ValueFormatter(context, "", 0F, 0, currencySymbol, "customChart", 0F));
            tvPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheetForPeriodFilter(customChartData);
                }
            });
            tvEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToEmployeeFilterFragment(customChartData);
                }
            });
        }
    }

    /**
     * Draws one bar data set per value array in seriesData. Set i takes its color and legend name
     * from config series i, and its column id and label from extConfig series i. Nothing is added
     * unless categories, seriesData and config series are all non-empty and extConfig has a series
     * array. Several sets are drawn as grouped bars; a single set fills its slots at width 0.9.
     */
    private void setDataForColumnChart(int chartRowIndex, JSONArray categoriesArray, JSONArray seriesArrayValues, String config,
                                       String extConfig, String id, CustomChartData customChartData, String chartTitle, String chartId, String enableFilter) throws JSONException {
        ViewGroup view = createLayout.findViewWithTag(id + "~container" + chartRowIndex);
        if (view != null) {
            BarChart amountBarChart = view.findViewById(R.id.bar_chart);
            LinearLayout llFilterLayout = view.findViewById(R.id.ll_filter_layout);
            if ("true".equalsIgnoreCase(enableFilter)) {
                llFilterLayout.setVisibility(View.VISIBLE);
            } else {
                llFilterLayout.setVisibility(View.GONE);
            }
            TextView tvPeriod = view.findViewById(R.id.tv_period_filter);
            TextView tvEmployee = view.findViewById(R.id.tv_employee_filter);
            LinearLayout viewChart = view.findViewById(R.id.ll_chart);
            TextView chart_title = view.findViewById(R.id.tv_title);
            TextView sub_chart_title = view.findViewById(R.id.tv_sub_title);

            tvPeriod.setText(getSelectedYear(customChartData.getFy(), customChartData.getFq(), customChartData.getFm()));
            tvEmployee.setText(customChartData.getListTitle());

            amountBarChart.setVisibility(View.VISIBLE);
            String[] barLabels = new String[1];
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            String currencyCode = defaultConstants.getUserData().getCurrencyCode();
            String currencySymbol = CurrencySymbol.currencyMap.get(currencyCode);
            double maxValue = 0;

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            boolean showLegend = true;
            JSONArray jsonArray = null;
            if (config != null && !config.trim().isEmpty()) {
                JSONObject configObject = new JSONObject(config);
                jsonArray = configObject.optJSONArray("series");
                JSONObject optionsObject = configObject.optJSONObject("options");
                if (optionsObject != null) {
                    JSONObject legendObject = optionsObject.optJSONObject("legend");
                    if (legendObject != null) {
                        showLegend = legendObject.optBoolean("enabled");
                    }
                    JSONObject chartObj = optionsObject.optJSONObject("chart");
                    if (chartObj != null) {
                        String backgroundColor = chartObj.optString("backgroundColor");
                        viewChart.setBackgroundColor(appUtil.getColor(backgroundColor));
                        TextView chart_title_name = view.findViewById(R.id.tv_chart_title);
                        chart_title_name.setText(chartTitle);
                    }
                }

                JSONObject titleObject = configObject.optJSONObject("title");
                if (titleObject != null) {
                    chart_title.setText(titleObject.optString("text"));
                }
                JSONObject subTitleObject = configObject.optJSONObject("subtitle");
                if (subTitleObject != null) {
                    sub_chart_title.setText(subTitleObject.optString("text"));
                }
            }
            JSONArray jsonArrayExtConfig = null;
            if (extConfig != null && !extConfig.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(extConfig);
                jsonArrayExtConfig = jsonObject.optJSONArray("series");
            }

            if (categoriesArray != null && categoriesArray.length() > 0) {
                if (seriesArrayValues != null && seriesArrayValues.length() > 0) {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String seriesName = "";
                        // Loops over the value arrays, one per series. Config series i must exist
                        // for each array, because its color is read below.
                        for (int i = 0; i < seriesArrayValues.length(); i++) {
                            List<Float> yValues = new ArrayList<>();
                            JSONObject seriesObject = jsonArray.optJSONObject(i);
                            JSONArray seriesJSONArray = seriesArrayValues.optJSONArray(i);
                            if (seriesJSONArray != null && seriesJSONArray.length() > 0) {
                                if (jsonArrayExtConfig != null) {
                                    // Rebuilt for every series from the categories, sized to that
                                    // series' length. A category list shorter than the values
                                    // gives empty labels, and the last series decides the final
                                    // labels.
                                    barLabels = new String[seriesJSONArray.length()];
                                    ArrayList<BarEntry> entries = new ArrayList<>();
                                    String attributeTag = "";
                                    JSONObject columnJsonObject = jsonArrayExtConfig.optJSONObject(i);
                                    JSONObject attributeObject = null;
                                    if (columnJsonObject != null) {
                                        attributeObject = columnJsonObject.optJSONObject("attribute");
                                        if (attributeObject != null) {
                                            JSONObject labelObject = attributeObject.optJSONObject("label");
                                            // seriesName is declared outside the loop, so a series
                                            // without an attribute keeps the label of the series
                                            // before it.
                                            seriesName = labelObject.optString("modifiedLabel");
                                        }
                                    }
                                    for (int j = 0; j < seriesJSONArray.length(); j++) {
                                        barLabels[j] = categoriesArray.optString(j);

                                        String yName = seriesJSONArray.optString(j, "0");
                                        // Missing values read as 0; non-numeric text throws
                                        // NumberFormatException.
                                        float floatName = Float.parseFloat(yName);
                                        yValues.add(floatName);
                                        attributeTag = getAttributeTag(attributeObject);
                                        // Zero values get no entry, so that slot has no bar and
                                        // nothing to tap, though its label stays on the axis.
                                        if (floatName != 0 && columnJsonObject != null) {
                                            entries.add(new BarEntry(j, attributeTag, floatName,
                                                    categoriesArray.optString(j), seriesName, chartId, columnJsonObject.optString("columnId"), chartTitle));
                                        }
                                        // maxValue tracks the tallest single bar across all
                                        // series.
                                        if (floatName > maxValue) {
                                            maxValue = floatName;
                                        }
                                    }
                                    int color = appUtil.getColor(seriesObject.optString("color", "0"));
                                    BarDataSet barDataSet1 = new BarDataSet(entries, "");
                                    barDataSet1.setValueTextSize(10);
                                    barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
                                    barDataSet1.setColors(new int[]{color});
                                    // With the legend off, the set keeps an empty label.
                                    if (showLegend) {
                                        barDataSet1.setLabel(seriesObject.optString("name"));
                                    }


                                    dataSets.add(barDataSet1);
                                }
                            }
                        }
                    }
                }
            }
            XAxis xAxis = amountBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(9);
            amountBarChart.setExtraOffsets(5, 30 , 5, 30);
            xAxis.setValueFormatter(new BarChartAxisValueFormatter(barLabels));
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1);

            amountBarChart.setDrawGridBackground(false);
            amountBarChart.getDescription().setEnabled(false);
            amountBarChart.setPinchZoom(false);

            // scaling can now only be done on x- and y-axis separately
            amountBarChart.setDragEnabled(true);
            amountBarChart.setDoubleTapToZoomEnabled(true);
            amountBarChart.setDrawBarShadow(false);
            // Values are drawn above the bars here; the horizontal variant turns value text off.
            amountBarChart.setDrawValueAboveBar(true);


            YAxis rightAxis = amountBarChart.getAxisRight();
            rightAxis.setSpaceTop(15f);
            rightAxis.setAxisMinimum(0f);
            rightAxis.setEnabled(false);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);

            YAxis leftAxis = amountBarChart.getAxisLeft();
            leftAxis.setLabelCount((int) maxValue + 1, false);
            String symbol = commonUtil.getSymbol(maxValue);
            amountBarChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    float formattedValue = value;
                    if (value >= 1000) {
                        double newValue = commonUtil.formattedValue(value);
                        formattedValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", newValue));
                    }
                    return (int) formattedValue + " " + symbol;
                }
            });
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);

            amountBarChart.animateXY(3000, 3000);
            amountBarChart.setDrawBorders(false);
            amountBarChart.setOnChartValueSelectedListener(this);
            // Unlike the stacked charts, no custom entry list is set, so the legend relies on the
            // data set labels set above.
            if (showLegend) {
                Legend l = amountBarChart.getLegend();

                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);
                l.setForm(Legend.LegendForm.CIRCLE);
                l.setDrawInside(false);
                l.setFormSize(8);
                l.setFormToTextSpace(4);
                l.setXEntrySpace(6);
                l.setWordWrapEnabled(true);
            } else {
                amountBarChart.getLegend().setEnabled(false);
            }
            BarData data = new BarData(dataSets);

            // Example with two series: barWidth is 0.33 before grouping, and the grouped branch
            // then lays out each category as a group of both bars.
            int groupCount = barLabels.length;
            float barWidth = 0.7f / dataSets.size() - 0.02f;
            if (barWidth >= 0) {
                data.setBarWidth(barWidth);
            }
            amountBarChart.setData(data);

            // specify the width each bar should have
            if (dataSets.size() > 1) {
                if (groupCount != -1) {
                    float barSpace = 0.02f;
                    float barWidth1 = 0.3f;
                    amountBarChart.getXAxis().setAxisMinimum(0);
                    amountBarChart.getXAxis().setAxisMaximum(0 + amountBarChart.getBarData().getGroupWidth(barWidth1, barSpace) * groupCount);
                }
                float barSpace1 = 0.02f;
                float barWidth1 = 0.3f;

                amountBarChart.groupBars(0, barWidth1, barSpace1);
                xAxis.setCenterAxisLabels(true);

            } else {
                data.setBarWidth(0.9f);
                xAxis.setCenterAxisLabels(false);
                xAxis.resetAxisMaximum();
                xAxis.resetAxisMinimum();
                amountBarChart.getAxisLeft().setDrawGridLines(false);
                xAxis.setDrawGridLines(false);
            }

            xAxis.setLabelCount(barLabels.length);
            xAxis.setLabelRotationAngle(-45f);
            amountBarChart.setVisibleXRangeMaximum(3);

            amountBarChart.invalidate();
            amountBarChart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Allow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                    // Handle BarChart touch events.
                    return false;
                }
            });
            data.setValueFormatter(new ValueFormatter(context, "", 0F, 0, currencySymbol, "customChart", 0F));
            tvPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheetForPeriodFilter(customChartData);
                }
            });
            tvEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToEmployeeFilterFragment(customChartData);
                }
            });


        }
    }

    /**
     * Opens the employee filter screen for one chart. The screen gets this fragment as its
     * callback holder plus the chart snapshot, so a choice can come back through
     * performEmployeeFilterAction together with that snapshot.
     */
    private void switchToEmployeeFilterFragment(CustomChartData customChartData) {
        VelvizaHomePage mVelvizaHomePage = (VelvizaHomePage) getActivity();
        // switch to employee filter fragment
        EmployeeFilterFragment employeeFilterFragment = new EmployeeFilterFragment();
        employeeFilterFragment.setIntelligenceChartCallBackInstance(this);
        employeeFilterFragment.setCustomChartData(customChartData);
        Bundle args = new Bundle();
        args.putInt("expandablePageIndex", 1);
        employeeFilterFragment.setArguments(args);
        mVelvizaHomePage.switchFragment(employeeFilterFragment, "employeeFilterFragment");
    }

    /**
     * Shows the period bottom sheet preset with this chart's year, quarter and month. The sheet
     * reports to this fragment as listener and target, and onApplyClicked receives the choice
     * along with the same snapshot. With no fragment manager attached, nothing is shown.
     */
    private void openBottomSheetForPeriodFilter(CustomChartData customChartData) {
        BottomSheetFilter bottomSheetDialog = new BottomSheetFilter();
        if (!bottomSheetDialog.isAdded()) {
            if (getFragmentManager() != null) {
                bottomSheetDialog.init(context, this, customChartData.getFy(),
                        customChartData.getFq(),
                        customChartData.getFm(),
                        customChartData);
                bottomSheetDialog.setTargetFragment(this, 0);
                bottomSheetDialog.show(getFragmentManager(), "filterBottomSheet");
            }
        }
    }

    /**
     * Follows the same data rules as setDataForColumnChart but draws horizontal bars. There is one
     * set per series, zero values are skipped, colors and names come from config series, and
     * labels come from extConfig. Values are not printed on the bars, the legend name is always
     * set, and the right axis shows the value labels.
     */
    private void setDataForHorizontalBarChart(int chartRowIndex, JSONArray categoriesArray, JSONArray seriesArrayValues,
                                              String config, String extConfig, String id, CustomChartData customChartData,
                                              String chartTitle, String chartId, String enableFilter) throws JSONException {
        ViewGroup view = createLayout.findViewWithTag(id + "~container" + chartRowIndex);
        if (view != null) {
            HorizontalBarChart barChart = view.findViewById(R.id.horizontal_bar_chart);
            barChart.setVisibility(View.VISIBLE);
            TextView tvPeriod = view.findViewById(R.id.tv_period_filter);
            TextView tvEmployee = view.findViewById(R.id.tv_employee_filter);
            tvPeriod.setText(getSelectedYear(customChartData.getFy(), customChartData.getFq(), customChartData.getFm()));
            tvEmployee.setText(customChartData.getListTitle());

            LinearLayout viewChart = view.findViewById(R.id.ll_chart);
            LinearLayout llFilterLayout = view.findViewById(R.id.ll_filter_layout);
            if ("true".equalsIgnoreCase(enableFilter)) {
                llFilterLayout.setVisibility(View.VISIBLE);
            } else {
                llFilterLayout.setVisibility(View.GONE);
            }
            TextView chart_title = view.findViewById(R.id.tv_title);
            TextView sub_chart_title = view.findViewById(R.id.tv_sub_title);
            String[] barLabels = new String[1];
            double maxValue = 0;
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            barChart.setExtraOffsets(5, 30 , 5, 30);
            String currencyCode = defaultConstants.getUserData().getCurrencyCode();
            String currencySymbol = CurrencySymbol.currencyMap.get(currencyCode);

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            boolean showLegend = true;
            JSONArray jsonArray = null;
            if (config != null && !config.trim().isEmpty()) {
                JSONObject configObject = new JSONObject(config);
                jsonArray = configObject.optJSONArray("series");
                JSONObject optionsObject = configObject.optJSONObject("options");
                if (optionsObject != null) {
                    JSONObject legendObject = optionsObject.optJSONObject("legend");
                    if (legendObject != null) {
                        showLegend = legendObject.optBoolean("enabled");
                    }
                    JSONObject chartObj = optionsObject.optJSONObject("chart");
                    if (chartObj != null) {
                        String backgroundColor = chartObj.optString("backgroundColor");
                        viewChart.setBackgroundColor(appUtil.getColor(backgroundColor));
                        TextView chart_title_name = view.findViewById(R.id.tv_chart_title);
                        chart_title_name.setText(chartTitle);
                    }
                }
                JSONObject titleObject = configObject.optJSONObject("title");
                if (titleObject != null) {
                    chart_title.setText(titleObject.optString("text"));
                }
                JSONObject subTitleObject = configObject.optJSONObject("subtitle");
                if (subTitleObject != null) {
                    sub_chart_title.setText(subTitleObject.optString("text"));
                }
            }
            JSONArray jsonArrayExtConfig = null;
            if (extConfig != null && !extConfig.trim().isEmpty()) {
                JSONObject jsonObject = new JSONObject(extConfig);
                jsonArrayExtConfig = jsonObject.optJSONArray("series");
            }
            if (categoriesArray != null && categoriesArray.length() > 0) {
                if (seriesArrayValues != null && seriesArrayValues.length() > 0) {
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String seriesName = "";
                        for (int i = 0; i < seriesArrayValues.length(); i++) {
                            List<Float> yValues = new ArrayList<>();
                            JSONArray seriesJSONArray = seriesArrayValues.optJSONArray(i);
                            if (seriesJSONArray != null && seriesJSONArray.length() > 0) {
                                if (jsonArrayExtConfig != null) {
                                    barLabels = new String[seriesJSONArray.length()];
                                    ArrayList<BarEntry> entries = new ArrayList<>();
                                    String attributeTag = "";
                                    JSONObject columnJsonObject = jsonArrayExtConfig.optJSONObject(i);
                                    JSONObject attributeObject = null;
                                    if (columnJsonObject != null) {
                                        attributeObject = columnJsonObject.optJSONObject("attribute");
                                        if (attributeObject != null) {
                                            JSONObject labelObject = attributeObject.optJSONObject("label");
                                            seriesName = labelObject.optString("modifiedLabel");
                                        }
                                    }
                                    for (int j = 0; j < seriesJSONArray.length(); j++) {
                                        barLabels[j] = categoriesArray.optString(j);

                                        String yName = seriesJSONArray.optString(j, "0");

                                        float floatName = Float.parseFloat(yName);
                                        yValues.add(floatName);
                                        attributeTag = getAttributeTag(attributeObject);
                                        if (floatName != 0 && columnJsonObject != null) {
                                            entries.add(new BarEntry(j, attributeTag, floatName,
                                                    categoriesArray.optString(j), seriesName, chartId, columnJsonObject.optString("columnId"), chartTitle));
                                        }
                                        if (floatName > maxValue) {
                                            maxValue = floatName;
                                        }
                                    }
                                    JSONObject seriesObject = jsonArray.optJSONObject(i);
                                    int color = appUtil.getColor(seriesObject.optString("color", "0"));
                                    BarDataSet barDataSet1 = new BarDataSet(entries, "");
                                    barDataSet1.setValueTextSize(10);
                                    barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
                                    barDataSet1.setColors(new int[]{color});
                                    // Value text is off for every set, so the above-bar setting
                                    // further down has nothing to draw.
                                    barDataSet1.setDrawValues(false);
                                    barDataSet1.setLabel(seriesObject.optString("name"));
                                    dataSets.add(barDataSet1);
                                }
                            }
                        }
                    }
                }
            }
            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.disableGridDashedLine();
            xAxis.setCenterAxisLabels(true);
            xAxis.setDrawGridLines(false);
            xAxis.setTextSize(9);
            xAxis.setValueFormatter(new BarChartAxisValueFormatter(barLabels));
            xAxis.setGranularityEnabled(true);
            xAxis.setGranularity(1);

            barChart.setDrawGridBackground(false);
            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);

            // scaling can now only be done on x- and y-axis separately
            barChart.setDragEnabled(true);
            barChart.setDoubleTapToZoomEnabled(true);
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(true);
            barChart.getAxisLeft().setEnabled(false);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setSpaceTop(15f);
            rightAxis.setAxisMinimum(0f);
            rightAxis.setDrawAxisLine(false);
            rightAxis.setDrawGridLines(false);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setLabelCount((int) maxValue + 1, false);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setDrawGridLines(true);
            String symbol = commonUtil.getSymbol(maxValue);
            barChart.getAxisRight().setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    float formattedValue = value;
                    if (value >= 1000) {
                        double newValue = commonUtil.formattedValue(value);
                        formattedValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f", newValue));
                    }

                    return (int) formattedValue + " " + symbol;
                }
            });

            barChart.animateXY(3000, 3000);
            barChart.setDrawBorders(false);
            barChart.setOnChartValueSelectedListener(this);
            if (showLegend) {
                Legend l = barChart.getLegend();

                l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                l.setDrawInside(false);
                l.setForm(Legend.LegendForm.CIRCLE);
                l.setDrawInside(false);
                l.setFormSize(8);
                l.setFormToTextSpace(4);
                l.setXEntrySpace(6);
                l.setWordWrapEnabled(true);
            } else {
                barChart.getLegend().setEnabled(false);
            }
            BarData data = new BarData(dataSets);
            int groupCount = barLabels.length;
            float barWidth = 0.7f / dataSets.size() - 0.02f;
            if (barWidth >= 0) {
                data.setBarWidth(barWidth);
            }
            barChart.setData(data);

            // specify the width each bar should have
            if (dataSets.size() > 1) {
                if (groupCount != -1) {
                    float barSpace = 0.02f;
                    float barWidth1 = 0.3f;
                    barChart.getXAxis().setAxisMinimum(0);
                    barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(barWidth1, barSpace) * groupCount);
                }
                float barSpace1 = 0.02f;
                float barWidth1 = 0.3f;

                barChart.groupBars(0, barWidth1, barSpace1);
                xAxis.setCenterAxisLabels(true);

            } else {
                data.setBarWidth(0.9f); // set the width of each bar
                xAxis.setCenterAxisLabels(false);
                xAxis.resetAxisMaximum();
                xAxis.resetAxisMinimum();
                barChart.getAxisLeft().setDrawGridLines(false);
                xAxis.setDrawGridLines(false);
            }

            xAxis.setLabelCount(barLabels.length);
            xAxis.setLabelRotationAngle(-45f);
            barChart.invalidate();

            barChart.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Allow ScrollView to intercept touch events.
                            scroll_view.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Handle BarChart touch events.
                    return false;
                }
            });
            data.setValueFormatter(new ValueFormatter(context, "", 0F, 0, currencySymbol, "customChart", 0F));
            tvPeriod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBottomSheetForPeriodFilter(customChartData);
                }
            });
            tvEmployee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToEmployeeFilterFragment(customChartData);
                }
            });

        }
    }

    /**
     * Posts one chart's report request with the current filter JSON; a null or blank chart id
     * sends nothing. responseFor comes back unchanged with the response, so reusing a chart's
     * stored key after a filter change redraws the same container.
     */
    private void getReportDatabyChartId(String chartId, String objectId, String responseFor) throws JSONException {

        if (chartId != null && !chartId.trim().isEmpty()) {
            ConnectionList connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            connectionList.add(new VelvizaNameValuePair("chartId", chartId));
            connectionList.add(new VelvizaNameValuePair("objectId", objectId));
            // The filter is read from the fields at send time, so a change made for one chart
            // applies to every request sent after it.
            connectionList.add(new VelvizaNameValuePair("chartFilterData", getFilterData().toString()));
            commonUtil.executeHttpCall(context, "dao/v6/charts?a=getReportDatabyChartId", connectionList, this, "post", responseFor, false, 0);
        }
    }

    /**
     * Requests one chart definition. All of these responses share the key 'chartsGetById' and are
     * told apart only by the order in which they are handled, through chartRowIndex.
     */
    private void chartsGetById(String chartId) {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        connectionList.add(new VelvizaNameValuePair("chartId", chartId));
        commonUtil.executeHttpCall(context, "dao/v6/charts?a=getById", connectionList, this, "get", "chartsGetById", false, 0);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        setFiltterDataInSession();
        if (e == null) {
            return;
        }

        ObjectList objectList = new ObjectList();
        List<String> keys;
        List<String> values;
        keys = new ArrayList<>();
        values = new ArrayList<>();
        actionBarTitle = chartType;
        actionBarSubTitle = "";
        listIdentifier = chartType + labelName;

        keys.add("sessionKey");
        values.add(VelvizaGlobalConfigData.getSessionKey());
        keys.add("chartId");
        // The chart id, column id, category label and series name all come from the fields the
        // drawing methods stored on the entry.
        values.add(e.chartId);
        keys.add("objectId");
        values.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
        keys.add("columnId");
        values.add(e.columnId);
        keys.add("contextColumnValue");
        values.add(e.label);
        keys.add("iDisplayLength");
        // First page of 50 records, starting at 0.
        values.add("50");
        keys.add("iDisplayStart");
        values.add("0");
        keys.add("numRecords");
        values.add("50");
        keys.add("seriesName");
        values.add(e.seriesName);
        keys.add("sortColumn");
        values.add("");
        keys.add("sortColumnType");
        values.add("");
        keys.add("startIndex");
        values.add("0");
        keys.add("status");
        values.add("0");
        keys.add("uId");
        // Current time in milliseconds since the epoch.
        values.add(String.valueOf(new Date().getTime()));

        Bundle bundle = new Bundle();
        bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
        bundle.putString("actionBarTitle", e.chartTitle);
        bundle.putString("actionBarSubTitle", "");
        bundle.putString("listIdentifierId", "Custom Dashboard");
        bundle.putString("associationType", "opportunities");
        bundle.putString("mobile_view", "Show All");
        // These casts hold because both lists were created as ArrayList above.
        bundle.putStringArrayList("keys", (ArrayList<String>) keys);
        bundle.putStringArrayList("values", (ArrayList<String>) values);
        bundle.putBoolean("isFromChart", true);

        objectList.setArguments(bundle);
        velvizaHomePage.switchFragment(objectList, listIdentifier);


    }

    @Override
    public void onNothingSelected() { }

    /**
     * Sends the current filter JSON to the server session before a tap opens the record list. Its
     * response key matches no branch in onHttpResponse, so only the overlay is removed. If the
     * filter JSON cannot be built, the error is logged and the request goes out without
     * filterData.
     */
    private void setFiltterDataInSession() {
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        long time = new Date().getTime();
        connectionList.add(new VelvizaNameValuePair("uId", String.valueOf(time)));
        try {
            connectionList.add(new VelvizaNameValuePair("filterData", getFilterData().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonUtil.executeHttpCall(context, "dao/v6/charts?a=setFilterDataInSession", connectionList, this, "get", "setFiltterDataInSession", false, 0);
    }

    @Override
    public void onApplyClicked(String fy, String fq, String fm, CustomChartData customChartData) {
        try {
            this.fy = fy;
            this.fq = fq;
            this.fm = fm;
            if (customChartData != null) {
                String chartId = customChartData.getChartId();
                String fromObjectOfChart = customChartData.getFromObjectOfChart();
                getReportDatabyChartId(chartId, AppConstants.OBJECT_OPPORTUNITIES.toString(), fromObjectOfChart);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the filter JSON sent with report and session requests. It always holds the employee
     * id and list title, fy (or the current year), fq and fm when set, and selectedYear from
     * getSelectedYear.
     */
    private JSONObject getFilterData() throws JSONException {
        JSONObject filterObject = new JSONObject();
        filterObject.put("employeeId", employeeId);
        filterObject.put("listTitle", listTitle);
        if (fy != null) {
            filterObject.put("fy", fy);
        } else {
            filterObject.put("fy", String.valueOf(currentYear));
        }
        if (fq != null) {
            // Only the text before the first '-' is sent, so 'Q3-xyz' sends 'Q3'. A quarter
            // without a dash is sent whole.
            String[] quarterString = fq.split("-");
            filterObject.put("fq", quarterString[0]);
        }
        int month = -1;
        if (fm != null) {
            // fm is a key into the period month map. With no map, an empty map or an unknown key,
            // fm is left out.
            Map<String, JSONObject> periodMonthMap = OpportunityConstants.getOpportunityConstantsInstance().getPeriodMonthMap();
            if (periodMonthMap != null && periodMonthMap.size() > 0) {
                JSONObject monthObject = periodMonthMap.get(fm);
                if (monthObject != null) {
                    String monthName = monthObject.optString("periodName");
                    // Example: the periodName 'Mar - x' gives 'Mar ', then 'mar', which is index
                    // 2, so month 3. The month number only decides whether fm is sent; the value
                    // sent is the entry's periodNumber, or 0 when that is missing.
                    String[] monthNameComposite = monthName.split("-");
                    monthName = monthNameComposite[0];
                    monthName = monthName.toLowerCase();
                    monthName = monthName.trim();
                    month = Arrays.asList(months).indexOf(monthName);
                    if (month != -1) {
                        month += 1;
                    }
                    if (month != -1) {
                        filterObject.put("fm", monthObject.optLong("periodNumber", 0));
                    }

                }
            }
        }
        // selectedYear repeats the narrowest period text, the same text shown on the filter
        // buttons.
        filterObject.put("selectedYear", getSelectedYear(fy, fq, fm));
        return filterObject;
    }

    @Override
    public void onHierarchySubList(List<HierarchyItem> items, String type, String position, long positionId) {

    }

    @Override
    public void openCustomGallery(boolean isFromAttachment) {

    }

    @Override
    public void openNativeFilePicker(boolean isFromLogo) {

    }

    /**
     * Receives an employee choice and stores the id and title in the shared fields used by every
     * later request. Only the given chart is fetched again, under its stored key. The snapshot
     * must not be null, because its fields are read right away.
     */
    public void performEmployeeFilterAction(long employeeId, String listTitle, CustomChartData customChartData) {
        this.employeeId = employeeId;
        this.listTitle = listTitle;
        try {
            getReportDatabyChartId(customChartData.getChartId(), AppConstants.OBJECT_OPPORTUNITIES.toString(), customChartData.getFromObjectOfChart());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-chart snapshot taken when a report is drawn: the chart id, the full response key
     * (holding the container index, title and type), and the period and employee title in force at
     * that moment. As an inner class, each instance also keeps a reference to this fragment.
     */
    public class CustomChartData {
        private String chartId;
        /**
         * The period values are copied from the fragment fields at draw time; later filter changes
         * do not alter a snapshot that already exists.
         */
        private String fm;
        private String fq;
        /**
         * The full report key. Passing it back to getReportDatabyChartId sends the answer to the
         * same container and the same drawing method.
         */
        private String fromObjectOfChart;
        private String fy;
        private String listTitle;

        public String getChartId() {
            return chartId;
        }

        public void setChartId(String chartId) {
            this.chartId = chartId;
        }

        public String getFromObjectOfChart() {
            return fromObjectOfChart;
        }

        public void setFromObjectOfChart(String fromObjectOfChart) {
            this.fromObjectOfChart = fromObjectOfChart;
        }

        public String getFy() {
            return fy;
        }

        public void setFy(String fy) {
            this.fy = fy;
        }

        public String getFq() {
            return fq;
        }

        public void setFq(String fq) {
            this.fq = fq;
        }

        public String getFm() {
            return fm;
        }

        public void setFm(String fm) {
            this.fm = fm;
        }

        public String getListTitle() {
            return listTitle;
        }

        public void setListTitle(String listTitle) {
            this.listTitle = listTitle;
        }
    }
}
