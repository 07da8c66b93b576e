package com.velviza.customviews.boardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * Board of columns side by side (header, items, footer each, from a {@link BoardAdapter}).
 * A long press on an item picks it up; it follows the finger, the board scrolls when the finger
 * nears its left or right edge, and on release the item moves to the column and place under the
 * finger. With column snap on, the board comes to rest with a column at its left edge.
 */
public class BoardView extends HorizontalScrollView {
    private final LinearLayout columnsLayout;
    private final ArrayList<LinearLayout> itemLayouts = new ArrayList<>();
    private final int columnWidth;
    private final int edgeSize;
    private final int touchSlop;
    private final Paint dragPaint = new Paint();
    private BoardAdapter adapter;
    private boolean columnSnap;
    private DoneListener doneListener;
    private DragItemStartCallback dragItemStartCallback;

    private boolean isTouching;
    private float downX;
    private float downY;
    private BoardItem pressedItem;
    private int pressedColumn;
    private int pressedPosition;

    private boolean isDragging;
    private BoardItem dragItem;
    private Bitmap dragBitmap;
    private int dragColumn;
    private int dragPosition;
    private float dragX;
    private float dragY;
    private float dragOffsetX;
    private float dragOffsetY;
    private int hoverColumn;
    private int hoverPosition;

    private final Runnable startDragRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDragging) {
                return;
            }
            int step = edgeSize / 6;
            if (dragX < edgeSize) {
                scrollBy(-step, 0);
            } else if (dragX > getWidth() - edgeSize) {
                scrollBy(step, 0);
            } else {
                return;
            }
            invalidate();
            postDelayed(this, 16);
        }
    };

    private final Runnable snapRunnable = new Runnable() {
        @Override
        public void run() {
            if (isTouching || isDragging || columnsLayout.getChildCount() == 0) {
                return;
            }
            int target = columnsLayout.getChildAt(getColumnAt(getScrollX() + columnWidth / 2)).getLeft();
            int maxScroll = Math.max(0, columnsLayout.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
            target = Math.min(target, maxScroll);
            if (target != getScrollX()) {
                smoothScrollTo(target, 0);
            } else if (doneListener != null) {
                doneListener.onDone();
            }
        }
    };

    /**
     * Told when a column snap has brought the board to rest.
     */
    public interface DoneListener {
        void onDone();
    }

    /**
     * Told about an item's drag.
     */
    public interface DragItemStartCallback {
        /**
         * @param itemView        the item picked up
         * @param itemPosition    its position in its column
         * @param positionAdapter its column
         */
        void startDrag(View itemView, int itemPosition, int positionAdapter);

        /**
         * @param itemView       the item that was dropped
         * @param description    name of the column it was dropped in
         * @param mEnteredColumn column it was picked up from
         * @param pos            position it was picked up from
         * @param newColumn      column it was dropped in
         * @param newRow         its position in that column
         * @param object         the item's object
         */
        void endDrag(View itemView, String description, int mEnteredColumn, int pos, int newColumn, int newRow, Object object);

        /**
         * @param itemView           the item being dragged
         * @param newColumn          column now under the finger
         * @param newPos             position it would take there
         * @param newMEnteredColumn  column it was picked up from
         * @param positionAdapter    position it was picked up from
         */
        void changedPosition(View itemView, int newColumn, int newPos, int newMEnteredColumn, int positionAdapter);

        void dragging(View view, MotionEvent event);
    }

    public BoardView(Context context) {
        this(context, null);
    }

    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        columnWidth = Math.round(280 * density);
        edgeSize = Math.round(48 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragPaint.setAlpha(200);
        columnsLayout = new LinearLayout(context);
        columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(columnsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void SetColumnSnap(boolean columnSnap) {
        this.columnSnap = columnSnap;
    }

    public void setOnDoneListener(DoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public void setOnDragItemListener(DragItemStartCallback dragItemStartCallback) {
        this.dragItemStartCallback = dragItemStartCallback;
    }

    public void setAdapter(BoardAdapter adapter) {
        this.adapter = adapter;
        buildColumns();
    }

    /**
     * Lays out every column from the adapter's current objects.
     */
    private void buildColumns() {
        columnsLayout.removeAllViews();
        itemLayouts.clear();
        adapter.createColumns();
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int column = 0; column < adapter.getColumnCount(); column++) {
            BoardAdapter.Column columnObject = adapter.columns.get(column);
            LinearLayout columnLayout = new LinearLayout(getContext());
            columnLayout.setOrientation(LinearLayout.VERTICAL);
            columnLayout.setBackgroundColor(0xFFEEEEEE);
            columnLayout.addView(columnObject.header_view);

            LinearLayout itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            for (View itemView : columnObject.item_views) {
                BoardItem boardItem = new BoardItem(getContext());
                boardItem.addView(itemView);
                itemsLayout.addView(boardItem);
            }
            itemLayouts.add(itemsLayout);
            ScrollView itemsScroll = new ScrollView(getContext());
            itemsScroll.addView(itemsLayout);
            columnLayout.addView(itemsScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            columnLayout.addView(columnObject.footer_view);

            LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            columnParams.setMargins(margin, 0, margin, 0);
            columnsLayout.addView(columnLayout, columnParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            isTouching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            isTouching = false;
            if (columnSnap) {
                postDelayed(snapRunnable, 100);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isDragging) {
            handleDrag(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                findPressedItem();
                if (pressedItem != null) {
                    postDelayed(startDragRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    removeCallbacks(startDragRunnable);
                }
                break;
            default:
                removeCallbacks(startDragRunnable);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isDragging) {
            handleDrag(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (columnSnap) {
            removeCallbacks(snapRunnable);
            postDelayed(snapRunnable, 100);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDragging) {
            canvas.drawBitmap(dragBitmap, getScrollX() + dragX - dragOffsetX, dragY - dragOffsetY, dragPaint);
        }
    }

    /**
     * Finds the item under the touch-down point, unless its column's items are locked.
     */
    private void findPressedItem() {
        pressedItem = null;
        if (adapter == null || itemLayouts.isEmpty()) {
            return;
        }
        int column = getColumnAt(getScrollX() + downX);
        if (adapter.isItemLocked(column)) {
            return;
        }
        LinearLayout itemsLayout = itemLayouts.get(column);
        View itemsScroll = (View) itemsLayout.getParent();
        int scrollTop = yInBoard(itemsScroll);
        if (downY < scrollTop || downY >= scrollTop + itemsScroll.getHeight()) {
            return;
        }
        for (int position = 0; position < itemsLayout.getChildCount(); position++) {
            View item = itemsLayout.getChildAt(position);
            int top = yInBoard(item);
            if (downY >= top && downY < top + item.getHeight()) {
                pressedItem = (BoardItem) item;
                pressedColumn = column;
                pressedPosition = position;
                return;
            }
        }
    }

    private void startDrag() {
        getParent().requestDisallowInterceptTouchEvent(true);
        isDragging = true;
        dragItem = pressedItem;
        dragColumn = pressedColumn;
        dragPosition = pressedPosition;
        hoverColumn = dragColumn;
        hoverPosition = dragPosition;
        dragBitmap = Bitmap.createBitmap(dragItem.getWidth(), dragItem.getHeight(), Bitmap.Config.ARGB_8888);
        dragItem.draw(new Canvas(dragBitmap));
        int[] boardLocation = new int[2];
        int[] itemLocation = new int[2];
        getLocationInWindow(boardLocation);
        dragItem.getLocationInWindow(itemLocation);
        dragOffsetX = downX - (itemLocation[0] - boardLocation[0]);
        dragOffsetY = downY - (itemLocation[1] - boardLocation[1]);
        dragX = downX;
        dragY = downY;
        dragItem.setVisibility(INVISIBLE);
        if (dragItemStartCallback != null) {
            dragItemStartCallback.startDrag(dragItem.getChildAt(0), dragPosition, dragColumn);
        }
        invalidate();
    }

    private void handleDrag(MotionEvent event) {
        dragX = event.getX();
        dragY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int column = getColumnAt(getScrollX() + dragX);
                int position = getPositionAt(itemLayouts.get(column), dragY);
                if (column == dragColumn && position > dragPosition) {
                    position--;
                }
                if (column != hoverColumn || position != hoverPosition) {
                    hoverColumn = column;
                    hoverPosition = position;
                    if (dragItemStartCallback != null) {
                        dragItemStartCallback.changedPosition(dragItem.getChildAt(0), column, position, dragColumn, dragPosition);
                    }
                }
                if (dragItemStartCallback != null) {
                    dragItemStartCallback.dragging(dragItem.getChildAt(0), event);
                }
                removeCallbacks(autoScrollRunnable);
                post(autoScrollRunnable);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                drop();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDragging();
                dragItem.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Moves the dragged item's object to the column and place under the finger and lays the
     * board out again; a drop into a locked or full column puts the item back.
     */
    private void drop() {
        View itemView = dragItem.getChildAt(0);
        int column = getColumnAt(getScrollX() + dragX);
        int position = getPositionAt(itemLayouts.get(column), dragY);
        endDragging();
        boolean accepted = column == dragColumn
                || (!adapter.isColumnLocked(column) && adapter.getItemCount(column) < adapter.maxItemCount(column));
        if (!accepted) {
            dragItem.setVisibility(VISIBLE);
            return;
        }
        // The dragged item still holds its place in its own column while positions are counted.
        if (column == dragColumn && position > dragPosition) {
            position--;
        }
        Object object = adapter.columns.get(dragColumn).objects.remove(dragPosition);
        adapter.columns.get(column).objects.add(position, object);
        buildColumns();
        if (dragItemStartCallback != null) {
            dragItemStartCallback.endDrag(itemView, adapter.columns.get(column).getColumnName(),
                    dragColumn, dragPosition, column, position, object);
        }
    }

    private void endDragging() {
        isDragging = false;
        removeCallbacks(autoScrollRunnable);
        dragBitmap = null;
        invalidate();
    }

    /**
     * @param x x in the board's content
     * @return the column at x, or the nearest one
     */
    private int getColumnAt(float x) {
        int count = columnsLayout.getChildCount();
        for (int column = 0; column < count; column++) {
            if (x < columnsLayout.getChildAt(column).getRight()) {
                return column;
            }
        }
        return count - 1;
    }

    /**
     * @param y y on the board
     * @return the place an item dropped at y would take in the column
     */
    private int getPositionAt(LinearLayout itemsLayout, float y) {
        int count = itemsLayout.getChildCount();
        for (int position = 0; position < count; position++) {
            View item = itemsLayout.getChildAt(position);
            if (y < yInBoard(item) + item.getHeight() / 2f) {
                return position;
            }
        }
        return count;
    }

    private int yInBoard(View view) {
        int[] boardLocation = new int[2];
        int[] viewLocation = new int[2];
        getLocationInWindow(boardLocation);
        view.getLocationInWindow(viewLocation);
        return viewLocation[1] - boardLocation[1];
    }
}
