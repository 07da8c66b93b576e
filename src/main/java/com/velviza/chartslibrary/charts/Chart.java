package com.velviza.chartslibrary.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velviza.chartslibrary.components.ComponentBase;
import com.velviza.chartslibrary.components.Legend;
import com.velviza.chartslibrary.components.LegendEntry;
import com.velviza.chartslibrary.data.ChartData;
import com.velviza.chartslibrary.data.Entry;
import com.velviza.chartslibrary.formatter.IValueFormatter;
import com.velviza.chartslibrary.highlight.Highlight;
import com.velviza.chartslibrary.interfaces.datasets.IDataSet;
import com.velviza.chartslibrary.listener.OnChartValueSelectedListener;
import com.velviza.chartslibrary.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * What bar and pie charts share: the data, the legend at the bottom, the content area inside the
 * extra offsets, animation phases, and taps that select a value and tell the listener. Sizes given
 * by callers are in dp.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

	protected T data;
	protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
	protected Highlight highlighted;
	protected float phaseX = 1f;
	protected float phaseY = 1f;
	protected final float density;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private final ComponentBase description = new ComponentBase();
	private final GestureDetector gestureDetector;
	private OnChartValueSelectedListener listener;
	private boolean touchEnabled = true;
	private boolean highlightPerTapEnabled = true;
	private float extraLeft, extraTop, extraRight, extraBottom;
	private String currencyCode;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (highlightPerTapEnabled) {
					selectAt(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return onDrag(e2, distanceX, distanceY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return onDoubleTapZoom(e.getX(), e.getY());
			}
		});
	}

	public void setData(T data) {
		this.data = data;
		highlighted = null;
		notifyDataSetChanged();
	}

	public T getData() {
		return data;
	}

	/** Redraws after the data changed; ranges are worked out anew on every draw. */
	public void notifyDataSetChanged() {
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** The description component; it carries no text here, callers only switch it off. */
	public ComponentBase getDescription() {
		return description;
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
		this.listener = listener;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTapEnabled = enabled;
	}

	/** Room kept free around the chart, in dp. */
	public void setExtraOffsets(float left, float top, float right, float bottom) {
		extraLeft = left;
		extraTop = top;
		extraRight = right;
		extraBottom = bottom;
		invalidate();
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	/** Reveals the entries one after another over the given time. */
	public void animateX(int durationMillis) {
		animatePhase(durationMillis, true);
	}

	/** Grows the values from zero over the given time. */
	public void animateY(int durationMillis) {
		animatePhase(durationMillis, false);
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		animatePhase(durationMillisX, true);
		animatePhase(durationMillisY, false);
	}

	private void animatePhase(int durationMillis, final boolean x) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (x) {
					phaseX = (float) animation.getAnimatedValue();
				} else {
					phaseY = (float) animation.getAnimatedValue();
				}
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null) {
			return super.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Highlights the value under the point, or none, and tells the listener. */
	private void selectAt(float x, float y) {
		Highlight h = getHighlightByTouchPoint(x, y);
		if (h != null && !data.getDataSets().get(h.getDataSetIndex()).isHighlightEnabled()) {
			h = null;
		}
		highlighted = h;
		invalidate();
		if (listener != null) {
			if (h == null) {
				listener.onNothingSelected();
			} else {
				Entry entry = data.getDataSets().get(h.getDataSetIndex()).getEntryForIndex(h.getEntryIndex());
				listener.onValueSelected(entry, h);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (data == null) {
			textPaint.setTextSize(12 * density);
			textPaint.setColor(0xFF3F3F3F);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
			return;
		}
		List<LegendEntry> entries = legend.getCustomEntries() != null ? legend.getCustomEntries() : computeLegendEntries();
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float legendHeight = legend.isEnabled() ? layoutLegend(null, entries, left, right, 0) : 0;
		RectF content = viewPortHandler.getContentRect();
		content.set(left + extraLeft * density, getPaddingTop() + extraTop * density, right - extraRight * density,
				bottom - extraBottom * density - (legend.isDrawInsideEnabled() ? 0 : legendHeight));
		drawChart(canvas, content);
		if (legend.isEnabled()) {
			layoutLegend(canvas, entries, left, right, legend.isDrawInsideEnabled() ? content.bottom - legendHeight : bottom - legendHeight);
		}
	}

	/**
	 * Lays the legend entries out in rows between left and right, from top down, and draws them
	 * when a canvas is given. Returns the height the rows take.
	 */
	private float layoutLegend(Canvas canvas, List<LegendEntry> entries, float left, float right, float top) {
		textPaint.setTextSize(legend.getTextSize() * density);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(legend.getTextColor());
		float rowHeight = Math.max(textPaint.getFontSpacing(), legend.getFormSize() * density);
		float entrySpace = legend.getXEntrySpace() * density;
		List<List<LegendEntry>> rows = new ArrayList<>();
		List<Float> rowWidths = new ArrayList<>();
		List<LegendEntry> row = new ArrayList<>();
		float rowWidth = 0;
		for (LegendEntry entry : entries) {
			float width = entryWidth(entry);
			if (!row.isEmpty() && legend.isWordWrapEnabled() && rowWidth + entrySpace + width > right - left) {
				rows.add(row);
				rowWidths.add(rowWidth);
				row = new ArrayList<>();
				rowWidth = 0;
			}
			rowWidth += (row.isEmpty() ? 0 : entrySpace) + width;
			row.add(entry);
		}
		if (!row.isEmpty()) {
			rows.add(row);
			rowWidths.add(rowWidth);
		}
		if (canvas != null) {
			for (int r = 0; r < rows.size(); r++) {
				float x = left;
				if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) {
					x = left + (right - left - rowWidths.get(r)) / 2f;
				} else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
					x = right - rowWidths.get(r);
				}
				float centerY = top + r * rowHeight + rowHeight / 2f;
				for (LegendEntry entry : rows.get(r)) {
					drawLegendEntry(canvas, entry, x, centerY);
					x += entryWidth(entry) + entrySpace;
				}
			}
		}
		return rows.size() * rowHeight;
	}

	private Legend.LegendForm formOf(LegendEntry entry) {
		return entry.form != null ? entry.form : legend.getForm();
	}

	private float formSizeOf(LegendEntry entry) {
		return (Float.isNaN(entry.formSize) ? legend.getFormSize() : entry.formSize) * density;
	}

	private float entryWidth(LegendEntry entry) {
		float width = entry.label != null ? textPaint.measureText(entry.label) : 0;
		if (formOf(entry) != Legend.LegendForm.NONE) {
			width += formSizeOf(entry) + (entry.label != null ? legend.getFormToTextSpace() * density : 0);
		}
		return width;
	}

	private void drawLegendEntry(Canvas canvas, LegendEntry entry, float x, float centerY) {
		float size = formSizeOf(entry);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(entry.formColor);
		if (formOf(entry) == Legend.LegendForm.SQUARE) {
			canvas.drawRect(x, centerY - size / 2f, x + size, centerY + size / 2f, paint);
		} else if (formOf(entry) == Legend.LegendForm.CIRCLE) {
			canvas.drawCircle(x + size / 2f, centerY, size / 2f, paint);
		}
		if (formOf(entry) != Legend.LegendForm.NONE) {
			x += size + legend.getFormToTextSpace() * density;
		}
		if (entry.label != null) {
			canvas.drawText(entry.label, x, centerY - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
		}
	}

	/** The value text for an entry: from the data set's formatter, or the value with one decimal. */
	protected String formatValue(IDataSet<?> set, float value, Entry entry, int dataSetIndex) {
		IValueFormatter formatter = set.getValueFormatter();
		if (formatter != null) {
			return formatter.getFormattedValue(value, entry, dataSetIndex, viewPortHandler);
		}
		return new DecimalFormat("###,###,##0.0").format(value);
	}

	/** Draws the data, axes and values inside content, first taking from it the room labels need. */
	protected abstract void drawChart(Canvas canvas, RectF content);

	/** The value drawn under a point, or null. */
	protected abstract Highlight getHighlightByTouchPoint(float x, float y);

	/** The legend entries the data gives when no custom ones are set. */
	protected abstract List<LegendEntry> computeLegendEntries();

	/** A drag by (distanceX, distanceY) pixels since the last move; true when the chart used it. */
	protected boolean onDrag(MotionEvent event, float distanceX, float distanceY) {
		return false;
	}

	/** A double tap at a point; true when the chart used it. */
	protected boolean onDoubleTapZoom(float x, float y) {
		return false;
	}
}
