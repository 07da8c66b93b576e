/*
 * Builds the sort choices offered for the lead list of one user and stores them through the
 * sort-columns content provider. The parent class's own update runs first; then the lead config
 * string is parsed, display labels are read from its "webLayout" JSON, and each missing label
 * falls back to a fixed English default. The method ends by bulk-inserting six rows, each keyed by
 * the user id and pairing a label with a field path.
 */
package com.velviza.leads;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadListSortHelper extends ListSortHelper {


    /**
     * Constructor initialises context.
     *
     * @param context context used for resources and the content resolver
     */

    public LeadListSortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String configString, long userId) {
        // The inherited update runs before any lead-specific rows are built, so its work comes
        // first in every call.
        super.updateSortColumns(configString,userId);
        JSONObject leadConfigJson = null;
        JSONObject webLayoutJson = null;
        String firstnameLabel = null;
        String lastnameLabel = null;
        String statusLabel = null;
        String sourceLabel = null;
        String typeLabel = null;
        // If the config is not valid JSON, or "webLayout" is absent (optString then gives an empty
        // string, which the JSONObject constructor rejects), the exception is only logged and
        // webLayoutJson stays null, so every label below takes its default.
        try {
            leadConfigJson = new JSONObject(configString);
            String webLayout = leadConfigJson.optString("webLayout");
            webLayoutJson = new JSONObject(webLayout);
        }catch(JSONException e){
            Log.d("CustomerListSortHelper","updateSortColumns : "+e.getLocalizedMessage());
        }
        if(webLayoutJson!= null){
            firstnameLabel = AppUtil.getLabelName(webLayoutJson,"firstName");
            lastnameLabel = AppUtil.getLabelName(webLayoutJson,"lastName");
            statusLabel = AppUtil.getLabelName(webLayoutJson,"leadStatusMeaning");
            sourceLabel = AppUtil.getLabelName(webLayoutJson,"leadSourceMeaning");
            // The source label tries "leadSourceMeaning" first and only then "leadSource"; for
            // example, a layout labelling only leadSource still shows its own caption.
            if(sourceLabel == null || "".equals(sourceLabel)){
                sourceLabel = AppUtil.getLabelName(webLayoutJson,"leadSource");
            }
            typeLabel = AppUtil.getLabelName(webLayoutJson,"leadTypeName");
        }
        // Null and empty labels are treated alike, so a layout field with a blank label also gets
        // the default text.
        if(firstnameLabel==null || "".equals(firstnameLabel)){
            firstnameLabel = "First Name";
        }
        if(lastnameLabel==null || "".equals(lastnameLabel)){
            lastnameLabel = "Last Name";
        }
        if(statusLabel==null || "".equals(statusLabel)){
            statusLabel = "Lead Status";
        }
        if(sourceLabel==null || "".equals(sourceLabel)){
            sourceLabel = "Lead Source";
        }
        if(typeLabel==null || "".equals(typeLabel)){
            typeLabel = "Type";
        }
        ContentValues values[] = new ContentValues[6];
        // Row 0 holds the localized default caption and sets no "sort_column".
        ContentValues defaultSortColumnValues = new ContentValues();
        defaultSortColumnValues.put("_id", userId);
        defaultSortColumnValues.put("sort_column_name", context.getResources().getString(R.string.default_string));
        values[0] = defaultSortColumnValues;
        ContentValues firstNameValues = new ContentValues();
        firstNameValues.put("_id", userId);
        firstNameValues.put("sort_column_name", firstnameLabel);
        firstNameValues.put("sort_column", "firstName.sortable");
        values[1] = firstNameValues;
        ContentValues lastNameValues = new ContentValues();
        lastNameValues.put("_id", userId);
        lastNameValues.put("sort_column_name", lastnameLabel);
        lastNameValues.put("sort_column", "lastName.sortable");
        values[2] = lastNameValues;
        ContentValues statusNameValues = new ContentValues();
        statusNameValues.put("_id", userId);
        statusNameValues.put("sort_column_name", statusLabel);
        statusNameValues.put("sort_column", "leadStatusMeaning.sortable");
        values[3] = statusNameValues;
        ContentValues sourceNameValues = new ContentValues();
        sourceNameValues.put("_id", userId);
        sourceNameValues.put("sort_column_name", sourceLabel);
        // Source and type sort on ".untouched" paths while the other fields use ".sortable"; these
        // strings are stored exactly as written.
        sourceNameValues.put("sort_column", "leadSourceMeaning.untouched");
        values[4] = sourceNameValues;
        ContentValues typeValues = new ContentValues();
        typeValues.put("_id", userId);
        typeValues.put("sort_column_name", typeLabel);
        typeValues.put("sort_column", "leadTypeName.untouched");
        values[5] = typeValues;
        // All six rows go to the provider in a single bulkInsert call.
        context.getContentResolver().bulkInsert(SortColumnsHelper.SORT_COLUMN_URI,values);
    }
}
