/*
 * Shows one checkbox per task in the "taskList" of the JSON given as the "detailData" argument,
 * with every box checked at first. checkedTasks runs parallel to taskList by index: each box
 * writes its own slot, and OK reads the slots to copy the checked tasks into "tasksList" on the
 * same detail object. OK pops this screen first and then hands the detail on. It goes to the
 * callback from initTaskFromInvoice when one was set, or else it opens the invoice screen for the
 * project. The hosting activity must be a VelvizaHomePage.
 */
package com.velviza.invoice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnObjectSelect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the billable tasks of a project as checkboxes, all checked at first. OK passes the
 * project detail with the checked tasks under "tasksList" on to the invoice create screen:
 * through the callback when one was given ("FromTaskList"), else straight to the invoice form.
 */
public class TaskFromInvoiceProject extends Fragment {

    private Context context;
    private VelvizaHomePage velvizaHomePage;
    private String isFrom;
    private OnObjectSelect callBack;
    private JSONObject detailObject;
    private JSONArray taskList;
    private boolean[] checkedTasks;

    /**
     * @param isFrom - The screen this list is opened from.
     * @param callBack - Gets the selection as "FromTaskList"; may stay unset.
     */
    public void initTaskFromInvoice(String isFrom, OnObjectSelect callBack) {
        // These are plain fields, not arguments, so initTaskFromInvoice has to be called before
        // the fragment is shown.
        this.isFrom = isFrom;
        this.callBack = callBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_rate_list, container, false);
        context = getActivity();
        velvizaHomePage = (VelvizaHomePage) context;
        LinearLayout selectContainer = (LinearLayout) view.findViewById(R.id.select_container);
        Button btOk = (Button) view.findViewById(R.id.bt_ok);
        try {
            // Text that is not a JSON object is logged and replaced by an empty object, which
            // gives an empty task list and an empty title.
            detailObject = new JSONObject(getArguments().getString("detailData"));
        } catch (JSONException e) {
            Log.d("TaskFromInvoiceProject", "onCreateView: " + e.getMessage());
            detailObject = new JSONObject();
        }
        // A detail with no "taskList" array gets an empty one, so OK still works and sends an
        // empty "tasksList".
        taskList = detailObject.optJSONArray("taskList");
        if (taskList == null) {
            taskList = new JSONArray();
        }
        // One slot per task, so checkedTasks[i] always describes taskList entry i.
        checkedTasks = new boolean[taskList.length()];
        for (int i = 0; i < taskList.length(); i++) {
            addTask(selectContainer, taskList.optJSONObject(i), i);
        }
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createInvoice();
            }
        });
        // Called directly so the title is set on first display; the framework calls it only when
        // the fragment is hidden or shown again.
        onHiddenChanged(false);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && velvizaHomePage != null) {
            velvizaHomePage.updateActionBarDetails(detailObject.optString("name"), "Select Tasks");
        }
    }

    /**
     * Adds one checkbox row for a task; the row keeps its check state in checkedTasks.
     */
    private void addTask(ViewGroup selectContainer, JSONObject task, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.tags_items, selectContainer, false);
        TextView tvTask = (TextView) itemView.findViewById(R.id.tags_text);
        final CheckBox cbTask = (CheckBox) itemView.findViewById(R.id.tags_check);
        // The label is the name with the hours in brackets: "Design" with "12" shows "Design
        // (12)", and missing keys give " ()".
        tvTask.setText(task.optString("serviceTaskName") + " (" + task.optString("serviceTaskHours") + ")");
        // The slot starts true to match the checked box, so OK with no taps sends every task.
        checkedTasks[position] = true;
        cbTask.setChecked(true);
        cbTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already toggled the box, so isChecked gives the new state to store.
                checkedTasks[position] = cbTask.isChecked();
            }
        });
        selectContainer.addView(itemView);
    }

    /**
     * Puts the checked tasks under "tasksList" and opens the invoice create screen with them.
     */
    private void createInvoice() {
        JSONArray tasksList = new JSONArray();
        // With three tasks and only the middle one unchecked, tasksList gets tasks 0 and 2, in
        // their order.
        for (int i = 0; i < taskList.length(); i++) {
            if (checkedTasks[i]) {
                tasksList.put(taskList.optJSONObject(i));
            }
        }
        try {
            // This changes detailObject itself, so pressing OK again replaces the earlier
            // "tasksList".
            detailObject.put("tasksList", tasksList);
        } catch (JSONException e) {
            Log.d("TaskFromInvoiceProject", "createInvoice: " + e.getMessage());
        }
        // This screen is popped before the selection is handed on, so the next screen does not
        // open on top of it.
        getFragmentManager().popBackStack();
        if (callBack != null) {
            callBack.onObjectSelect("", null, "FromTaskList", isFrom, false, detailObject.toString(), null);
        } else {
            // The project id is read from "projectId", or else from "id". If both are empty,
            // objectRefId becomes 0.
            String projectId = detailObject.optString("projectId");
            if ("".equals(projectId)) {
                projectId = detailObject.optString("id");
            }
            Bundle bundle = new Bundle();
            bundle.putLong("objectId", AppConstants.OBJECT_INVOICE);
            bundle.putLong("objectRefId", "".equals(projectId) ? 0 : Long.parseLong(projectId));
            bundle.putString("tagName", "InvoiceFromProject");
            // The detail with its chosen tasks goes as a JSON string, and the bundle marks the
            // target as an invoice made from a project.
            new AppCommonUtil(context).listClickPopulation(velvizaHomePage, bundle, "", detailObject.toString(), "");
        }
    }
}
