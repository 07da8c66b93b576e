/*
 * Supplies note-module settings to the shared RenderHelper base, but only two of its overrides
 * return real data. getObjectWebLayout and getConfigData both read the note entry held statically
 * in VelvizaGlobalConfigData and pass it the stored Context. Every other getter returns null, or 0
 * for the icon, so callers have to treat those results as absent values.
 */
package com.velviza.activities.notes;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.NoteConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Package-private, so only code in this package can create it; the Context passed in is used as
 * the inherited context field by the two config-reading getters.
 */
class NoteHelper extends RenderHelper {
    NoteHelper(Context context) {
        super(context);
    }

    @Override
    public String getSingularAppName() {
        // Null here and in the other unconfigured getters means the note module offers no value; a
        // caller that dereferences the result without a check gets a NullPointerException.
        return null;
    }

    @Override
    public String getPluralAppName() {
        return null;
    }

    @Override
    public JSONArray getQuickLinks() {
        return null;
    }

    @Override
    public JSONArray getCollaborationArray() {
        return null;
    }

    @Override
    public String getAssociationType() {
        return null;
    }

    @Override
    public String getAppName() {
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
    public List<String> getCollaborationOptions() {
        return null;
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return null;
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return null;
    }

    @Override
    public String getObjectWebLayout() {
        // Creates the shared note config on first use, so this getter works even if the global
        // setup never filled the field; the object then stays in the static field and every later
        // call reuses it.
        if (VelvizaGlobalConfigData.noteConfigData == null) {
            VelvizaGlobalConfigData.noteConfigData = new NoteConfigData();
        }
        return VelvizaGlobalConfigData.noteConfigData.getNoteWebLayout(context);
    }

    /**
     * Requires VelvizaGlobalConfigData.noteConfigData to be set once the instance call returns.
     * Unlike getObjectWebLayout, this method does not create it, so a null field throws
     * NullPointerException.
     */
    @Override
    public String getConfigData() {
        // Called only for its side effect: the returned instance is discarded, and the note config
        // is read through the static field instead.
        VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
        return VelvizaGlobalConfigData.noteConfigData.getNoteConfigData(context);
    }

    @Override
    public List<DropDown> getTeams() {
        return null;
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return null;
    }

    @Override
    public List<DropDown> getTagsList() {
        return null;
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return null;
    }

    @Override
    public Map<String, String> getViewSetting() {
        return null;
    }

    @Override
    public List<ListHelper> getListLayout() {
        return null;
    }

    @Override
    public String getEmptyMessage() {
        return null;
    }

    @Override
    public int getEmptyDataIcon() {
        // 0 is not a valid Android resource id, so this reports that no empty-state icon exists.
        return 0;
    }

    @Override
    public String getSearchHint() {
        return null;
    }

    @Override
    public String getObjectRefIdKey() {
        return null;
    }

    @Override
    public String getDefaultHomePage() {
        return null;
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return null;
    }

    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return null;
    }

    @Override
    public String getDefault360Object() {
        return null;
    }
}
