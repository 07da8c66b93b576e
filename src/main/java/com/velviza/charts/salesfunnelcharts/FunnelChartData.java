package com.velviza.charts.salesfunnelcharts;

/**
 * One stage of the sales funnel: its label and its (scaled) amount.
 */
public class FunnelChartData {

  private final String label;
  private final float value;

  public FunnelChartData(String label, float value) {
    this.label = label;
    this.value = value;
  }

  public String getLabel() {
    return label;
  }

  public float getValue() {
    return value;
  }
}
