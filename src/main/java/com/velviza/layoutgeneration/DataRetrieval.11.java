package com.velviza.layoutgeneration;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.OnAlertResponse;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads values back from generated layout views into JSON request data and checks mandatory
 * fields. A false return means an alert was shown, and this class is passed to the dialog as its
 * response listener.
 */
public class DataRetrieval implements OnAlertResponse {


    private String rowType;
    private ViewGroup pageContainer;

    /**
     * Copies the selected entries of a multi-select container into layoutSectionAttributeData. It
     * returns false after showing an alert for a missing mandatory value. It returns true
     * otherwise, including when the view is absent or is not a LinearLayout.
     */
    private boolean retriveSectionSelectSearchField(Attribute attribute, Context context, Long objectId, JSONObject layoutSectionAttributeData,
                                                     JSONArray layoutSectionAttributeDataArray, String action, boolean searchFlag, JSONArray customAttributeList,
                                                     JSONObject customAttributeObject, String type, String typeMode, String rowId, Section section) throws JSONException {
        View treeView;
        View containerView ;
        // For a table row the view comes from the per-row map, keyed "rowId_attributeId". For
        // example, row "r2" and attribute "a7" give "r2_a7". Advanced search always uses the
        // attribute's own view.
        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else{
            treeView = attribute.getAttributeView();
        }

        if (treeView != null && treeView instanceof LinearLayout) {

            // Only the first right-data entry supplies the tag name, so the list must not be
            // empty.
            String labelId = attribute.getRightData().get(0).getTagName();
            if(rowId != null && !"".equals(rowId)){
                // Container tags are "<tag>~container~<rowId>" for table rows and
                // "<tag>~container" otherwise. The visibility checks below depend on finding the
                // view under this tag.
                containerView = pageContainer.findViewWithTag(labelId + "~container~" + rowId);
                // Called with the row's container before the mandatory checks below read
                // attribute.getIsMandatory().
                getIsMandatoryForRow(containerView,attribute);
            }else {
                containerView = pageContainer.findViewWithTag(labelId + "~container");
            }

            // The last child of the container is the input field, the others are the selected entries
            if ("true".equals(attribute.getIsMandatory()) && ((ViewGroup)treeView).getChildCount() <= 1 && !"copyRow".equals(this.rowType) && !"AdvancedSearch".equals(action)
                    && !("Edit".equals(action) && "assignedToList".equals(labelId) && AppConstants.ACTIVITY_FOLLOWUP.equals(objectId))
                    && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                // Reached when no entry is selected (one child or none), the field is mandatory
                // and shown, and it is not a copied row, an advanced search, or an assignedToList
                // edit on follow-up activities.
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                // The label is lower-cased with the default locale. "Tags" becomes "tag(s)" and
                // "Categories" becomes "category", so the alert reads, for example, "Please select
                // atleast one tag(s)."
                String attributeLabel = attribute.getModifiedLabel().toLowerCase(Locale.getDefault());
                if (attributeLabel.length() > 0 && "tags".equals(attributeLabel)) {
                    if (attributeLabel.charAt(attributeLabel.length() - 1) == 's') {
                        attributeLabel = attributeLabel.substring(0, attributeLabel.length() - 1)
                                + "(s)";
                    }
                }else if("categories".equals(attributeLabel)){
                    attributeLabel = "category";
                }
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select atleast one " + attributeLabel + ".", 1, this, "MandatoryCheck", 0,treeView);
                return false;
            }

            if ("tags".equals(labelId) || "labels".equals(labelId)) {
                AppCommonUtil appCommonUtil = new AppCommonUtil(context);
                appCommonUtil.retrieveTagData(layoutSectionAttributeData, (ViewGroup) treeView, objectId);
                if(objectId == AppConstants.OBJECT_PROJECTS){
                    // For projects in advanced search, the label objects are reduced to their ids
                    // under "labelIds". For example, [{"id":"5"},{"id":"9"}] gives ["5","9"].
                    // Non-object entries are skipped, and labelIds is written only when labels is
                    // non-empty.
                    if("AdvancedSearch".equals(action) && layoutSectionAttributeData.has("labels")){
                        JSONArray labels = layoutSectionAttributeData.optJSONArray("labels");
                        JSONArray labelIdsArray = new JSONArray();
                        if(labels != null && labels.length()>0){
                            for(int labelIndex = 0; labelIndex < labels.length(); labelIndex++){
                                JSONObject labelInnerObject = labels.optJSONObject(labelIndex);
                                if(labelInnerObject != null){
                                    labelIdsArray.put(labelInnerObject.optString("id"));
                                }
                            }
                            layoutSectionAttributeData.put("labelIds",labelIdsArray);
                        }
                    }
                }
            }else if("assignees".equals(labelId) || "assigneeObjectRefName".equals(labelId) || "assignedObjectRefName".equals(labelId)) {
                View actvAssignedTo;

                JSONArray assignedToArray = new JSONArray();
                for (int childCount = 0; childCount < ((ViewGroup) treeView).getChildCount() - 1; childCount++) {
                    actvAssignedTo = ((ViewGroup) treeView).getChildAt(childCount).findViewById(R.id.text);

                    // Children whose text view carries no DropDown tag are skipped. Empty ids are
                    // left out, and assignedObjectId and objectId both take the dependent id.
                    DropDown dropDowntemp = (DropDown) actvAssignedTo.getTag();
                    if(dropDowntemp != null){
                        JSONObject assignedToObject = new JSONObject();
                        if(!"".equals(dropDowntemp.getId()))
                            assignedToObject.put("objectRefId", dropDowntemp.getId());
                        if(!"".equals(dropDowntemp.getDependentId()))
                            assignedToObject.put("assignedObjectId", dropDowntemp.getDependentId());
                        if(!"".equals(dropDowntemp.getDependentId()))
                            assignedToObject.put("objectId", dropDowntemp.getDependentId());
                        assignedToObject.put("objectRefName", dropDowntemp.getName());
                        assignedToObject.put("name", dropDowntemp.getName());

                        assignedToArray.put(assignedToObject);
                    }

                }
                // Only the first selected assignee fills the flat fields, and optString turns a
                // left-out id into "". Work orders use the assignee* keys for assignees and
                // assigneeObjectRefName, and every other case uses the assigned* keys.
                if (assignedToArray.length() > 0) {
                    JSONObject assignedToObj = assignedToArray.getJSONObject(0);
                    if(assignedToObj != null){
                        if("assigneeObjectRefName".equals(labelId) || "assignees".equals(labelId)){
                            if(Objects.equals(objectId, AppConstants.OBJECT_WORKODERS)){
                                layoutSectionAttributeData.put("assigneeObjectRefName", assignedToObj.optString("objectRefName"));
                                layoutSectionAttributeData.put("assigneeObjectId", assignedToObj.optString("objectId"));
                                layoutSectionAttributeData.put("assigneeObjectRefId", assignedToObj.optString("objectRefId"));
                            }else if(!Objects.equals(objectId, AppConstants.OBJECT_WORKODERS)) {
                                layoutSectionAttributeData.put("assignedObjectRefName", assignedToObj.optString("objectRefName"));
                                layoutSectionAttributeData.put("assignedObjectId", assignedToObj.optString("objectId"));
                                layoutSectionAttributeData.put("assignedObjectRefId", assignedToObj.optString("objectRefId"));
                            }
                        }else{
                            layoutSectionAttributeData.put("assignedObjectRefName", assignedToObj.optString("objectRefName"));
                            layoutSectionAttributeData.put("assignedObjectId", assignedToObj.optString("objectId"));
                            layoutSectionAttributeData.put("assignedObjectRefId", assignedToObj.optString("objectRefId"));
                        }
                    }
                }

                // Always written, even as an empty array, so clearing all assignees replaces any
                // earlier list.
                layoutSectionAttributeData.put("assignees", assignedToArray);
            }else if("territoryName".equals(labelId) || "territories".equals(labelId)){
                JSONArray territoriesArray = new JSONArray();
                // Territories are collected only for customers, leads, contacts and opportunities.
                // For other objects nothing is written.
                if(objectId == AppConstants.OBJECT_CUSTOMERS || objectId == AppConstants.OBJECT_LEADS || objectId == AppConstants.OBJECT_CONTACTS || objectId == AppConstants.OBJECT_OPPORTUNITIES){
                    View country;
                    for (int childCount = 0; childCount < ((ViewGroup) treeView).getChildCount() - 1; childCount++) {
                        country = ((ViewGroup) treeView).getChildAt(childCount).findViewById(R.id.text);
                        DropDown dropDownObjj = (DropDown) country.getTag();
                        if(dropDownObjj != null) {
                            JSONObject territory = new JSONObject();
                            territory.put("territoryName", dropDownObjj.getName());
                            territory.put("territoryId", dropDownObjj.getId());
                            territory.put("name", dropDownObjj.getName());

                            territoriesArray.put(territory);
                        }
                    }
                    layoutSectionAttributeData.put("territories", territoriesArray);
                }
            }else {
                // Any other select field is read as categories. Each id goes both into
                // contactCategoryIds and into a category object whose id and categoryId are equal,
                // and both arrays are written even when empty.
                View autoCompleteTextView ;
                JSONArray categoryArray = new JSONArray();
                JSONArray contactIds = new JSONArray();
                for (int childCount = 0; childCount < ((ViewGroup) treeView).getChildCount() - 1; childCount++) {
                    autoCompleteTextView = ((ViewGroup) treeView).getChildAt(childCount).findViewById(R.id.text);
                    DropDown dropDowntemp = (DropDown) autoCompleteTextView.getTag();
                    if (dropDowntemp != null) {
                        JSONObject categoryObj = new JSONObject();

                        contactIds.put(dropDowntemp.getId());
                        categoryObj.put("id", dropDowntemp.getId());
                        categoryObj.put("categoryId", dropDowntemp.getId());
                        categoryObj.put("categoryName", dropDowntemp.getName());
                        categoryArray.put(categoryObj);
                    }
                }
                layoutSectionAttributeData.put("contactCategoryIds", contactIds);
                layoutSectionAttributeData.put("categories", categoryArray);
            }

            // Children minus the input field below one means nothing is selected. In advanced
            // search this fails only if isMandatoryAdvancedSearch says so and the container exists
            // and is shown.
            if(((ViewGroup) treeView).getChildCount() - 1  < 1){
                if("AdvancedSearch".equals(action) && isMandatoryAdvancedSearch(attribute.getSearchObject(), action,null)){
                    if(containerView != null &&
                            containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                        AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                        alertDialogUtil.alertDialogBuilder(context, null,
                                "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to search.", 1, this, "MandatoryCheck", 0, treeView);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Writes one switch state. isExpenseBillable and sameAsBilling take "true"/"false" and every
     * other switch takes "Y"/"N". Standard table rows write into customAttributeObject, and
     * everything else writes into layoutSectionAttributeData.
     */
    private boolean retriveSectionSwitchField(Attribute attribute, Context context, JSONObject layoutSectionAttributeData, StringBuilder booleanType,
                                              String action, boolean searchFlag, JSONArray customAttributeList, JSONObject customAttributeObject, String type,
                                              String typeMode, String rowId, long objectId, Section section) throws JSONException {
        View treeView;
        View containerView = null;
        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else{
            treeView = attribute.getAttributeView();
        }

        if(treeView == null){
            return true;
        }

        String labelString = null;

        labelString = attribute.getRightData().get(0).getTagName();
        if(rowId != null && !"".equals(rowId)){
            containerView = pageContainer.findViewWithTag(labelString + "~container~" + rowId);
            getIsMandatoryForRow(containerView,attribute);
        }else {
            containerView = pageContainer.findViewWithTag(labelString + "~container");
        }

        // A view that is not a Switch is handled as unchecked.
        if (treeView instanceof Switch && ((Switch) treeView).isChecked()) {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(typeMode)) {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    customAttributeObject.put(labelString , "true");
                }else{
                    customAttributeObject.put(labelString , "Y");
                }
            } else {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    layoutSectionAttributeData.put(labelString , "true");
                }else {
                    layoutSectionAttributeData.put(labelString , "Y");
                }
            }
            // booleanType gets one space-separated token per switch, and only isExpenseBillable
            // uses true/false here. A checked sameAsBilling therefore writes "true" to the data
            // but appends "Y " to booleanType.
            if("isExpenseBillable".equals(labelString))
                booleanType.append("true");
            else
                booleanType.append("Y");
            booleanType.append(" ");
        } else {
            if (!"".equals(type) && "table".equals(type) && "Standard".equals(typeMode)) {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    customAttributeObject.put(labelString, "false");
                }else{
                    customAttributeObject.put(labelString, "N");
                }
            } else {
                if("isExpenseBillable".equals(labelString) || "sameAsBilling".equals(labelString)){
                    layoutSectionAttributeData.put(labelString, "false");
                }else if(!"AdvancedSearch".equals(action)) {
                    layoutSectionAttributeData.put(labelString, "N");
                }
            }
            if("isExpenseBillable".equals(labelString))
                booleanType.append("false");
            else
                booleanType.append("N");
            booleanType.append(" ");
            // A mandatory switch must be on. The alert is skipped for copied rows, advanced
            // search, and a missing or hidden container or section.
            if ("true".equals(attribute.getIsMandatory()) && !"copyRow".equals(this.rowType) && !"AdvancedSearch".equals(action)
                    && containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0,treeView);
                return false;
            }

        }

        return true;
    }

    /**
     * Reads the uploaded files. Each child of ll_upload_container carries a JSONObject tag with
     * optional documentId, documentName and documentKey, and any missing key becomes "". Without
     * that container nothing is written and the method returns true.
     */
    private boolean retriveSectionUploadField(Attribute attribute, Context context, JSONObject layoutSectionAttributeData, StringBuilder booleanType, String action,
                                              boolean searchFlag, JSONArray customAttributeList, JSONObject customAttributeObject, String type, String typeMode, String rowId, JSONArray layoutSectionAttributeDataArray, Section section) throws JSONException {
        View treeView ;
        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else{
            treeView = attribute.getAttributeView();
        }
        String labelName;

        if (treeView == null) {
            return true;
        }
        labelName = attribute.getRightData().get(0).getTagName();
        String labelId = attribute.getRightData().get(0).getTagId();
        String attributeType = attribute.getRightData().get(0).getTagType();
        JSONArray uploadFileJsonArray = new JSONArray();
        JSONObject uploadFileJsonObj ;
        View containerView;
        if(rowId != null && !"".equals(rowId)){
            containerView = pageContainer.findViewWithTag(labelName + "~container~" + rowId);
            getIsMandatoryForRow(containerView,attribute);
        }else {
            containerView = pageContainer.findViewWithTag(labelName + "~container");
        }


        JSONArray customUploadChildValues = new JSONArray();
        JSONObject customUploadChild ;

        ViewGroup uploadName = treeView.findViewById(R.id.ll_upload_container);

        if (uploadName != null) {
            // The affiliate logo reads only the first child and writes flat id and
            // affiliateLogoName fields instead of a file list.
            if("affiliateLogoId".equals(labelName)) {

                View view = uploadName.getChildAt(0);
                if(view != null) {
                    TextView textView = view.findViewById(R.id.text);
                    JSONObject dummyObj = (JSONObject) textView.getTag();
                    String id;
                    String name;
                    if (dummyObj.has("documentId"))
                        id = dummyObj.getString("documentId");
                    else
                        id = "";

                    if (dummyObj.has("documentName"))
                        name = dummyObj.getString("documentName");
                    else
                        name = "";

                    layoutSectionAttributeData.put(labelName, id);
                    layoutSectionAttributeData.put("affiliateLogoName", name);

                }
            }else {
                for (int childCount = 0; childCount < uploadName.getChildCount(); childCount++) {
                    uploadFileJsonObj = new JSONObject();
                    View view = uploadName.getChildAt(childCount);
                    TextView textView = view.findViewById(R.id.text);
                    JSONObject dummyObj = (JSONObject) textView.getTag();
                    String id;
                    String name;
                    String key;

                    if (dummyObj.has("documentId"))
                        id = dummyObj.getString("documentId");
                    else
                        id = "";

                    if (dummyObj.has("documentName"))
                        name = dummyObj.getString("documentName");
                    else
                        name = "";

                    if (dummyObj.has("documentKey"))
                        key = dummyObj.getString("documentKey");
                    else
                        key = "";

                    uploadFileJsonObj.put("documentId", id);
                    uploadFileJsonObj.put("documentKey", key);
                    uploadFileJsonObj.put("documentName", name);
                    uploadFileJsonArray.put(uploadFileJsonObj);
                    if("Custom".equals(attribute.getType())){
                        customUploadChild = new JSONObject();
                        // Custom attribute ids join document id and key. For example, id "12" and
                        // key "k" give "12||k".
                        customUploadChild.put("attributeId", id+"||"+key);
                        customUploadChild.put("attributeValue", name);

                        customUploadChildValues.put(customUploadChild);
                    }
                }
            }
            // A custom upload carries both the id/value pairs and the full file list under its tag
            // name. Table rows go to customAttributeList and all others go to
            // layoutSectionAttributeDataArray.
            if("Custom".equals(attribute.getType())){
                JSONObject customuploadObj = getCustomAttributeObject(labelId, labelName, null, "", attributeType, false,
                        customUploadChildValues, null, null);
                customuploadObj.put(labelName, uploadFileJsonArray);
                if (!"".equals(type) && "table".equals(type))
                    customAttributeList.put(customuploadObj);
                else
                    layoutSectionAttributeDataArray.put(customuploadObj);
            }else{
                if(!"".equals(type) && "table".equals(type) && "Standard".equals(typeMode)){
                    customAttributeObject.put(labelName, uploadFileJsonArray);
                }else if(!"affiliateLogoId".equals(labelName)){
                    layoutSectionAttributeData.put(labelName, uploadFileJsonArray);
                }
                // Every non-custom upload appends "Y " to booleanType, whether or not files are
                // present.
                booleanType.append("Y");
                booleanType.append(" ");
            }

            // A mandatory upload with no files alerts only when the container and section are
            // shown.
            if (uploadFileJsonArray.length() == 0
                    && "true".equals(attribute.getIsMandatory())) {
                if (!"copyRow".equals(this.rowType) && !"AdvancedSearch".equals(action)
                        && containerView != null && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, "Alert", "Please select " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0,treeView);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Always uses the attribute's own view, with no per-row lookup. The button text "Apply" or
     * "Remove" marks whether the value has been applied.
     */
    private boolean retriveInputButtonField(Attribute attribute, Context context, JSONObject layoutSectionAttributeData, StringBuilder booleanType, String action,
                                            boolean searchFlag, JSONArray customAttributeList, JSONObject customAttributeObject, String type, String typeMode, String rowId, JSONArray layoutSectionAttributeDataArray, Section section) throws JSONException {
        View treeView;
        View containerView = null;
        treeView = attribute.getAttributeView();

        if (treeView == null || !(treeView instanceof ViewGroup)) {
            return true;
        }

        EditText editText = treeView.findViewById(R.id.et_value);
        TextView buttontype = treeView.findViewById(R.id.tv_currency);
        Button button = treeView.findViewById(R.id.apply_action);

        String labelName = null;

        List<Attribute.Right> rightData = attribute.getRightData();
        if(rightData != null && rightData.size() > 0){
            labelName = rightData.get(0).getTagName();
            if(rowId != null && !"".equals(rowId)){
                containerView = pageContainer.findViewWithTag(labelName + "~container~" + rowId);
                getIsMandatoryForRow(containerView,attribute);
            }else {
                containerView = pageContainer.findViewWithTag(labelName + "~container");
            }
        }

        if ("promotionCode".equals(labelName)) {
            // An entered code that has not been applied yet blocks the save
            if (!"".equals(editText.getText().toString().trim()) && "Apply".equals(button.getText())
                    && !"AdvancedSearch".equals(action) && !"copyRow".equals(this.rowType)) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Apply the " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + " to avail discount and proceed", 1, this, "MandatoryCheck", 0,editText);
                return false;
            } else {
                // The code is kept only once applied (the button shows "Remove") or in advanced
                // search. Otherwise "" is written.
                boolean promoApplied = false;
                String promoCode = "";

                if ("Remove".equals(button.getText()) || "AdvancedSearch".equals(action) ) {
                    promoCode = editText.getText().toString().trim();
                    promoApplied = true;
                }
                // The discount amount travels as a String tag on the text field, and "0" is sent
                // when there is none.
                Object objectPromo = editText.getTag();
                String promoCodeAmount = "0";
                if(objectPromo != null && objectPromo instanceof String){
                    promoCodeAmount = (String) objectPromo;
                }
                layoutSectionAttributeData.put(labelName, promoCode);
                if (!"AdvancedSearch".equals(action)) {
                    layoutSectionAttributeData.put("promoCodeAmount", promoCodeAmount);
                    layoutSectionAttributeData.put("promoApplied", promoApplied);
                }
            }
        } else if ("creditsApplied".equals(labelName)) {
            // Credits are written only while the field is shown. The amount is sent only once
            // applied, and "0" is sent otherwise.
            if (treeView.getVisibility() == View.VISIBLE) {
                if ("Remove".equals(button.getText())) {
                    String creditAppliedAmount = editText.getText().toString().trim();
                    layoutSectionAttributeData.put("creditApplied", true);
                    layoutSectionAttributeData.put(labelName, creditAppliedAmount);
                } else {
                    layoutSectionAttributeData.put(labelName, "0");
                }
                layoutSectionAttributeData.put(labelName+"CurrencyCode", buttontype.getText()+"");
            }
        }
        // For every input-button field, the typed text decides whether advanced search treats it
        // as missing.
        if(isMandatoryAdvancedSearch(attribute.getSearchObject(), action,editText.getText().toString())){
            if(containerView != null &&
                    containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0,editText);
                return false;
            }
        }
        return true;
    }

    /**
     * Validates reminders. Child 0 of ll_container is not a reminder row, so rows start at index
     * 1.
     */
    private boolean retriveReminderView(Attribute attribute, Context context, String action, String rowId, String type, Section section) {
        View containerView;
        View treeView ;

        if("table".equals(type) && rowId != null && !"".equals(rowId) && !"AdvancedSearch".equals(action)){
            treeView = LayoutGeneration.attributeToView.get(rowId + "_" +attribute.getAttributeId());
        }else {
            treeView = attribute.getAttributeView();
        }
        String labelName = null;
        List<Attribute.Right> rightData = attribute.getRightData();
        if(rightData != null && rightData.size() > 0){
            labelName = rightData.get(0).getTagName();
            if (rowId != null && !"".equals(rowId)) {
                containerView = pageContainer.findViewWithTag(labelName + "~container~" + rowId);
                getIsMandatoryForRow(containerView,attribute);
            } else {
                containerView = pageContainer.findViewWithTag(labelName + "~container");
            }
        }else {
            containerView = null;
        }

        if (treeView == null || !"reminders".equals(labelName)) {
            return true;
        }

        LinearLayout attributeContainerll = treeView.findViewById(R.id.ll_container);
        // With two children or fewer the field counts as having no reminder, and a mandatory one
        // alerts without a view to attach to.
        if (attributeContainerll.getChildCount() > 2) {
            for (int remCount = 1; remCount < attributeContainerll.getChildCount(); remCount++) {
                View parentView = attributeContainerll.getChildAt(remCount);
                if (parentView instanceof ViewGroup) {
                    EditText reminderTime = parentView.findViewById(R.id.et_time);
                    if ("true".equals(attribute.getIsMandatory()) && containerView != null
                            && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                        // Stops at the first row with a blank time and hands that field to the
                        // dialog. Children that are not view groups are skipped.
                        if ("".equals(reminderTime.getText().toString().trim())
                                && !"copyRow".equals(this.rowType)
                                && !"AdvancedSearch".equals(action)) {
                            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                            alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, reminderTime);
                            return false;
                        }
                    }
                }
            }
        } else if ("true".equals(attribute.getIsMandatory())) {
            if (containerView != null
                    && containerView.getVisibility() == View.VISIBLE && section != null && section.getId() != null && isSectionContainerVisible(section.getId())) {
                if (!"copyRow".equals(this.rowType)
                        && !"AdvancedSearch".equals(action)) {
                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil.alertDialogBuilder(context, null, "Please enter " + attribute.getModifiedLabel().toLowerCase(Locale.getDefault()) + ".", 1, this, "MandatoryCheck", 0, null);
                    return false;
                }
            }
        }
        return true;
    }

}
