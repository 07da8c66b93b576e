/*
 * Turns a timesheet JSON object into an expandable list with one group per task and one child row
 * per group that shows hours for each date. The constructor builds the display date labels from
 * startDate and endDate. It either takes the input's taskWorkLogList as given or builds one
 * work-log array per task from that task's workLogData. The per-task work-log arrays are read by
 * group index alongside taskList. Group headers show the task name, an optional project name and a
 * subtotal summed from workLogData. Child rows sum comma-separated durations per date, and
 * expanding one group collapses all the others.
 */
package com.velviza.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apputil.AppCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandableAdapter implements ExpandableListAdapter {
    private JSONArray taskList;
    private JSONArray taskWorkLogList;
    /**
     * Display labels in the "EEE, dd MMM" pattern; the label at index i is paired with the
     * work-log object at index i of a task's work-log array.
     */
    private List<String> dateList = new ArrayList<>();
    Context context;
    private ExpandableListView expandableListView;
    private boolean isSingleProject;

    public ExpandableAdapter(Context context,
                             ExpandableListView expandableListView, JSONObject timeSheetAndDate) {
        this.context = context;
        this.expandableListView = expandableListView;
        this.taskList = timeSheetAndDate.optJSONArray("taskList");
        String startDate = timeSheetAndDate.optString("startDate");
        String endDate = timeSheetAndDate.optString("endDate");
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);

        String projectId = appCommonUtil.isFromProject(timeSheetAndDate);
        // True only when isFromProject returns "singleProject"; in that case group headers never
        // show the project name.
        this.isSingleProject = "singleProject".equals(projectId) ? true : false;
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        // The field's initial empty list is handed to getDateList and the returned list replaces
        // it.
        this.dateList = appCommonUtil.getDateList(dateList, startDate, endDate,
                defaultConstants.getUserData().getDateFormat(), "EEE, dd MMM");

        JSONArray taskWorkLogArray = timeSheetAndDate.optJSONArray("taskWorkLogList");
        // A non-empty taskWorkLogList from the input is used as it is; otherwise one array per
        // task is built below.
        if (taskWorkLogArray != null && taskWorkLogArray.length() > 0) {
            this.taskWorkLogList = taskWorkLogArray;
        } else {
            // This list uses the "EEE dd MMM" pattern without a comma and is only passed to
            // formWorkLogArray, separate from the display labels in dateList.
            List<String> dateListDBFormat = appCommonUtil.getDateList(new ArrayList<>(), startDate, endDate,
                    defaultConstants.getUserData().getDateFormat(), "EEE dd MMM");
            JSONArray workLogArray = new JSONArray();
            for (int taskIndex = 0; taskIndex < taskList.length(); taskIndex++) {
                JSONObject taskObject = taskList.optJSONObject(taskIndex);
                if(taskObject != null){
                    taskWorkLogArray = taskObject.optJSONArray("workLogData");
                    workLogArray.put(appCommonUtil.formWorkLogArray(taskWorkLogArray, dateListDBFormat));
                }
            }
            this.taskWorkLogList = workLogArray;
        }
    }



    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View renderView = View.inflate(context, R.layout.time_sheet_row, null);
        LinearLayout dateHoursContainer;
        // The row is filled only when the task has work-log data for its dates.
        JSONArray workLogDataArray = taskWorkLogList.optJSONArray(groupPosition);
        if (workLogDataArray != null && workLogDataArray.length() > 0) {
            dateHoursContainer = renderView
                    .findViewById(R.id.date_hours_container);
            renderDateHoursView(dateHoursContainer,
                    workLogDataArray, dateList);
        }
        if (renderView != null) {
            renderView.invalidate();
        }
        return renderView;
    }

    @Override
    public int getChildrenCount(int i) {
        // Every task has exactly one child, the row holding its per-date hours.
        return 1;
    }

    @Override
    public long getCombinedChildId(long l, long l1) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long l) {
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // taskList must be non-null here, as in the constructor's loop, or this call throws.
        return taskList.length();
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View taskInfoView = View.inflate(context, R.layout.time_sheet_header,
                null);
        TextView taskNameTxt = taskInfoView.findViewById(R.id.tv_title);
        TextView projectNameTxt = taskInfoView.findViewById(R.id.tv_project);
        TextView subTotalTxt = taskInfoView.findViewById(R.id.tv_total_hours);
        ImageView nextImageView = taskInfoView.findViewById(R.id.iv_next);

        JSONObject taskObject = taskList.optJSONObject(groupPosition);
        String taskName = taskObject.optString("taskName");
        String projectId = taskObject.optString("projectId");
        String projectName = taskObject.optString("projectName");
        String subTotal = calculateSubTotal(taskObject);

        taskNameTxt.setText(taskName);
        subTotalTxt.setText(subTotal);
        // The project name is shown only for a non-empty projectId on a timesheet that is not
        // single-project; otherwise the layout's own visibility is left as is.
        if (projectId != null && !"".equals(projectId) && !isSingleProject) {
            projectNameTxt.setVisibility(View.VISIBLE);
            projectNameTxt.setText(projectName);
        }

        // Only the icon changes between the expanded and collapsed states; both use the same
        // primary tint.
        if (isExpanded) {
            nextImageView.setColorFilter(AppCommonUtil.getColor(context,R.color.primary), PorterDuff.Mode.SRC_IN);
            nextImageView.setImageResource(R.drawable.ic_action_collapse);
        } else {
            nextImageView.setColorFilter(AppCommonUtil.getColor(context,R.color.primary), PorterDuff.Mode.SRC_IN);
            nextImageView.setImageResource(R.drawable.ic_action_expand);
        }

        taskInfoView.invalidate();
        return taskInfoView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when taskList has no tasks.
        return false;
    }

    @Override
    public void onGroupCollapsed(int i) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Collapsing every other group keeps at most one group open at a time.
        int len = getGroupCount();
        for (int i = 0; i < len; i++) {
            if (i != groupPosition) {
                expandableListView.collapseGroup(i);
            }
        }
    }

    /**
     * Observers are not stored, so no data change is ever reported through them.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    /**
     * Adds one date_hours_view per date label, pairing label i with work-log object i and summing
     * its comma-separated "durations" string. Empty or "." pieces count as zero, so "1.5,,2" gives
     * 1.5 + 0 + 2 = 3.5 and shows "3.50". An empty string shows "0.00".
     */
    private void renderDateHoursView(
            LinearLayout dateHoursContainer, JSONArray workLogDataArray,
            List<String> dateList) {
        for (int index = 0; index < dateList.size(); index++) {
            LinearLayout dateHourLayout = (LinearLayout) View.inflate(context,
                    R.layout.date_hours_view, null);
            TextView dateTxt = dateHourLayout
                    .findViewById(R.id.tv_date);
            TextView hoursTxt = dateHourLayout
                    .findViewById(R.id.tv_hours);
            // Each index of dateList needs an object at the same index here; otherwise workLogObj
            // is null on the next line.
            JSONObject workLogObj = workLogDataArray.optJSONObject(index);
            String date = dateList.get(index);
            String workLogDuration = workLogObj.optString("durations");
            String[] durations;
            String duration = "0";
            double dayTotal = 0;
            if (workLogDuration != null
                    && !"".equals(workLogDuration)) {
                durations = workLogDuration.split(",");
                for (String taskDuration : durations) {
                    if ("".equals(taskDuration) || ".".equals(taskDuration)) {
                        taskDuration = "0";
                    }
                    dayTotal = dayTotal + Double.parseDouble(taskDuration);
                    // The running total is kept as a string and parsed again for formatting.
                    duration = String.valueOf(dayTotal);
                }
            }
            String hours = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(duration));
            dateTxt.setText(date);
            hoursTxt.setText(hours);
            dateHoursContainer.addView(dateHourLayout);
        }
    }

    /**
     * Sums the "workLogDuration" strings of every workLogData entry of a task. For example,
     * entries "2,1" and "0.5" give 3.5, which is returned as "3.50". A missing or empty array
     * returns "0.00".
     */
    private String calculateSubTotal(JSONObject taskObject) {
        JSONArray workLogDataArray = taskObject
                .optJSONArray("workLogData");
        String subTotal = "0";
        double dayTotal = 0;
        if (workLogDataArray != null && workLogDataArray.length() > 0) {
            for (int index = 0; index < workLogDataArray.length(); index++) {
                JSONObject workLogObj = workLogDataArray.optJSONObject(index);
                String workLogDurations = workLogObj
                        .optString("workLogDuration");
                String[] durations = workLogDurations.split(",");
                // The split result of an empty string is ignored, so an empty entry adds nothing.
                if (!"".equals(workLogDurations)) {
                    for (String duration : durations) {
                        if ("".equals(duration) || ".".equals(duration)) {
                            duration = "0";
                        }
                        dayTotal = dayTotal + Double.parseDouble(duration);
                        subTotal = String.valueOf(dayTotal);
                    }
                }
            }
        }
        // Locale.ENGLISH keeps the dot as the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH,
                "%.2f", Double.parseDouble(subTotal));
    }

}
