/*
 * Answers RenderHelper's questions for the contacts object. The web layout and config data are
 * read from the global config data object, passing this helper's context. Most lists, maps and
 * settings come straight from the one ContactConstants instance held here. A few user-facing texts
 * are built here from the app names, and the count of mobile config updates comes from
 * defaultConstants, a field this class does not declare.
 */
package com.velviza.contacts;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The ContactsHelper is a helper class used to fetch the Contacts configuration details from the
 * constants data.
 */
public class ContactsHelper extends RenderHelper {

    /* An instance of ContactConstants used to fetch contact configuration details */
    private final ContactConstants contactConstants = ContactConstants.getContactConstantsInstance();

    /**
     * The parameterized constructor.
     *
     * @param context - The context of the caller.
     */
    public ContactsHelper(Context context) {
        super(context);
    }

    /**
     * This method is used to get the contact web layout.
     *
     * @return - Contact web layout.
     */
    @Override
    public String getObjectWebLayout() {
        // Reads through the global singleton on each call, so the layout reflects the config data
        // at the time of the call, not at construction.
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().contactConfigData
                .getContactWebLayout(context);
    }

    /**
     * This method is used to get the contact configuration data.
     *
     * @return - A String object of contact configuration data.
     */
    @Override
    public String getConfigData() {
        return VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance().contactConfigData
                .getContactConfigData(context);
    }

    @Override
    public String getObjectRefIdKey() {
        // contactConstants is fetched once, when the helper is built, and every getter below reads
        // that same instance.
        return contactConstants.getObjectRefIdKey();
    }

    @Override
    public String getAppName() {
        return contactConstants.getAppName();
    }

    @Override
    public String getSingularAppName() {
        return contactConstants.getSingularAppName();
    }

    @Override
    public String getPluralAppName() {
        return contactConstants.getPluralAppName();
    }

    @Override
    public String getSearchHint() {
        // Lowercases the app name with the default locale: an app name of Contacts gives "search
        // contacts".
        return "search " + getAppName().toLowerCase();
    }

    @Override
    public String getEmptyMessage() {
        // Built from the plural name: Contacts gives "No contacts found.".
        return "No " + getPluralAppName().toLowerCase() + " found.";
    }

    @Override
    public String getSearchResultTitle() {
        // Puts the app name, then one space, before the title the superclass gives.
        return getAppName() + " " + super.getSearchResultTitle();
    }

    @Override
    public int getEmptyDataIcon() {
        return contactConstants.getNoDataIcon();
    }

    @Override
    public List<ListHelper> getListLayout() {
        // Returns null, not an empty list, so callers must check before iterating.
        return null;
    }

    /**
     * From here, each getter passes on the ContactConstants value as it comes, with no null check
     * or copy in this class.
     */
    @Override
    public List<DropDown> getSortRangeDropDownList() {
        return contactConstants.getSortRangeList();
    }

    @Override
    public Bundle getPrivilegeInfo() {
        return contactConstants.getPrivilegeInfo();
    }

    @Override
    public Map<String, String> getViewSetting() {
        return contactConstants.getViewSettingMap();
    }

    @Override
    public Map<String, String> getMobileViewList() {
        return contactConstants.getMobileViews();
    }

    @Override
    public String getDefaultHomePage() {
        return contactConstants.getDefaultHomePage();
    }

    @Override
    public String getDefaultHomePageMenuId() {
        return contactConstants.getDefaultMenuId();
    }

    @Override
    public List<DropDown> getTeams() {
        return contactConstants.getTeamList();
    }

    @Override
    public JSONArray getQuickLinks() {
        return contactConstants.getQuickLinks();
    }

    @Override
    public JSONArray getCollaborationArray() {
        return contactConstants.getCollaborationArray();
    }

    @Override
    public List<String> getCollaborationOptions() {
        return contactConstants.getCollaborationOptions();
    }

    @Override
    public Map<String, String> getCollaborationOptionsMap() {
        return contactConstants.getCollaborationOptionsMap();
    }

    @Override
    public List<DropDown> getTagsList() {
        return contactConstants.getContactsTagsList();
    }

    @Override
    public List<DropDown> getEmailTemplateList() {
        return contactConstants.getEmailTemplates();
    }

    @Override
    public List<DropDown> getAddressTypes() {
        return contactConstants.getAddressTypeEnabled();
    }

    @Override
    public String getAssociationType() {
        // A fixed string, not read from ContactConstants.
        return "contacts";
    }

    @Override
    public List<DropDown> get360Objects() {
        return contactConstants.get360Objects();
    }

    @Override
    public String getDefault360Object() {
        return contactConstants.getDefault360Object();
    }

    @Override
    public String getIsHashTagEnable() {
        return contactConstants.getIsHashTagEnable();
    }

    @Override
    public long getConfigRevision() {
        // The revision is read from ContactConstants.
        return contactConstants.getContConfigRev();
    }

    @Override
    public long getNumOfConfigUpdatedMobile() {
        // This count is read from defaultConstants, not from ContactConstants.
        return defaultConstants.getNumOfContConfigUpdated();
    }

    @Override
    public String getUpdateSuccessMessage() {
        // The singular name plus " updated.": Contact gives "Contact updated.".
        return getSingularAppName() + " updated.";
    }

    /**
     * @return - The contact statuses that are enabled.
     */
    @Override
    public List<DropDown> getStatusList() {
        return contactConstants.getStatusesEnabled();
    }

    /**
     * @return - The salutations.
     */
    @Override
    public List<DropDown> getSalutaionList() {
        return contactConstants.getSalutationList();
    }

    /**
     * @return - All the contact types.
     */
    @Override
    public List<DropDown> getContactTypeList() {
        // Gives every type, where getContactTypeEnabledList gives only the enabled ones. The two
        // lists are read separately from ContactConstants.
        return contactConstants.getContactTypeList();
    }

    /**
     * @return - The contact types that are enabled.
     */
    public List<DropDown> getContactTypeEnabledList() {
        return contactConstants.getTypeEnabled();
    }

    /**
     * @return - All the contact categories.
     */
    @Override
    public List<DropDown> getCategoriesList() {
        // Gives every category, where getCategoriesEnabledList gives only the enabled ones.
        return contactConstants.getCategoriesList();
    }

    /**
     * @return - The contact categories that are enabled.
     */
    @Override
    public List<DropDown> getCategoriesEnabledList() {
        return contactConstants.getCategoriesEnabled();
    }

    /**
     * @return - The languages.
     */
    public List<DropDown> getLanguagesList() {
        return contactConstants.getLanguages();
    }
}
