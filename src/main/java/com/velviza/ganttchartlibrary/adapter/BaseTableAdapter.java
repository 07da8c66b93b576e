package com.velviza.ganttchartlibrary.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a TableFixHeaders its cells. Rows and columns count from 0; row -1 is the fixed header
 * row, column -1 the fixed first column, and (-1, -1) their corner. Sizes are in pixels.
 */
public abstract class BaseTableAdapter {

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	public abstract int getWidth(int column);

	public abstract int getHeight(int row);

	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();
}
