package com.velviza.ganttchartlibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.velviza.ganttchartlibrary.adapter.BaseTableAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A table whose header row and first column stay in place while the body scrolls under them by
 * dragging: the header row moves only sideways, the first column only up and down. All cells are
 * made when the adapter is set, so it suits small tables.
 */
public class TableFixHeaders extends ViewGroup {

	private BaseTableAdapter adapter;
	private final Map<View, int[]> cells = new HashMap<>();
	private final int touchSlop;
	private int scrollX;
	private int scrollY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseTableAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		cells.clear();
		scrollX = 0;
		scrollY = 0;
		// Body first, corner last, so the fixed cells are drawn over the scrolled ones.
		for (int row = 0; row < adapter.getRowCount(); row++) {
			for (int column = 0; column < adapter.getColumnCount(); column++) {
				addCell(row, column);
			}
		}
		for (int column = 0; column < adapter.getColumnCount(); column++) {
			addCell(-1, column);
		}
		for (int row = 0; row < adapter.getRowCount(); row++) {
			addCell(row, -1);
		}
		addCell(-1, -1);
		requestLayout();
	}

	private void addCell(int row, int column) {
		View view = adapter.getView(row, column, null, this);
		cells.put(view, new int[]{row, column});
		addView(view);
	}

	/** Where a column starts, before scrolling: the first column's width plus the columns before it. */
	private int left(int column) {
		int left = column < 0 ? 0 : adapter.getWidth(-1);
		for (int i = 0; i < column; i++) {
			left += adapter.getWidth(i);
		}
		return left;
	}

	private int top(int row) {
		int top = row < 0 ? 0 : adapter.getHeight(-1);
		for (int i = 0; i < row; i++) {
			top += adapter.getHeight(i);
		}
		return top;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (adapter != null) {
			width = left(adapter.getColumnCount());
			height = top(adapter.getRowCount());
			for (Map.Entry<View, int[]> cell : cells.entrySet()) {
				cell.getKey().measure(
						MeasureSpec.makeMeasureSpec(adapter.getWidth(cell.getValue()[1]), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(adapter.getHeight(cell.getValue()[0]), MeasureSpec.EXACTLY));
			}
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter != null) {
			moveBody(0, 0);
		}
	}

	/** Moves the body by (dx, dy) pixels, kept within the table, and lays the cells out again. */
	private void moveBody(float dx, float dy) {
		int maxX = Math.max(0, left(adapter.getColumnCount()) - getWidth());
		int maxY = Math.max(0, top(adapter.getRowCount()) - getHeight());
		scrollX = (int) Math.max(0, Math.min(maxX, scrollX + dx));
		scrollY = (int) Math.max(0, Math.min(maxY, scrollY + dy));
		for (Map.Entry<View, int[]> cell : cells.entrySet()) {
			int row = cell.getValue()[0];
			int column = cell.getValue()[1];
			int x = left(column) - (column >= 0 ? scrollX : 0);
			int y = top(row) - (row >= 0 ? scrollY : 0);
			cell.getKey().layout(x, y, x + adapter.getWidth(column), y + adapter.getHeight(row));
		}
		invalidate();
	}

	/** Scrolled cells are clipped to the area beside and below the fixed ones. */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int[] cell = cells.get(child);
		canvas.save();
		if (cell != null) {
			canvas.clipRect(cell[1] >= 0 ? adapter.getWidth(-1) : 0, cell[0] >= 0 ? adapter.getHeight(-1) : 0,
					getWidth(), getHeight());
		}
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			dragging = Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			moveBody(lastX - event.getX(), lastY - event.getY());
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
