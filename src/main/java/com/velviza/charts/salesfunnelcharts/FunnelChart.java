package com.velviza.charts.salesfunnelcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the sales funnel: one band per stage, top to bottom, each as wide as its share of the
 * largest stage, in the stage colour and with the stage label on it.
 */
public class FunnelChart extends View {

  private List<FunnelChartData> values = new ArrayList<>();
  private List<Integer> colors = new ArrayList<>();
  private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public FunnelChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    textPaint.setColor(Color.BLACK);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
  }

  /**
   * @param values - The stages, in funnel order.
   * @param colors - The colour of each stage, in the same order.
   */
  public void setData(List<FunnelChartData> values, List<Integer> colors) {
    this.values = values;
    this.colors = colors;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (values == null || values.isEmpty()) {
      return;
    }
    float max = 0;
    for (FunnelChartData data : values) {
      max = Math.max(max, data.getValue());
    }
    float width = getWidth() - getPaddingLeft() - getPaddingRight();
    float bandHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) values.size();
    float centerX = getPaddingLeft() + width / 2;
    // A stage never gets narrower than a tenth of the width, so its label stays readable.
    float minWidth = width / 10;
    float topWidth = width;
    for (int i = 0; i < values.size(); i++) {
      FunnelChartData data = values.get(i);
      float bottomWidth = max > 0 ? Math.max(minWidth, width * data.getValue() / max) : minWidth;
      bottomWidth = Math.min(bottomWidth, topWidth);
      float top = getPaddingTop() + i * bandHeight;
      float bottom = top + bandHeight;
      Path path = new Path();
      path.moveTo(centerX - topWidth / 2, top);
      path.lineTo(centerX + topWidth / 2, top);
      path.lineTo(centerX + bottomWidth / 2, bottom);
      path.lineTo(centerX - bottomWidth / 2, bottom);
      path.close();
      bandPaint.setColor(colors != null && i < colors.size() ? colors.get(i) : Color.GRAY);
      canvas.drawPath(path, bandPaint);
      canvas.drawText(data.getLabel(), centerX,
              top + bandHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
      topWidth = bottomWidth;
    }
  }
}
