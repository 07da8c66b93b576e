package com.velviza.ganttchartlibrary.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the Gantt chart from the latest load. The answer holds "projectData", whose first
 * object is the project (its own row, type PROJECT) with a "tasks" array; each task object's
 * "type" is TASK, SUB_TASK or MILESTONE. Rows keep that order.
 */
public class GanttData {

	private static GanttData ganttData;

	private final List<Task> tasks = new ArrayList<>();

	public static void initGanttData(JSONObject response) {
		GanttData data = new GanttData();
		JSONArray projectData = response.optJSONArray("projectData");
		JSONObject project = projectData != null ? projectData.optJSONObject(0) : null;
		if (project != null) {
			data.tasks.add(new Task("PROJECT", project));
			JSONArray taskArray = project.optJSONArray("tasks");
			for (int i = 0; taskArray != null && i < taskArray.length(); i++) {
				JSONObject taskObject = taskArray.optJSONObject(i);
				data.tasks.add(new Task(taskObject.optString("type", "TASK"), taskObject));
			}
		}
		ganttData = data;
	}

	public static GanttData getGanttData() {
		return ganttData;
	}

	public List<Task> getTasks() {
		return tasks;
	}
}
