/*
 * Supplies the generic RenderHelper with Timesheets-specific values: fixed names, keys and
 * messages, plus lists and settings forwarded from the shared TimeSheetsConstants instance. Config
 * strings come from VelvizaGlobalConfigData.timeSheetsConfigData. getObjectWebLayout creates that
 * object when it is null, but getConfigData does not, so getConfigData needs it to exist already.
 * Several overrides return null or 0 where no value is kept.
 */
package com.velviza.timesheet;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.TimeSheetsConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetsHelper extends RenderHelper {

    /**
     * Captured once when the helper is built. After TimeSheetsConstants.clearInstance, this helper
     * still reads the old instance.
     */
    private TimeSheetsConstants timeSheetsConstants = TimeSheetsConstants.getTimeSheetConstantsInstance();


    public TimeSheetsHelper(final Context context) {
        super(context);
    }
    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded; the code then works with the static
        // timeSheetsConfigData field directly.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Initialize the time sheets config data if it is null.
        if (VelvizaGlobalConfigData.timeSheetsConfigData == null) {
            VelvizaGlobalConfigData.timeSheetsConfigData = new TimeSheetsConfigData();
        }
        // Uses the context held by RenderHelper.
        return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetWebLayout(context);
    }

    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_timesheets_found);
    }
    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public String getSearchResultTitle() {
        // Prefixes the literal from this class's getAppName. For example, if the super result were
        // "Results", this returns "Timesheets Results".
        return this.getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    /**
     * This method is used to get the address type list
     * from configuration details.
     * @return list of dropdown
     */
    @Override
    public List<DropDown> getAddressTypes() {
        // Returns the enabled address types, not the full addressTypeList.
        return timeSheetsConstants.getAddressTypeEnabled();
    }

    /**
     * Lists of methods which need to get data from the EntityConstants class
     * and pass it to the render activity.
     * @return list of tags
     */
    @Override
    public List<DropDown> getTagsList() {
        return  timeSheetsConstants.getTags();
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return  timeSheetsConstants.getEmailTemplates();
    }

    /**
     * This method is used to get the Timesheets Config
     * @return json object in String.
     */
    @Override
    public String getConfigData() {
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // Reads timeSheetsConfigData with no null check, so it fails if neither getObjectWebLayout
        // nor other code has created that object yet.
        return VelvizaGlobalConfigData.timeSheetsConfigData.getTimeSheetConfigData(context);
    }

    @Override
    public String getObjectRefIdKey() {
        // Key naming the timesheet id field for the shared render code.
        return "timesheetId";
    }

    public List<DropDown> getStatusesEnabled() {
        return timeSheetsConstants.getStatusesEnabled();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return timeSheetsConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return timeSheetsConstants.getCollaborationOptionsMap();
    }
    @Override
    public String getAppName() {
        return "Timesheets";
    }
    @Override
    public String getPluralAppName() {
        return "Timesheets";
    }
    @Override
    public String getSingularAppName() {
        return "timesheet";
    }
    @Override
    public String getAssociationType() {
        return "timesheets";
    }
    @Override
    public String getIndexObjectKey() {
        return "timesheet";
    }
    @Override
    public String getUpdateSuccessMessage() {
        return "Time Sheet updated.";
    }

    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public int getListTopRightColor() {
        // Each of the three list corner color methods returns this same int literal.
        return -16777216;
    }

    @Override
    public int getListBottomLeftColor() {
        return -16777216;
    }

    @Override
    public int getListBottomRightColor() {
        return -16777216;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return timeSheetsConstants.getPrivilegeInfo();
    }

    @Override
    public String getDefaultHomePage() {
        return timeSheetsConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return timeSheetsConstants.getDefaultMenuId();
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public List<DropDown> getTeams() {
        return timeSheetsConstants.getTeamList();
    }
    @Override
    public JSONArray getQuickLinks() {
        return timeSheetsConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return timeSheetsConstants.getCollaborationArray();
    }

    @Override
    public List<DropDown> getStatusList() {
        // Returns the same list as getStatusesEnabled above.
        return timeSheetsConstants.getStatusesEnabled();
    }

    @Override
    public String getIsHashTagEnable() {
        return timeSheetsConstants.getIsHashTagEnable();
    }

    @Override
    public List<DropDown> get360Objects() {
        return timeSheetsConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return timeSheetsConstants.getDefault360Object();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return timeSheetsConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return timeSheetsConstants.getMobileViews();
    }

    public JSONObject getIndexObject() {
        return timeSheetsConstants.getIndexObject();
    }

    @Override
    public long getConfigRevision() {
        // Reads a package-private getter, which works because both classes share the package; the
        // value is 0 until setTimeheetConfigRev runs.
        return timeSheetsConstants.getTimesheetConfigRev();
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        // defaultConstants is a RenderHelper member, so this count comes from there, not from
        // TimeSheetsConstants.
        return defaultConstants.getNumOfTimesheetConfigUpdated();
    }

    public String getIsCreateMultiProject() {
        // Returns the value stored by setCreateProjType, which is held in the
        // isCreateSingleProject field.
        return timeSheetsConstants.getCreateProjType();
    }

    public String getIsEditMultiProject() {
        return timeSheetsConstants.getEditProjType();

    }
    public String getIsAllowDelete() {
        // Both permission getters forward the strings held in TimeSheetsConstants, which are null
        // until set.
        return timeSheetsConstants.getIsAllowDelete();
    }

    public String getIsAllowCreate() {
        return timeSheetsConstants.getIsAllowCreate();
    }

}
