package com.velviza.apputil;

import android.content.Context;

import com.velviza.configdata.ExpenseConfigData;
import com.velviza.expensereport.CategorizedExpenses;

import org.json.JSONObject;

/**
 * Data helpers for expense report lines.
 */
public class DataUtil {

	private final Context context;

	public DataUtil(Context context) {
		this.context = context;
	}

	/**
	 * The itemized section of an expense line's category, built from the category items of the
	 * expense config data. Empty when the line's category has no items, and null when the category
	 * is not in the config data.
	 */
	public JSONObject itemizedSectionView(Context context, JSONObject expenseLine) {
		String categoryId = expenseLine.optString("expenseCategoryId");
		JSONObject categoryDetails = ExpenseConfigData.categoryIdToExpenseCategoryItems == null ? null
				: ExpenseConfigData.categoryIdToExpenseCategoryItems.get(categoryId);
		if (categoryDetails == null) {
			return null;
		}
		return new CategorizedExpenses(context).itemizedCategoriesToSectionData(categoryId,
				categoryDetails.optJSONArray("expenseCategoryItems"));
	}

	/**
	 * An id for a new expense line: the current time in milliseconds plus the line's index, so the
	 * lines of one save get different ids.
	 */
	public long getExpenseId(int lineIndex) {
		return System.currentTimeMillis() + lineIndex;
	}
}
