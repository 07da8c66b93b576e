/*
 * Shows a project's employees as scope rows holding only a name and an email.
 */
package com.velviza.project;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ProjectTeam tab that lists the employees of a project.
 */
public class EmployeeTeam extends ProjectScopeList {

    public void initEmployeeTeam(JSONArray array, JSONObject detailObject) {
        initScopeList(array, detailObject);
    }

    @Override
    String[] getLabels() {
        return new String[]{"Name", "Email", "", ""};
    }

    @Override
    String[] getKeys() {
        // The null keys make the row adapter hide the third and fourth fields together with their
        // labels.
        return new String[]{"employeeName", "emailId", null, null};
    }

    @Override
    String getNoValueMessage() {
        return "No employees found.";
    }
}
