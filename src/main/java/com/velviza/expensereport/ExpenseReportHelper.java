package com.velviza.expensereport;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * ExpenseReportHelper got the static info from ExpenseReportConstants. Then it is
 * used to initialize the local variable and is used according to the below methods.
 */

public class ExpenseReportHelper extends RenderHelper {

    /**
     * Holds the shared singleton, not a copy. Every helper reads the same values, so a setter
     * called on ExpenseReportConstants is seen by all helpers at once, including ones created
     * earlier.
     */
    private ExpenseReportConstants expenseReportConstants;

    public ExpenseReportHelper(Context context) {
        super(context);
        expenseReportConstants = ExpenseReportConstants.getExpenseReportConstantsInstance();
    }

    /**
     * This method gets the current web layout string from the VelvizaGlobalConfigData.
     */
    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded. The call is made for its effect before the static
        // expenseConfigData field is read on the next line.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        // The layout comes from the global config data, not from ExpenseReportConstants, whose
        // getUpdatedWebLayout returns null.
        return VelvizaGlobalConfigData.expenseConfigData.getExpenseWebLayout(context);
    }

    /**
     * This method gets the expense report statuses enabled list from the ExpenseReportConstants.
     */
    List<DropDown> getExpenseReportStatusesEnabled() {
        return expenseReportConstants.getStatusesEnabled();
    }

    /**
     * This method gets the expense report attendee types enabled list from the ExpenseReportConstants.
     */
    List<DropDown> getAttendeeTypeListEnabled() {
        return expenseReportConstants.getAttendeeTypeListEnabled();
    }

    /**
     * This method gets the expense report departments enabled list from the ExpenseReportConstants.
     */
    List<DropDown> getDepartmentsEnabledList() {
        return expenseReportConstants.getDepartmentsEnabledList();
    }

    /**
     * This method gets the expense report categories enabled list from the ExpenseReportConstants.
     */
    public List<DropDown> getExpenseReportCategoriesListEnabled() {
        return expenseReportConstants.getExpenseCategoriesListEnabled();
    }

    /**
     * This method gets the expense report department name from the ExpenseReportConstants.
     */
    public String getDepartmentName() {
        return expenseReportConstants.getDepartmentName();
    }

    /**
     * This method gets the expense report department id from the ExpenseReportConstants.
     */
    public String getDepartmentId() {
        return expenseReportConstants.getDepartmentId();
    }
    /**
     * This method gets the expense report manager name from the ExpenseReportConstants.
     */

    public String getManagerName() {
        return expenseReportConstants.getManagerName();
    }

    /**
     * This method gets the expense report is approval enabled value from ExpenseReportConstants.
     */

    public String getIsApprovalEnabled() {
        return expenseReportConstants.getIsApprovalEnabled();
    }

    /**
     * This method gets the search result title from the supper class.
     */
    @Override
    public String getSearchResultTitle() {
        // getAppName here is the fixed "Expense Reports", not the name stored in
        // ExpenseReportConstants. If the parent title were "Results", this would give "Expense
        // Reports Results".
        return getAppName() + " " +super.getSearchResultTitle();
    }

    /**
     * This method gets the expense report auto generated value is from the ExpenseReportConstants.
     */
    @Override
    public String getIsAutoGenerate() {
        return expenseReportConstants.getAutoGenerate();
    }

    /**
     * This method gets the expense report no data message from the string resources.
     */
    @Override
    public String getEmptyMessage() {
        return context.getResources().getString(R.string.no_expense_reports);
    }

    /**
     * This method gets the expense report address types enabled from the ExpenseReportConstants.
     */
    @Override
    public List<DropDown> getAddressTypes() {
        return expenseReportConstants.getAddressTypeEnabled();
    }

    /**
     * This method gets the expense report tag enabled list from the ExpenseReportConstants.
     */
    @Override
    public List<DropDown> getTagsList() {
        return expenseReportConstants.getTags();
    }

    /**
     * This method gets the expense report email template list from the ExpenseReportConstants.
     */
    @Override
    public List<DropDown> getEmailTemplateList() {
        return expenseReportConstants.getEmailTemplates();
    }

    /**
     * This method gets the expense report collaboration options enabled list from the ExpenseReportConstants.
     */
    @Override
    public  List<String> getCollaborationOptions() {
        return  expenseReportConstants.getCollaborationOptions();
    }
    /**
     * This method gets the expense report collaboration options map list from the ExpenseReportConstants.
     */
    @Override
    public  Map<String,String> getCollaborationOptionsMap() {
        return  expenseReportConstants.getCollaborationOptionsMap();
    }

    /**
     * This method gets the expense report privilege info from the ExpenseReportConstants.
     */
    @Override
    public Bundle getPrivilegeInfo() {
        return expenseReportConstants.getPrivilegeInfo();
    }

    /**
     * This method gets the expense report default home page value from the ExpenseReportConstants.
     */
    @Override
    public String getDefaultHomePage() {
        return expenseReportConstants.getDefaultHomePage();
    }
    /**
     * This method gets the expense report default home page id from the ExpenseReportConstants.
     */
    @Override
    public String getDefaultHomePageMenuId() {
        return expenseReportConstants.getDefaultMenuId();
    }
    /**
     * This method gets the expense report quick links data from the ExpenseReportConstants.
     */
    @Override
    public JSONArray getQuickLinks() {
        return expenseReportConstants.getQuickLinks();
    }

    /**
     * This method gets the expense report collaboration data from the ExpenseReportConstants.
     */
    @Override
    public JSONArray getCollaborationArray(){
        return expenseReportConstants.getCollaborationArray();
    }

    /**
     * This method gets the expense report multicurrency Enabled value from the ExpenseReportConstants.
     */
    @Override
    public String getIsMultiCurrency() {
        return  expenseReportConstants.getIsMultiCurrency();
    }
    /**
     * This method gets the expense report currencies list from the ExpenseReportConstants.
     */
    @Override
    public List<String> getCurrenciesEnabledList() {
        return  expenseReportConstants.getCurrencies();
    }

    /**
     * This method gets the expense report update success message.
     */
    @Override
    public String getUpdateSuccessMessage() {
        String expenseReportsUpdateCall = context.getResources().getString(R.string.expense_reports);
        String  updated = context.getResources().getString(R.string.updated);
        // Joins the two resource strings with a space and a full stop. For example, "Expense
        // Reports" and "updated" give "Expense Reports updated.".
        expenseReportsUpdateCall = expenseReportsUpdateCall + " " + updated + ".";
        return  expenseReportsUpdateCall;
    }

    /**
     * This method return boolean value(yes or no)  to determine whether the HashTag is enabled for the user
     */
    @Override
    public String getIsHashTagEnable() {
        return  expenseReportConstants.getIsHashTagEnable();
    }

    /**
     * This method will return the 360 objects list.
     */
    @Override
    public List<DropDown> get360Objects() {
        return expenseReportConstants.get360Objects();
    }
    /**
     * This method will return the default 360 object id.
     */
    @Override
    public String getDefault360Object() {
        return expenseReportConstants.getDefault360Object();
    }

    /**
     * This method is to get the viewsetting map which is obtained from app settings.
     */
    @Override
    public Map<String, String> getViewSetting() {
        return expenseReportConstants.getViewSettingMap();
    }

    /**
     * This method is to get the mobile views list which is obtained from app settings.
     */
    @Override
    public Map<String,String> getMobileViewList() {
        return expenseReportConstants.getMobileViews();
    }
    /**
     * This method is to get the config revision value from the ExpenseReportssConstants.
     */
    @Override
    public long getConfigRevision() {
        // Returns 0 until ExpenseReportConstants.setExpenseReportConfigRev is called.
        return expenseReportConstants.getExpenseReportConfigRev();
    }
    /**
     * This method is to get the Number Of ConfigUpdated Mobile value from the config file through DefaultConstants.
     */

    @Override
    public long getNumOfConfigUpdatedMobile() {
        // defaultConstants is inherited from RenderHelper, so this count comes from there and not
        // from ExpenseReportConstants.
        return defaultConstants.getNumOfExpenseConfigUpdated();
    }
    /**
     * This method gets the statuses list from ExpenseReportConstants.
     */
    @Override
    public List<DropDown> getStatusList() {
        return expenseReportConstants.getExpenseReportStatusesList();
    }

    /**
     * These fixed names ignore setAppName, setSingularAppName and setPluralAppName on
     * ExpenseReportConstants. The singular name here is capitalised, unlike the default held in
     * ExpenseReportConstants.
     */
    @Override
    public String getAppName() {
        return "Expense Reports";
    }

    @Override
    public String getAssociationType() {
       // The association type uses the singular, capitalised form.
       return "Expense Report" ;
    }
    @Override
    public String getConfigData() {
        return null;
    }
    @Override
    public int getEmptyDataIcon() {
        return 0;
    }

    @Override
    public List<ListHelper> getListLayout() {
        // No list layout is supplied, so callers get null.
        return null;
    }
    @Override
    public String getIndexObjectKey() {
        return "data";
    }
    @Override
    public int getListBottomLeftColor() {
        // The bottom-left, top-right and bottom-right list colours are all plain black, and the
        // top-right item is always shown.
        return Color.BLACK;
    }
    @Override
    public int getListTopRightColor() {
        return Color.BLACK;
    }
    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    /**
     * Uses the same "id" key as ExpenseReportConstants.getObjectRefIdKey, so keep the two in step.
     */
    @Override
    public String getObjectRefIdKey() {
        return "id";
    }

    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public int getListBottomRightColor() {
        return Color.BLACK;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public String getSingularAppName() {
        return "Expense Report";
    }

    @Override
    public String getPluralAppName() {
        return "Expense Reports";
    }


    @Override
    public List<DropDown> getTeams() {
        return null;
    }
}
