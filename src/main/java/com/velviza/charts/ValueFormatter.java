/*
 * Builds chart value labels, choosing the format from the chartType string given at construction.
 * Several chart types treat the incoming value as a fraction and multiply it by highestAmount
 * before formatting. Large amounts are shortened with AppCommonUtil, and zero or sentinel values
 * return an empty string so no label is drawn.
 */
package com.velviza.charts;

import android.content.Context;

import com.velviza.apputil.AppCommonUtil;
import com.velviza.chartslibrary.charts.PieChart.PieEntry;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ValueFormatter implements IValueFormatter {

    private String symbol;
    /**
     * Sentinel value whose labels are hidden in the performanceQuata branch and the default
     * branch.
     */
    private float emptyData;
    private float quotaAmount;
    private String chartType;
    private String currencySymbol;
    /**
     * Uses the English locale so grouping and decimal marks are the same on every device. It
     * starts with one decimal place, and a customChart call switches this instance to two decimals
     * for good.
     */
    private DecimalFormat numberFormat;
    private float highestAmount;
    private float targetValue;
    private float minimumValue;
    private AppCommonUtil commonUtil;

    public ValueFormatter(Context context, String symbol, float emptyData, float quotaAmount, String currencySymbol, String chartType, float highestAmount){
        this.symbol = symbol;
        this.emptyData = emptyData;
        this.quotaAmount = quotaAmount;
        this.chartType = chartType;
        this.currencySymbol = currencySymbol;
        this.highestAmount = highestAmount;
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.applyPattern("###,###,###,##0.0");
        commonUtil = new AppCommonUtil(context);
    }

    /**
     * Also sets targetValue and minimumValue, which only the performanceQuata branch reads.
     */
    public ValueFormatter(Context context, String symbol, String currencySymbol, String chartType, float highestAmount, float quotaAmount, float emptyData, float targetValue, float minimumValue){
        this.symbol = symbol;
        this.emptyData = emptyData;
        this.quotaAmount = quotaAmount;
        this.chartType = chartType;
        this.currencySymbol = currencySymbol;
        this.highestAmount = highestAmount;
        numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        numberFormat.applyPattern("###,###,###,##0.0");
        commonUtil = new AppCommonUtil(context);
        this.targetValue = targetValue;
        this.minimumValue = minimumValue;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // The value is scaled by highestAmount. With highestAmount 4000, a value of 0.5 gives
        // 2000, which is above 1000, so it is shortened by formattedValue, rounded to one decimal
        // and followed by getSymbol's suffix. A value of 0.2 gives 800 and returns the currency
        // symbol followed by "800.0".
        if("salesRep".equals(chartType)){
            float values = value*highestAmount;
            if(values > 1000.0f){
                double formattedValue = commonUtil.formattedValue((double)values);
                String symbol = commonUtil.getSymbol((double)values);
                float roundedValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f",formattedValue));
                return currencySymbol+roundedValue+" "+symbol;
            }else{
                // Only a raw value of exactly zero hides the label; small non-zero amounts still
                // print.
                if(value == 0.00){
                    return "";
                }
            }
            return currencySymbol+values;
        }else if("attain".equals(this.chartType)){
            // The value is not scaled: 1234.56 becomes "1,234.6", followed by a space and symbol.
            return numberFormat.format(value)+" "+symbol;
        }else if("analysisChart".equals(chartType)) {
            // The value is used as-is; only positive values get a label, and only values above
            // 1000 are shortened and given a suffix.
            if(value > 0.00) {
                String label = "";
                if(value > 1000.0f){
                    double formattedValue = commonUtil.formattedValue((double)value);
                    label = commonUtil.getSymbol((double)value);
                    value = Float.parseFloat(String.format(Locale.ENGLISH, "%.1f",formattedValue));
                }
                return currencySymbol+value+" "+label;
            }else{
                return "";
            }
        }else if("performanceQuata".equals(chartType)){
            float values = value*highestAmount;
            // Rounded to three decimals before labelling. The exact marker 1.999f, checked against
            // both the raw and the rounded value, is replaced by quotaAmount times highestAmount.
            // A value equal to minimumValue is replaced by targetValue times highestAmount.
            float roundedValue = Float.parseFloat(String.format(Locale.ENGLISH, "%.3f", values));
            symbol = commonUtil.formattedLabel(roundedValue);
            if(value != emptyData && value != 0){
                if(value == 1.999f || roundedValue == 1.999f){
                    return currencySymbol+commonUtil.formattedLabel(quotaAmount * highestAmount);
                }else if(value == minimumValue){
                    return currencySymbol+commonUtil.formattedLabel(targetValue*highestAmount);
                }
                return currencySymbol+symbol;
            }else{
                return "";
            }
        }else if("customChart".equals(chartType)){
            numberFormat.applyPattern("###,###,###,##0.00");
            // The currency prefix is added only when a non-empty symbol is set and the entry's
            // attributeTag is "currency", ignoring case; otherwise just the two-decimal number is
            // returned.
            if(currencySymbol != null && !"".equals(currencySymbol) && "currency".equalsIgnoreCase(entry.attributeTag)) {
                return currencySymbol + numberFormat.format(value);
            }else{
                return numberFormat.format(value);
            }
        }else{
            // Same scaling and hiding rules as performanceQuata, but without rounding or the
            // minimumValue case.
            float values = value*highestAmount;
            symbol = commonUtil.formattedLabel(values);
            if(value != emptyData && value != 0){
                if(value == 1.999f){
                    return currencySymbol+commonUtil.formattedLabel(quotaAmount * highestAmount);
                }
                return currencySymbol+symbol;
            }else{
                return "";
            }
        }
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        return "";
    }
}
