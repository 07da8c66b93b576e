/*
 * Supplies the follow-up settings for RenderHelper: getEmptyDataIcon returns 0 and every other
 * list, map, label, key and bundle getter returns null, so only the web layout and config data
 * calls return content. Both of those read VelvizaGlobalConfigData.followupConfigData and pass
 * this helper's context.
 */
package com.velviza.activities.followups;

import android.content.Context;
import android.os.Bundle;

import com.velviza.apptivobase.data.DropDown;
import com.velviza.common.ListHelper;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.FollowupConfigData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class FollowupHelper extends RenderHelper {

	FollowupHelper(Context context) {
		super(context);
	}

	public JSONArray getCollaborationArray() {
		return null;
	}

	public Map<String, String> getCollaborationOptionsMap() {
		return null;
	}

	public List<String> getCollaborationOptions() {
		return null;
	}
	
	public Map<String, String> getViewSetting() {
		return null;
	}

	public List<DropDown> getEmailTemplateList() {
		return null;
	}

	public List<DropDown> getAddressTypes() {
		return null;
	}

	public List<DropDown> get360Objects() {
		return null;
	}

	public List<DropDown> getSortRangeDropDownList() {
		return null;
	}

	public List<DropDown> getTagsList() {
		return null;
	}

	public List<DropDown> getTeams() {
		return null;
	}

	@Override
	public JSONArray getQuickLinks() {
		return null;
	}

	@Override
	public int getEmptyDataIcon() {
		return 0;
	}

	@Override
	public String getEmptyMessage() {
		return null;
	}

	@Override
	public String getSearchHint() {
		return null;
	}

	@Override
	public List<ListHelper> getListLayout() {
		return null;
	}

	@Override
	public String getObjectRefIdKey() {
		return null;
	}

	@Override
	public String getAppName() {
		return null;
	}

	@Override
	public String getPluralAppName() {
		return null;
	}

	@Override
	public String getSingularAppName() {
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
	public String getDefault360Object() {
		return null;
	}

	@Override
	public Map<String, String> getMobileViewList() {
		return null;
	}

	@Override
	public Bundle getPrivilegeInfo() {
		return null;
	}

	@Override
	public String getAssociationType() {
		return null;
	}
	@Override
	public String getObjectWebLayout() {
		
		// Creates the shared follow-up config data when it is absent, so the layout read below has
		// an object to call.
		if(VelvizaGlobalConfigData.followupConfigData == null)
		{
			VelvizaGlobalConfigData.followupConfigData = new FollowupConfigData();
		}
		return VelvizaGlobalConfigData.followupConfigData.getFollowupWebLayout(context);
	}

	@Override
	public String getConfigData() {
		
		// Unlike getObjectWebLayout, this does not create followupConfigData itself: it calls
		// getVelvizaGlobalConfigDataInstance, discards the result, and then reads the field.
		VelvizaGlobalConfigData.getVelvizaGlobalConfigDataInstance();
		return VelvizaGlobalConfigData.followupConfigData.getFollowupConfigData(context);
	}

}
