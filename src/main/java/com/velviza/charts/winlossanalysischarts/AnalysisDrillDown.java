/*
 * Shows a three-panel drill-down for a win, loss or lead analysis chart, and opens a filtered
 * opportunity list when a panel is tapped. onCreateView reads the analysis JSON, chart type,
 * employee and year from the fragment arguments. It lets one of three set*DrillDown methods write
 * the panel texts into shared string fields, then copies those fields into the text views. Each
 * panel's click listener builds parallel key and value filter lists for the current chart type and
 * hands them to switchListpage. switchListpage appends the common filters and the period, packs
 * everything into a Bundle for an ObjectList fragment, and asks the host activity to switch to it.
 */
package com.velviza.charts.winlossanalysischarts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.CurrencySymbol;
import com.velviza.charts.ChartTabList;
import com.velviza.common.ObjectList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the arguments analysisData, chartType, employeeId and year. chartType must equal one of
 * the three exact labels compared below; any other value leaves the panels blank, and taps then
 * send only the common filters.
 */
public class AnalysisDrillDown extends Fragment {

    Context context;
    /**
     * Panel containers. The win and lead builders recolor them and the win builder hides the
     * reason panel, so they must be bound before any builder runs.
     */
    LinearLayout llTotal, llTopReason, llTopEmployee;
    AppCommonUtil commonUtil;
    /**
     * Panel texts written by the set*DrillDown builders and read by onCreateView afterwards. The
     * empty initial values are what a panel shows when no builder fills it, for example the reason
     * panel in win analysis.
     */
    String totalAmountString = "", topReasonString = "", topEmployeeString = "";
    /**
     * Read once from the arguments in onCreateView, then read again at tap time by the click
     * listeners and switchListpage.
     */
    String chartType, employeeId, finalYear;

    /**
     * Set only through init. While it is null, switchListpage filters by the plain year instead of
     * asking the chart tabs for the fiscal period.
     */
    ChartTabList chartTabList;
    VelvizaHomePage velvizaHomePage;

    /**
     * Call before the user taps a panel, so that switchListpage can take the period filters from
     * the chart tabs.
     */
    public void init(ChartTabList chartTabList) {
        this.chartTabList = chartTabList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.analysis_drilldown, container, false);

        llTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        TextView totalTextView = (TextView) view.findViewById(R.id.tv_total);


        llTopReason = (LinearLayout) view.findViewById(R.id.ll_top_reason);
        TextView topReasonTextView = (TextView) view.findViewById(R.id.tv_top_reason);

        llTopEmployee = (LinearLayout) view.findViewById(R.id.ll_top_employee);
        TextView topEmployeeTextView = (TextView) view.findViewById(R.id.tv_top_employee);

        // The activity doubles as the Context for AppCommonUtil, which formats every amount label.
        context = getActivity();
        // The host activity must be an VelvizaHomePage, otherwise this cast throws. switchListpage
        // depends on it to change fragments.
        velvizaHomePage = (VelvizaHomePage)getActivity();
        // The symbol for the user's currency code is prefixed to each amount text by the builders.
        String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();
        String currency = CurrencySymbol.currencyMap.get(currencyCode);
        commonUtil = new AppCommonUtil(context);

        // Without arguments the layout is still returned, but the texts stay empty and no click
        // listeners are attached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String analysisDataStr = bundle.getString("analysisData", "");
            chartType = bundle.getString("chartType");
            employeeId = bundle.getString("employeeId");
            // If no year argument is given, the filter year defaults to 2017. It is only used when
            // chartTabList is null.
            finalYear = bundle.getString("year", "2017");

            // A missing analysisData yields an empty string, which new JSONObject rejects with
            // JSONException. A non-numeric amount or percentage makes a builder throw
            // NumberFormatException. Either way the texts are never copied to the views and no
            // listeners are attached.
            try {
                // Declared final so the click listeners below can read the ids of the top reason,
                // source and employee from it at tap time.
                final JSONObject analysisObject = new JSONObject(analysisDataStr);
                if ("Loss Analysis".equals(chartType)) {
                    setLossAnalysisDrillDown(currency, analysisObject);
                } else if ("Win Analysis".equals(chartType)) {
                    setWinAnalysisDrillDown(currency, analysisObject);
                } else if ("Lead Analysis".equals(chartType)) {
                    setLeadAnalysisDrillDown(currency, analysisObject);

                }

                // Must come after the builder call, because the builders only fill the string
                // fields and never touch these text views.
                topReasonTextView.setText(topReasonString);
                totalTextView.setText(totalAmountString);
                topEmployeeTextView.setText(topEmployeeString);

                // Tapping the total lists every opportunity behind the total figure. The
                // planCategory value passed on follows the chart type.
                totalTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        List<String> keys = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        String subTitle = null;
                        String chartIdentifier = chartType;
                        if ("Loss Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("closed lost");
                            subTitle = "Total Lost";
                        } else if ("Win Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("closed won");
                            subTitle = "Total Won";
                        } else if ("Lead Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("leads converted");
                            // Lead analysis adds a second filter, so keys and values must keep
                            // growing in pairs to stay index-aligned.
                            keys.add("isLeadConverted");
                            values.add("true");

                            subTitle = "Converted Opportunities";
                        }

                        switchListpage(keys, values, chartIdentifier, subTitle);
                    }
                });

                // For win analysis only the planCategory filter is added and subTitle stays null,
                // so the list title has no subtitle.
                topReasonTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> keys = new ArrayList<>();
                        List<String> values = new ArrayList<>();
                        String chartIdentifier = chartType;
                        String subTitle = null;
                        if ("Loss Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("closed lost");
                            // optString returns an empty string when the id is absent, so the list
                            // is then filtered by an empty lossReasonId.
                            String topLossReasonId = analysisObject.optString("topLossReasonId");

                            keys.add("lossReasonId");
                            values.add(topLossReasonId);

                            subTitle = "Loss Reason";
                        } else if ("Win Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("closed won");
                        } else if ("Lead Analysis".equals(chartType)) {
                            String bestLeadSourceId = analysisObject.optString("bestLeadSourceId");
                            keys.add("leadSourceTypeId");
                            values.add(bestLeadSourceId);
                            keys.add("planCategory");
                            values.add("best source");
                            keys.add("isLeadConverted");
                            values.add("true");
                            subTitle = "Best Sources";
                        }
                        switchListpage(keys, values, chartIdentifier, subTitle);
                    }
                });

                // subTitle starts as Top Employee for loss and win, is changed for lead, and is
                // null for any other chart type.
                topEmployeeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> keys = new ArrayList<>();
                        List<String> values = new ArrayList<>();

                        String chartIdentifier = chartType;
                        String subTitle = "Top Employee";
                        if ("Loss Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("closed lost");

                            String topLossEmployeeId = analysisObject.optString("topLossEmployeeId");
                            keys.add("employeeId");
                            values.add(topLossEmployeeId);

                        } else if ("Win Analysis".equals(chartType)) {
                            keys.add("planCategory");
                            values.add("closed won");

                            String topWinEmployeeId = analysisObject.optString("topWinEmployeeId");
                            keys.add("employeeId");
                            values.add(topWinEmployeeId);
                        } else if ("Lead Analysis".equals(chartType)) {
                            // Lead analysis takes the id from bestEmployeeId, unlike the
                            // topLoss/topWin keys used by the other two chart types.
                            String bestLeadSourceId = analysisObject.optString("bestEmployeeId");
                            keys.add("employeeId");
                            values.add(bestLeadSourceId);
                            keys.add("planCategory");
                            values.add("best employee");
                            keys.add("isLeadConverted");
                            values.add("true");
                            subTitle = "Best Employee";
                        } else {
                            subTitle = null;
                        }
                        switchListpage(keys, values, chartIdentifier, subTitle);
                    }
                });

            } catch (JSONException | NumberFormatException e) {
                // Only logged, so a bad payload leaves a screen with empty panels rather than an
                // error.
                Log.d("AnalysisDrillDown", "onCreateView: " + e.getMessage());
            }
        }
        return view;
    }

    /**
     * Fills all three panel texts for loss analysis. Each figure is read as a string, blank values
     * become zero, amounts are rounded to cents and percentages to whole numbers, and the results
     * are joined into multi-line labels.
     */
    private void setLossAnalysisDrillDown(String currency, JSONObject analysisObject) {
        String totalLostAmountData = analysisObject.optString("totalLostAmount", "0.0");
        String totalLostCountData = analysisObject.optString("totalLostCount", "0");
        String totalLostPercentage = analysisObject.optString("totalLostPercentage", "0");

        // optString returns the fallback only for a missing key. A key present with an empty value
        // yields an empty string, which parseDouble would reject, so that case is mapped to 0.0
        // here.
        double totalLostAmount = Double.parseDouble("".equals(totalLostAmountData) ? "0.0" : totalLostAmountData);
        double totalLostPercentageData = Double.parseDouble("".equals(totalLostPercentage) ? "0.0" : totalLostPercentage);


        // Formatting with %.2f and parsing back rounds to two decimals, for example 1234.567
        // becomes 1234.57. Locale.ENGLISH keeps the dot as the decimal separator that parseDouble
        // needs.
        double totalLostAmt = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", totalLostAmount));
        // Math.round returns a long, but it is stored as a double, so 41.6 is shown as 42.0 in the
        // label.
        double totalLostPercentageRound = Math.round(totalLostPercentageData);

        // The panel has four lines: the amount, the opportunity count, the share of closes, and a
        // caption.
        totalAmountString =  currency+commonUtil.formattedLabel(totalLostAmt) + "\n"
                + totalLostCountData + " Opportunities\n"
                + "( " + totalLostPercentageRound + "% of the Closes )\nTotal Lost";


        String topLossReasonAmountData = analysisObject.optString("topLossReasonAmount", "0");
        // Has no fallback, so a missing count shows as an empty string before Opportunities.
        String topLossReasonCountData = analysisObject.optString("topLossReasonCount");
        String topLossReasonPercentage = analysisObject.optString("topLossReasonPecentage", "0");
        String topLossReasonData = analysisObject.optString("topLossReason");

        double topLossReasonAmount = Double.parseDouble("".equals(topLossReasonAmountData) ? "0.0" : topLossReasonAmountData);
        double topLossReasonPercentageData = Double.parseDouble("".equals(topLossReasonPercentage) ? "0.0" : topLossReasonPercentage);

        double topLossReasonAmt = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", topLossReasonAmount));
        double topLossReasonPercentageRound = Math.round(topLossReasonPercentageData);


        topReasonString =  currency+commonUtil.formattedLabel(topLossReasonAmt) + "\n" + topLossReasonCountData
                + " Opportunities\n"
                + "( " + topLossReasonPercentageRound + "% of the Losses )\n"
                + " Top Reason :" + topLossReasonData;

        //set Top Employee data
        String topLossEmployeeAmount = analysisObject.optString("topLossEmployeeAmount", "0");
        // The name and count have no fallback and appear as empty text when absent. Only the
        // amount and percentage are parsed as numbers.
        String topLossEmployeeData = analysisObject.optString("topLossEmployee");
        String topLossEmployeeCount = analysisObject.optString("topLossEmployeeCount");
        String topLossEmployeePercentage = analysisObject.optString("topLossEmployeePercentage", "0");

        double topLossEmployeeAmtData = Double.parseDouble("".equals(topLossEmployeeAmount) ? "0.0" : topLossEmployeeAmount);
        double topLossEmployeePercentageData = Double.parseDouble("".equals(topLossEmployeePercentage) ? "0.0" : topLossEmployeePercentage);

        double topLossEmployeeAmt = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", topLossEmployeeAmtData));
        double topLossEmployeePercentageRound = Math.round(topLossEmployeePercentageData);

        // The empty string literal adds nothing, so the text matches the layout of the other
        // panels: amount, count, share, then name.
        topEmployeeString = currency+commonUtil.formattedLabel(topLossEmployeeAmt) + "" +
                "\n" +topLossEmployeeCount + " Opportunities\n"
                + "( " + topLossEmployeePercentageRound + "% of the Losses )\n"
                + " Top Employee :" + topLossEmployeeData;
    }

    /**
     * Win analysis fills only the total and employee panels. topReasonString keeps its previous
     * value, empty on a fresh fragment, and its container is hidden below.
     */
    private void setWinAnalysisDrillDown(String currency, JSONObject analysisObject) {
        String totalWonAmount = analysisObject.optString("totalWonAmount", "0");
        String totalWonCount = analysisObject.optString("totalWonCount", "0");
        String totalWonPercentage = analysisObject.optString("totalWonPercentage", "0");

        double totalWonAmountData = Double.parseDouble("".equals(totalWonAmount) ? "0.0" : totalWonAmount);
        double totalWonPercentageData = Double.parseDouble("".equals(totalWonPercentage) ? "0.0" : totalWonPercentage);


        double totalWonAmt = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", totalWonAmountData));
        double totalWonPercentageRound = Math.round(totalWonPercentageData);

        // Recolors the total panel. Unlike the lead builder, it does not recolor the reason panel,
        // which it hides instead.
        llTotal.setBackgroundColor(Color.parseColor("#118A18"));
        llTopReason.setVisibility(View.GONE);

        totalAmountString = currency + commonUtil.formattedLabel(totalWonAmt) + "\n"
                +  totalWonCount + " Opportunities\n"
                + "( " + totalWonPercentageRound + "% of the Closes )\n"
                + "Total Won";

        //set Top Employee data
        String topWinEmployeeAmount = analysisObject.optString("topWinEmployeeAmount", "0.0");
        String topWinEmployeeData = analysisObject.optString("topWinEmployee");
        String topWinEmployeeCount = analysisObject.optString("topWinEmployeeCount");
        String topWinEmployeePercentage = analysisObject.optString("topWinEmployeePercentage", "0.0");

        double topWinEmployeeAmtData = Double.parseDouble("".equals(topWinEmployeeAmount) ? "0.0" : topWinEmployeeAmount);
        double topWinEmployeePercentageData = Double.parseDouble("".equals(topWinEmployeePercentage) ? "0.0" : topWinEmployeePercentage);


        double topWinEmployeeAmt = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", topWinEmployeeAmtData));
        double topWinEmployeePercentageRound = Math.round(topWinEmployeePercentageData);

        // The employee panel gets the same fixed color as the total panel.
        llTopEmployee.setBackgroundColor(Color.parseColor("#118A18"));

        topEmployeeString = currency + commonUtil.formattedLabel(topWinEmployeeAmt) + ""
                + "\n" + topWinEmployeeCount + " Opportunities\n"
                + "( " + topWinEmployeePercentageRound + "% of the Wins )\n"
                + " Top Employee :" + topWinEmployeeData;
    }

    /**
     * Lead analysis reuses the reason panel for the best lead source and the employee panel for
     * the best employee. It counts leads instead of opportunities.
     */
    private void setLeadAnalysisDrillDown(String currency, JSONObject analysisObject) {
        String leadAmount = analysisObject.optString("leadAmount", "0");
        String convertedLeadsCount = analysisObject.optString("convertedLeadsCount", "0");
        String convertedPercentage = analysisObject.optString("convertedPercentage", "0");

        double leadAmountData = Double.parseDouble("".equals(leadAmount) ? "0.0" : leadAmount);
        double convertedPercentageData = Double.parseDouble("".equals(convertedPercentage) ? "0.0" : convertedPercentage);
        // Only the blank case is replaced, and the replacement is shown as-is, so an empty count
        // reads 0.0 Leads.
        convertedLeadsCount = "".equals(convertedLeadsCount) ? "0.0" : convertedLeadsCount;

        // Rounds to cents in the same way as the other builders, but parses through
        // AppUtil.parseDouble instead of Double.parseDouble.
        double leadAmt = AppUtil.parseDouble(String.format(Locale.ENGLISH, "%.2f", leadAmountData));
        double convertedPercentageRound = Math.round(convertedPercentageData);

        llTotal.setBackgroundColor(Color.parseColor("#00a286"));

        totalAmountString = currency +commonUtil.formattedLabel(leadAmt) + "\n"
                + convertedLeadsCount + " Leads\n"
                + "( " + convertedPercentageRound + "% of the leads )\n"
                + "Leads Converted";


        String bestLeadSourceAmount = analysisObject.optString("bestLeadSourceAmount", "0.0");
        String bestLeadSourceCount = analysisObject.optString("bestLeadSourceCount", "0");
        String bestLeadSourcePercentage = analysisObject.optString("bestLeadSourcePercentage", "0");
        String bestLeadSource = analysisObject.optString("bestLeadSourceName");

        // Blank values are replaced before parsing, so the two parseDouble calls below never see
        // an empty string.
        bestLeadSourceAmount = "".equals(bestLeadSourceAmount) ? "0.0" : bestLeadSourceAmount;
        bestLeadSourcePercentage = "".equals(bestLeadSourcePercentage) ? "0" : bestLeadSourcePercentage;

        double bestLeadSourceAmt = Double.parseDouble(bestLeadSourceAmount);
        double bestLeadSourcePercentageData = Double.parseDouble(bestLeadSourcePercentage);


        bestLeadSourceAmt = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", bestLeadSourceAmt));
        double bestLeadSourcePercentageRound = Math.round(bestLeadSourcePercentageData);

        topReasonString = currency +commonUtil.formattedLabel(bestLeadSourceAmt) + "\n"
                + bestLeadSourceCount + " Leads\n"
                + "( " + bestLeadSourcePercentageRound + "% of the leads )\n"
                + " Best Sources :" + bestLeadSource;

        // Recolored to match the total panel, since in lead analysis the reason panel stays
        // visible.
        llTopReason.setBackgroundColor(Color.parseColor("#00a286"));

        String bestEmployeeAmount = analysisObject.optString("bestEmployeeAmount", "0");
        String bestEmployeeData = analysisObject.optString("bestEmployeeName");
        String bestEmployeeCount = analysisObject.optString("bestEmployeeCount");
        String bestEmployeePercentage = analysisObject.optString("bestEmployeePercentage", "0");

        // The employee count is not normalized, so a missing bestEmployeeCount shows as empty text
        // before Leads.
        bestEmployeeAmount = "".equals(bestEmployeeAmount) ? "0" : bestEmployeeAmount;
        bestEmployeePercentage = "".equals(bestEmployeePercentage) ? "0" : bestEmployeePercentage;

        double bestEmployeeAmtData = Double.parseDouble(bestEmployeeAmount);
        double bestEmployeePercentageData = Double.parseDouble(bestEmployeePercentage);

        bestEmployeeAmtData = Double.parseDouble(String.format(Locale.ENGLISH, "%.2f", bestEmployeeAmtData));
        double bestEmployeePercentageRound = Math.round(bestEmployeePercentageData);

        llTopEmployee.setBackgroundColor(Color.parseColor("#00a286"));

        topEmployeeString = currency + commonUtil.formattedLabel(bestEmployeeAmtData) + "" + ""
                + "\n" + bestEmployeeCount + " Leads\n"
                + "( " + bestEmployeePercentageRound + "% of the leads )\n"
                + " Best Employee :" + bestEmployeeData;
    }

    /**
     * Appends the common opportunity filters to the caller's lists and opens the filtered list.
     * keys and values are parallel: each add to one is paired with an add to the other, so index i
     * of keys names the filter whose value is index i of values.
     */
    public void switchListpage(List<String> keys, List<String> values, String chartIdentifier, String subTitle) {
        ObjectList objectList = new ObjectList();
        // The caller's lists are modified in place. Each click listener builds new lists, so
        // repeated taps do not pile up filters.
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
        // With chart tabs present, getFiscalQuarterMonth supplies the period pairs. Otherwise only
        // an fy pair is added, taken from the year argument or its 2017 default.
        if (chartTabList != null) {
            chartTabList.getFiscalQuarterMonth(keys, values);
        } else {
            keys.add("fy");
            values.add("" + finalYear);
        }

        // Uses the employeeId argument as given; it is null if the argument was not supplied.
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
        String objectName = "opportunities";
        // Built by string concatenation, so Loss Analysis with Loss Reason gives Loss AnalysisLoss
        // Reason, and a null subtitle adds the text null. The same id is passed to switchFragment
        // as the second argument.
        String listIdentifierId = chartType + subTitle;
        Bundle bundle = new Bundle();
        bundle.putLong("objectId", AppConstants.OBJECT_OPPORTUNITIES);
        bundle.putString("actionBarTitle", chartIdentifier);
        bundle.putString("actionBarSubTitle", subTitle);
        bundle.putString("listIdentifierId", listIdentifierId);
        bundle.putString("associationType", objectName);
        bundle.putString("mobile_view", "Show All");
        // The casts succeed because every caller passes the ArrayList instances created in the
        // click listeners. A different List implementation would throw ClassCastException here.
        bundle.putStringArrayList("keys", (ArrayList<String>) keys);
        bundle.putStringArrayList("values", (ArrayList<String>) values);
        bundle.putBoolean("isFromChart", true);
        objectList.setArguments(bundle);
        // Relies on velvizaHomePage having been set in onCreateView, so this only works once the
        // view has been created.
        velvizaHomePage.switchFragment(objectList, listIdentifierId);
    }
}
