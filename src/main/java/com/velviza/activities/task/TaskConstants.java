/*
 * Holds task-module lookup data in one process-wide instance: status lists, custom views, home
 * page views and privilege settings. getTaskConstantsInstance creates the object on its first call
 * and returns that same object afterwards, so a value set by one caller is seen by all the others.
 * Every field stays null until its setter runs, and each setter keeps the passed reference itself
 * rather than a copy.
 */
package com.velviza.activities.task;

import com.velviza.apptivobase.data.DropDown;

import java.util.List;

import org.json.JSONArray;

/**
 * Task Constants contains details required for Task module
 *
 */
public class TaskConstants {

  /**
   * Static holder for the single instance; it stays null until getTaskConstantsInstance first
   * runs.
   */
  private static TaskConstants taskConstants;

  private List<DropDown> statusList;

  private List<DropDown> customViewList;

  private List<DropDown> statusListEnabled;

  private List<String> homePageViews;

  private JSONArray privilegeSettings;

  public static TaskConstants getTaskConstantsInstance() {
    if (taskConstants == null) {
      taskConstants = new TaskConstants();
    }
    return taskConstants;
  }

  public List<DropDown> getStatusList() {
    return statusList;
  }

  public void setStatusList(List<DropDown> statusList) {
    this.statusList = statusList;
  }

  public List<DropDown> getCustomViewList() {
    return customViewList;
  }

  public void setCustomViewList(List<DropDown> customViewList) {
    this.customViewList = customViewList;
  }

  public List<DropDown> getStatusListEnabled() {
        return statusListEnabled;    }

  public void setStatusListEnabled(List<DropDown> statusListEnabled) {
       this.statusListEnabled = statusListEnabled;    }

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
