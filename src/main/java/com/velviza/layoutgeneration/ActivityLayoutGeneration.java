/*
 * Builds extra form rows for attributes that need custom widgets, on top of the rows the base
 * LayoutGeneration renders. renderAttributeToPage first lets the base class render the attribute.
 * It then reads the attribute's first Right entry and checks privileges and a tag-name filter.
 * From the tag type it picks one builder: time, select dropdown, duration, date-time, reminders
 * link, or notify-others toggle, plus audit fields in advanced search. The chosen row gets its
 * mandatory marker shown, its input length capped, and is appended to subGroupLayout. The
 * isEditPrivilge field is set per attribute in renderAttributeToPage and read by the date-time
 * builder. That builder registers the row in the shared attribute maps and wires date changes into
 * formula and date recalculation.
 */
package com.velviza.layoutgeneration;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.DatePicker;
import com.velviza.apputil.OnUpdateState;
import com.velviza.apputil.TimePicker;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are located later by string tags built from the attribute's tag name plus suffixes such as
 * "~label", "~view", "~container" and "~container~<rowId>". Any new builder here must follow the
 * same tag scheme so the lookups in renderAttributeToPage and the base helpers keep working.
 */
public class ActivityLayoutGeneration extends LayoutGeneration {

    /**
     * Defaults to false and is overwritten for each attribute in renderAttributeToPage before any
     * builder runs. getSectionDateTimeField reads it, so calling that builder from anywhere else
     * uses the value left by the last attribute processed.
     */
    boolean isEditPrivilge;

    /**
     * All state (context, callback, object id, sections, screen type) is stored by the base
     * constructor; this subclass adds nothing at construction time.
     */
    public ActivityLayoutGeneration(Context context, OnUpdateState onUpdateState,long objectId,
                                 List<Section> sections,String screenType) {
        super(context, onUpdateState, objectId,sections,screenType);

    }
    /**
     * Delegates unchanged to the base implementation, so section-level rendering is identical to
     * LayoutGeneration.
     */
    @Override
    public View renderCreateLayout(final LayoutGeneration layoutGeneration,
                                   final Section section,
                                   final ViewGroup pageView,
                                   final FragmentManager fragmentManager,
                                   List<DropDown> dropDowns,
                                   List<DropDown> dropDowns1,
                                   List<DropDown> dropDowns2,
                                   final String isFrom,
                                   final boolean isEnableMulti,
                                   String rowId,
                                   LinearLayout sectionLayout) {
        return super.renderCreateLayout(layoutGeneration, section, pageView, fragmentManager
                , dropDowns, dropDowns1, dropDowns2, isFrom, isEnableMulti, rowId,sectionLayout);
    }

    @Override
    public void renderAttributeToPage(final LayoutGeneration layoutGeneration, int sequenceId,
                                      int attributeSequenceId, Attribute attribute,
                                      ViewGroup sectionLayout,
                                      final FragmentManager fragmentManager,
                                      final ViewGroup subGroupLayout,
                                      final boolean isRendered, boolean orientationView,
                                      List<DropDown> picklistValues,
                                      List<DropDown> picklistValues1, final String isFrom,
                                      boolean isDetail,String rowId,boolean isMultiTagType,Section section) {

        // Base rendering runs first, so any row the base class appends for this attribute comes
        // before the row this override may append below.
        super.renderAttributeToPage(layoutGeneration, sequenceId, attributeSequenceId, attribute,
                sectionLayout,
                fragmentManager, subGroupLayout, isRendered, orientationView, picklistValues,
                picklistValues1,isFrom,isDetail, rowId, isMultiTagType,section);
        // Stays null unless one branch below picks a builder; a null value means this override
        // adds nothing for the attribute.
        ViewGroup sectionView = null;
        List<Attribute.Right> rightData = attribute.getRightData();
        // Attributes without right data get only the base rendering.
        if (rightData != null && rightData.size() > 0) {
            // Only the first Right entry decides the tag type and tag name; any further entries
            // are ignored here.
            Attribute.Right right = rightData.get(0);
            String tagType = right.getTagType();
            final String tagName = right.getTagName();
            boolean isPrivilgeEnable = advancedSearchFieldPrivilegeEnabling(attribute, isFrom, isRendered);
            boolean isCreateFieldPrivilege = createFieldPrivilege(attribute.getCreatePrivilege(), isFrom);
            // Stored in the field, not a local, because getSectionDateTimeField reads it to decide
            // whether to register the row and apply rule data.
            isEditPrivilge = isAllowEdit(attribute,isFrom);
            boolean isAvailable;
            // Reference-like and formula tag types are turned off for four specific object ids.
            // For example, tagType "formula" with objectId equal to OBJECT_LEADS gives isAvailable
            // false, which blocks the whole custom-widget branch for that attribute.
            if (("reference".equals(tagType) || "account".equals(tagType) || "referenceField".equals(tagType) || "formula".equals(tagType)) &&
                    (objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_CUSTOMERS ||
                            objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_OPPORTUNITIES)) {
                isAvailable = false;
            } else {
                isAvailable = true;
            }
            boolean isFollowUPAvailable = isFollowUpDetailsAvailable(isFrom, objectId, tagName);
            boolean isCreatedByName = "createdByName".equals(tagName);
            // The custom-widget branch needs all four flags true and a tag name outside the
            // excluded audit and account-specific names. Excluded names never get a custom row
            // here; only the four audit names have a fallback in the else-if below.
            if (!isCreatedByName && !"lastUpdatedByName".equals(tagName) && !"creationDate".equals(tagName)
                    && !"lastUpdateDate".equals(tagName) && isFollowUPAvailable
                    && !"affiliateLogoId".equals(tagName) && !"isAffiliate".equals(tagName)
                    && !"isUnsubscribed".equals(tagName) && !"lastContactedDate".equals(tagName)
                    && !"defaultBillingCurrency".equals(tagName) && !"externalRefId".equals(tagName) && isAvailable && isPrivilgeEnable && isCreateFieldPrivilege) {
                // Only system time fields use this builder; attributes whose type is "Custom" fall
                // through and get no custom row.
                if ("time".equals(tagType) && !"Custom".equals(attribute.getType())) {
                    sectionView = getSectionTimefields(sectionLayout, attribute, fragmentManager, isFrom, rowId , isMultiTagType);
                } else if ("select_dropdown".equals(tagType)) {
                     // Advanced search gets the base class's select field. Every other screen gets
                     // the local read-only dropdown row built by getSectionSelectDropdown.
                     if ("AdvancedSearch".equals(isFrom)){
                         sectionView = getSectionSelectField(layoutGeneration,sectionLayout,attribute,fragmentManager,isFrom,rowId,isMultiTagType ,subGroupLayout,section);
                     }else {
                        sectionView = getSectionSelectDropdown(attribute,isFrom,rowId,isMultiTagType );
                    }
                } else if ("duration".equals(tagType)) {
                    // Outside advanced search a duration is rendered with the currency-style
                    // field. In advanced search it gets the search variant, except when objectId
                    // is ACTIVITY_TASK, where sectionView stays null and no row is added.
                    if (!"AdvancedSearch".equals(isFrom)) {
                        sectionView = getSectionCurrencyField(
                                sectionLayout, attribute, isFrom, rowId , isMultiTagType,section);
                    } else if (objectId != AppConstants.ACTIVITY_TASK) {
                        sectionView = getSectionAdvancedSearchCurrencyField(attribute, isFrom);
                    }
                } else if ("dateTime".equals(tagType) && !"Custom".equals(attribute.getType())) {
                    if ("AdvancedSearch".equals(isFrom)) {
                        sectionView = getSectionAdvancedSearchDateField(
                                attribute, fragmentManager, isFrom);
                    } else {
                        sectionView = getSectionDateTimeField(
                                sectionLayout, attribute, fragmentManager, isFrom, rowId , isMultiTagType);
                    }
                } else if ("textLink".equals(tagType)&&!"AdvancedSearch".equals(isFrom)) {
                    sectionView  = renderReminderView(attribute,isFrom,rowId , isMultiTagType,tagName);
                }else if ("toggle_input".equals(tagType) &&"isNotifyOthers".equals(tagName)){
                    sectionView = renderNotifyOtherVew(attribute,isFrom,rowId,isMultiTagType,tagName);
                }
            } else if ("createdByName".equals(tagName) || "lastUpdatedByName".equals(tagName)
                    || "creationDate".equals(tagName) || "lastUpdateDate".equals(tagName)) {
                if ("AdvancedSearch".equals(isFrom) && isPrivilgeEnable) {
                    if ("input".equals(tagType)) {
                        sectionView = getSectionSelectField(
                                layoutGeneration, sectionLayout, attribute, fragmentManager,
                                isFrom, rowId , isMultiTagType,subGroupLayout,section);
                    } else if ("date".equals(tagType)) {
                        sectionView = getSectionAdvancedSearchDateField(
                                attribute, fragmentManager, isFrom);
                    }
                }
            }
            if (sectionView != null) {
                // Each builder tags its mandatory marker as tagName + "~view"; for tag name
                // "startDate" the lookup is "startDate~view". Advanced search never shows the
                // marker, even for mandatory attributes.
                if ("true".equalsIgnoreCase(attribute.getIsMandatory()) && !"AdvancedSearch".equals(isFrom)) {
                    View viewMandatoy = sectionView.findViewWithTag(tagName +"~view");
                    if (viewMandatoy != null) {
                        viewMandatoy.setVisibility(View.VISIBLE);
                    }
                }
                // findViewWithTag compares only the unkeyed tag. The view found is the one tagged
                // with the bare tag name, and the length limit applies only when that view is an
                // EditText.
                View view = sectionView.findViewWithTag(tagName);
                if (view != null&&view instanceof EditText) {
                    setMaxLength(right.getMaxLength(),(EditText) view,isFrom);
                }
                // subGroupLayout must be non-null whenever a builder produced a row; it is
                // dereferenced without a check.
                subGroupLayout.addView(sectionView);
            }
        }
    }

    /**
     * Inflates one removable text row with its spinner hidden, pre-fills it with text, and appends
     * it to the given container. Each call adds another row with no upper limit; the returned view
     * is the row itself.
     */
    public View renderEmailView(final LinearLayout ll_email_container,final String text){
        // Inflating with a null root means layout params declared on the row's root in XML are not
        // applied until the container assigns its own defaults.
        final View view = LayoutInflater.from(context).inflate(R.layout.create_contact_row,null,false);
        LinearLayout ll_spinner =view.findViewById(R.id.ll_spinner);
        ll_spinner.setVisibility(View.GONE);
        EditText et_value = view.findViewById(R.id.et_value);
        ImageView icon = view.findViewById(R.id.iv_remove);
        et_value.setHint("Email");
        et_value.setText(text);
        // The listener captures this particular row, so tapping its remove icon detaches only that
        // row and leaves the others in place.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                ll_email_container.removeView(view);
            }
        });
        ll_email_container.addView(view);
        return view;
    }

    /**
     * Builds the notify-others row: a switch, a list of email inputs and an "add" label that
     * appends another empty email row on each tap. When attribute is null the inflated layout is
     * returned with no tags or listeners.
     */
    private LinearLayout renderNotifyOtherVew(Attribute attribute, String isFrom, String rowId, boolean isMultiTagType,
                                              String tagName){
        final LinearLayout ll_addreminder_layout= (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.notifyother_layout, null, false);
        TextView tv_label = (TextView)  ll_addreminder_layout.findViewById(R.id.tv_label);
        TextView tv_addremindme_label = (TextView)  ll_addreminder_layout.findViewById(R.id.tv_addremindme_label);
        View view_mandatory = ll_addreminder_layout.findViewById(R.id.view_mandatory);
        View separator = ll_addreminder_layout.findViewById(R.id.separator);
        LinearLayout label_layout = (LinearLayout) ll_addreminder_layout.findViewById(R.id.label_layout);
        LinearLayout ll_container = (LinearLayout) ll_addreminder_layout.findViewById(R.id.ll_container);
        LinearLayout value_layout = (LinearLayout) ll_addreminder_layout.findViewById(R.id.value_layout);
        final Switch sw_value= ll_addreminder_layout.findViewById(R.id.sw_value);
        final LinearLayout ll_email_view = ll_addreminder_layout.findViewById(R.id.ll_email_view);
        final LinearLayout ll_email_container = ll_addreminder_layout.findViewById(R.id.ll_email_container);
        // Unlike the reminder and dropdown builders, this one sets no label visibility,
        // advanced-search mandatory flag or edit-privilege state.
        if(attribute != null) {
            tv_label.setText(attribute.getModifiedLabel());
            attribute.setAttributeView(ll_addreminder_layout);
            List < Attribute.Right > rightDataList = attribute.getRightData();
            if (rightDataList != null && rightDataList.size() > 0) {
                Attribute.Right right = rightDataList.get(0);
                String tagName1 = right.getTagName();
                // These two tags are stored under resource keys, so findViewWithTag, which reads
                // only the unkeyed tag, will not match the label by them.
                tv_label.setTag(R.string.label_tag, tagName1 + "~label");
                tv_label.setTag(R.string.attribute_tag, attribute);
                view_mandatory.setTag(tagName1 +"~view");
                separator.setTag(tagName1 +"~separator~view");
                label_layout.setTag(tagName1 +"~label~layout");
                value_layout.setTag(tagName1 +"~value~layout");
                ll_container.setTag(tagName1 +"~container~layout");
                // Multi-tag rows carry the row id so that several rows for one attribute stay
                // distinct; tag name "isNotifyOthers" with rowId "3" gives
                // "isNotifyOthers~container~3".
                if (isMultiTagType && rowId != null) {
                    ll_addreminder_layout.setTag(tagName1+ "~container~" +rowId);
                } else {
                    ll_addreminder_layout.setTag(tagName1+ "~container");
                }
            }
            // The switch toggles ll_email_container, while email rows are added to ll_email_view.
            // The starting visibility is whatever the layout file declares until the switch first
            // changes.
            sw_value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        ll_email_container.setVisibility(View.VISIBLE);
                    }else {
                        ll_email_container.setVisibility(View.GONE);
                    }
                }
            });
            // One empty email row is present from the start; each tap on the add label appends
            // another.
            renderEmailView(ll_email_view,"");
            tv_addremindme_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renderEmailView(ll_email_view,"");
                }
            });
        }
        return ll_addreminder_layout;
    }

    /**
     * Builds the reminders row. Labels, tags and the shared visibility, mandatory and privilege
     * helpers are applied only when the attribute is non-null and attrName is exactly "reminders";
     * otherwise the bare inflated layout is returned.
     */
    private LinearLayout renderReminderView(final Attribute attribute, String isFrom, String rowId, boolean isMultiTagType,
                          String attrName){
        final LinearLayout ll_addreminder_layout= (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.remindme_layout, null, false);
        TextView tv_label = (TextView)  ll_addreminder_layout.findViewById(R.id.tv_label);
        TextView tv_addremindme_label = (TextView)  ll_addreminder_layout.findViewById(R.id.tv_addremindme_label);
        View view_mandatory = ll_addreminder_layout.findViewById(R.id.view_mandatory);
        View separator = ll_addreminder_layout.findViewById(R.id.separator);
        LinearLayout label_layout = (LinearLayout) ll_addreminder_layout.findViewById(R.id.label_layout);
        LinearLayout ll_container = (LinearLayout) ll_addreminder_layout.findViewById(R.id.ll_container);
        LinearLayout value_layout = (LinearLayout) ll_addreminder_layout.findViewById(R.id.value_layout);
        if(attribute != null && "reminders".equals(attrName)) {
            tv_label.setText(attribute.getModifiedLabel());
            attribute.setAttributeView(ll_addreminder_layout);
            List < Attribute.Right > rightDataList = attribute.getRightData();
            if (rightDataList != null && rightDataList.size() > 0) {
                Attribute.Right right = rightDataList.get(0);
                String tagName = right.getTagName();
                // The label is tagged under resource keys rather than as its plain tag, the same
                // way as in the notify-others and date-time builders.
                tv_label.setTag(R.string.label_tag, tagName + "~label");
                tv_label.setTag(R.string.attribute_tag, attribute);
                view_mandatory.setTag(tagName +"~view");
                separator.setTag(tagName +"~separator~view");
                label_layout.setTag(tagName +"~label~layout");
                value_layout.setTag(tagName +"~value~layout");
                ll_container.setTag(tagName +"~container~layout");
                if (isMultiTagType && rowId != null) {
                    ll_addreminder_layout.setTag(tagName+ "~container~" +rowId);
                } else {
                    ll_addreminder_layout.setTag(tagName+ "~container");
                }
            }
            // These base-class helpers run even when the attribute has no right data, so they must
            // cope with a row whose tags were never set.
            setLabelVisibility(attribute.getIsShowLabel(), label_layout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), ll_addreminder_layout,isFrom);
            isHasEditPrivilege(ll_addreminder_layout, attribute,isFrom);
        }
        return ll_addreminder_layout;
    }

    /**
     * Builds a read-only dropdown row whose value TextView is registered as the attribute's view.
     * No click listener is attached here, so choosing a value relies on whatever acts on the
     * registered view or the tagged container.
     */
    private LinearLayout getSectionSelectDropdown(Attribute attribute,String isFrom,String rowId,boolean isMultiTagType ){
        final LinearLayout ll_select_dropdown = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.create_select_dropdown, null, false);
        TextView tv_label = (TextView)  ll_select_dropdown.findViewById(R.id.tv_label);
        final TextView tv_value = (TextView)  ll_select_dropdown.findViewById(R.id.tv_value);
        View view_mandatory = ll_select_dropdown.findViewById(R.id.view_mandatory);
        View separator = ll_select_dropdown.findViewById(R.id.separator);
        LinearLayout label_layout = (LinearLayout) ll_select_dropdown.findViewById(R.id.label_layout);
        LinearLayout value_layout = (LinearLayout) ll_select_dropdown.findViewById(R.id.value_layout);
        ImageView app_icon = (ImageView) ll_select_dropdown.findViewById(R.id.app_icon);
        if(attribute != null) {
            tv_label.setText(attribute.getModifiedLabel());
            tv_value.setHint("Select one");
            // The value field is disabled whenever the attribute is marked as a disabled field.
            tv_value.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(tv_value);
            List < Attribute.Right > rightDataList = attribute.getRightData();
            if (rightDataList != null && rightDataList.size() > 0) {
                Attribute.Right right = rightDataList.get(0);
                String tagName = right.getTagName();
                // Unlike the other builders, the label's plain tag is set here, so
                // findViewWithTag(tagName + "~label") can find this label.
                tv_label.setTag(tagName + "~label");
                view_mandatory.setTag(tagName +"~view");
                separator.setTag(tagName +"~separator~view");
                label_layout.setTag(tagName +"~label~layout");
                value_layout.setTag(tagName +"~value~layout");
                if (isMultiTagType && rowId != null) {
                    ll_select_dropdown.setTag(tagName+ "~container~" +rowId);
                } else {
                    ll_select_dropdown.setTag(tagName+ "~container");
                }
                // The remove icon is forced visible and given the next-item drawable. It is tagged
                // tagName + "~remove" so it can be looked up by that tag.
                ImageView  iv_remove = (ImageView) ll_select_dropdown.findViewById(R.id.iv_remove);
                iv_remove.setTag(tagName +"~remove");
                iv_remove.setVisibility(View.VISIBLE);
                iv_remove.setImageResource(R.drawable.ic_action_next_item);
            }
            setLabelVisibility(attribute.getIsShowLabel(), label_layout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), ll_select_dropdown,isFrom);
            isHasEditPrivilege(ll_select_dropdown, attribute,isFrom);
        }
        return ll_select_dropdown;
    }

    /**
     * Builds a date plus time row. Date and time pickers are debounced against double taps, and
     * date edits drive dependent formulas and date fields. With edit privilege, the row is also
     * registered in the shared attribute maps and given visibility, mandatory and value rule data.
     */
    private LinearLayout getSectionDateTimeField(final ViewGroup sectionLayout,
                                                 final Attribute attribute,
                                                 final FragmentManager fragmentManager,
                                                 final String isFrom,
                                                 String rowId,boolean isMultiTagType) {

        final LinearLayout ll_date_time = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.create_date_time, null, false);
        // The hint is the user's date format lowercased in the default locale; for example
        // "MM/dd/yyyy" becomes "mm/dd/yyyy".
        DefaultConstants defaultConstants = DefaultConstants.getDefaultConstantsInstance();
        TextView tv_label = (TextView) ll_date_time.findViewById(R.id.tv_label);
        final TextView tv_date = (TextView) ll_date_time.findViewById(R.id.tv_date);
        final TextView tv_time = (TextView) ll_date_time.findViewById(R.id.tv_time);
        View view_mandatory = ll_date_time.findViewById(R.id.view_mandatory);
        View separator = ll_date_time.findViewById(R.id.separator);
        LinearLayout label_layout = (LinearLayout) ll_date_time.findViewById(R.id.label_layout);
        LinearLayout value_layout = (LinearLayout) ll_date_time.findViewById(R.id.value_layout);
        if (attribute != null) {
            tv_label.setText(attribute.getModifiedLabel());
            tv_date.setHint(defaultConstants.getUserData().getDateFormat().toLowerCase(Locale.getDefault()));
            tv_date.setEnabled(!attribute.isDisabledField());
            attribute.setAttributeView(tv_date);
            List < Attribute.Right > rightDataList = attribute.getRightData();
            if (rightDataList != null && rightDataList.size() > 0) {
                final Attribute.Right right = rightDataList.get(0);
                final String tagName = right.getTagName();
                tv_label.setTag(R.string.label_tag, tagName + "~label");
                tv_label.setTag(R.string.attribute_tag, attribute);
                view_mandatory.setTag(tagName +"~view");
                separator.setTag(tagName +"~separator~view");
                label_layout.setTag(tagName +"~label~layout");
                value_layout.setTag(tagName +"~value~layout");
                // The date view carries the bare tag name, which is the tag that
                // renderAttributeToPage looks up for the length limit.
                tv_date.setTag(tagName);
                try {
                    // The descriptor records the container tag and tag type so other code can find
                    // this row from its attribute id. It is registered only with edit privilege;
                    // without it the container gets no tag at all.
                    JSONObject attrJsonObj = new JSONObject();
                    if (isMultiTagType && rowId != null) {
                        attrJsonObj.put("containerTagName", tagName+ "~container~" +rowId);
                    } else {
                        attrJsonObj.put("containerTagName", tagName+ "~container");
                    }
                    attrJsonObj.put("tagType",right.getTagType());
                    if(isEditPrivilge) {
                        if (isMultiTagType && rowId != null) {
                            ll_date_time.setTag(tagName + "~container~" + rowId);
                            // Multi-tag rows are keyed by attribute id plus row id, for example id
                            // 42 and row "2" give "42~2". Single rows use the bare attribute id,
                            // so a second single row for the same attribute replaces the first
                            // entry.
                            attributeIdToTagName.put(attribute.getAttributeId() +"~"+rowId, attrJsonObj);
                            attrIdToAttribute.put(attribute.getAttributeId()+"~"+rowId,attribute);
                        }else {
                            ll_date_time.setTag(tagName + "~container");
                            attributeIdToTagName.put(attribute.getAttributeId(), attrJsonObj);
                            attrIdToAttribute.put(attribute.getAttributeId(),attribute);
                        }
                    }
                } catch (JSONException exp) {
                    // A failure building the descriptor is only logged; the row is still returned,
                    // but it may be missing its container tag and map entries.
                    Log.d("ActivityLayout", "getSectionDateTimeField: " + exp.getMessage());
                }
                // The date view is disabled before the picker opens and re-enabled 100 ms later on
                // the UI thread, so a fast second tap cannot open a second picker.
                tv_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_date.setEnabled(false);
                        // Only dateOfBirth passes false for the max-date flag; every other date
                        // tag passes true.
                        boolean isMaxDateAvail = !"dateOfBirth".equals(tagName);
                        DatePicker datePicker;
                        // Invoice recurring-charge start and end dates use the four-argument
                        // picker constructor with false; every other case uses the three-argument
                        // one.
                        if(objectId == AppConstants.OBJECT_INVOICE && ("recurringChargeStartDate".equals(tagName) || "recurringChargeEndDate".equals(tagName))){
                            datePicker = new DatePicker(tv_date, isMaxDateAvail, null,false);
                        }else{
                            datePicker = new DatePicker(tv_date, isMaxDateAvail, null);
                        }
                        datePicker.show(fragmentManager, "datePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_date.setEnabled(true);
                            }
                        }, 100);

                    }
                });


                // Both checks below can fire for one edit. They skip formula-type fields and
                // advanced search, so search filters never trigger recalculation.
                tv_date.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                        if (drivingFormulaAttributes.contains(tagName) && !"formula".equals(right.getTagType()) && !"AdvancedSearch".equals(isFrom)) {
                            // Numeric formulas are recomputed first, then advanced formulas, both
                            // scoped by rowId so multi-tag rows update their own dependent fields.
                            functionalDependency.calculateNumericValue(context, sectionLayout, tagNameToFormulaObject,
                                    drivingFormulaAttributes, tagNameToFormulaList, tagNameToAttribute, sections, tagName, "layout",rowId,
                                    tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList);
                            functionalDependency.calculateAdvancedFormulaValue(context, sectionLayout, tagNameToAttribute, tagName, "layout",
                                    tagNameToAdvancedFormulaObject,tagNameToAdvancedFormulaList,rowId);
                        }

                        if (drivingDateAttributes.contains(tagName)&&!"AdvancedSearch".equals(isFrom) && !"formula".equals(right.getTagType())) {
                            // Dependent date fields receive the date view's current text as the
                            // new driving value.
                            functionalDependency.populateFunctionDateField(context, sectionLayout, tagNameToDateList,
                                    tagNameToDateObject, tagNameToAttribute, sections, tagName,
                                    tv_date.getText().toString(),rowId);

                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });

                // The time picker uses the same 100 ms re-enable guard. The time view has no text
                // watcher, so time changes trigger no formula or date recalculation.
                tv_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_time.setEnabled(false);
                        TimePicker dialogFragment = new TimePicker(tv_time);
                        dialogFragment.show(fragmentManager, "timePicker");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_time.setEnabled(true);
                            }
                        }, 100);

                    }
                });
            }
            // These helpers run even when the attribute has no right data and no tags were set on
            // the row.
            setLabelVisibility(attribute.getIsShowLabel(), label_layout, isFrom);
            advancedSearchMandatory(attribute.getSearchObject(), ll_date_time,isFrom);
            isHasEditPrivilege(ll_date_time, attribute,isFrom);
            // Visibility, mandatory and value rule data are applied only with edit privilege,
            // which is also the only case in which the container was tagged and registered above.
            if (isEditPrivilge) {
                setVisibilityData(attribute,ll_date_time,isFrom,attribute.getVisibleObject(),rowId,isMultiTagType);
                setMandatoryData(attribute,ll_date_time,isFrom,attribute.getMandatoryObject(),rowId,isMultiTagType);
                setValueData(attribute,ll_date_time,isFrom,attribute.getValueObject(),rowId,isMultiTagType);
            }
        }
        return ll_date_time;
    }
}
