package com.velviza.layoutgeneration;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnAlertResponse;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.OnObjectReference;
import com.velviza.apputil.OnObjectSelect;
import com.velviza.apputil.TimePicker;
import com.velviza.dependency.FuncAttrDependency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generates form layouts dynamically from attribute metadata.
 */
public class LayoutGeneration  implements OnHttpResponse, OnObjectSelect,OnAlertResponse,OnObjectReference {

    protected AppCommonUtil commonUtil;
    public Map<String, JSONObject> attributeIdToTagName; // container tag object per attribute id
    public Map<String, Attribute> tagNameToAttribute; // This map contains all the attributes with tagname key
    public Map<String, Attribute> attrIdToAttribute; // attributes keyed by attribute id
    protected Context context;
    /**
     * Shared by all date/time fields of this instance; see the touch listeners.
     */
    private boolean isDateTouch;
    /* variables used for Numeric formula calculation starts here */
    protected List<String> drivingFormulaAttributes; // to get affecting attribute
    protected Map<String, JSONObject> tagNameToFormulaObject;// to get formula string
    protected Map<String, List<String>> tagNameToFormulaList;// to get the effected attributes
    /* variables used for Numeric formula calculation ends here */

    /* variables used for Advanced formula calculation starts here */
    protected Map<String, JSONObject> tagNameToAdvancedFormulaObject;// to get formula string
    protected Map<String, List<String>> tagNameToAdvancedFormulaList; // to get the effected attributes
    /* variables used for Advanced formula calculation ends here */

    /* variables used for dynamic Date field starts here */
    protected Map<String, JSONObject> tagNameToDateObject;// to get dynamic Date objects
    protected Map<String, List<String>> tagNameToDateList; // to get the effected attributes
    /**
     * Tag names whose date change runs populateFunctionDateField.
     */
    protected List<String> drivingDateAttributes;
    /**
     * Tag names of date fields whose default type is DYNAMIC.
     */
    public List<String> dateformulaAttribute;
    /* variables used for dynamic Date field ends here */

    /* variables used for dynamic Date field calculation starts here */
    public Map<String, JSONObject> tagNameToDynamicDate;// to get dynamic Date objects
    public Map<String, List<String>> tagNameToDynamicDateList; // to get the effected attributes
    /**
     * Tag names whose change runs calculateDynamicDate, gated by isDateTouch.
     */
    public List<String> drivingDynamicDateAttr;
    /* variables used for dynamic Date field calculation ends here */

    public FuncAttrDependency functionalDependency; // performs the dependent attribute calculations
    /**
     * Compared with AppConstants.OBJECT_INVOICE to choose the date picker form.
     */
    public long objectId;
    public List<Section> sections;

    /**
     * Builds one date/time row from the attribute metadata, registers it in the lookup maps and
     * wires its pickers and recalculation. With a null metaObject the inflated layout is returned
     * without any of this.
     */
    private LinearLayout getSectionDateTimeField( final ViewGroup viewGroup, final Attribute metaObject, FragmentManager fragmentManager, final String isFrom, final String reminderTime,  final boolean isRowLevelAtt) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the caller attaches the row.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.create_date_time, null, false);
        final TextView tvLabel = (TextView) linearLayout.findViewById(R.id.tv_label);
        final TextView tvDate = (TextView) linearLayout.findViewById(R.id.tv_date);
        final TextView tvTime = (TextView) linearLayout.findViewById(R.id.tv_time);
        View vMandatoryLabel = linearLayout.findViewById(R.id.view_mandatory);
        View vSeparator = linearLayout.findViewById(R.id.separator);
        final LinearLayout dateLabelLayout = (LinearLayout)linearLayout.findViewById(R.id.label_layout);
        LinearLayout dateValueLayout = (LinearLayout)linearLayout.findViewById(R.id.value_layout);

        if (metaObject != null) {
            tvLabel.setText(metaObject.getModifiedLabel());
            commonUtil.setToolTipToLabel(linearLayout,metaObject.getIsHelpTextEnabled(),metaObject.getHelpMessage(),isFrom);
            // The hint is the user's date format in lower case, for example "MM/dd/yyyy" becomes
            // "mm/dd/yyyy".
            tvDate.setHint(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            tvDate.setEnabled(!metaObject.isDisabledField());
            metaObject.setAttributeView(tvDate);
            tvTime.setHint("__:__ __");
            final List<Attribute.Right> rightMetaObjects = metaObject.getRightData();
            // Only the first right entry is used. With none, no tags, maps or listeners are set,
            // but the visibility and privilege steps below still run.
            if(null != rightMetaObjects && rightMetaObjects.size() > 0) {
                final Attribute.Right rightMetaObject = rightMetaObjects.get(0);
                final String tagName = rightMetaObject.getTagName();
                final String tagType = rightMetaObject.getTagType();
                // Each view's tag is the tag name plus a fixed suffix ("~label", "~view",
                // "~separator~view", "~label~layout", "~value~layout") so other code can find the
                // parts of this row by tag.
                tvLabel.setTag(R.string.label_tag, tagName + "~label"); // setting the label tag to the label view.
                tvLabel.setTag(R.string.attribute_tag,metaObject);
                vMandatoryLabel.setTag(tagName + "~view");
                vSeparator.setTag(tagName + "~separator~view");
                dateLabelLayout.setTag(tagName + "~label~layout");
                dateValueLayout.setTag(tagName + "~value~layout");
                tvDate.setTag(tagName);
                // A time-only field hides the date view, but tvDate is still the registered
                // attribute view and carries the tag.
                if("time".equals(tagType)){ // check for time field
                    tvDate.setVisibility(View.GONE);
                }

                final JSONObject fieldInfo = metaObject.getAttributeData();
                JSONObject timeFormatObject;
                String timeFormat ="12 Hours";
                //Check for Time format configured on the attribute
                if(null != fieldInfo
                        && fieldInfo.has("timeFormat")) {
                    timeFormatObject = fieldInfo.optJSONObject("timeFormat");
                    if (null != timeFormatObject) {
                        timeFormat = timeFormatObject.optString("name", "12 Hours");
                    }
                }
                // Any name other than exactly "12 Hours" gives a 24-hour picker. A missing
                // timeFormat, or one with no name, stays 12-hour.
                final boolean is24HoursFormat = !timeFormat.equals("12 Hours");

                // register the container tag and the attribute mappings for this field
                try {
                    JSONObject tagobj = new JSONObject();
                    // Row-level fields with a reminderTime get suffixed keys so repeated rows of
                    // one attribute do not overwrite each other. For example, tag "startDate" with
                    // reminderTime "2" gives "startDate~container~2". A null reminderTime falls
                    // back to the plain keys.
                    if(isRowLevelAtt && null != reminderTime){
                        tagobj.put("containerTagName", tagName + "~container~" + reminderTime);
                    }else{
                        tagobj.put("containerTagName", tagName + "~container");
                    }
                    tagobj.put("tagType", rightMetaObject.getTagType());
                    if(isRowLevelAtt && null != reminderTime) {
                        linearLayout.setTag(tagName + "~container~" + reminderTime);
                        attributeIdToTagName.put(metaObject.getAttributeId()+"~"+reminderTime, tagobj);
                        attrIdToAttribute.put(metaObject.getAttributeId()+"~"+reminderTime,metaObject);
                        formAttrToAttList(metaObject.getAttributeId(),metaObject.getAttributeId()+"~"+reminderTime);
                    }else{
                        linearLayout.setTag(tagName + "~container");
                        attributeIdToTagName.put(metaObject.getAttributeId(), tagobj);
                        attrIdToAttribute.put(metaObject.getAttributeId(),metaObject);
                        formAttrToAttList(metaObject.getAttributeId(),metaObject.getAttributeId());
                    }
                    // Keyed by tag name alone, so when rows repeat, the last one built holds this
                    // entry.
                    tagNameToAttribute.put(tagName,metaObject);

                } catch (JSONException e) {
                    // A failure is only logged; the row is still returned.
                    Log.d("ActivityLayout", "getSectionDateTimeField: "+e.getMessage());
                }
                tvDate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Set on touch and returning false so the click still fires. The watchers
                        // run the dynamic-date calculation only while this is set, so text set in
                        // code (defaults, loaded values) does not trigger it. One flag serves
                        // every field built by this instance.
                        isDateTouch = true;
                        return false;
                    }
                });
                tvTime.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        isDateTouch = true;
                        return false;
                    }
                });
                tvDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabled until 100 ms after opening, so a second quick tap does not open
                        // a second picker.
                        tvDate.setEnabled(false);
                        boolean allowPastDate = "dateOfBirth".equals(tagName)? false : true;
                        JSONObject attributeData = metaObject.getAttributeData();
                        // A missing attribute value gives "" and uses the three-argument picker.
                        // The check against "true" ignores case.
                        String naiveValue = attributeData != null ? attributeData.optString("restrictPastDates") : "";
                        clearCurrentFieldFocus();
                        DatePicker datePicker;
                        // On invoices, the recurring charge dates always use the four-argument
                        // picker, whatever restrictPastDates says.
                        if(objectId == AppConstants.OBJECT_INVOICE && ("recurringChargeStartDate".equals(tagName) || "recurringChargeEndDate".equals(tagName))){
                            datePicker = new DatePicker(tvDate, allowPastDate, null,false);
                        }else if(naiveValue.equalsIgnoreCase("true")){
                            datePicker = new DatePicker(tvDate, allowPastDate, null,false);
                        }else{
                            datePicker = new DatePicker(tvDate, allowPastDate, null);
                        }
                        datePicker.show(fragmentManager,"datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvDate.setEnabled(true);
                            }
                        }, 100);
                    }
                });

                tvDate.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Picking a date with the time empty fills the time with the firm's
                        // current time in "hh:mm a" form, whatever is24HoursFormat is.
                        if("".equals(tvTime.getText().toString().trim())) {
                            tvTime.setText(AppCommonUtil.getUserFirmCurrentDate("hh:mm a"));
                        }
                        /* call numeric formula calculation starts here */
                        if(isRedirectionCompleted() && drivingFormulaAttributes.contains(tagName) && !"formula".equals(rightMetaObject.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, viewGroup, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", reminderTime, tagNameToAdvancedFormulaObject ,tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue(context, viewGroup, tagNameToAttribute, tagName, "layout", tagNameToAdvancedFormulaObject, tagNameToAdvancedFormulaList, reminderTime);
                        }/* call the numeric formula calculation ends here */

                        /* call the date type calculation starts here */
                        if(drivingDateAttributes.contains(tagName) && !"AdvancedSearch".equals(isFrom) && !"formula".equals(rightMetaObject.getTagType())){
                           functionalDependency.populateFunctionDateField(context,viewGroup,tagNameToDateList,tagNameToDateObject,tagNameToAttribute,sections,tagName,tvDate.getText().toString(),reminderTime);
                        }/* call the date calculation ends here */

                        /* call the dynamic date field calculation starts here */
                        if(drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) && isDateTouch){
                            // Cleared before the calculation so values it writes into other fields
                            // do not trigger it again.
                            isDateTouch = false;
                            functionalDependency.calculateDynamicDate(context, viewGroup, tagNameToDynamicDate, drivingDynamicDateAttr, tagNameToDynamicDateList, tagNameToAttribute, sections,tagName,"layout",reminderTime);
                        }/* call the dynamic date field calculation ends here */
                    }
                });
                tvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvTime.setEnabled(false);
                        TimePicker timePicker = new TimePicker(tvTime, is24HoursFormat);
                        timePicker.show(fragmentManager,"timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tvTime.setEnabled(true);
                            }
                        }, 100);
                    }
                });
                tvTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        /* call numeric formula calculation starts here */
                        if(isRedirectionCompleted() && drivingFormulaAttributes.contains(tagName) && !"formula".equals(rightMetaObject.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            functionalDependency.calculateNumericValue(context, viewGroup, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", reminderTime,tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                        }/* call the numeric formula calculation ends here */

                        /* call the date calculation starts here */
                        if(drivingFormulaAttributes.contains(tagName) && !"AdvancedSearch".equals(isFrom)){
                            functionalDependency.calculateDynamicDate(context, viewGroup, tagNameToFormulaObject, drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout", reminderTime);
                        }/* call the date calculation ends here */

                        // Setting a time with the date empty fills today's date in the user's
                        // format, but only when the date view is visible. Time-only fields keep an
                        // empty date.
                        if("".equals(tvDate.getText().toString().trim())) {
                            if(View.VISIBLE == tvDate.getVisibility()) {
                                tvDate.setText(AppCommonUtil.getUserFirmCurrentDate(DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat()));
                            }
                        }

                        /* call the dynamic date calculation starts here */
                        if(drivingDynamicDateAttr.contains(tagName) && !"AdvancedSearch".equals(isFrom) && isDateTouch){
                            isDateTouch = false;
                            functionalDependency.calculateDynamicDate(context, viewGroup, tagNameToDynamicDate, drivingDynamicDateAttr, tagNameToDynamicDateList, tagNameToAttribute, sections, tagName, "layout", reminderTime);
                        }/* call the dynamic date field calculation ends here */
                    }
                });
                // The watchers are already attached, so a static default runs them. Setting the
                // date with an empty time first fills the time with the current time; a non-empty
                // static time then overwrites it.
                if(fieldInfo != null){
                    JSONObject defaultDateObj = fieldInfo.optJSONObject("defaultValueType");
                    if(defaultDateObj != null) {
                        String defaultValue = defaultDateObj.optString("code");
                        if(!"".equals(defaultValue) && "STATIC".equals(defaultValue)){
                            String defaultDate = fieldInfo.optString("staticDefaultDateValue");
                            if(!"".equals(defaultDate)){
                                tvDate.setText(defaultDate);
                            }

                            String defaultTime = fieldInfo.optString("staticDefaultTimeValue");
                            if(!"".equals(defaultTime)){
                                tvTime.setText(defaultTime);
                            }
                        }else if(!"".equals(defaultValue) && "DYNAMIC".equals(defaultValue)){
                            // A DYNAMIC default is computed elsewhere; the tag is recorded in
                            // dateformulaAttribute.
                            formDateDynamicObj(metaObject,tagName,tvDate,true);
                            dateformulaAttribute.add(tagName);
                        }
                    }
                }
            }
            // These steps run for every non-null metaObject, after the tags above are set.
            setLabelVisibility(metaObject.getIsShowLabel(), dateLabelLayout, isFrom);
            /* Below method getting the search data and display in the view*/
            JSONObject searchData = metaObject.getSearchObject();
            advancedSearchMandatory(searchData,linearLayout,isFrom);

            /* Below get the edit previlage from the layout data which will display for the fields */
            isHasEditPrivilege(linearLayout, metaObject, isFrom );
            /*set metaobject for setvisibility,setvallue and setmandatory*/
            setVisibilityData(metaObject, linearLayout, isFrom,metaObject.getVisibleObject(), reminderTime, isRowLevelAtt);
            setMandatoryData(metaObject, linearLayout, isFrom,metaObject.getMandatoryObject(), reminderTime, isRowLevelAtt);
            setValueData(metaObject, linearLayout, isFrom,metaObject.getValueObject(), reminderTime, isRowLevelAtt);
        }
        return linearLayout;
    }

}
