/*
 * Supplies the move-transaction app's settings to the shared RenderHelper base. Most values are
 * read from the MoveTransactionConstants instance held in a field. The web layout comes from the
 * global config data. The rest are fixed literals or null, so callers get null rather than empty
 * collections for those settings.
 */
package com.velviza.movetransaction;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MoveTransactionHelper extends RenderHelper {

    /**
     * Fetched once when the helper is constructed. Every delegating getter below reads this same
     * instance.
     */
    MoveTransactionConstants moveTransactionConstants = MoveTransactionConstants
            .getMoveTransactionConstants();

    public MoveTransactionHelper(Context context) {
        super(context);
    }

    @Override
    public String getAppName() {
        return moveTransactionConstants.getAppName();
    }

    public Context getMoveTransactionContext() {
        return super.context;
    }

    @Override
    public String getSearchHint() {
        // The app name is lower-cased with the default locale and prefixed, so a name of "Move
        // Transactions" gives "search move transactions".
        return "search " + moveTransactionConstants.getAppName().toLowerCase();
    }

    @Override
    public List<DropDown> getTagsList() {
        return moveTransactionConstants.getTags();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return moveTransactionConstants.getEmailTemplates();
    }

    @Override
    public String getObjectWebLayout() {
        // The returned instance is discarded. The layout is read from the static
        // moveTransactionConfigData field, passing this helper's context.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.moveTransactionConfigData.getMoveTransactionWebLayout(context);
    }

    @Override
    public List<String> getCollaborationOptions() {
        return moveTransactionConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return moveTransactionConstants.getCollaborationOptionsMap();
    }

    @Override
    public String getDefaultHomePage() {
        return moveTransactionConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return moveTransactionConstants.getDefaultMenuId();
    }

    @Override
    public JSONArray getQuickLinks() {
        return moveTransactionConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return moveTransactionConstants.getCollaborationArray();
    }

    @Override
    public String getSearchResultTitle() {
        // Prefixes the base class title with the app name and a single space.
        return getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public String getIsAutoGenerate() {
        return moveTransactionConstants.getAutoGenerate();
    }

    @Override
    public String getSingularAppName() {
        return "Transaction";
    }

    @Override
    public String getPluralAppName() {
        // Unlike the singular name, no plural is given, so callers receive null.
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return "inventoryTransactionId";
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public int getListBottomLeftColor() {
        return Color.BLACK;
    }

    @Override
    public boolean getListTopRightItemVisibility() {
        return true;
    }

    @Override
    public String getConfigData() {
        return null;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getEmptyMessage() {
        return "No Move Transactions found.";
    }

    @Override
    public int getEmptyDataIcon() {
        // 0 is not a valid Android resource id, so no icon resource is named. MyWorkQueue likewise
        // passes 0 as noDataIcon.
        return 0;
    }


    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return null;
    }

    @Override
    public List<DropDown> get360Objects() {
        return null;
    }

    @Override
    public String getDefault360Object() {
        return null;
    }


    @Override
    public String getAssociationType() {
        // Fixed association key for this app, distinct from the singular display name
        // "Transaction".
        return "movetransactions";
    }

}
