package com.velviza.ganttchartlibrary.model;

import com.velviza.apptivobase.R;

import org.json.JSONObject;

/**
 * One row of the Gantt chart, read from its JSON object: type (PROJECT, TASK, SUB_TASK or
 * MILESTONE), "name", "startDate" and "endDate" as yyyy-MM-dd, and "status".
 */
public class Task {

	private final String type;
	private final JSONObject taskObject;

	public Task(String type, JSONObject taskObject) {
		this.type = type;
		this.taskObject = taskObject;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return taskObject.optString("name");
	}

	public String getStartDate() {
		return taskObject.optString("startDate");
	}

	public String getEndDate() {
		return taskObject.optString("endDate");
	}

	public String getStatus() {
		return taskObject.optString("status");
	}

	public JSONObject getTaskObject() {
		return taskObject;
	}

	/** The icon shown before the row's name. */
	public int getResource() {
		if ("PROJECT".equals(type)) {
			return R.drawable.ic_action_projects;
		} else if ("MILESTONE".equals(type)) {
			return R.drawable.triangle_up;
		}
		return R.drawable.ic_action_task;
	}
}
