/*
 * Used in two steps: the host calls initExpenseAttendees with the category value view, then
 * onCreateView reads saved lines from the "attendeeData" argument and builds one section per
 * enabled attendee type, filled from the matching lines. attendeeContainers maps each type id to
 * its rows container; it is filled while sections are built and read by saveAttendees when Done is
 * chosen. The saved lines therefore come only from the rows currently in those containers, in the
 * same JSON shape that is read in.
 */
package com.velviza.expensereport;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendees of an expense whose category tracks them: one section per enabled attendee type,
 * each with its attendees, their number and a field to add one. Done keeps the attendee lines on
 * the selected category (the tag of the category value view), from where the expense sends them.
 */
public class ExpenseAttendees extends Fragment {

    private Context context;
    private AppCommonUtil commonUtil;
    private TextView tvCategoryValue;
    private String isFrom;
    /* The attendee rows container of each attendee type id */
    private final Map<String, ViewGroup> attendeeContainers = new HashMap<>();

    /**
     * @param context        - The context of the caller.
     * @param tvCategoryValue - The category value view; its tag is the selected category DropDown.
     * @param isFrom         - "Create" or "list", the screen this is opened from.
     */
    public void initExpenseAttendees(Context context, TextView tvCategoryValue, String isFrom) {
        // If this is never called, tvCategoryValue stays null and saveAttendees stores nothing.
        this.context = context;
        this.tvCategoryValue = tvCategoryValue;
        this.isFrom = isFrom;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity replaces any context passed in; the cast to VelvizaHomePage below needs the
        // host activity to be one.
        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        View view = inflater.inflate(R.layout.expense_attendees, container, false);
        LinearLayout llAttendeeTypes = (LinearLayout) view.findViewById(R.id.ll_attendee_types);
        // Stays null when the argument is missing or not valid JSON, and every section then starts
        // empty.
        JSONArray attendeeLines = null;
        if (getArguments() != null && getArguments().getString("attendeeData") != null) {
            try {
                attendeeLines = new JSONArray(getArguments().getString("attendeeData"));
            } catch (JSONException e) {
                Log.d("ExpenseAttendees", "onCreateView: " + e.getMessage());
            }
        }
        // A null list builds no sections, and Done then stores an empty array.
        List<DropDown> attendeeTypes = new ExpenseReportHelper(context).getAttendeeTypeListEnabled();
        if (attendeeTypes != null) {
            for (DropDown attendeeType : attendeeTypes) {
                addAttendeeType(inflater, llAttendeeTypes, attendeeType, attendeeLines);
            }
        }
        // Without this call the Done item set up in onCreateOptionsMenu would not appear.
        setHasOptionsMenu(true);
        ((VelvizaHomePage) context).updateActionBarDetails("Attendees", null);
        return view;
    }

    /**
     * Adds the section of one attendee type with the attendees of its line in attendeeLines.
     */
    private void addAttendeeType(LayoutInflater inflater, ViewGroup llAttendeeTypes, DropDown attendeeType,
                                 JSONArray attendeeLines) {
        final LinearLayout llAttendeeType = (LinearLayout) inflater.inflate(R.layout.expense_attendee_type,
                llAttendeeTypes, false);
        // The type id is both the key in attendeeContainers and the tag of the count view, which
        // noOfAttendeesCalculation finds with findViewWithTag.
        final String rowId = attendeeType.getId();
        ((TextView) llAttendeeType.findViewById(R.id.tv_attendee_type)).setText(attendeeType.getName());
        llAttendeeType.findViewById(R.id.tv_attendee_count).setTag(rowId);
        final ViewGroup llAttendees = (ViewGroup) llAttendeeType.findViewById(R.id.ll_attendees);
        attendeeContainers.put(rowId, llAttendees);
        // Every line whose attendeeTypeId matches contributes, so two lines for one type add the
        // attendees of both.
        for (int i = 0; attendeeLines != null && i < attendeeLines.length(); i++) {
            JSONObject attendeeLine = attendeeLines.optJSONObject(i);
            if (attendeeLine != null && rowId.equals(attendeeLine.optString("attendeeTypeId"))) {
                JSONArray attendees = attendeeLine.optJSONArray("attendees");
                for (int j = 0; attendees != null && j < attendees.length(); j++) {
                    JSONObject attendee = attendees.optJSONObject(j);
                    // Restored attendees keep their objectRefId; names typed in the field are
                    // added with an empty id.
                    addAttendee(llAttendees, llAttendeeType, rowId, attendee.optString("objectRefId"),
                            attendee.optString("objectRefName"));
                }
            }
        }
        final EditText etAttendeeName = (EditText) llAttendeeType.findViewById(R.id.et_attendee_name);
        llAttendeeType.findViewById(R.id.iv_add_attendee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etAttendeeName.getText().toString().trim();
                // Blank or space-only names are ignored, and the field is cleared only after a
                // name is added.
                if (!"".equals(name)) {
                    addAttendee(llAttendees, llAttendeeType, rowId, "", name);
                    etAttendeeName.setText("");
                }
            }
        });
        // Sets the count once after the restored rows are added, e.g. a container with 3 children
        // shows 2.
        noOfAttendeesCalculation(llAttendees, llAttendeeType, rowId);
        llAttendeeTypes.addView(llAttendeeType);
    }

    private void addAttendee(ViewGroup llAttendees, LinearLayout llAttendeeType, String rowId, String id, String name) {
        DropDown attendee = new DropDown();
        attendee.setId(id);
        attendee.setName(name);
        commonUtil.updateAttendeesAndAssociations(context, attendee, llAttendees, 0, true, null, "Attendees",
                null, false, false, rowId, llAttendeeType);
    }

    /**
     * Shows the number of attendee rows of the container (all children but the trailing add row)
     * in the count view of the section, tagged with rowId.
     */
    public void noOfAttendeesCalculation(ViewGroup container, LinearLayout linearLayoutAddAttendees, String rowId) {
        TextView tvCount = (TextView) linearLayoutAddAttendees.findViewWithTag(rowId);
        if (tvCount != null) {
            // The count is one less than the child count; Math.max keeps it at 0 for an empty
            // container.
            tvCount.setText(String.valueOf(Math.max(0, container.getChildCount() - 1)));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items other screens added, so only the inflated home menu with the
        // changes below is shown.
        menu.clear();
        inflater.inflate(R.menu.home_page_menu, menu);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_advanced_search).setVisible(false);
        MenuItem doneItem = menu.findItem(R.id.action_create);
        doneItem.setVisible(true);
        // With no icon, the item shows its "Done" title as text.
        doneItem.setIcon(0);
        doneItem.setTitle("Done");
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_create) {
            // Saving comes before the pop, so the category already holds the new lines when the
            // earlier screen returns.
            saveAttendees();
            getFragmentManager().popBackStack();
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the attendee lines (one per attendee type with attendees) and keeps them on the
     * selected category.
     */
    private void saveAttendees() {
        // A new array each time, so the lines stored on the category are replaced, not merged.
        JSONArray attendeeLines = new JSONArray();
        try {
            // HashMap order is not defined, so the saved lines may not follow the order of the
            // sections on screen.
            for (Map.Entry<String, ViewGroup> entry : attendeeContainers.entrySet()) {
                ViewGroup llAttendees = entry.getValue();
                JSONArray attendees = new JSONArray();
                // The last child is left out, as in noOfAttendeesCalculation.
                for (int i = 0; i < llAttendees.getChildCount() - 1; i++) {
                    View nameView = llAttendees.getChildAt(i).findViewById(androidx.media.R.id.text);
                    // Rows without a DropDown tag on that view are skipped.
                    if (nameView != null && nameView.getTag() instanceof DropDown) {
                        DropDown attendee = (DropDown) nameView.getTag();
                        JSONObject attendeeObject = new JSONObject();
                        attendeeObject.put("objectRefId", attendee.getId());
                        attendeeObject.put("objectRefName", attendee.getName());
                        attendees.put(attendeeObject);
                    }
                }
                // A type with no attendees gets no line; e.g. sections with 3 and 0 attendees give
                // one line with noOfAttendees 3.
                if (attendees.length() > 0) {
                    JSONObject attendeeLine = new JSONObject();
                    attendeeLine.put("attendeeTypeId", entry.getKey());
                    attendeeLine.put("noOfAttendees", attendees.length());
                    attendeeLine.put("attendees", attendees);
                    attendeeLines.put(attendeeLine);
                }
            }
        } catch (JSONException e) {
            // Lines finished before the exception are still stored below.
            Log.d("ExpenseAttendees", "saveAttendees: " + e.getMessage());
        }
        // Without a DropDown tag on the category value view, nothing is stored.
        if (tvCategoryValue != null && tvCategoryValue.getTag() instanceof DropDown) {
            ((DropDown) tvCategoryValue.getTag()).setExpenseAttendeeArray(attendeeLines);
        }
    }
}
