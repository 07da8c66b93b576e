/*
 * Shows each sales rep's pipeline as a horizontal stacked bar, with one bar per rep and one
 * segment per sales stage, and opens a filtered opportunity list when a segment is tapped.
 * onCreateView reads the rep data from the fragment arguments as JSON text. onViewCreated styles
 * the chart, builds a stage-name lookup of colours and ids plus the legend rows, then parses and
 * reverses the reps and passes them to setData. setData scales the amounts, builds the bar entries
 * and fills the stage id and name lists that onValueSelected later reads by stack position. Rep
 * ids, rep names and rep data are kept in three parallel lists that must stay in the same order.
 */
package com.velviza.charts.pipelinesbystage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.velviza.opportunities.OpportunitiesHelper;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as its own chart's listener in setData, so taps on the chart arrive in
 * onValueSelected.
 */
public class PipeLinesBySalesRep extends Fragment implements OnChartValueSelectedListener {


    protected HorizontalBarChart horizontalBarChart;
    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private DefaultConstants defaultConstants;
    private AppCommonUtil commonUtil;
    /**
     * pipelineBySalesRep holds the raw JSON array text from the arguments. currentYear is the
     * fiscal year sent as the drill-down filter when no ChartTabList was set through init.
     */
    private String pipelineBySalesRep, currentYear;
    /**
     * employeeIdsList is indexed by a bar's x value after reversal. The two stage lists are
     * indexed by a segment's position within the stack.
     */
    private List<String> employeeIdsList, salesStageIdList, salesStageNameList;
    ChartTabList chartTabList;


    ListView lvLegend;
    /**
     * Legend rows, one per configured sales stage. Each row's type code holds the stage colour as
     * a decimal int string.
     */
    List<DropDown> listOfDropDown;

    List<Integer> colorList;

    TextView noDataFound;
    LinearLayout legendLayout;
    /**
     * Maps a stage name to that stage's JSON object, from which setData reads the colour and the
     * stage id.
     */
    Map<String, JSONObject> colorMap;
    /**
     * Divisor applied to every amount before charting. It is also handed to the value formatter.
     */
    double dividedAmount = 0.0;


    /**
     * Optional. When set, onValueSelected lets it append its own period filter pairs instead of
     * the plain fiscal year.
     */
    public void init(ChartTabList chartTabList) {
        this.chartTabList = chartTabList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pipeline_by_sales_rep, container, false);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) context;
        commonUtil = new AppCommonUtil(context);
        defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        if (getArguments() != null) {
            // Missing keys fall back to empty strings. An empty pipeline string makes the
            // JSONArray constructor throw, which leads to the no-data view.
            pipelineBySalesRep = getArguments().getString("pipelineBySalesRep", "");
            currentYear = getArguments().getString("CurrentYear", "");
        }

        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onHiddenChanged(false);
        // The views are looked up here, so setData and setNoDataFound can only run after these
        // assignments.
        horizontalBarChart = view.findViewById(R.id.horizontal_chart);
        legendLayout = view.findViewById(R.id.legend_list_container);
        lvLegend = view.findViewById(R.id.lv_options);
        noDataFound = view.findViewById(R.id.tv_no_data_found);

        horizontalBarChart.setCurrencyCode(defaultConstants.getUserData().getCurrencyCode());
        horizontalBarChart.getDescription().setEnabled(false);
        horizontalBarChart.setMaxVisibleValueCount(40);
        horizontalBarChart.setPinchZoom(false);
        horizontalBarChart.setDrawGridBackground(false);
        horizontalBarChart.setDrawBarShadow(false);
        horizontalBarChart.setDrawValueAboveBar(false);
        horizontalBarChart.setHighlightFullBarEnabled(false);
        listOfDropDown = new ArrayList<>();
        salesStageIdList = new ArrayList<>();
        // The legend and the name-to-colour lookup come from this configured stage list, not from
        // the stages that appear in the rep data.
        List<DropDown> dropDownList = new OpportunitiesHelper(context).getSalesStageList();
        AppUtil appUtil = new AppUtil(context);


        if (dropDownList != null) {
            colorMap = new HashMap<>();
            DropDown dropDown;
            for (int i = 0; i < dropDownList.size(); i++) {
                dropDown = new DropDown();


                JSONObject jsonObject = dropDownList.get(i).getJsonObject();
                String backgroundColor = jsonObject.optString("backgroundColor");
                String stageName = jsonObject.optString("stageName");

                dropDown.setName(stageName);
                // Stage colours and ids are looked up by stage name. A data key that is not a
                // known stage name gets a grey colour and an empty stage id.
                colorMap.put(stageName, jsonObject);
                // The resolved colour int is stored as a string; for example, opaque red would be
                // stored as "-65536". The adapter turns it back into an int with Integer.parseInt.
                dropDown.setTypeCode(String.valueOf(appUtil.getColor(backgroundColor)));
                listOfDropDown.add(dropDown);
            }

        }

        // The left axis starts at zero and the right axis is hidden for now. setData later hides
        // the left axis and turns the right one on for the amount labels.
        horizontalBarChart.getAxisLeft().setAxisMinimum(0f);
        horizontalBarChart.getAxisRight().setEnabled(false);
        horizontalBarChart.setCurrencyCode(defaultConstants.getUserData().getCurrencyCode());
        XAxis xAxis = horizontalBarChart.getXAxis();
        // setData moves the axis to BOTTOM once there is data to draw.
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        horizontalBarChart.getLegend().setEnabled(false);


        try {

            JSONArray pipelineBySalesRepArray = new JSONArray(pipelineBySalesRep);
            List<String> employeeList = new ArrayList<>();
            employeeIdsList = new ArrayList<>();
            List<JSONObject> pipelineBySalesRepDataList = new ArrayList<>();
            if (pipelineBySalesRepArray != null && pipelineBySalesRepArray.length() > 0) {
                for (int i = 0; i < pipelineBySalesRepArray.length(); i++) {

                    JSONObject pipelineBySalesRepObject = (JSONObject) pipelineBySalesRepArray.get(i);
                    // Each element supplies employeeName, employeeId and a data object that maps
                    // stage names to amounts. optString turns a missing name or id into an empty
                    // string.
                    String employeeName = pipelineBySalesRepObject.optString("employeeName");
                    String employeeId = pipelineBySalesRepObject.optString("employeeId");
                    employeeList.add(employeeName);
                    employeeIdsList.add(employeeId);

                    JSONObject pipelineBySalesRepDataObject = pipelineBySalesRepObject.optJSONObject("data");
                    pipelineBySalesRepDataList.add(pipelineBySalesRepDataObject);

                }
            }

            if (employeeList != null && employeeList.size() > 0) {

                // All three lists are reversed together so that index i still refers to one rep.
                // For reps A, B, C in the JSON, bar 0 becomes C and bar 2 becomes A.
                employeeList = Lists.reverse(employeeList);
                employeeIdsList = Lists.reverse(employeeIdsList);
                pipelineBySalesRepDataList = Lists.reverse(pipelineBySalesRepDataList);
                legendLayout.setVisibility(View.VISIBLE);
                setData(employeeList, pipelineBySalesRepDataList);
            } else {
                setNoDataFound();
            }
        } catch (JSONException e) {
            // Only JSON parse errors reach this handler. It logs the message and shows the no-data
            // view.
            Log.d("PipeLineBySalesRep", "onCreateView: " + e.getMessage());
            setNoDataFound();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    private void setData(List<String> employeeList, List<JSONObject> pipelineBySalesRepDataList) {
        // The key array is sized from the largest rep's data object and refilled by every rep, so
        // the stack labels end up as the keys of the last rep processed.
        String dataKey[] = new String[pipelineBySalesRepDataList.get(0).length()];
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        // First pass: despite its name, this ends as the largest amount across every rep and
        // stage. It starts at 0, so all-zero or all-negative data leaves it at 0.
        float minimumAmountValue = 0;
        for (int local = 0; local < employeeList.size(); local++) {
            Iterator<String> iter = pipelineBySalesRepDataList.get(local).keys();
            // dataKey is reallocated whenever a later rep has more keys than its current size.
            if (pipelineBySalesRepDataList.get(local).length() > dataKey.length) {
                dataKey = new String[pipelineBySalesRepDataList.get(local).length()];
            }
            while (iter.hasNext()) {
                String key = iter.next();
                String pipelineBySalesRepValue = pipelineBySalesRepDataList.get(local).optString(key);
                if (Float.valueOf(pipelineBySalesRepValue) > minimumAmountValue) {
                    minimumAmountValue = Float.valueOf(pipelineBySalesRepValue);
                }
            }
        }
        // The divisor comes from the single largest amount, so every rep shares one scale. For
        // example, if it were 1000, an amount of 25000 would be charted as 25.
        dividedAmount = commonUtil.noOfDigit(minimumAmountValue);
        float totalPipeline = 0.0f;
        AppUtil appUtil = new AppUtil(context);
        DropDown dropDown = new DropDown();

        for (int i = 0; i < employeeList.size(); i++) {

            // Second pass: each rep's amounts become one stacked entry, with segments in the order
            // in which that rep's keys iterate.
            float[] values = new float[pipelineBySalesRepDataList.get(i).length()];
            Iterator<String> iter = pipelineBySalesRepDataList.get(i).keys();
            int j = 0;
            // The list is recreated for each rep, so the colours given to the data set are those
            // built for the last rep. Segments are coloured by stack position.
            colorList = new ArrayList<>();
            while (iter.hasNext()) {
                String key = iter.next();
                dataKey[j] = key;
                // Amounts are scaled down by the magnitude used for the axis symbol
                values[j] = (float) ((float) Double.parseDouble(pipelineBySalesRepDataList.get(i).optString(key)) / dividedAmount);
                // Running sum of the scaled values over all reps. It only decides between the
                // chart and the no-data view, so a zero or negative total shows no chart.
                totalPipeline += values[j];
                j++;
                JSONObject colorCode = colorMap.get(key);
                int color;
                if (colorCode != null) {

                    String backgroundColor = colorCode.optString("backgroundColor");
                    String stageId = colorCode.optString("stageId");
                    // This list gets one entry per key for every rep. onValueSelected
                    // reads it by stack position, so only the first rep's entries are used, and
                    // keys must come in the same order for every rep.
                    salesStageIdList.add(stageId);
                    color = appUtil.getColor(backgroundColor);

                    dropDown.setName(key);
                    dropDown.setTypeCode(String.valueOf(color));
                    colorList.add(color);


                } else {
                    salesStageIdList.add("");
                    colorList.add(Color.GRAY);
                }
            }
            // Arrays.asList wraps dataKey without copying, so the names are whatever the array
            // holds once the loop ends.
            salesStageNameList = Arrays.asList(dataKey);

            // The x value is the rep's index in the reversed lists, and onValueSelected maps it
            // back to employeeIdsList.
            BarEntry barEntry = new BarEntry(i, values, "", "", "", "", "", "");
            barEntries.add(barEntry);
        }

        if (totalPipeline > 0) {
            horizontalBarChart.setVisibility(View.VISIBLE);
            noDataFound.setVisibility(View.GONE);
            legendLayout.setVisibility(View.VISIBLE);

            // The labels follow the same reversed order, so the formatter shows
            // employeeList.get(i) for x value i.
            String labels[] = new String[employeeList.size()];
            for (int index = 0; index < employeeList.size(); index++) {

                labels[index] = employeeList.get(index);
            }

            BarChartAxisValueFormatter formatter = new BarChartAxisValueFormatter(labels);

            XAxis xAxis = horizontalBarChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(7);
            xAxis.setValueFormatter(formatter);

            BarDataSet barDataSet;


            barDataSet = new BarDataSet(barEntries, "");
            // The legend lists every configured stage built in onViewCreated, not only the keys
            // found in the data.
            ObjectListAdapter objectListAdapter = new ObjectListAdapter(context, 0, listOfDropDown);
            lvLegend.setAdapter(objectListAdapter);
            barDataSet.setColors(colorList);

            barDataSet.setStackLabels(dataKey);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);


            BarData data = new BarData(dataSets);
            DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
            final String currencyCode = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());

            // The symbol and the divisor are both derived from the same largest amount.
            final String symbol = commonUtil.getSymbol(minimumAmountValue);

            data.setValueFormatter(new ValueFormatter(context, symbol, 0, 0, currencyCode, "salesRep", (float) dividedAmount));
            data.setValueTextColor(Color.BLACK);

            data.setBarWidth(.50f);

            horizontalBarChart.getAxisLeft().setEnabled(false);
            horizontalBarChart.animateXY(3000, 3000);
            horizontalBarChart.setDrawBorders(true);
            YAxis yAxisRight = horizontalBarChart.getAxisRight();
            yAxisRight.setEnabled(true);
            yAxisRight.setAxisMinimum(0f);


            // Each right-axis label is the currency string, the scaled value to two decimals and
            // then the symbol. For example, 12.5 becomes the currency string, "12.50", a space and
            // the symbol. Locale.ENGLISH keeps the decimal point a dot.
            horizontalBarChart.getAxisRight().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return (currencyCode +
                            String.format(Locale.ENGLISH, "%.2f", value) + " " + symbol);
                }
            });

            // The listener is attached only when data was drawn, so taps cannot reach
            // onValueSelected from the no-data path.
            horizontalBarChart.setOnChartValueSelectedListener(this);
            horizontalBarChart.setData(data);


        } else {
            setNoDataFound();

        }

    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null) {
            return;
        }

        BarEntry entry = (BarEntry) e;

        String employeeId = "";
        // The loop picks the id whose index equals the bar's x value. An x outside the list leaves
        // employeeId empty, and the employee filter is then left out below.
        int employeeIdIndex = (int) entry.getX();
        for (int index = 0; index < employeeIdsList.size(); index++) {
            if (index == employeeIdIndex) {
                employeeId = employeeIdsList.get(index);
            }
        }

        float values;

        String stageId = "";
        // A non-stacked entry falls back to getY. For a stacked entry, the tapped segment's own
        // value is used, so a zero segment opens nothing.
        values = entry.getY();
        if (entry.getYVals() != null) {
            values = entry.getYVals()[h.getStackIndex()];
        }
        String stageName = "";
        float[] vals = entry.getYVals();
        // The stage is found by the tapped segment's position in the stack.
        for (int j = 0; j < vals.length; j++) {
            float val = vals[j];
            // Example: tapping the second segment of bar 2 gives stack index 1, so the stage id
            // and name come from index 1 of both lists and the employee comes from employeeIdsList
            // index 2. A stack index that matches no position leaves both empty.
            if (j == h.getStackIndex()) {
                stageId = salesStageIdList.get(j);
                stageName = salesStageNameList.get(j);
                break;
            }
        }

        if (values != 0) {

            ObjectList objectListFragment = new ObjectList();
            // keys and values1 are parallel lists in which the key at index n pairs with the value
            // at index n. Any new filter must be added to both in the same step.
            List<String> keys = new ArrayList<>();
            List<String> values1 = new ArrayList<>();
            String EmployeeId = "employeeId";
            keys.add("isFrom");
            values1.add("chart");
            keys.add("objectId");
            values1.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
            keys.add("isMyFollowups");
            values1.add(String.valueOf("false"));
            keys.add("isMyEmployeesFollowups");
            values1.add(String.valueOf("false"));
            keys.add("isMyFollowUpTeam");
            values1.add(String.valueOf("false"));
            keys.add("onScrollCount");
            values1.add("1");
            keys.add("status");
            values1.add("0");
            // Empty ids are left out rather than sent as blank filters, and the stage id below
            // follows the same rule.
            if (!"".equals(employeeId)) {
                keys.add(EmployeeId);
                values1.add(employeeId);
            }
            keys.add("labelId");
            values1.add("");
            if (!"".equals(stageId)) {
                keys.add("salesStageId");
                values1.add(stageId);
            }
            keys.add("isLeadConverted");
            values1.add(String.valueOf("false"));
            keys.add("selectedEmployee");
            values1.add(String.valueOf("false"));
            keys.add("isPerformance");
            values1.add(String.valueOf("false"));
            keys.add("isUnrespondedOpportunities");
            values1.add(String.valueOf("false"));
            keys.add("isUnrespondedMyOpportunities");
            values1.add(String.valueOf("false"));
            keys.add("isUnrespondedEmployeeOpportunities");
            values1.add(String.valueOf("false"));
            keys.add("isUnrespondedTeamOpportunities");
            values1.add(String.valueOf("false"));
            keys.add("planCategory");
            values1.add("pipeline by sales rep");

            // Either the tab list appends its own period pairs to both lists, or the single fy
            // pair with the year from the arguments is added.
            if (chartTabList != null) {
                chartTabList.getFiscalQuarterMonth(keys, values1);
            } else {
                keys.add("fy");
                values1.add(currentYear);
            }


            keys.add("fromDrillDown");
            values1.add("true");
            keys.add("isPerformance");
            values1.add("true");

            Bundle bundle = new Bundle();
            bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
            bundle.putString("actionBarTitle", "Pipeline By Sales Rep");
            if (!"".equals(stageName)) {
                bundle.putString("actionBarSubTitle", stageName);
            } else {
                bundle.putString("actionBarSubTitle", "");
            }
            bundle.putString("listIdentifierId", "pipeline by sales rep");
            bundle.putString("associationType", "opportunities");
            bundle.putString("mobile_view", "Show All");

            // These casts hold because both lists were created as ArrayList above.
            bundle.putStringArrayList("keys", (ArrayList<String>) keys);
            bundle.putStringArrayList("values", (ArrayList<String>) values1);
            bundle.putBoolean("isFromChart", true);
            objectListFragment.setArguments(bundle);
            // The back-stack tag includes the stage id, so each stage gets its own tag. An unknown
            // stage gives just the prefix.
            velvizaHomePage.switchFragment(objectListFragment, "pipeLineBySalesRep_" + stageId);
        }
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Shows only the message. It is reached on a parse error, an empty rep array or a non-positive
     * total.
     */
    private void setNoDataFound() {
        noDataFound.setVisibility(View.VISIBLE);
        legendLayout.setVisibility(View.GONE);
        horizontalBarChart.setVisibility(View.GONE);
    }

    /**
     * Legend adapter: each row shows a stage name and a swatch in that stage's stored colour.
     */
    private class ObjectListAdapter extends ArrayAdapter<DropDown> {

        Context context;
        int resourceId;
        List<DropDown> listDatas;
        int padding;

        ObjectListAdapter(Context context, int resourceId, List<DropDown> listDatas) {
            super(context, resourceId, listDatas);
            this.context = context;
            this.listDatas = listDatas;
            this.resourceId = resourceId;
            padding = (int) commonUtil.convertDpValueToPx(context, 10);
        }

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view;
            view = convertView;
            ViewHolder holder;

            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.sales_rep_list, parent, false);
            }
            holder = new ViewHolder();

            DropDown dropDown = listDatas.get(position);


            holder.tvField1 = (TextView) view.findViewById(R.id.text_view);
            holder.colorView = view.findViewById(R.id.color_view);


            holder.tvField1.setText(dropDown.getName());

            String colorCodes = dropDown.getTypeCode();
            // A missing type code becomes 0, which as a colour int is fully transparent, so the
            // swatch shows nothing instead of failing to parse.
            if (colorCodes == null || "".equals(colorCodes)) {
                colorCodes = "0";
            }
            holder.colorView.setBackgroundColor(Integer.parseInt(colorCodes));
            view.setTag(dropDown.getId());

            return view;
        }

        class ViewHolder {
            TextView tvField1;
            View colorView;
        }
    }
}
