/*
 * Builds the sort options for the opportunity list and saves them through the content provider.
 * updateSortColumns first runs the ListSortHelper version. It then reads field labels from the
 * webLayout JSON nested in the config response and uses a fixed English name for any label it
 * cannot find. Finally it bulk-inserts seven rows that all carry the given object id.
 */
package com.velviza.opportunities;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class OpportunitySortHelper extends ListSortHelper {

    public OpportunitySortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String configResponse, long objectId) {
        // The base class update runs before the opportunity-specific rows are built.
        super.updateSortColumns(configResponse, objectId);
        JSONObject jsonObject = null;

        String layout;

        // webLayout is itself a JSON string inside the response, so it is parsed twice. If either
        // parse fails, the exception is only logged and jsonObject stays null, which sends every
        // label below to its default.
        try {
            JSONObject jsonObject1 = new JSONObject(configResponse);
            layout = jsonObject1.optString("webLayout");
            jsonObject = new JSONObject(layout);
        } catch (JSONException e) {
            Log.d("OpportunitySortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }
        String opportunityNameInOrder = null;
        String salesStageNameInOrder = null;
        String closeDateInOrder = null;
        String amountInOrder = null;
        String customerInOrder = null;
        String contactInOrder = null;

        if(jsonObject != null) {

            opportunityNameInOrder = AppUtil.getLabelName(jsonObject, "opportunityName");
            salesStageNameInOrder = AppUtil.getLabelName(jsonObject, "salesStageName");
            closeDateInOrder = AppUtil.getLabelName(jsonObject, "closeDate");
            amountInOrder = AppUtil.getLabelName(jsonObject, "amount");
            customerInOrder = AppUtil.getLabelName(jsonObject,"opportunityCustomer");
            contactInOrder = AppUtil.getLabelName(jsonObject,"opportunityContact");
        }

        // Each label falls back when getLabelName gives null or empty text. For example, a layout
        // with no amount label produces "Amount" in the amount row.
        if("".equals(opportunityNameInOrder) || null == opportunityNameInOrder){
            opportunityNameInOrder = "Name";
        }

        if("".equals(salesStageNameInOrder) || null == salesStageNameInOrder){
            salesStageNameInOrder = "Sales Stage";
        }

        if("".equals(closeDateInOrder) || null == closeDateInOrder){
            closeDateInOrder = "Close Date";
        }

        if("".equals(amountInOrder) || null == amountInOrder){
            amountInOrder = "Amount";
        }

        if("".equals(customerInOrder) || null == customerInOrder){
            customerInOrder = "Customer";
        }

        if("".equals(contactInOrder) || null == contactInOrder){
            contactInOrder = "Contact";
        }


        // Seven rows in a fixed order. Index 0 is the default option, which has only _id and a
        // display name and no sort_column, and six field sorts follow it.
        ContentValues[] sortColumns = new ContentValues[7];
        ContentValues sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", context.getResources().getString(R.string.default_string));
        sortColumns[0]= sortColumnValues;
        sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", opportunityNameInOrder);
        // Text fields use keys with a .sortable or .untouched suffix, while closeDate and amount
        // use bare keys; each key is stored unchanged as sort_column.
        sortColumnValues.put("sort_column", "opportunityName.sortable");
        sortColumns[1]= sortColumnValues;
        sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", salesStageNameInOrder);
        sortColumnValues.put("sort_column", "salesStageName.sortable");
        sortColumns[2] = sortColumnValues;
        sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", closeDateInOrder);
        sortColumnValues.put("sort_column", "closeDate");
        sortColumns[3] = sortColumnValues;
        sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", amountInOrder);
        sortColumnValues.put("sort_column", "amount");
        sortColumns[4] = sortColumnValues;
        sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", customerInOrder);
        sortColumnValues.put("sort_column", "opportunityCustomer.untouched");
        sortColumns[5] = sortColumnValues;
        sortColumnValues = new ContentValues();
        sortColumnValues.put("_id", objectId);
        sortColumnValues.put("sort_column_name", contactInOrder);
        sortColumnValues.put("sort_column", "opportunityContact.untouched");
        sortColumns[6] = sortColumnValues;

        // All seven rows go in through a single bulkInsert call to SORT_COLUMN_URI.
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI, sortColumns);
    }

}
