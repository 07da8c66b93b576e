package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.cases.CaseConstants;
import com.google.gson.internal.LinkedHashTreeMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * Builds the input views for advanced-search fields from Attribute definitions. Each built view is
 * stored back on its attribute.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect, OnAlertResponse, OnObjectReference {

    protected Context context;

    public long objectId;

    protected AppCommonUtil commonUtil;


    /**
     * Builds a From/To date pair for one attribute. Both halves share the attribute's label, help
     * text, hint and enabled state.
     */
    protected ViewGroup getSectionAdvancedSearchDateField(Attribute attribute, final FragmentManager fm, final String label) {

        final ViewGroup vgAdvanceSearchDateField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_date,
                null, false);
        final  View llContainerView = vgAdvanceSearchDateField.findViewById(R.id.ll_container);
        final  View toContainerView = vgAdvanceSearchDateField.findViewById(R.id.ll_to_container);
        final TextView valueView = (TextView) vgAdvanceSearchDateField.findViewById(R.id.tv_value);
        final TextView toValueView = (TextView) vgAdvanceSearchDateField.findViewById(R.id.tv_to_value);
        final TextView labelView = (TextView) llContainerView.findViewById(R.id.tv_label);
        TextView toLabelView = (TextView) toContainerView.findViewById(R.id.tv_label);
        String nameLabel = attribute.getModifiedLabel();
        labelView.setText(nameLabel + " From");
        commonUtil.setToolTipToLabel(llContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        toLabelView.setText(nameLabel + " To");
        commonUtil.setToolTipToLabel(toContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);

        // The hint is the user's date format in lower case. For example, "MM/dd/yyyy" is shown as
        // "mm/dd/yyyy".
        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        valueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));
        toValueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));

        valueView.setEnabled(!attribute.isDisabledField());
        toValueView.setEnabled(!attribute.isDisabledField());

        attribute.setAttributeView(vgAdvanceSearchDateField);

        List<Attribute.Right> rights = attribute.getRightData();

        // Tags, the visibility check and the picker click listeners are only set up when the
        // attribute has at least one right. Without one, the fields are still shown but tapping
        // them opens no picker. Only the first right's tag name is used.
        if (rights != null && rights.size() > 0) {
            String tagName = rights.get(0).getTagName();
            // The tags are built from the tag name. For example, "creationDate" gives
            // "creationDate~fromLabel", "creationDateFrom", "creationDateTo" and
            // "creationDate~container".
            labelView.setTag(tagName + "~fromLabel");
            valueView.setTag(tagName + "From");
            toValueView.setTag(tagName + "To");
            vgAdvanceSearchDateField.setTag(tagName + "~container");

            // A field that is not visible is still built, tagged, wired and returned, but with
            // visibility GONE.
            if (!commonUtil.isAttributeVisible(objectId, tagName, label)) {
                vgAdvanceSearchDateField.setVisibility(View.GONE);
            }
            valueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field stays disabled until the posted runnable runs. It is re-enabled
                    // unconditionally, but a click can only happen while the field is enabled, so
                    // a disabled attribute is never re-enabled here.
                    valueView.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(valueView, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueView.setEnabled(true);
                        }
                    }, 100);

                }
            });
            toValueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toValueView.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(toValueView, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toValueView.setEnabled(true);
                        }
                    }, 100);
                }
            });
        }

        JSONObject searchObject = attribute.getSearchObject();
        // Mandatory marking is applied whether or not the attribute has rights.
        advancedSearchMandatory(searchObject, vgAdvanceSearchDateField, "AdvancedSearch");

        return vgAdvanceSearchDateField;
    }

    /**
     * Builds a date filter that has a range-type spinner. "Date Range" uses From/To dates, while
     * "Last" and "Next" use a duration amount with a duration type.
     */
    private ViewGroup getSectionDurationDateField(Attribute attribute, final FragmentManager fm, final String label) {

        final ViewGroup vgDurationNumberField = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.advancedsearch_date_range_duration,
                null, false);

        final View spContainer = vgDurationNumberField.findViewById(R.id.sp_container);
        final View llContainerView = vgDurationNumberField.findViewById(R.id.ll_container);
        final View durationTypeContainerView = vgDurationNumberField.findViewById(R.id.durationType_container);
        final View toContainerView = vgDurationNumberField.findViewById(R.id.ll_to_container);
        final View hrContainerView= vgDurationNumberField.findViewById(R.id.hr_container);
        final TextView hrValueView = (TextView) vgDurationNumberField.findViewById(R.id.hrtv_value);
        final Spinner spValueView = (Spinner) vgDurationNumberField.findViewById(R.id.sp_value);
       final Spinner durationspValueView = (Spinner) vgDurationNumberField.findViewById(R.id.duration_spinner_value);
        final TextView valueView = (TextView) vgDurationNumberField.findViewById(R.id.tv_value);
        final TextView toValueView = (TextView) vgDurationNumberField.findViewById(R.id.tv_to_value);
        final TextView spLabelView = (TextView) spContainer.findViewById(R.id.tv_label);
        final TextView labelView = (TextView) llContainerView.findViewById(R.id.tv_label);
        final TextView toLabelView = (TextView) toContainerView.findViewById(R.id.tv_label);
        final TextView hrLabelView = (TextView) hrContainerView.findViewById(R.id.tv_label);
        final TextView durationLabelView = (TextView) durationTypeContainerView.findViewById(R.id.tv_label);
        final View v_llContainerView=vgDurationNumberField.findViewById(R.id.v_ll_container);
        final View v_hrContainerView=vgDurationNumberField.findViewById(R.id.v_hr_container);
        final View v_toContainerView=vgDurationNumberField.findViewById(R.id.v_ll_to_container);
        final View v_durationtypeContainerView=vgDurationNumberField.findViewById(R.id.v_durationType_container);
        String nameLabel = attribute.getModifiedLabel();
        spLabelView.setText(nameLabel);
        commonUtil.setToolTipToLabel(spContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        labelView.setText(R.string.from_date);
        commonUtil.setToolTipToLabel(llContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        toLabelView.setText(R.string.to_date);
        commonUtil.setToolTipToLabel(toContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        hrLabelView.setText(R.string.duration_string);
        commonUtil.setToolTipToLabel(hrContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);
        durationLabelView.setText(R.string.duration_type);
        commonUtil.setToolTipToLabel(durationTypeContainerView, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), label);

        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        valueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));
        toValueView.setHint(dateFormat.toLowerCase(Locale.getDefault()));

        // Every input, including both spinners, follows the attribute's disabled flag.
        valueView.setEnabled(!attribute.isDisabledField());
        toValueView.setEnabled(!attribute.isDisabledField());
        hrValueView.setEnabled(!attribute.isDisabledField());
        spValueView.setEnabled(!attribute.isDisabledField());
        durationspValueView.setEnabled(!attribute.isDisabledField());

        attribute.setAttributeView(vgDurationNumberField);

        List<Attribute.Right> rights = attribute.getRightData();

        if (rights != null && rights.size() > 0) {
            String tagName = rights.get(0).getTagName();
            vgDurationNumberField.setTag(tagName + "~container");

            // Gson's LinkedHashTreeMap iterates in insertion order. So the spinner positions
            // follow the put order, with "Date Range" at 0. The item listener depends on position
            // 0 meaning Date Range.
            Map<String, DropDown> dateRangeMap = new LinkedHashTreeMap<>();
            dateRangeMap.put("Date Range", fillList("Date Range", "1", "Range"));
            dateRangeMap.put("Last", fillList("Last", "2", "Range"));
            dateRangeMap.put("Next", fillList("Next", "3", "Range"));

            // For these two tags, only "Date Range" (position 0) and "Last" (position 1) are
            // offered.
            if("lastUpdateDate".equals(tagName) || "creationDate".equals(tagName)){
                dateRangeMap.remove("Next");
            }

            // The same map is stored on the CaseConstants instance for this objectId. Its entries
            // therefore line up one-to-one, in order, with the spinner items built below.
            CaseConstants.getInstance(objectId).setDateRangeList(dateRangeMap);

            ArrayList<String> dateRangeList = new ArrayList<>();

            for (String str : dateRangeMap.keySet()) {
                dateRangeList.add(dateRangeMap.get(str).getName());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, dateRangeList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spValueView.setAdapter(dataAdapter);


            Map<String, DropDown> DurationMap = new LinkedHashTreeMap<>();
            // "Please Choose" has an empty id and sits at position 0. Resetting the duration
            // spinner to 0 selects it.
            DurationMap.put("Please Choose", fillList("Please Choose", "", "Duration"));
            DurationMap.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
            DurationMap.put("Day(s)", fillList("Day(s)", "D", "Duration"));
            DurationMap.put("Week(s)", fillList("Week(s)", "W", "Duration"));
            DurationMap.put("Month(s)", fillList("Month(s)", "M", "Duration"));
            DurationMap.put("Year(s)", fillList("Year(s)", "Y", "Duration"));

            CaseConstants.getInstance(objectId).setDurationList(DurationMap);

            ArrayList<String> durationList = new ArrayList<>();

            for (String str : DurationMap.keySet()) {
                durationList.add(DurationMap.get(str).getName());
            }

            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, durationList);
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            durationspValueView.setAdapter(durationAdapter);

            AdapterView.OnItemSelectedListener spDateRangeListener;
            spDateRangeListener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Position 0 shows the From/To date rows. Any other position ("Last" or
                    // "Next") shows the duration amount and type rows instead. Each branch clears
                    // the values of the rows it hides, along with the duration amount and type, so
                    // values left over from the other mode are not kept.
                    if(position==0){

                        llContainerView.setVisibility(View.VISIBLE);
                        v_llContainerView.setVisibility(View.VISIBLE);
                        toContainerView.setVisibility(View.VISIBLE);
                        v_toContainerView.setVisibility(View.VISIBLE);
                        durationTypeContainerView.setVisibility(View.GONE);
                        v_durationtypeContainerView.setVisibility(View.GONE);
                        hrContainerView.setVisibility(View.GONE);
                        v_hrContainerView.setVisibility(View.GONE);

                        hrValueView.setText("");
                        durationspValueView.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    }else{

                        llContainerView.setVisibility(View.GONE);
                        v_llContainerView.setVisibility(View.GONE);
                        toContainerView.setVisibility(View.GONE);
                        v_toContainerView.setVisibility(View.GONE);
                        durationTypeContainerView.setVisibility(View.VISIBLE);
                        v_durationtypeContainerView.setVisibility(View.VISIBLE);
                        hrContainerView.setVisibility(View.VISIBLE);
                        v_hrContainerView.setVisibility(View.VISIBLE);

                        valueView.setText("");
                        toValueView.setText("");
                        hrValueView.setText("");
                        durationspValueView.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, selectedItemView);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                    // With no selection, the layout falls back to the Date Range mode.
                    llContainerView.setVisibility(View.VISIBLE);
                    v_llContainerView.setVisibility(View.VISIBLE);
                    toContainerView.setVisibility(View.VISIBLE);
                    v_toContainerView.setVisibility(View.VISIBLE);
                    durationTypeContainerView.setVisibility(View.GONE);
                    v_durationtypeContainerView.setVisibility(View.GONE);
                    hrContainerView.setVisibility(View.GONE);
                    v_hrContainerView.setVisibility(View.GONE);

                    hrValueView.setText("");
                    durationspValueView.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parent);
                }
            };

            // The visibility of the date and duration rows is set only by this listener. The
            // inflated layout's defaults apply until it fires.
            spValueView.setOnItemSelectedListener(spDateRangeListener);
            // valueviewRef and valueView are the same view. The click handling matches the From/To
            // fields of the advanced search date field.
            final TextView valueviewRef;
            (valueviewRef = valueView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valueviewRef.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(valueviewRef, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            valueviewRef.setEnabled(true);
                        }
                    }, 100);

                }
            });
            final TextView toValueViewRef;
            (toValueViewRef = toValueView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toValueViewRef.setEnabled(false);
                    clearCurrentFieldFocus();
                    new DatePicker(toValueViewRef, true, null).show(fm, "datePicker");
                    // mis-clicking prevention, re-enabled after 100 ms
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toValueViewRef.setEnabled(true);
                        }
                    }, 100);

                }
            });


        }

        // As with the plain date field, mandatory marking is applied even when no rights exist.
        JSONObject searchObject = attribute.getSearchObject();
        advancedSearchMandatory(searchObject, vgDurationNumberField, "AdvancedSearch");
        return vgDurationNumberField;
    }

    /**
     * Makes a DropDown entry. The name doubles as the map key and the spinner text, the id is the
     * stored value (for example "H" for hours), and the type is "Range" or "Duration".
     */
    private DropDown fillList(String name, String id, String type) {

        DropDown dropDown = new DropDown();
        dropDown.setId(id);
        dropDown.setName(name);
        dropDown.setType(type);
        return dropDown;
    }

}
