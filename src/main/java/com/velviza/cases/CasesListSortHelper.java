package com.velviza.cases;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the sort options shown for the cases list, labelled with names from the cases web
 * layout where one is present, and writes them to the sort-columns content provider.
 */
public class CasesListSortHelper extends ListSortHelper {

    public CasesListSortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String data, long objectConfigId) {
        super.updateSortColumns(data, objectConfigId);
        String[] tagNames = {"caseNumber", "caseSummary", "caseStatus", "caseType", "casePriority"};
        String[] labels = {"Case Number", "Summary", "Status", "Type", "Priority"};
        // webLayout is a JSON string inside the config, so it is parsed a second time. On failure
        // the default labels stay.
        try {
            JSONObject webLayoutObject = new JSONObject(new JSONObject(data).optString("webLayout"));
            for (int i = 0; i < tagNames.length; i++) {
                String labelName = AppUtil.getLabelName(webLayoutObject, tagNames[i]);
                if (labelName != null && !"".equals(labelName)) {
                    labels[i] = labelName;
                }
            }
        } catch (JSONException e) {
            Log.d("CasesListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }

        // Row 0 is the default option and has no sort_column.
        ContentValues[] bulkToInsert = new ContentValues[tagNames.length + 1];
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        contentValues.put("sort_column_name", context.getResources().getString(R.string.default_string));
        bulkToInsert[0] = contentValues;
        for (int i = 0; i < tagNames.length; i++) {
            contentValues = new ContentValues();
            contentValues.put("_id", objectConfigId);
            contentValues.put("sort_column_name", labels[i]);
            contentValues.put("sort_column", tagNames[i] + ".sortable");
            bulkToInsert[i + 1] = contentValues;
        }

        context.getContentResolver().bulkInsert(
                SortColumnsHelper.SORT_COLUMN_URI, bulkToInsert);
    }
}
