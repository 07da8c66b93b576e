/*
 * Keeps one lazily created instance that holds the event module's home page view names, its
 * privilege settings as a JSON array and its custom view drop-down list. Callers store values
 * through the setters and read them later through the same shared object. Each field stays null
 * until its setter is called.
 */
package com.velviza.activities.event;

import com.velviza.apptivobase.data.DropDown;

import java.util.List;

import org.json.JSONArray;

/**
 * EventConstants holds the attributes and its getters and setters for event module.
 */
public class EventConstants {

    private List<String> homePageViews;
    private JSONArray privilegeSettings;
    private List<DropDown> customViewList;
    private static EventConstants eventConstants;

    private EventConstants() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * values set by one caller are seen by all others.
     */
    public static EventConstants getEventConstantsInstance() {
        if(eventConstants == null) {
            eventConstants = new EventConstants();
        }
        return eventConstants;
    }

    public void setHomePageViews(List<String> homePageViews) {
        this.homePageViews = homePageViews;
    }

    public List<String> getHomePageViews() {
        return homePageViews;
    }

    public List<DropDown> getCustomViewList() {
        return customViewList;
    }

    public void setCustomViewList(List<DropDown> customViewList) {
        this.customViewList = customViewList;
    }


    public void setPrivilegeSettings(JSONArray privilegeSettings) {
        this.privilegeSettings = privilegeSettings;
    }

    public JSONArray getPrivilegeSettings() {
        return privilegeSettings;
    }
}
