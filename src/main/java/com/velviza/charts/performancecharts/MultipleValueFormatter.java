/*
 * Turns scaled bar values back into currency labels by multiplying them by highestAmount. Zero
 * values and values listed in emptyData get a blank label, and a value registered in quotaAmount
 * shows its mapped amount instead of its own.
 */
package com.velviza.charts.performancecharts;

import android.content.Context;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.chartslibrary.charts.PieChart.PieEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.utils.ViewPortHandler;

import java.util.List;
import java.util.Map;

class MultipleValueFormatter implements IValueFormatter {
    private List<Float> emptyData;
    private Map<Float, Float> quotaAmount;
    private String currencySymbol;
    private float highestAmount;
    private AppCommonUtil commonUtil;

    MultipleValueFormatter(Context context, List<Float> emptyData, Map<Float, Float> quotaAmount, String currencySymbol,
                                  float highestAmount) {
        this.emptyData = emptyData;
        this.quotaAmount = quotaAmount;
        this.currencySymbol = currencySymbol;
        this.highestAmount = highestAmount;
        this.commonUtil = new AppCommonUtil(context);
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                    ViewPortHandler viewPortHandler) {
        // Example: highestAmount 1000 and value 0.5 give 500; if quotaAmount maps 0.5 to 0.8, the
        // label instead shows the formatted 800.
        float amount = highestAmount * value;
        String amountInLabel = commonUtil.formattedLabel(amount);
        // Both lookups compare boxed Float values by exact equality, so a value that differs even
        // in its last bit does not match.
        if (!emptyData.contains(value) && value != 0.0) {
            if (quotaAmount.containsKey(value)) {
                String amountString = commonUtil.formattedLabel(quotaAmount.get(value) * highestAmount);
                return currencySymbol + amountString;
            } else {
                return currencySymbol + amountInLabel;
            }
        }
        return "";
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        // Pie labels are always blank here.
        return "";
    }
}
