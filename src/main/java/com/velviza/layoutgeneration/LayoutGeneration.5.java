package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.leads.LeadConstants;
import com.google.gson.internal.LinkedHashTreeMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;

/**
 * Generates form and advanced-search layouts from attribute definitions. It is registered as the
 * receiver for HTTP responses, object selection, alert responses and object references.
 */
public class LayoutGeneration implements OnHttpResponse, OnObjectSelect,
        OnAlertResponse, OnObjectReference {
    protected Context context;
    public long objectId;
    protected AppCommonUtil commonUtil;

    /**
     * Builds the advanced search field for a date range / duration.
     *
     * @param attribute - attribute details.
     * @param fragmentManager - Fragment manager.
     * @param objectName - name passed to the label tooltips.
     * @return the generated field layout.
     */
    private ViewGroup getSectionLeadDateField(final Attribute attribute,
                                              final FragmentManager fragmentManager,
                                              final String objectName) {
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.advancedsearch_date_range_duration, null, false);
        final View spContainer = viewGroup.findViewById(R.id.sp_container);
        final View fromContainer = viewGroup.findViewById(R.id.ll_container);
        final View durationTypeContainer = viewGroup.findViewById(R.id.durationType_container);
        final View toContainer = viewGroup.findViewById(R.id.ll_to_container);
        final View hrContainer = viewGroup.findViewById(R.id.hr_container);
        final View betweenRangeContainer = viewGroup.findViewById(R.id.between_range_container);
        final EditText et_start_range_value = (EditText)  betweenRangeContainer.findViewById(R.id.et_start_range_value);
        final EditText et_end_range_value = (EditText)  betweenRangeContainer.findViewById(R.id.et_end_range_value);
        final TextView tvhrValue = (TextView) viewGroup.findViewById(R.id.hrtv_value);
        final Spinner spinner = (Spinner) viewGroup.findViewById(R.id.sp_value);
        final Spinner spinnerDuration = (Spinner) viewGroup.findViewById(R.id.duration_spinner_value);
        final TextView tvFromValue = (TextView) viewGroup.findViewById(R.id.tv_value);
        final TextView tvToValue = (TextView) viewGroup.findViewById(R.id.tv_to_value);
        final TextView tvLabel = (TextView) spContainer.findViewById(R.id.tv_label);
        final TextView tvFromLabel = (TextView) fromContainer.findViewById(R.id.tv_label);
        final TextView tvToLabel = (TextView) toContainer.findViewById(R.id.tv_label);
        final TextView tvhrLabel = (TextView) hrContainer.findViewById(R.id.tv_label);
        final TextView tvDurationTypeLabel = (TextView) durationTypeContainer.findViewById(R.id.tv_label);

        final View v_ll_container = viewGroup.findViewById(R.id.v_ll_container);
        final View v_hr_container = viewGroup.findViewById(R.id.v_hr_container);
        final View v_ll_to_container = viewGroup.findViewById(R.id.v_ll_to_container);
        final View v_between_range_container = viewGroup.findViewById(R.id.v_between_range_container);
        final View v_durationType_container = viewGroup.findViewById(R.id.v_durationType_container);

        tvLabel.setText(attribute.getModifiedLabel());
        commonUtil.setToolTipToLabel(spContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvFromLabel.setText(R.string.from_date);
        commonUtil.setToolTipToLabel(fromContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvToLabel.setText(R.string.to_date);
        commonUtil.setToolTipToLabel(toContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvhrLabel.setText(R.string.duration_string);
        commonUtil.setToolTipToLabel(hrContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        tvDurationTypeLabel.setText(R.string.duration_type);
        commonUtil.setToolTipToLabel(durationTypeContainer, attribute.getIsHelpTextEnabled(), attribute.getHelpMessage(), objectName);

        // The hint shows the user's date format lowercased with the default locale.
        tvFromValue.setHint(DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getDateFormat().toLowerCase(Locale.getDefault()));
        tvToValue.setHint(DefaultConstants.getDefaultConstantsInstance().getUserData()
                .getDateFormat().toLowerCase(Locale.getDefault()));

        // Every input in the field follows the attribute's disabled flag.
        tvFromValue.setEnabled(!attribute.isDisabledField());
        tvToValue.setEnabled(!attribute.isDisabledField());
        tvhrValue.setEnabled(!attribute.isDisabledField());
        spinner.setEnabled(!attribute.isDisabledField());
        spinnerDuration.setEnabled(!attribute.isDisabledField());

        // The view is attached to the attribute even when there is no right data and no spinner
        // content is built.
        attribute.setAttributeView(viewGroup);
        List<Attribute.Right> rightData = attribute.getRightData();
        if (rightData != null && rightData.size() > 0) {
            final String tagName = rightData.get(0).getTagName();
            // The first right-data tag names the field. The container is tagged
            // "<tagName>~container"; for example, a lastContactedDate field gets
            // "lastContactedDate~container".
            viewGroup.setTag(tagName + "~container");
            // LinkedHashTreeMap keeps insertion order, and the spinner positions tested in
            // onItemSelected depend on that order. The list is filled only for leads; for any
            // other object the map and the spinner stay empty.
            Map<String, DropDown> dateRangeList = new LinkedHashTreeMap<>();
            if (this.objectId == AppConstants.OBJECT_LEADS) {
                dateRangeList.put("Select One", fillList("Select One", "0", "Select"));
                dateRangeList.put("Past - In the last", fillList("Past - In the last", "1", "Past"));
                dateRangeList.put("Past - Between the last", fillList("Past - Between the last", "2", "Past"));
                dateRangeList.put("Past - Beyond the last", fillList("Past - Beyond the last", "3", "Past"));
                dateRangeList.put("Current - Day", fillList("Current - Day", "4", "Current"));
                dateRangeList.put("Current - Week", fillList("Current - Week", "5", "Current"));
                dateRangeList.put("Current - Month", fillList("Current - Month", "6", "Current"));
                dateRangeList.put("Current - Year", fillList("Current - Year", "7", "Current"));
                dateRangeList.put("Future - In the next", fillList("Future - In the next", "8", "Future"));
                dateRangeList.put("Future - Between the next", fillList("Future - Between the next", "9", "Future"));
                dateRangeList.put("Future - Beyond the next", fillList("Future - Beyond the next", "10", "Future"));
                dateRangeList.put("Others - Date Range", fillList("Others - Date Range", "11", "Others"));
                // For lastContactedDate, "Not Contacted" takes value 12 in place of the two empty
                // checks. Every comparison operator after it therefore moves down one spinner
                // position: "=" is at 13 instead of 14, and "<=" at 18 instead of 19.
                if(!"lastContactedDate".equals(tagName)) {
                    dateRangeList.put("Others - Is Empty", fillList("Others - Is Empty", "12", "Others"));
                    dateRangeList.put("Others - Is Not Empty", fillList("Others - Is Not Empty", "13", "Others"));
                } else {
                    dateRangeList.remove("Is Empty");
                    dateRangeList.remove("Is Not Empty");
                    dateRangeList.put("Others - Not Contacted", fillList("Others - Not Contacted", "12", "Others"));
                }
                dateRangeList.put("Others - =", fillList("Others - =", "14", "Others"));
                dateRangeList.put("Others - <>", fillList("Others - <>", "15", "Others"));
                dateRangeList.put("Others - >", fillList("Others - >", "16", "Others"));
                dateRangeList.put("Others - <", fillList("Others - <", "17", "Others"));
                dateRangeList.put("Others - >=", fillList("Others - >=", "18", "Others"));
                dateRangeList.put("Others - <=", fillList("Others - <=", "19", "Others"));
            }
            // The map is stored under a separate key for lastContactedDate because its entries
            // differ from the other date fields from position 12 onward.
            if("lastContactedDate".equals(tagName)) {
                LeadConstants.getLeadConstantsInstance().setLastContactedDateRange(dateRangeList);
            } else {
                LeadConstants.getLeadConstantsInstance().setDateRangeList(dateRangeList);
            }
            List<String> keys = new ArrayList<>();
            // Spinner labels come from each DropDown's name, in map order, so spinner positions
            // match the map's insertion order.
            for (String key : dateRangeList.keySet()) {
                keys.add(dateRangeList.get(key).getName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, keys);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

            Map<String, DropDown> dateRangeDurationList = new LinkedHashTreeMap<>();
            dateRangeDurationList.put("Please Choose", fillList("Please Choose", "", "Duration"));
             // Hours are offered only for lastContactedDate. The duration spinner therefore has
             // six entries there and five elsewhere.
             if(tagName != null && "lastContactedDate".equals(tagName)) {
                 dateRangeDurationList.put("Hour(s)", fillList("Hour(s)", "H", "Duration"));
             }
             dateRangeDurationList.put("Day(s)", fillList("Day(s)", "D", "Duration"));
             dateRangeDurationList.put("Week(s)", fillList("Week(s)", "W", "Duration"));
             dateRangeDurationList.put("Month(s)", fillList("Month(s)", "M", "Duration"));
             dateRangeDurationList.put("Year(s)", fillList("Year(s)", "Y", "Duration"));

            // The shared duration list is replaced only when none is stored yet or the stored one
            // has fewer than four entries. A list stored by an earlier field, with or without
            // hours, otherwise stays in place.
            if(this.objectId == AppConstants.OBJECT_LEADS &&
                    (LeadConstants.getLeadConstantsInstance().getDurationList() == null ||
                            (LeadConstants.getLeadConstantsInstance().getDurationList() != null &&
                                    LeadConstants.getLeadConstantsInstance().getDurationList().size() < 4))) {
                LeadConstants.getLeadConstantsInstance().setDurationList(dateRangeDurationList);
            }

            List<String> durationKeys = new ArrayList<>();
            for (String key : dateRangeDurationList.keySet()) {
                durationKeys.add(dateRangeDurationList.get(key).getName());
            }

            ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, durationKeys);
            durationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerDuration.setAdapter(durationAdapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions are indexes into dateRangeList in insertion order, so every
                    // position test below breaks if an entry is added, removed or reordered.
                    // Position 11 is always "Others - Date Range" and shows both the from and to
                    // date pickers.
                    if(position == 11) {
                        fromContainer.setVisibility(View.VISIBLE);
                        v_ll_container.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.VISIBLE);
                        v_ll_to_container.setVisibility(View.VISIBLE);
                        durationTypeContainer.setVisibility(View.GONE);
                        v_durationType_container.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        v_between_range_container.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        v_hr_container.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        tvFromValue.setText("");
                        tvToValue.setText("");
                        tvFromLabel.setText(R.string.from_date);
                        tvToLabel.setText(R.string.to_date);
                        spinnerDuration.setSelection(0);
                        AppCommonUtil.hideSoftKeyboard(context, view);
                    } else if((position <= 7 && position >= 4) || position == 0) {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                    } else if((position == 12 || position == 13) && !"lastContactedDate".equals(tagName))  {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                    } else if(position == 12 && "lastContactedDate".equals(tagName)) {
                        fromContainer.setVisibility(View.GONE);
                        toContainer.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                    } else if(((position >= 14 && position <= 19) && !"lastContactedDate".equals(tagName))
                            || ((position >= 13 && position <= 18) && "lastContactedDate".equals(tagName))) {
                        fromContainer.setVisibility(View.VISIBLE);
                        v_ll_container.setVisibility(View.VISIBLE);
                        toContainer.setVisibility(View.GONE);
                        v_ll_to_container.setVisibility(View.GONE);
                        durationTypeContainer.setVisibility(View.GONE);
                        v_durationType_container.setVisibility(View.GONE);
                        hrContainer.setVisibility(View.GONE);
                        v_hr_container.setVisibility(View.GONE);
                        betweenRangeContainer.setVisibility(View.GONE);
                        v_between_range_container.setVisibility(View.GONE);
                        tvhrValue.setText("");
                        tvFromValue.setText("");
                        spinnerDuration.setSelection(0);
                        tvFromLabel.setText(R.string.date_string);
                        AppCommonUtil.hideSoftKeyboard(context, view);
                    } else {
                        // Positions 2 and 9 are the "Between" options and take a start and an end
                        // number. Every other position reaching this branch (1, 3, 8, 10) takes a
                        // single duration value.
                        if (position == 2 || position == 9) {
                            fromContainer.setVisibility(View.GONE);
                            v_ll_container.setVisibility(View.GONE);
                            toContainer.setVisibility(View.GONE);
                            v_ll_to_container.setVisibility(View.GONE);
                            durationTypeContainer.setVisibility(View.VISIBLE);
                            v_durationType_container.setVisibility(View.VISIBLE);
                            hrContainer.setVisibility(View.GONE);
                            v_hr_container.setVisibility(View.GONE);
                            betweenRangeContainer.setVisibility(View.VISIBLE);
                            v_between_range_container.setVisibility(View.VISIBLE);
                            et_start_range_value.setText("");
                            et_end_range_value.setText("");
                        } else {
                            fromContainer.setVisibility(View.GONE);
                            v_ll_container.setVisibility(View.GONE);
                            toContainer.setVisibility(View.GONE);
                            v_ll_to_container.setVisibility(View.GONE);
                            durationTypeContainer.setVisibility(View.VISIBLE);
                            v_durationType_container.setVisibility(View.VISIBLE);
                            hrContainer.setVisibility(View.VISIBLE);
                            v_hr_container.setVisibility(View.VISIBLE);
                            betweenRangeContainer.setVisibility(View.GONE);
                            v_between_range_container.setVisibility(View.GONE);
                            tvFromValue.setText("");
                            tvToValue.setText("");
                            tvhrValue.setText("");
                            spinnerDuration.setSelection(0);
                            AppCommonUtil.hideSoftKeyboard(context, view);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, the from and to date pickers are shown and the
                    // duration inputs are hidden and cleared.
                    fromContainer.setVisibility(View.VISIBLE);
                    v_ll_container.setVisibility(View.VISIBLE);
                    toContainer.setVisibility(View.VISIBLE);
                    v_ll_to_container.setVisibility(View.VISIBLE);
                    durationTypeContainer.setVisibility(View.GONE);
                    v_durationType_container.setVisibility(View.GONE);
                    hrContainer.setVisibility(View.GONE);
                    v_hr_container.setVisibility(View.GONE);
                    tvhrValue.setText("");
                    spinnerDuration.setSelection(0);
                    AppCommonUtil.hideSoftKeyboard(context, parent);
                }
            });

            final TextView fromValueTarget = tvFromValue;
            fromValueTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the field until the posted runnable re-enables it 100 ms later
                    // ignores repeated taps in that window, so one tap opens one picker.
                    fromValueTarget.setEnabled(false);
                    clearCurrentFieldFocus();
                    DatePicker datePickerFragment =
                            new DatePicker(fromValueTarget, true, null);
                    datePickerFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fromValueTarget.setEnabled(true);
                        }
                    }, 100);
                }
            });

            final TextView toValueTarget = tvToValue;
            toValueTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 100 ms click guard as the from-date field.
                    toValueTarget.setEnabled(false);
                    clearCurrentFieldFocus();
                    DatePicker datePickerFragment =
                            new DatePicker(toValueTarget, true, null);
                    datePickerFragment.show(fragmentManager, "datePicker");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toValueTarget.setEnabled(true);
                        }
                    }, 100);
                }
            });

        }
        // Runs whether or not right data was present.
        advancedSearchMandatory(attribute.getSearchObject(), viewGroup, "AdvancedSearch");
        return viewGroup;
    }

    /**
     * This method used to create address layout.
     * @param layoutGeneration - layout generation passed to the address fields.
     * @param context - context of the layout.
     * @param objectName - tag set on the address layout.
     * @param container - parent layout of address.
     * @param dynamicFields - fields list.
     * @param fragmentManager - fragment manager.
     * @param parent - parent layout.
     * @param states - drop-down values passed to the address fields.
     * @param tag - tag of the remove icon.
     * @param addressTag - address field tag.
     * @param isRequired - flag passed to the address fields.
     * @param isEditLayout - whether the remove icon is shown and active.
     * @return - address layout generated.
     * @throws JSONException - when the address fields cannot be generated.
     */
    public ViewGroup renderAddNewAddress(final LayoutGeneration layoutGeneration, Context context, String objectName, final ViewGroup container, List<Attribute> dynamicFields,
                                         FragmentManager fragmentManager, ViewGroup parent, List<DropDown> states, String tag, String addressTag,
                                         boolean isRequired, boolean isEditLayout) throws JSONException {
        final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.address_container, parent, false);
        if(isEditLayout) {
            final ImageView ivRemove = (ImageView) linearLayout.findViewById(R.id.iv_remove);
            ivRemove.setTag(tag);
            ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tagName = v.getTag();
                    // An address whose remove icon has no non-empty String tag is detached from
                    // the container. One with a tag is only hidden and stays in the view
                    // hierarchy.
                    if(tagName == null || !(tagName instanceof String) || "".equals(tagName)) {
                        container.removeView(linearLayout);
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // In a non-edit layout the icon still gets the tag but is hidden, and no click
            // listener is set.
            final ImageView ivRemove = (ImageView) linearLayout.findViewById(R.id.iv_remove);
            ivRemove.setTag(tag);
            ivRemove.setVisibility(View.GONE);
        }
        // The new address is inserted before the container's last child, which stays at the end.
        // For example, with 3 children it goes in at index 2. For an empty container the index is
        // -1, which ViewGroup treats as appending at the end.
        container.addView(linearLayout, (container.getChildCount() - 1));
        linearLayout.setTag(objectName);
        // Called after the layout is attached and tagged, so the address fields are built inside
        // the inserted linearLayout. The last two arguments are always false and null from here.
        getSectionAddressField(layoutGeneration, dynamicFields, objectName, fragmentManager, parent, linearLayout, states, addressTag, isRequired, false, null);
        return linearLayout;
    }

    /**
     * Same as the full overload with isEditLayout set to true, so the remove icon is shown and
     * active.
     */
    public ViewGroup renderAddNewAddress(final LayoutGeneration layoutGeneration, Context context, String objectName, final ViewGroup container, List<Attribute> dynamicFields,
                                         FragmentManager fragmentManager, ViewGroup parent, List<DropDown> states, String tag, String addressTag,
                                         boolean isRequired) throws JSONException {
        return renderAddNewAddress(layoutGeneration, context, objectName, container, dynamicFields, fragmentManager, parent, states, tag, addressTag, isRequired, true);
    }
}
