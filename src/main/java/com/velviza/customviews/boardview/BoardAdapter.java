package com.velviza.customviews.boardview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Supplies the columns of a {@link BoardView}: each column's header, items and footer, as objects
 * and as the views made from them.
 */
public abstract class BoardAdapter {
    protected Context context;
    /** The board's columns, left to right. */
    public ArrayList<Column> columns = new ArrayList<>();

    public BoardAdapter(Context context) {
        this.context = context;
    }

    public abstract int getColumnCount();

    public abstract int getItemCount(int column);

    /** Most items the column takes; a drop into a full column is refused. */
    public abstract int maxItemCount(int column);

    /** A locked column takes no dropped items. */
    public abstract boolean isColumnLocked(int column);

    /** Items of a locked column cannot be dragged out of it. */
    public abstract boolean isItemLocked(int column);

    public abstract Object createHeaderObject(int column);

    public abstract Object createFooterObject(int column);

    public abstract Object createItemObject(int column, int position);

    public abstract View createHeaderView(Context context, Object headerObject, int column, Column columnObject);

    public abstract View createItemView(Context context, Object headerObject, Object footerObject, int column, int position);

    public abstract View createFooterView(Context context, Object footerObject, int column);

    /**
     * Makes the header, item and footer views of every column from the current objects.
     */
    public void createColumns() {
        for (int column = 0; column < getColumnCount(); column++) {
            Column columnObject = columns.get(column);
            Object headerObject = createHeaderObject(column);
            Object footerObject = createFooterObject(column);
            columnObject.header_view = createHeaderView(context, headerObject, column, columnObject);
            columnObject.item_views = new ArrayList<>();
            for (int position = 0; position < getItemCount(column); position++) {
                columnObject.item_views.add(createItemView(context, headerObject, footerObject, column, position));
            }
            columnObject.footer_view = createFooterView(context, footerObject, column);
        }
    }

    /**
     * One column: its header object, its item objects and the views made from them.
     */
    public static class Column {
        public Object header_object;
        public ArrayList<Object> objects = new ArrayList<>();
        public View header_view;
        public ArrayList<View> item_views = new ArrayList<>();
        public View footer_view;
        private String columnName;

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}
