/*
 * Builds the sort options for the customer list and stores them for one user. After the shared
 * update runs, it reads the response's "webLayout" string as JSON and fills five rows keyed by the
 * user id: a default entry, then customer name, number, employee range and territory. Each label
 * comes from the layout, or from fixed text when the layout has none. If the layout can't be
 * parsed, every label uses its fixed text.
 */
package com.velviza.customers;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListSortHelper extends ListSortHelper {

    public CustomerListSortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String response, long userId) {

        // Runs the shared sort-column update first; the customer rows are added after it.
        super.updateSortColumns(response, userId);
        JSONObject webLayoutObject = null;
        // A missing "webLayout" key gives an empty string from optString, and parsing that throws,
        // so webLayoutObject stays null and every label below falls back to its fixed text.
        try {
            JSONObject responseObject = new JSONObject(response);
            String webLayout = responseObject.optString("webLayout");
            webLayoutObject = new JSONObject(webLayout);
        } catch (JSONException e) {
            Log.d("CustomerListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }
        // The size must match the five slots filled below; an unfilled slot would pass a null row
        // to bulkInsert.
        ContentValues[] sortColumns = new ContentValues[5];
        ContentValues sortColumnsValue = new ContentValues();
        String sortColumnName = null;

        sortColumnsValue.put("_id", userId);
        // This first row has only a display name from resources and no sort_column value.
        sortColumnsValue.put("sort_column_name",
                context.getResources().getString(R.string.default_string));

        sortColumns[0] = sortColumnsValue;

        sortColumnsValue = new ContentValues();
        sortColumnsValue.put("_id", userId);
        sortColumnsValue.put("sort_column", "customerName.sortable");
        sortColumnName = "";
        if (webLayoutObject != null) {
            sortColumnName = AppUtil.getLabelName(webLayoutObject, "customerName");
        }
        // A null or empty label counts as missing, so a layout without a customerName label gives
        // "Customer Name".
        if (sortColumnName == null || "".equals(sortColumnName)) {
            sortColumnName = "Customer Name";
        }
        sortColumnsValue.put("sort_column_name", sortColumnName);
        sortColumns[1] = sortColumnsValue;

        sortColumnsValue = new ContentValues();
        sortColumnsValue.put("_id", userId);
        sortColumnsValue.put("sort_column", "customerNumber");
        sortColumnName = "";
        if (webLayoutObject != null) {
            sortColumnName = AppUtil.getLabelName(webLayoutObject, "customerNumber");
        }
        if (sortColumnName == null || "".equals(sortColumnName)) {
            sortColumnName = "Customer #";
        }
        sortColumnsValue.put("sort_column_name", sortColumnName);
        sortColumns[2] = sortColumnsValue;

        sortColumnsValue = new ContentValues();
        sortColumnsValue.put("_id", userId);
        sortColumnsValue.put("sort_column", "employeeRange");
        sortColumnName = "";
        if (webLayoutObject != null) {
            sortColumnName = AppUtil.getLabelName(webLayoutObject, "employeeRange");
        }
        if (sortColumnName == null || "".equals(sortColumnName)) {
            sortColumnName = "# of Employees";
        }
        sortColumnsValue.put("sort_column_name", sortColumnName);
        sortColumns[3] = sortColumnsValue;

        sortColumnsValue = new ContentValues();
        sortColumnsValue.put("_id", userId);

        sortColumnsValue.put("sort_column", "territoryName");
        sortColumnName = "";
        if (webLayoutObject != null) {
            sortColumnName = AppUtil.getLabelName(webLayoutObject, "territoryName");
        }
        // Territory tries two layout keys in order, "territoryName" then "territories", before
        // using "Territory".
        if (sortColumnName == null || "".equals(sortColumnName)) {
            // fall back to the territories label before the default text
            if (webLayoutObject != null) {
                sortColumnName = AppUtil.getLabelName(webLayoutObject, "territories");
            }

            if (sortColumnName == null || "".equals(sortColumnName)) {
                sortColumnName = "Territory";
            }
        }
        sortColumnsValue.put("sort_column_name", sortColumnName);
        sortColumns[4] = sortColumnsValue;

        // Writes all five rows in one bulk call.
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, sortColumns);
    }
}
