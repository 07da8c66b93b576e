/*
 * Shows one of two bottom sheets: a choice between the image gallery and a file picker, or a
 * cascading year, quarter and month period filter. The caller must call init (period filter) or
 * initFileUpload (upload options) before the sheet is shown, because onCreateView reads the type,
 * listener, context and preselected values those methods store. The period filter builds
 * quarterMap and monthMap from the calendar year map in OpportunityConstants and fills the
 * spinners from them. SpinnerInteractionListener then refills the lower spinners when the user
 * picks another year or quarter. Apply and the upload rows report through BottomSheetListener and
 * then dismiss the sheet.
 */
package com.velviza.charts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.adapters.ObjectMenuExpandableAdapter;
import com.velviza.apptivobase.data.HierarchyItem;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.charts.customdashboard.IntelligenceChartsFragment;
import com.velviza.dbhelper.SubOrdinatesHelper;
import com.velviza.interfaces.OnHierarchySelect;
import com.velviza.opportunities.OpportunityConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BottomSheetFilter extends RoundedBottomSheetDialog implements OnHierarchySelect {

    /**
     * Only the exact value "fileUploadOptions" selects the upload layout; any other value,
     * including null, shows the period filter.
     */
    private String type;
    private Context context;
    private BottomSheetListener bottomSheetListener;
    private Button btn_apply, btn_cancel;
    private Spinner yearSpinner,quarterSpinner,monthSpinner;
    /**
     * Maps a year to its quarter names; monthMap maps a quarter name alone to its month names, so
     * month lookups never involve the year.
     */
    private Map<String, List<String>> quarterMap;
    private Map<String, List<String>> monthMap;
    private ExpandableListView evMenu;
    private String selectedYear;
    private String selectedQuarter;
    private String selectedMonth;
    private IntelligenceChartsFragment.CustomChartData customChartData;
    /**
     * Passed unchanged to openCustomGallery or openNativeFilePicker; it stays false unless
     * initFileUpload sets it.
     */
    private boolean isMultipleFileUpload = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && bottomSheetListener == null) {
            // Recreated by the system without init, so the listener cannot be restored; close the sheet.
            context = getContext();
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Both layouts supply bt_apply and bt_cancel, but only the period filter wires them; the
        // upload layout acts through its two rows instead.
        if(type != null && type.equals("fileUploadOptions")) {
            view = inflater.inflate(R.layout.file_upload_options,
                    container, false);
            btn_apply = view.findViewById(R.id.bt_apply);
            btn_cancel = view.findViewById(R.id.bt_cancel);
            setFileUploadOptionsLayout(view);
        }else{
            view = inflater.inflate(R.layout.period_year_filter,
                    container, false);
            btn_apply = view.findViewById(R.id.bt_apply);
            btn_cancel = view.findViewById(R.id.bt_cancel);
            setData(view);
        }
        return view;
    }

    /**
     * Each row hands the multi-selection flag to the listener and closes the sheet, so
     * bottomSheetListener must already be set by initFileUpload.
     */
    private void setFileUploadOptionsLayout(View view) {
        if(view != null){
            LinearLayout llImageUpload = view.findViewById(R.id.ll_image_upload);
            llImageUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetListener.openCustomGallery(isMultipleFileUpload);
                    dismiss();
                }
            });
            LinearLayout llFileUpload = view.findViewById(R.id.ll_file_upload);
            llFileUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetListener.openNativeFilePicker(isMultipleFileUpload);
                    dismiss();
                }
            });
        }
    }

    /**
     * Builds the lookup maps, fills the three spinners, restores the year, quarter and month
     * passed to init, and wires the Cancel and Apply buttons.
     */
    private void setData(@NonNull View view) {
        final SpinnerInteractionListener listener = new SpinnerInteractionListener();
        yearSpinner = view.findViewById(R.id.sp_year);
        yearSpinner.setTag("yearFilter");
        quarterSpinner = view.findViewById(R.id.sp_quarter);
        quarterSpinner.setTag("quarterFilter");
        monthSpinner = view.findViewById(R.id.sp_month);
        monthSpinner.setTag("monthFilter");
        // Months stay locked until a real quarter is restored or chosen.
        monthSpinner.setEnabled(false);

        List<String> yearList = new ArrayList<>();
        List<String> quarterList = new ArrayList<>();
        List<String> monthList = new ArrayList<>();
        Map<String, Map<String, List<String>>> calendarYearMap = new HashMap<>();
        quarterMap = new HashMap<>();
        monthMap = new HashMap<>();

        OpportunityConstants opportunityConstants = OpportunityConstants.getOpportunityConstantsInstance();
        calendarYearMap = opportunityConstants.getCalendarYearMap();
        if(calendarYearMap != null && calendarYearMap.size() > 0){
            // Each year gets a fresh quarter list. Putting that same list object once per quarter
            // leaves the year mapped to all of its quarters, while a year with no quarters gets no
            // quarterMap entry.
            for (Map.Entry<String, Map<String, List<String>>> entry : calendarYearMap.entrySet()) {
                quarterList = new ArrayList<>();
                yearList.add(entry.getKey());
                for (Map.Entry<String, List<String>> entry1 : entry.getValue().entrySet()) {
                    quarterList.add(entry1.getKey());
                    quarterMap.put(entry.getKey(), quarterList);
                    // Each quarter's months are copied into a new list, so inserting the
                    // placeholder later does not change the calendar year map itself.
                    monthList = new ArrayList<>();
                    monthList.addAll(entry1.getValue());
                    monthMap.put(entry1.getKey(), monthList);
                }
            }
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, yearList);
        yearSpinner.setAdapter(arrayAdapter);

        // A year missing from the list is ignored and the spinner keeps its first item.
        if(selectedYear != null && yearList.contains(selectedYear)){
            int spinnerPosition = arrayAdapter.getPosition(selectedYear);
            yearSpinner.setSelection(spinnerPosition);
        }
        yearSpinner.setOnTouchListener(listener);
        yearSpinner.setOnItemSelectedListener(listener);

        // Looked up by whichever year is now selected; the result is null when there are no years
        // or that year has no quarters.
        List<String> subQuarterList = quarterMap.get(yearSpinner.getSelectedItem());
        quarterSpinner.setOnTouchListener(listener);
        quarterSpinner.setOnItemSelectedListener(listener);
        boolean isListExist = false;

        if(subQuarterList == null){
            subQuarterList = new ArrayList<>();
        }else{
            isListExist = true;
        }
        // Position 0 is the "no quarter" placeholder, so real quarters start at 1. The insert
        // changes the list stored in quarterMap, which is why the listener checks for the
        // placeholder before adding it again.
        subQuarterList.add(0, "Select quarter");
        quarterSpinner.setAdapter(getSpinnerAdapter(subQuarterList));
        if(selectedQuarter != null && subQuarterList.contains(selectedQuarter) && getSpinnerAdapter(subQuarterList) != null){
            int spinnerPosition = getSpinnerAdapter(subQuarterList).getPosition(selectedQuarter);
            quarterSpinner.setSelection(spinnerPosition);

            // A restored real quarter sits at position 1 or higher; only then are that quarter's
            // months loaded and the month spinner enabled.
            if(spinnerPosition != 0){
                monthSpinner.setEnabled(true);
                monthList = monthMap.get(selectedQuarter);
                monthSpinner.setOnTouchListener(listener);
                monthSpinner.setOnItemSelectedListener(listener);
                monthList.add(0, "Select month");
                monthSpinner.setAdapter(getSpinnerAdapter(monthList));
            }
        }else{
            // When no quarter is restored, the month spinner is preloaded with the months of the
            // first real quarter (position 1, just after the placeholder) but stays disabled.
            if(isListExist){
                monthList = monthMap.get(quarterSpinner.getItemAtPosition(1));
            }
            // With no quarters available, the month spinner still shows the placeholder alone.
            if(monthList == null){
                monthList = new ArrayList<>();
            }
            monthSpinner.setOnTouchListener(listener);
            monthSpinner.setOnItemSelectedListener(listener);
            monthList.add(0, "Select month");
            monthSpinner.setAdapter(getSpinnerAdapter(monthList));
        }

        // A restored month re-enables the spinner even if no quarter was restored.
        if(selectedMonth != null && monthList.contains(selectedMonth) && getSpinnerAdapter(monthList) != null){
            int spinnerPosition = getSpinnerAdapter(monthList).getPosition(selectedMonth);
            monthSpinner.setEnabled(true);
            monthSpinner.setSelection(spinnerPosition);
        }


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Position 0 in the quarter and month spinners is the placeholder, so it is reported as
        // null. If no year is selected, selectedYear keeps the value given to init.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yearSpinner.getSelectedItem() != null){
                    selectedYear = yearSpinner.getSelectedItem().toString();
                }
                String quarter;
                if(quarterSpinner.getSelectedItemPosition() != 0) {
                    quarter = quarterSpinner.getSelectedItem().toString();
                }else{
                    quarter = null;
                }

                String month;
                if(monthSpinner.getSelectedItemPosition() != 0) {
                    month = monthSpinner.getSelectedItem().toString();
                }else{
                    month = null;
                }
                // customChartData comes straight from init and is returned so the caller knows
                // which chart the filter applies to.
                bottomSheetListener.onApplyClicked(selectedYear, quarter, month, customChartData);
                dismiss();
            }
        });
    }

    /**
     * Returns a new adapter on every call. Every row, including the placeholder, stays selectable,
     * and dropdown text is drawn black.
     */
    public ArrayAdapter<String> getSpinnerAdapter(List<String> list){
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(Color.BLACK);
                return view;
            }
        };
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerArrayAdapter;
    }

    /**
     * Must run before the period filter is shown: context is used to build the adapters, and the
     * selected values are restored in setData.
     */
    public void init(Context context, BottomSheetListener bottomSheetListener, String selectedYear, String selectedQuarter, String selectedMonth, IntelligenceChartsFragment.CustomChartData customChartData){
        this.context = context;
        this.bottomSheetListener = bottomSheetListener;
        this.selectedYear = selectedYear;
        this.selectedQuarter = selectedQuarter;
        this.selectedMonth = selectedMonth;
        this.customChartData = customChartData;
    }

    /**
     * Must run before the upload options are shown; type must be "fileUploadOptions" to get that
     * layout.
     */
    public void initFileUpload(Context context, BottomSheetListener bottomSheetListener, String type, boolean isMultipleFileUpload){
        this.context = context;
        this.bottomSheetListener = bottomSheetListener;
        this.type = type;
        this.isMultipleFileUpload = isMultipleFileUpload;
    }

    @Override
    public void onHierarchySubList(List<HierarchyItem> hierarchies, String groupName, String childName, long parentId) {

    }

    public interface BottomSheetListener {
        void onApplyClicked(String selectedYear, String selectedQuarter, String selectedMonth, IntelligenceChartsFragment.CustomChartData customChartData);
        void openCustomGallery(boolean isMultiSelectionEnabled);
        void openNativeFilePicker(boolean isMultiSelectionEnabled);
    }

    /**
     * Makes evMenu visible and builds an expandable menu of three fixed groups named with the tag
     * suffix. A fourth "My Employee" group is added only when the subordinate cursor has rows. The
     * fixed groups have null children, and this sheet is passed as the OnHierarchySelect callback.
     */
    private void setDataForEmployeeFilter(ExpandableListView evMenu,String tag) throws JSONException {
        evMenu.setVisibility(View.VISIBLE);
        AppCommonUtil appCommonUtil = new AppCommonUtil(context);
        Map<String, List<?>> hierarchyItemListMap = new HashMap<>();
        List<String> parentHierarchyList = new ArrayList<>();
        hierarchyItemListMap.put("All Opportunities "+tag, null);
        parentHierarchyList.add("All Opportunities "+tag);

        hierarchyItemListMap.put("My Opportunities "+tag, null);
        parentHierarchyList.add("My Opportunities "+tag);

        hierarchyItemListMap.put("My Team's Opportunities "+tag, null);
        parentHierarchyList.add("My Team's Opportunities "+tag);

        SubOrdinatesHelper subOrdinatesHelper = new SubOrdinatesHelper();
        Cursor subOrdinates = subOrdinatesHelper.getParentSubOrdinates();
        if(subOrdinates != null && subOrdinates.getCount() > 0){
            hierarchyItemListMap.put("My Employee "+tag, appCommonUtil.getSubOrdinatesList(subOrdinatesHelper, subOrdinates, "My Employee " + tag));
            parentHierarchyList.add("My Employee "+tag);
        }
        // The cursor is closed whether or not it held rows, once its rows have been read into the
        // menu list.
        if(subOrdinates != null){
            subOrdinates.close();
        }
        ObjectMenuExpandableAdapter mAdapter = new ObjectMenuExpandableAdapter(this.getActivity(), this, parentHierarchyList, hierarchyItemListMap);
        evMenu.setAdapter(mAdapter);
    }

    /**
     * Separates user picks from programmatic ones: a touch sets userSelect, and onItemSelected
     * acts only while it is set and then clears it. This keeps the setSelection and setAdapter
     * calls in setData and in this class from starting another cascade.
     */
    public  class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (userSelect) {
                userSelect = false;
                // The branch is chosen by the tag set in setData. "monthFilter" has no case, so
                // picking a month changes nothing until Apply reads it.
                switch ((String) parent.getTag()){

                    // A new year reloads its quarters with the placeholder and preloads the months
                    // of its first real quarter. Both spinners are reset to the placeholder and
                    // months are locked again.
                    case "yearFilter" :
                        List<String> subQuarterList = quarterMap.get(parent.getSelectedItem());
                        // The list belongs to quarterMap and may already hold the placeholder from
                        // earlier use, so it is added only once.
                        if(!subQuarterList.contains("Select quarter")) {
                            subQuarterList.add(0, "Select quarter");
                        }
                        quarterSpinner.setAdapter(getSpinnerAdapter(subQuarterList));

                        List<String>  monthList = monthMap.get(quarterSpinner.getItemAtPosition(1));
                        if(!monthList.contains("Select month")) {
                            monthList.add(0, "Select month");
                        }
                        monthSpinner.setAdapter(getSpinnerAdapter(monthList));

                        quarterSpinner.setSelection(0);
                        monthSpinner.setSelection(0);
                        monthSpinner.setEnabled(false);
                        break;

                    case "quarterFilter" :
                        String quarter = (String) parent.getSelectedItem();
                        // Choosing the placeholder clears and locks the months. Any other quarter
                        // loads its own months and resets the month spinner to its placeholder.
                        if("Select quarter".equals(quarter)){
                            monthSpinner.setSelection(0);
                            monthSpinner.setEnabled(false);
                        }else{
                            List<String>  monthList2 = monthMap.get(quarter);
                            if(!monthList2.contains("Select month")) {
                                monthList2.add(0, "Select month");
                            }
                            monthSpinner.setAdapter(getSpinnerAdapter(monthList2));
                            monthSpinner.setSelection(0);
                            if(pos != 0) {
                                monthSpinner.setEnabled(true);
                            }else{
                                monthSpinner.setEnabled(false);
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

}
