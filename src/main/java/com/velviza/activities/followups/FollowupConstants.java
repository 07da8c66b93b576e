/*
 * Lazily created, process-wide holder for follow-up home page views and privilege settings:
 * getFollowUpConstantsInstance builds it on the first call and returns that same instance
 * afterwards, and its fields stay null until their setters run.
 */
package com.velviza.activities.followups;

import java.util.List;

import org.json.JSONArray;

public class FollowupConstants
{
	private static FollowupConstants followupConstants = null;
	private List<String> homePageViews;
	private JSONArray privilegeSettings;
	
	public static FollowupConstants getFollowUpConstantsInstance()
	{
		if(followupConstants == null)
		{
			followupConstants = new FollowupConstants();
		}
		return followupConstants;
	}

	public void setHomePageViews(List<String> homePageViews) {
		this.homePageViews = homePageViews;
	}

	public List<String> getHomePageViews() {
		return homePageViews;
	}

	public void setPrivilegeSettings(JSONArray privilegeSettings) {
		this.privilegeSettings = privilegeSettings;
	}

	public JSONArray getPrivilegeSettings() {
		return privilegeSettings;
	}
	
	
}
