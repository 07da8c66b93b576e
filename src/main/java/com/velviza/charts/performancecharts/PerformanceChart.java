/*
 * Shows one employee's sales performance: quota, attainment, projection, forecast, pipeline and
 * gap or cushion. onCreateView parses a JSON string from the fragment arguments, fills the text
 * labels and keeps the rounded quota, attainment and projection in fields. onViewCreated then
 * reads those fields to size two gauge views, so it depends on onCreateView having run first.
 * Before each gauge's readAttrs/init call it writes the shared static scale, range and colour
 * fields, which every instance of this class shares. Tapping a tagged label builds parallel key
 * and value lists and has the host page switch to an ObjectList of opportunities.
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
import com.velviza.common.ObjectList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is used to display the PerformanceChart and its information like Quota, Attainment, Projection etc..
 */
public class PerformanceChart extends Fragment implements View.OnClickListener {

    VelvizaHomePage velvizaHomePage;
    Context context;
    String currencySymbol;
    AppCommonUtil commonUtil;
    /**
     * Rounded values set in onCreateView and read in onViewCreated; they stay 0 when there are no
     * arguments or the JSON fails to parse.
     */
    double quotaRound;
    double attainmentRound;
    double projectionRound;
    JSONObject performanceObject = null;
    /**
     * These statics and the array elements below are changed on every onViewCreated, so the last
     * fragment to build its view decides their values.
     */
    public static float PROJECTION_END_VALUE = 10, ATTAIN_END_VALUE = 10;
    public static int SCALE_DIVISIONS = 10, SCALE_SUBDIVISIONS = 5;
    ProjectionGaugeView attainGaugeView;
    AttainGaugeView projectionGaugeView;
    public static final float PROJECTION_GAUGE_RANGE_VALUES[] = {5, 10, 20};
    public static final float ATTAIN_GAUGE_RANGE_VALUES[] = {5, 10, 20};
    /**
     * The arrays are final but their elements are not; onViewCreated replaces these resource ids
     * with RGB colour ints.
     */
    public static final int PROJECTION_RANGE_COLORS[] = {R.color.primary, R.color.red, R.color.blue};
    public static final int ATTAIN_RANGE_COLORS[] = {R.color.primary, R.color.red, R.color.blue};
    String employeeId;
    ChartTabList chartTabList;
    String currentYear;
    String subTitle;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the host's options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Optional; when never called, chartRedirection skips the fiscal quarter and month entries.
     */
    public void init(ChartTabList chartTabList) {
        this.chartTabList = chartTabList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // The host activity must be an VelvizaHomePage, or this cast throws. The cast result is
        // later used to switch fragments.
        velvizaHomePage = (VelvizaHomePage) context;
        // Passes false, which here only reaches the superclass.
        onHiddenChanged(false);
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.performance_chart, container, false);
        TextView tvattainmentValue = (TextView) view.findViewById(R.id.tv_attainment_value);
        TextView tvprojectionValue = (TextView) view.findViewById(R.id.tv_projection_value);
        TextView tvgap = (TextView) view.findViewById(R.id.tv_pipeLine);
        TextView tvattainment = (TextView) view.findViewById(R.id.tv_attainment);
        TextView tvgap1 = (TextView) view.findViewById(R.id.tv_gap);
        TextView tvforecast = (TextView) view.findViewById(R.id.tv_forecast);
        // Without arguments the labels keep their layout text and the gauge values stay at 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing entry gives "", and new JSONObject("") throws JSONException, so the catch
            // below leaves every label unset.
            String performanceData = bundle.getString("performanceData", "");
            employeeId = bundle.getString("employeeId", "0");
            subTitle = bundle.getString("title", "");
            currentYear = bundle.getString("currentYear", "2017");
            try {
                performanceObject = new JSONObject(performanceData);
                double attainmentPercentage = performanceObject.optDouble("attainmentPercentage", 0);
                double attainment = performanceObject.optDouble("attainment", 0);
                double projectionPercentage = performanceObject.optDouble("projectionPercentage", 0);
                double projection = performanceObject.optDouble("projection", 0);
                double forecast = performanceObject.optDouble("forecast", 0);
                double forecastPercentage = performanceObject.optDouble("forecastPercentage", 0);
                double pipeline = performanceObject.optDouble("pipeline", 0);
                double pipelinePercentage = performanceObject.optDouble("pipelinePercentage", 0);
                // optDouble returns the given default when a key is absent or not numeric, so
                // missing figures show as 0.
                quotaRound = Math.round(performanceObject.optDouble("quota", 0));
                double cushionOrGapPercentage, cushionOrGap;
                String cushionOrGapStrBoottom = "GAP";
                String cushionPercentageKey = "gapPercentage";
                String cushionGapKey = "gap";

                // Only the presence of a cushion key counts, not its value; it switches both
                // lookup keys and the bottom word and turns the box dark green.
                if (performanceObject.has("cushion")) {
                    cushionPercentageKey = "cushionPercentage";
                    cushionGapKey = "cushion";
                    cushionOrGapStrBoottom = "CUSHION";
                    tvgap1.setBackgroundColor(AppCommonUtil.getColor(context, R.color.dark_green));
                }

                cushionOrGapPercentage = performanceObject.optDouble(cushionPercentageKey, 0);
                cushionOrGap = performanceObject.optDouble(cushionGapKey, 0);
                // Math.round returns a long that is stored as a double, so a percentage of 45.6
                // becomes 46 and prints as "46.0%".
                double roundedAttainPercent = Math.round(attainmentPercentage);
                this.attainmentRound = Math.round(attainment);
                double roundedProjPercent = Math.round(projectionPercentage);
                this.projectionRound = Math.round(projection);
                double roundedForecast = Math.round(forecast);
                double roundedForecastPercent = Math.round(forecastPercentage);
                double roundedPipeline = Math.round(pipeline);
                double pipelineRoundPercentage = Math.round(pipelinePercentage);
                double roundedcushionOrGapPercentage = Math.round(cushionOrGapPercentage);
                double roundedcushionOrGap = Math.round(cushionOrGap);
                DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
                this.currencySymbol = CurrencySymbol.currencyMap.get(defaultConstants.getUserData().getCurrencyCode());

                tvattainmentValue.setText("  " + currencySymbol + commonUtil.formattedLabel(this.attainmentRound) + " (" + roundedAttainPercent + "%)");
                tvprojectionValue.setText("  " + currencySymbol + commonUtil.formattedLabel(projectionRound) + " (" + roundedProjPercent + "%)");
                String cushionOrGapStr = currencySymbol + commonUtil.formattedLabel(roundedcushionOrGap) + "\n" + roundedcushionOrGapPercentage + "% of goal \n" + cushionOrGapStrBoottom;
                String forecastStr = currencySymbol + commonUtil.formattedLabel(roundedForecast) + "\n" + roundedForecastPercent + "% of goal \nFORECAST";
                String pipeLineStr = currencySymbol + commonUtil.formattedLabel(roundedPipeline) + "\n" + pipelineRoundPercentage + "% of goal \nPIPELINE";
                String attainmentStr = currencySymbol + commonUtil.formattedLabel(this.attainmentRound) + "\n" + roundedAttainPercent + "% of goal \nATTAINMENT";
                tvattainment.setText(attainmentStr);
                // Each tag becomes the title passed to chartRedirection, which lowercases it for
                // planCategory, so "Closed Won" becomes "closed won".
                tvattainment.setTag("Closed Won");
                tvattainment.setOnClickListener(this);
                tvgap1.setText(cushionOrGapStr);
                tvforecast.setText(forecastStr);
                tvforecast.setTag("Forecast");
                tvforecast.setOnClickListener(this);
                tvgap.setText(pipeLineStr);
                tvgap.setTag("Pipeline");
                tvgap.setOnClickListener(this);
            } catch (JSONException e) {
                // Labels set before the failing call keep their new text; the rest stay as
                // inflated.
                Log.d("PerformanceChart: ", "onCreateView: " + e.getMessage());
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            projectionGaugeView = view.findViewById(R.id.projection_gauge_view);
            attainGaugeView = view.findViewById(R.id.attain_gauge_view);
            float gaugeEndValue;
            // tempGaugeEndValue ends as the largest of quota, attainment and projection. For
            // example, quota 50000, attainment 62000 and projection 40000 give 62000.
            // gaugeEndValue keeps the quota unless the branch below replaces it.
            float tempGaugeEndValue = (float) quotaRound;
            gaugeEndValue = (float) quotaRound;
            AttainGaugeView.currencySymbol = currencySymbol;
            ProjectionGaugeView.currencySymbol = currencySymbol;
            if (tempGaugeEndValue < attainmentRound) {
                tempGaugeEndValue = (float) attainmentRound;
                if (tempGaugeEndValue < projectionRound) {
                    tempGaugeEndValue = (float) projectionRound;
                }
            } else if (tempGaugeEndValue < projectionRound) {
                tempGaugeEndValue = (float) projectionRound;
            }

            String amtSymbol = "";
            // At 1000 or more, the padding depends on the size of formattedValue's result: add 100
            // when it is at least 100, add 10 when it is at least 10, and otherwise add 0.3. Below
            // 1000, the raw maximum gets 100 added, so 740 becomes 840 while gaugeEndValue stays
            // the rounded quota.
            if (tempGaugeEndValue >= 1000) {
                gaugeEndValue = tempGaugeEndValue;
                amtSymbol = commonUtil.getSymbol(gaugeEndValue);
                float tempValue = (float) commonUtil.formattedValue(gaugeEndValue);
                if (tempValue >= 100) {
                    tempGaugeEndValue = tempValue;
                    tempGaugeEndValue = tempGaugeEndValue + 100; // To add range after the quota value
                } else if (tempValue >= 10) {
                    tempGaugeEndValue = tempValue;
                    tempGaugeEndValue = tempGaugeEndValue + 10; // To add range after the quota value
                } else {
                    tempGaugeEndValue = tempValue;
                    tempGaugeEndValue = (float) (tempGaugeEndValue + 0.3);
                }
            } else {
                tempGaugeEndValue = tempGaugeEndValue + 100;
            }

            SCALE_DIVISIONS = 5;
            SCALE_SUBDIVISIONS = 5;
            PROJECTION_END_VALUE = tempGaugeEndValue;

            // The band bounds sit at 20%, 60% and 100% of the end value; an end of 840 gives 168,
            // 504 and 840.
            PROJECTION_GAUGE_RANGE_VALUES[0] = tempGaugeEndValue * 0.2F;
            PROJECTION_GAUGE_RANGE_VALUES[1] = tempGaugeEndValue * 0.6F;
            PROJECTION_GAUGE_RANGE_VALUES[2] = tempGaugeEndValue;


            // The bands go red, blue and then green, written over the resource ids set at
            // declaration.
            PROJECTION_RANGE_COLORS[0] = Color.rgb(217, 83, 79);
            PROJECTION_RANGE_COLORS[1] = Color.rgb(71, 135, 253);
            PROJECTION_RANGE_COLORS[2] = Color.rgb(117, 209, 117);


            // The static fields must be written before readAttrs/init, because these calls come
            // after them.
            projectionGaugeView.readAttrs(getContext(), null, 0);
            projectionGaugeView.init();
            SCALE_DIVISIONS = 5;
            SCALE_SUBDIVISIONS = 5;
            ATTAIN_END_VALUE = tempGaugeEndValue;
            // Copying the projection bounds gives both gauges the same scale, so their needles can
            // be compared.
            ATTAIN_GAUGE_RANGE_VALUES[0] = PROJECTION_GAUGE_RANGE_VALUES[0];
            ATTAIN_GAUGE_RANGE_VALUES[1] = PROJECTION_GAUGE_RANGE_VALUES[1];
            ATTAIN_GAUGE_RANGE_VALUES[2] = tempGaugeEndValue;

            ATTAIN_RANGE_COLORS[0] = Color.rgb(217, 83, 79);
            ATTAIN_RANGE_COLORS[1] = Color.rgb(71, 135, 253);
            ATTAIN_RANGE_COLORS[2] = Color.rgb(117, 209, 117);


            attainGaugeView.readAttrs(getContext(), null, 0);
            attainGaugeView.init();
            float projectionTargetValue = (float) projectionRound;
            // Both targets share the same divisor from gaugeEndValue. Below 1000 that is the
            // quota, not the padded maximum. This is float division, so a zero divisor yields
            // Infinity or NaN rather than an exception.
            float noOfDigit = (float) commonUtil.noOfDigit(gaugeEndValue);
            float attainTargetValue = (float) attainmentRound;
            attainTargetValue = attainTargetValue / noOfDigit;
            projectionTargetValue = projectionTargetValue / noOfDigit;
            attainGaugeView.setAmtSymbol(amtSymbol);
            projectionGaugeView.setAmtSymbol(amtSymbol);
            projectionGaugeView.setTargetValue(projectionTargetValue);
            attainGaugeView.setTargetValue(attainTargetValue);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three labels given String tags in onCreateView register this listener, so the
        // cast holds for them.
        String title = (String) v.getTag();
        chartRedirection(title);
    }

    private void chartRedirection(String title) {
        // keysList and valuesList are parallel: each key and its value are added as a pair at the
        // same index. Any insert must keep them aligned.
        final ObjectList objectList = new ObjectList();
        final List<String> keysList = new ArrayList<String>();
        final List<String> valuesList = new ArrayList<String>();
        keysList.add("isFrom");
        valuesList.add("chart");
        keysList.add("objectId");
        valuesList.add(String.valueOf(AppConstants.OBJECT_OPPORTUNITIES));
        keysList.add("isMyFollowups");
        valuesList.add("false");
        keysList.add("isMyEmployeesFollowups");
        valuesList.add("false");
        keysList.add("isMyFollowUpTeam");
        valuesList.add("false");
        keysList.add("employeeId");
        // Holds the value read from the arguments, "0" when the entry is absent, or null if
        // onCreateView found no arguments.
        valuesList.add(employeeId);
        keysList.add("isLeadConverted");
        valuesList.add("false");
        keysList.add("selectedEmployee");
        valuesList.add("false");
        keysList.add("isPerformance");
        valuesList.add("false");
        keysList.add("isUnrespondedOpportunities");
        valuesList.add("false");
        keysList.add("isUnrespondedMyOpportunities");
        valuesList.add("false");
        keysList.add("isUnrespondedEmployeeOpportunities");
        valuesList.add("false");
        keysList.add("isUnrespondedTeamOpportunities");
        valuesList.add("false");
        keysList.add("planCategory");
        valuesList.add(title.toLowerCase());
        if (chartTabList != null) {
            // Receives both lists and runs between the fixed entries and the trailing drill-down
            // flags.
            chartTabList.getFiscalQuarterMonth(keysList, valuesList);
        }
        keysList.add("fromDrillDown");
        valuesList.add("true");
        // The list now holds isPerformance twice, first "false" and then this "true"; whatever
        // reads the lists sees both entries.
        keysList.add("isPerformance");
        valuesList.add("true");
        final Bundle bundle = new Bundle();
        bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
        bundle.putString("actionBarTitle", "Performance");
        bundle.putString("actionBarSubTitle", title);
        bundle.putString("listIdentifierId", title);
        bundle.putString("associationType", "opportunities");
        bundle.putString("mobile_view", "Show All");
        // The casts hold because both lists were created as ArrayList above.
        bundle.putStringArrayList("keys", (ArrayList<String>) keysList);
        bundle.putStringArrayList("values", (ArrayList<String>) valuesList);
        bundle.putBoolean("isFromChart", true);
        objectList.setArguments(bundle);
        // Uses the host page cast in onCreateView; the tag text also serves as the subtitle and
        // list identifier.
        velvizaHomePage.switchFragment(objectList, title);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
