/*
 * Holds the call log's shared lookup data: several dropdown lists, home page view names and
 * privilege settings, kept in one lazily created instance. Callers get the instance from
 * getCallLogConstantsInstance, fill it through the setters and read it back through the getters.
 * Every getter returns exactly the reference last passed to its setter, or null if that setter has
 * not been called yet. Each dropdown category has a plain list and a companion "Enable" list, and
 * the two are set on their own.
 */
package com.velviza.activities.callLog;

import com.velviza.apptivobase.data.DropDown;

import java.util.List;

import org.json.JSONArray;

/**
 * CallLogConstants contains the static values for call log. Single instance of CallLogConstants created
 * and stored values in it.
 */

public class CallLogConstants {
    /**
     * Shared instance, built on the first call to getCallLogConstantsInstance and returned by
     * every later call.
     */
    private static CallLogConstants callLogConstants;
    /**
     * Each plain list here sits beside an "Enable" list of the same category, and nothing keeps
     * the two in step, so callers must set both.
     */
    private List<DropDown> connectionList;
    private List<DropDown> connectionListEnable;
    private List<DropDown> sentiment;
    private List<DropDown> sentimentListEnable;
    private List<DropDown> dispositionList;
    private List<DropDown> dispositionListEnable;
    private List<String> homePageViews;
    /**
     * Privilege settings stay as raw JSON, so readers must parse the entries themselves.
     */
    private JSONArray privilegeSettings;
    private List<DropDown> callTypeList;
    private List<DropDown> callTypeListEnable;

    /**
     * A private constructor means the static accessor is the only way to get an instance.
     */
    private CallLogConstants() {
    }

    /**
     * The first call builds the instance with every field null, so the setters must run before the
     * getters return data.
     */
    public static CallLogConstants getCallLogConstantsInstance() {
        if (callLogConstants == null) {
            callLogConstants = new CallLogConstants();
        }
        return callLogConstants;
    }

    public void setCallTypeList(List<DropDown> callTypeList){
        this.callTypeList = callTypeList;
    }

    public List<DropDown> getCallTypeList(){
        return callTypeList;
    }

    public void setCallTypeListEnable(List<DropDown> callTypeListEnable){
        this.callTypeListEnable = callTypeListEnable;
    }

    public List<DropDown> getCallTypeListEnable(){
        return callTypeListEnable;
    }

    public void setHomePageViews(List<String> homePageViews) {
        this.homePageViews = homePageViews;
    }

    public List<String> getHomePageViews() {
        return homePageViews;
    }

    public void setDispositionListEnable(List<DropDown> dispositionListEnable) {
        this.dispositionListEnable = dispositionListEnable;
    }

    public void setDispositionList(List<DropDown> dispositionList) {
        this.dispositionList = dispositionList;
    }

    public List<DropDown> getDispositionListEnable() {
        return dispositionListEnable;
    }

    public List<DropDown> getDispositionList() {
        return dispositionList;
    }

    public void setSentimentListEnable(List<DropDown> sentimentListEnable) {
        this.sentimentListEnable = sentimentListEnable;
    }

    public void setSentiment(List<DropDown> sentiment) {
        this.sentiment = sentiment;
    }

    public List<DropDown> getSentimentListEnable() {
        return sentimentListEnable;
    }

    public List<DropDown> getSentiment() {
        return sentiment;
    }

    public List<DropDown> getConnectionListEnable() {
        return connectionListEnable;
    }

    public void setConnectionListEnable(List<DropDown> connectionListEnable) {
        this.connectionListEnable = connectionListEnable;
    }

    public List<DropDown> getConnectionList() {
        return connectionList;
    }

    public void setConnectionList(List<DropDown> connectionList) {
        this.connectionList = connectionList;
    }

    public void setPrivilegeSettings(JSONArray privilegeSettings){
        this.privilegeSettings = privilegeSettings;
    }

    /**
     * Returns null until setPrivilegeSettings has been called on the shared instance.
     */
    public JSONArray getPrivilegeSettings(){
        return this.privilegeSettings;
    }
}
