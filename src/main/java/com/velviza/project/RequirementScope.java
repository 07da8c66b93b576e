/*
 * Shows the requirements related to a project as scope rows; all four row fields are used, so none
 * is hidden.
 */
package com.velviza.project;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ProjectTeam tab that lists the requirements related to a project.
 */
public class RequirementScope extends ProjectScopeList {

    public void initRequirementScope(JSONArray array, JSONObject detailObject) {
        initScopeList(array, detailObject);
    }

    @Override
    String[] getLabels() {
        return new String[]{"Number", "Summary", "Status", "Business Value"};
    }

    @Override
    String[] getKeys() {
        // Each key is read with optString, so a requirement without it shows an empty field.
        return new String[]{"requirementNumber", "summary", "statusName", "businessValue"};
    }

    @Override
    String getNoValueMessage() {
        return "No requirements found.";
    }
}
