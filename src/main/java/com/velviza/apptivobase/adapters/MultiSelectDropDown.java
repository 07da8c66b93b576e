/*
 * Backs the checkbox list of a multi-select dropdown field. The options come from the tag of the
 * selected-items TextView, and each row's checkbox reads and writes a DropDown's checked flag.
 * Every toggle rewrites that TextView with the comma-joined names of the checked options. It then
 * builds a DependencyUtil over the form container and re-runs the visibility, mandatory, value and
 * section-visibility rules that the changed attribute drives, using the lookup maps handed in at
 * construction.
 */
package com.velviza.apptivobase.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apputil.ConditionSetModel;
import com.velviza.dependency.DependencyUtil;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiSelectDropDown extends BaseAdapter {

    private final ViewGroup parentContainer;
    Context context;
    private final TextView tvSelectedItems;
    private final long objectId;
    private final Map<String, JSONObject> attributeIdToTagName;
    private final Map<String, Attribute> attrIdToAttribute;
    private final Map<String, JSONArray> drivingAttrIdToAttrId;
    private final Map<String, JSONArray> drivingAttrIdToValueAttrId;
    private final Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray;
    private final Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray;
    private final Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray;
    private final Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray;
    private final String isFrom;
    private final boolean isTableSection;
    private final Map<String, JSONArray> drivingAttrIdToMandatory;
    private final Map<String, JSONArray> drivingVisibleSectionAttr;
    private final LayoutInflater inflater;
    private LayoutGeneration layoutGeneration;
    private Attribute attribute;
    private String rowId;
    private List<DropDown> listItems;

    public MultiSelectDropDown(Context context, TextView tvSelectedItems, ViewGroup parentContainer,
                               Map<String, JSONObject> attributeIdToTagName, Map<String, Attribute> attrIdToAttribute, Map<String, JSONArray> drivingAttrIdToAttrId,
                               Map<String, JSONArray> drivingAttrIdToValueAttrId, Map<String, List<ConditionSetModel.ConditionSets>> attrIdToVisibleCriteriaArray,
                               Map<String, List<ConditionSetModel.ConditionSets>> attrIdToMandatoryCriteriaArray,
                               Map<String, List<ConditionSetModel.ConditionSets>> attrIdToValueCriteriaArray,
                               Map<String, List<ConditionSetModel.ConditionSets>> sectionIdToVisibleCriteriaArray, String isFrom,
                               Map<String, JSONArray> drivingAttrIdToMandatory, Attribute attribute, String rowId, Map<String, JSONArray> drivingVisibleSectionAttr,
                               LayoutGeneration layoutGeneration, boolean isTableSection, long objectId) {

        // The option list is the same List object stored as the TextView's tag, so checking rows
        // changes the caller's list in place. A tag of any other type leaves listItems unset.
        if (tvSelectedItems.getTag() instanceof List)
            listItems = (List<DropDown>) tvSelectedItems.getTag();

        inflater = LayoutInflater.from(context);
        this.tvSelectedItems = tvSelectedItems;
        this.context = context;
        this.parentContainer = parentContainer;
        this.attributeIdToTagName = attributeIdToTagName;
        this.attrIdToAttribute = attrIdToAttribute;
        this.drivingAttrIdToAttrId = drivingAttrIdToAttrId;
        this.drivingAttrIdToValueAttrId = drivingAttrIdToValueAttrId;
        this.attrIdToVisibleCriteriaArray = attrIdToVisibleCriteriaArray;
        this.attrIdToMandatoryCriteriaArray = attrIdToMandatoryCriteriaArray;
        this.attrIdToValueCriteriaArray = attrIdToValueCriteriaArray;
        this.sectionIdToVisibleCriteriaArray = sectionIdToVisibleCriteriaArray;
        this.isFrom = isFrom;
        this.drivingAttrIdToMandatory = drivingAttrIdToMandatory;
        this.attribute = attribute;
        this.rowId = rowId;
        this.drivingVisibleSectionAttr = drivingVisibleSectionAttr;
        this.layoutGeneration = layoutGeneration;
        this.isTableSection = isTableSection;
        this.objectId = objectId;
    }

    @Override
    public int getCount() {
        // One row per option in the tag list.
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row instead of reusing convertView, so every checkbox gets
        // its own listener bound to this position.
        ViewHolder holder = new ViewHolder();
        View itemLayout = inflater.inflate(R.layout.drop_down_list_row, null);
        holder.chkbox = itemLayout.findViewById(R.id.cb_select);
        holder.chkbox.setText(listItems.get(position).getName());
        // The checked state is restored before the listener is attached, so filling in the row
        // does not fire a change or re-run dependencies.
        holder.chkbox.setChecked(listItems.get(position).isChecked());

        holder.chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    listItems.get(position).setChecked(true);
                } else {
                    listItems.get(position).setChecked(false);
                }
                // Build a comma separated list of the checked item names
                int counter = 0;
                String result = "";
                // Names are joined in list order, not click order, and a comma goes before every
                // checked name after the first. With A and C checked the text becomes "A,C"; with
                // none checked it becomes an empty string.
                for (int i = 0; i < listItems.size(); i++) {

                    if (listItems.get(i).isChecked()) {
                        counter = counter + 1;
                        if (counter >= 2)
                            result = result + ",";
                        result = result + listItems.get(i).getName();
                    }
                }
                tvSelectedItems.setText(result);

                // This runs after the TextView holds the new selection text, once for every
                // toggle.
                setIndividualDependency(isFrom, parentContainer, attribute, rowId);

            }

        });
        return itemLayout;
    }

    private void setIndividualDependency(String isFrom,ViewGroup parentview, Attribute attribute,
                                         String rowId) {
        // A new DependencyUtil is built on every toggle from the maps given at construction, with
        // the container passed in as the view to work on.
        DependencyUtil dependency = new DependencyUtil(context, parentview, attributeIdToTagName,
                attrIdToAttribute, drivingAttrIdToAttrId, drivingAttrIdToValueAttrId, false, isFrom);
        // An objectId of zero means no object, so object detail is attached only for a nonzero id.
        if (this.objectId != 0) {
            dependency.setObjectDetail(this.objectId, null, isFrom);
        }

        // With no attribute, the id stays empty and the map lookups below are made with the empty
        // string as the key.
        String attributeId = "";
        if(attribute != null) {
            attributeId = attribute.getAttributeId();
        }

        // Table attributes are keyed per row
        if (attribute != null && "true".equals(attribute.getIsTableAttribute()) && rowId != null && attributeId != null && !attributeId.endsWith("~" + rowId)) {
            // Attribute "a1" on row "r2" becomes "a1~r2". An id that already ends with the row
            // suffix is left as it is, so the suffix is never added twice.
            attributeId = attributeId + "~" + rowId;
        }

        // The four maps are checked independently, so one attribute can drive several kinds of
        // dependency. They run in this order: visibility, mandatory, value, section visibility.
        if (drivingAttrIdToAttrId.containsKey(attributeId)) {
            dependency.attrDependentVisibility(layoutGeneration, attributeId);
        }

        if (drivingAttrIdToMandatory.containsKey(attributeId)) {
            dependency.attrDependentMandatory(layoutGeneration, attributeId);
        }

        if (drivingAttrIdToValueAttrId.containsKey(attributeId)) {
            dependency.attrDependentValue(layoutGeneration, attributeId);
        }

        if (drivingVisibleSectionAttr.containsKey(attributeId)) {
            dependency.sectionDependentVisibility(layoutGeneration, attributeId);
        }

    }

    /**
     * The holder only groups the checkbox for the current getView call; it is not stored on the
     * row.
     */
    private class ViewHolder {

        CheckBox chkbox;
    }

}
