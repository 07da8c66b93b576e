/*
 * Builds the sort options for the contact list. After the shared ListSortHelper step runs, it
 * reads field labels from the web layout held inside the config JSON and gives any missing label
 * an English default. It then writes six rows, all tied to one object config id, into the
 * sort-columns content provider with a single bulk insert.
 */
package com.velviza.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.velviza.apptivobase.R;
import com.velviza.apputil.AppUtil;
import com.velviza.common.ListSortHelper;
import com.velviza.contentproviders.SortColumnsHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListSortHelper extends ListSortHelper {

    public ContactListSortHelper(Context context) {
        super(context);
    }

    @Override
    public void updateSortColumns(String data, long objectConfigId) {
        // The base class's work runs first, and the contact-specific rows are added after it.
        super.updateSortColumns(data, objectConfigId);
        String firstNameLabelName = null;
        String lastNameLabelName = null;
        String contactTypeLabelName = null;
        String territoryNameLabel = null;
        String jobTitleLabelName = null;
        JSONObject webLayoutSection = null;
        try {
            // If data has no webLayout key, optString returns an empty string and new
            // JSONObject("") throws. The catch then leaves webLayoutSection null, and all five
            // labels fall back to their defaults.
            JSONObject configObject = new JSONObject(data);
            String webLayout = configObject.optString("webLayout");
            JSONObject webLayoutObject = new JSONObject(webLayout);
            webLayoutSection = webLayoutObject;
        } catch (JSONException e) {
            // The failure is only logged, and the method goes on to insert rows with default
            // labels.
            Log.d("CustomerListSortHelper", "updateSortColumns : " + e.getLocalizedMessage());
        }

        // Labels are looked up by field key; any lookup that gives null or an empty string is
        // replaced by the defaults below.
        if(webLayoutSection != null) {
            firstNameLabelName = AppUtil.getLabelName(webLayoutSection, "firstName");
            lastNameLabelName = AppUtil.getLabelName(webLayoutSection,"lastName");
            contactTypeLabelName = AppUtil.getLabelName(webLayoutSection,"contactTypeName");
            territoryNameLabel = AppUtil.getLabelName(webLayoutSection,"territoryName");
            jobTitleLabelName = AppUtil.getLabelName(webLayoutSection,"jobTitle");
        }

        // Fall back to default labels when the layout gives none
        if (firstNameLabelName == null || "".equals(firstNameLabelName)) {
            firstNameLabelName = "First Name";
        }
        if (lastNameLabelName == null || "".equals(lastNameLabelName)) {
            lastNameLabelName = "Last Name";
        }
        if (contactTypeLabelName == null || "".equals(contactTypeLabelName)) {
            contactTypeLabelName = "Contact Type";
        }
        if (territoryNameLabel == null || "".equals(territoryNameLabel)) {
            territoryNameLabel = "Territory";
        }
        if (jobTitleLabelName == null || "".equals(jobTitleLabelName)) {
            jobTitleLabelName = "Job Title's";
        }

        ContentValues[] bulkToInsert;
        ContentValues contentValues;

        // Six slots hold the default entry plus one entry per labelled field. Every slot must be
        // filled, because bulkInsert receives the whole array.
        bulkToInsert = new ContentValues[6];
        // Row 0 carries only a display name taken from resources and has no sort_column value.
        contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        contentValues.put("sort_column_name", context.getResources().getString(R.string.default_string));
        bulkToInsert[0] = contentValues;


        contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        // For example, a layout label of Given Name for firstName makes this row show Given Name
        // and sort on firstName.sortable.
        contentValues.put("sort_column_name", firstNameLabelName);
        contentValues.put("sort_column", "firstName.sortable");
        bulkToInsert[1] = contentValues;

        contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        contentValues.put("sort_column_name", lastNameLabelName);
        contentValues.put("sort_column", "lastName.sortable");
        bulkToInsert[2] = contentValues;


        contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        contentValues.put("sort_column_name", contactTypeLabelName);
        contentValues.put("sort_column", "contactTypeName.sortable");
        bulkToInsert[3] = contentValues;


        contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        contentValues.put("sort_column_name", territoryNameLabel);
        contentValues.put("sort_column", "territoryName.sortable");
        bulkToInsert[4] = contentValues;


        contentValues = new ContentValues();
        contentValues.put("_id", objectConfigId);
        contentValues.put("sort_column_name", jobTitleLabelName);
        contentValues.put("sort_column", "jobTitle.sortable");
        bulkToInsert[5] = contentValues;

        // context here is the field inherited from ListSortHelper. All six rows share the _id
        // objectConfigId, so how rows with the same id are stored is decided by the provider.
        context.getContentResolver().bulkInsert(
                SortColumnsHelper.SORT_COLUMN_URI, bulkToInsert);
    }

}
