package com.velviza.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The interface acts as a base interface to the Objects which has LHS/RHS for the List and detail views respectively .
 */
public interface HomeViewsObject {
    /**
     * Returns {@link String} of updated web layout for the corresponding apps.
     *
     * @param context where context.
     * @return {@link String} of updated Apps web layout.
     */
    public String getUpdatedWebLayout(Context context);

    /**
     * Returns {@link String} of hint message for creating a new object.
     *
     * @return {@link String} hint.
     */
    public String getNewObjectHint();

    /**
     * Returns {@link List<DropDown>} of Dashboard views for the corresponding apps.
     *
     * @return {@link List} of dashboards.
     */
    public List<DropDown> getDashBoardList();

    /**
     * Returns the {@link List<DropDown>} of Custom View list.
     *
     * @return {@link List} of custom view
     */
    public List<DropDown> getCustomViews();

    /**
     * Returns the {@link List<DropDown>} of My Views list.
     *
     * @return {@link List} of My Views list.
     */
    public List<DropDown> getMyViews();

    /**
     * Returns the {@link List<DropDown>} of Shared Views list.
     *
     * @return {@link List} of Shared Views list.
     */
    public List<DropDown> getSharedViews();

    /**
     * Returns the {@link List<DropDown>} of Types enabled list.
     *
     * @return {@link List} of Types enabled list.
     */
    public List<DropDown> getTypeEnabled();

    /**
     * Returns the {@link List<DropDown>} of Sales Stages enabled list.
     *
     * @return {@link List} of Sales Stages enabled list.
     */
    public List<DropDown> getSalesStagesEnabled();

    /**
     * Returns the {@link List<DropDown>} of Statuses enabled list.
     *
     * @return {@link List} of Statuses enabled list.
     */
    public List<DropDown> getStatusesEnabled();

    /**
     * Returns the {@link List<DropDown>} of Priorities enabled list.
     *
     * @return {@link List} of Priorities enabled list.
     */
    public List<DropDown> getPrioritiesEnabled();

    /**
     * Returns the {@link List<DropDown>} of lead source enabled list.
     *
     * @return {@link List} of lead source enabled list.
     */
    public List<DropDown> getLeadSourcesEnabled();

    /**
     * Returns the {@link List<DropDown>} of Lead ranks enabled list.
     *
     * @return {@link List} of Lead ranks enabled list.
     */
    public List<DropDown> getLeadRanksEnabled();

    /**
     * Returns the {@link List<DropDown>} of all the tag list.
     *
     * @return {@link List} of all the tag list.
     */
    public List<DropDown> getTags();

    /**
     * Returns the {@link List<DropDown>} of Category's enabled list.
     *
     * @return {@link List} of Category's enabled list.
     */
    public List<DropDown> getCategoriesEnabled();

    /**
     * Returns {@link JSONArray} of privilege settings.
     *
     * @return {@link JSONArray} of privilege settings.
     */
    public JSONArray getPrivilegeSetting();

    /**
     * Returns {@link List<DropDown>} of teams.
     *
     * @return {@link List<DropDown>} of teams.
     */
    public List<DropDown> getTeamList();

    /**
     * Returns {@link String} of search result hint text for quick switch.
     *
     * @return {@link String} of search result hint text.
     */
    public String getSearchTextResultHint();

    /**
     * Returns {@link String} of search hint text for quick switch.
     *
     * @return {@link String} of search hint text.
     */
    public String getSearchTextHint();

    /**
     * Returns {@link String} of object id key values to get the object detail.
     *
     * @return {@link String} of object id key values.
     */
    public String getObjectRefIdKey();

    /**
     * Returns {@link List} of all section enabled for the corresponding mobile layout order.
     *
     * @return {@link List} of all section enabled for the mobile layout.
     */
    public List<Section> getSectionsFromWebLayout();

    /**
     * Returns {@link JSONArray} of the collaboration users for the corresponding apps.
     *
     * @return {@link JSONArray} of the collaboration users.
     */
    public JSONArray getCollaborationArray();

    /**
     * Returns {@link List} of collaboration options.
     *
     * @return {@link List} of collaboration options.
     */
    public List<String> getCollaborationOptions();

    /**
     * Returns {@link Map} of collaboration options map.
     *
     * @return {@link Map} of collaboration options map.
     */
    public Map<String, String> getCollaborationOptionsMap();

    /**
     * Returns {@link Fragment} for the corresponding object for creating new object.
     *
     * @return {@link Fragment} for the corresponding object creation.
     */
    public Fragment getCreateFragment();

    /**
     * Returns {@link String} of fragment tag value
     *
     * @return {@link String} of fragment tag value
     */
    public String getCreateFragmentTagName();

    /**
     * Returns {@link JSONArray} of quick links info for the quick link view in the main screen.
     *
     * @return {@link JSONArray} of quick links info.
     */
    public JSONArray getQuickLinks();

    /**
     * Sets the corresponding apps web layout to the {@link List<Section>}.
     * @param sections contains web layout data for the corresponding apps.
     */
    public void setSectionsFromWebLayout(List<Section> sections);

    /**
     * Returns whether has manage privilege for the corresponding app or not.
     *
     * @return whether has manage previlage or not.
     */
    public boolean isHasManagePrivilege();

    /**
     * Returns icon for empty view icon.
     *
     * @return icon for the empty view.
     */
    public int getNoDataIcon();

    /**
     * Sets context for the corresponding home views.
     *
     * @param context contains context.
     */
    public void setContext(Context context);

    /**
     * Sets labels list.
     *
     * @param labels contains all the labels of the apps.
     */
    public void setLabelsList(List<DropDown> labels);
}
