/*
 * Drives the case form fragment for create, edit, duplicate, conversion and advanced search. It
 * fills the form's select lists from CasesHelper, prefills fields from the bundle or a saved
 * record, and wires pickers whose choices come back through onObjectSelect. Saving goes from
 * objectCreate or objectEdit, which build a ConnectionList in the params field, to
 * casesDuplication, which either posts a duplicate check or calls create or update on the cases
 * API service. onHttpResponse then handles the "ObjectCreate" reply by toasting and navigating,
 * and the "DuplicateRule" reply by showing duplicate tabs or saving with that same params list.
 * initObjectCreate must run first because it creates renderHelper, and one of the two setup
 * methods must run before saving because they load caseConstants.
 */
package com.velviza.cases;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velviza.apiservicelayer.CasesAPIServiceFactory;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.common.DuplicationList;
import com.velviza.common.ObjectCreate;
import com.velviza.common.RenderHelper;
import com.velviza.common.ViewPagerForDuplicationLists;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class CaseCreate.
 */
public class CaseCreate extends ObjectCreate {
    
    /**
     * Request parameters for the save, rebuilt from scratch by objectCreate and objectEdit.
     * casesDuplication and the "DuplicateRule" response handler later send this same list to
     * create or update, so it must be filled before either of them runs. The duplicate-check
     * request does not use it: casesDuplication builds a local list with the same name.
     */
    private ConnectionList params;
    /**
     * Per-object configuration fetched with getInstance(objectId) in setDefaultData and
     * setDuplicateOrConvertData. multipleAssignee, objectCreate (conversion code),
     * getAdvancedSearchParams and casesDuplication read it without a null check, so one of those
     * setup methods has to have run first.
     */
    private CaseConstants caseConstants;
    /**
     * Holds the last newCustomer value passed to onObjectSelect. The customer TextWatcher added in
     * setCaseConfiguration clears the contact field only while this equals "N".
     */
    private String newCustomer;
    /**
     * Value container that receives assignee chips. It is looked up by multipleAssignee, and by
     * setDuplicateOrConvertData for custom conversions. populateMultipleAssigneeValues writes into
     * it without looking it up, so one of those lookups must come first.
     */
    private ViewGroup assignedToContainer;
    /**
     * Case helper created in initObjectCreate for the resolved app id. It is the source of every
     * select list, default and auto-number flag used below.
     */
    private CasesHelper renderHelper;
    /**
     * Employee id and name default to empty and are overwritten from userData only in
     * multipleAssignee's Create branch. There they serve as the single fallback assignee when the
     * configured assignee list is empty.
     */
    private String employeeId = "";
    private String employeeName = "";
    /**
     * Current user data, read once in initObjectCreate. objectCreate reads it again if it is still
     * null, because it needs the employee name for the request.
     */
    UserData userData = null;

    /* (non-Javadoc)
     * @see com.velviza.common.ObjectCreate#initObjectCreate(android.content.Context, androidx.fragment.app.FragmentManager, android.os.Bundle)
     */
    @Override
    public void initObjectCreate(final Context contxt,
            FragmentManager fragmentManager, Bundle params) {
        // The app id defaults to the cases object. A bundle that carries "objectId" overrides it,
        // so the same form can be opened for a different object id, for example a bundle with
        // objectId 150 builds the helper for 150.
        long appId = AppConstants.OBJECT_CASES;
        if (params.containsKey("objectId")) {
            appId = params.getLong("objectId", AppConstants.OBJECT_CASES);
        }
        // The helper is created and registered with setRenderHelper before the base initialization
        // runs, and it is kept in a field because the methods below read it directly.
        renderHelper = new CasesHelper(contxt, appId);
        setRenderHelper(renderHelper);
        // Writing the resolved id back means the bundle handed to the base class carries
        // "objectId" even when the caller left it out.
        params.putLong("objectId", appId);
        super.initObjectCreate(contxt, fragmentManager, params);
        // User data is fetched after the base initialization. multipleAssignee reads it to pick
        // the current employee on Create.
        userData = DefaultConstants.getDefaultConstantsInstance()
            .getUserData();
    }

    /* (non-Javadoc)
     * @see com.velviza.common.ObjectCreate#setDefaultData(boolean)
     */
    @Override
    public ViewGroup setDefaultData(boolean isInflated) {
        
        // Configuration is refreshed for the current objectId before the view is built, because
        // the assignee branch below depends on its assignee type.
        caseConstants = CaseConstants.getInstance(this.objectId);
        // The base class inflates the layout. Fields are then found by tag, with
        // "<field>~container" naming the wrapper of a select or search-select field.
        ViewGroup createCasesView = super.setDefaultData(isInflated);
        ViewGroup caseStatusContainer = (ViewGroup) createCasesView.findViewWithTag("caseStatus~container");
        ViewGroup caseTypeContainer = (ViewGroup) createCasesView.findViewWithTag("caseType~container");
        ViewGroup casePriorityContainer = (ViewGroup) createCasesView.findViewWithTag("casePriority~container");
        ViewGroup pdfContainerField = (ViewGroup) createCasesView.findViewWithTag("pdfTemplateName~container");
        ViewGroup assignedEmployeeSearchSelect = null;
        ImageView multipleAssignees = null;
        // With a "MULTIPLE" assignee type, outside advanced search, the assignee field is an image
        // button found under the first present of three tags. Otherwise it is a single
        // search-select container found under one of two tags. Only one of the two variables is
        // ever non-null.
        if ("MULTIPLE".equals(caseConstants.getAssigneeType()) && !"AdvancedSearch"
            .equals(actionType)) {
            multipleAssignees = (ImageView) createCasesView.findViewWithTag("assignedTo");
            if (multipleAssignees == null) {
                multipleAssignees = (ImageView) createCasesView.findViewWithTag("assignedObjectRefName");
            }
            if (multipleAssignees == null) {
                multipleAssignees = (ImageView) createCasesView.findViewWithTag("assignees");
            }
        }
        else {
            assignedEmployeeSearchSelect = (ViewGroup) createCasesView.findViewWithTag("assignedObjectRefName~container");
            if (assignedEmployeeSearchSelect == null) {
                assignedEmployeeSearchSelect = (ViewGroup) createCasesView.findViewWithTag("assignees~container");
            }
        }
        // The PDF template select gets its option list here on every call. The default choice is
        // set further down, only when isInflated is true.
        if (pdfContainerField != null) {
            AppCommonUtil.updateSelectListValues(pdfContainerField, renderHelper.getPdfTemplatesList());
        }
        TextView needByDate = (TextView) createCasesView.findViewWithTag("needByDate");
        ViewGroup caseslaContainer = (ViewGroup) createCasesView.findViewWithTag("slaName~container");
        ViewGroup caseSourceContainer = (ViewGroup) createCasesView.findViewWithTag("caseSourceName~container");
        // multipleAssignee is called with no record. Only its Create branch can add chips here; in
        // the Edit-style branches the null record adds nothing but still removes the progress
        // overlay.
        if (multipleAssignees != null) {
            multipleAssignee(null, multipleAssignees, actionType);
        }
        // Each select list is refreshed only if that field is present in the generated layout,
        // because absent fields yield null from findViewWithTag.
        if (caseStatusContainer != null) {
            AppCommonUtil.updateSelectListValues(caseStatusContainer, renderHelper.getCaseStatusesEnabled());
        }
        if (caseTypeContainer != null) {
            AppCommonUtil.updateSelectListValues(caseTypeContainer, renderHelper.getCaseTypesEnabled());
        }
        if (casePriorityContainer != null) {
            AppCommonUtil.updateSelectListValues(casePriorityContainer, renderHelper.getCasePrioritiesEnabled());
        }
        if (caseslaContainer != null) {
            List<DropDown> slaArray = renderHelper.getCasesSlaEnabledList();
            AppCommonUtil.updateSelectListValues(caseslaContainer, slaArray);
        }
        if (caseSourceContainer != null) {
            List<DropDown> slaArray = renderHelper.getCaseSourceList();
            AppCommonUtil.updateSelectListValues(caseSourceContainer, slaArray);
        }

        // Contract status and type options are loaded only for the advanced search form. Create
        // and duplicate forms fill those fields from the chosen contract instead.
        if ("AdvancedSearch".equals(actionType)) {
            ViewGroup contractStatus = (ViewGroup) createCasesView.findViewWithTag("contractStatus~container");
            ViewGroup contractType = (ViewGroup) createCasesView.findViewWithTag("contractType~container");

            if (contractStatus != null) {
                List<DropDown> statusList = renderHelper.getContractStatuesList();
                AppCommonUtil.updateSelectListValues(contractStatus, statusList);

            }
            if (contractType != null) {
                List<DropDown> types = renderHelper.getContractTypeList();
                AppCommonUtil.updateSelectListValues(contractType, types);

            }
        }
        // Everything inside this block runs only when isInflated is true. Otherwise the view is
        // returned with just its select lists refreshed and the user's entries left alone.
        if (isInflated) {
            // The need-by date gets a default via setDefaultDateTime with no explicit date or
            // limits.
            commonUtil.setDefaultDateTime(needByDate, null, null, null);
            String isAssigneDefault = renderHelper.isDefaultAssignee();
            // When the helper reports "Y" for default assignee, the single assignee field is
            // prefilled through setAssociateValue. Its remove icon then becomes a non-clickable
            // next-item arrow, so the prefilled value cannot be cleared from that icon.
            if (assignedEmployeeSearchSelect != null && "Y".equals(isAssigneDefault)) {
                commonUtil.setAssociateValue(assignedEmployeeSearchSelect, true, this.objectId);
                ImageView removeValue = 
                    (ImageView) assignedEmployeeSearchSelect.findViewById(R.id.iv_remove);
                removeValue.setImageResource(R.drawable.ic_action_next_item);
                removeValue.setClickable(false);
            }
            // The configured default template id is selected in the PDF select, which already
            // holds the template list loaded above.
            String defaultPdfTmpId = renderHelper.getDefaultPdfTemplate();
            if (pdfContainerField != null) {
                DataPopulation.populateSelectField(pdfContainerField, renderHelper.getPdfTemplatesList(), defaultPdfTmpId, false);
            }
            // Status, type and priority each get their default entry from the enabled lists
            // through setDefaultValueToSelectField.
            if (caseStatusContainer != null) {
                commonUtil.setDefaultValueToSelectField(
                    caseStatusContainer, renderHelper.getCaseStatusesEnabled());
            }
            if (caseTypeContainer != null) {
                commonUtil.setDefaultValueToSelectField(
                    caseTypeContainer, renderHelper.getCaseTypesEnabled());
            }
            if (casePriorityContainer != null) {
                commonUtil.setDefaultValueToSelectField(
                    casePriorityContainer, renderHelper.getCasePrioritiesEnabled());
            }
            // The SLA is preselected from the first enabled priority. An SLA entry matches when
            // its name equals that priority's subject and its id equals the priority's dependent
            // id. For example, a first priority with subject "High" and dependent id "5" selects
            // the SLA named "High" with id "5". The SLA is filled only when the priority field is
            // on the form too.
            if (caseslaContainer != null) {
                if (casePriorityContainer != null) {
                    TextView slaContainer = (TextView) caseslaContainer.findViewById(R.id.tv_value);
                    ImageView removeOption = (ImageView) caseslaContainer.findViewById(R.id.iv_remove);
                    List<DropDown> casePriority = renderHelper.getCasePrioritiesEnabled();

                    if (casePriority != null && casePriority.size() > 0) {
                        DropDown casePriorityObject = casePriority.get(0);
                        String casePriorityName = casePriorityObject
                                .getSubject();
                        String casePriorityDependentId = casePriorityObject
                                .getDependentId();
                        List<DropDown> slaList = renderHelper.getCasesSlaEnabledList();

                        if (slaList != null && slaList.size() > 0) {
                            // The loop does not break, so if several entries match, the last one
                            // is what stays on the field. Each match also locks the remove icon as
                            // an unclickable arrow.
                            for (int index = 0; index < slaList.size(); index++) {

                                if (slaList.get(index).getName()
                                        .equals(casePriorityName)
                                        && slaList.get(index).getId()
                                        .equals(casePriorityDependentId)) {
                                    DropDown slaDetails = slaList.get(index);
                                    slaContainer.setTag(slaDetails);
                                    slaContainer.setText(slaDetails.getName());
                                    removeOption.setImageResource(R.drawable.ic_action_next_item);
                                    removeOption.setClickable(false);
                                }
                            }
                        }
                    }

                }
            }
            // Case number hint and editability, plus the customer-to-contact watcher, are applied
            // after the defaults above are in place.
            setCaseConfiguration();
            Bundle bundle = getArguments();
            ViewGroup caseCustomerContainer = (ViewGroup) createCasesView.findViewWithTag("caseCustomer~container");
            // The customer is prefilled only when the bundle carries both the dependent reference
            // id and name. With only one of them, neither call runs.
            if (bundle != null
                && bundle
                .containsKey("dependentObjectRefId")
                && bundle
                .containsKey("dependentObjectRefName")) {
                setReferenceObjectData();
                commonUtil.setCustomerName(bundle, caseCustomerContainer);
            }
            ViewGroup caseProjectContainer = (ViewGroup) createCasesView.findViewWithTag("caseProject~container");
            // A project handed in through the bundle is written as a DropDown tag with id and
            // name. The field is then locked: the container is not clickable, the text is
            // disabled, and the clear icon is hidden and unclickable.
            if (bundle != null
                && bundle
                .containsKey("projectId")
                && bundle
                .containsKey("projectName")
                && caseProjectContainer != null) {
                String projectId = bundle.getString("projectId");
                String projectName = bundle.getString("projectName");
                TextView projectTextView = (TextView) caseProjectContainer.findViewById(R.id.tv_value);
                ImageView clear = (ImageView) caseProjectContainer.findViewById(R.id.iv_remove);
                ViewGroup projectRLContainer = (ViewGroup) caseProjectContainer.findViewById(R.id.rl_value_container);
                DropDown projectObj = new DropDown();
                projectRLContainer.setClickable(false);
                projectTextView.setEnabled(false);
                projectTextView.setText(projectName);
                projectObj.setId(projectId);
                projectObj.setName(projectName);
                projectTextView.setTag(projectObj);
                clear.setImageResource(R.drawable.ic_action_next_item);
                clear.setVisibility(View.INVISIBLE);
                clear.setClickable(false);
            }
            // A contact is prefilled from the bundle only when the form was opened from the 360
            // view, and only with a non-blank name.
            if (isFromThreeSixty) {
                ViewGroup caseContactContainer = (ViewGroup) createCasesView.findViewWithTag("caseContact~container");
                if (bundle != null
                    && bundle
                    .containsKey("contactId")
                    && bundle
                    .containsKey("contactName")
                    && caseContactContainer != null) {
                    String contactName = bundle
                        .getString("contactName");
                    String contactId = bundle
                        .getString("contactId");
                    if (contactName != null
                        && !"".equals(contactName.trim())) {
                        DataPopulation
                            .updateSearchSelectValue(
                                caseContactContainer,
                                contactName,
                                contactId, null);
                    }
                }
            }
            // Layout dependency rules are applied after all prefills so they can see the filled
            // values. The order is visibility by attribute, mandatory rules, value rules, and
            // finally section visibility. setObjectDetail is skipped when objectId is zero.
            if (layoutGeneration != null) {
                DependencyUtil dependencyUtil = new DependencyUtil(context,
                        createCasesView,
                    layoutGeneration
                        .attributeIdToTagName,
                    layoutGeneration
                        .attrIdToAttribute,
                    layoutGeneration
                        .drivingAttrIdToAttrId,
                    layoutGeneration
                        .drivingAttrIdToValueAttrId,
                    false, actionType);
                if (this.objectId != 0) {
                    dependencyUtil.setObjectDetail(
                        this.objectId, indexObject, actionType);
                }
                dependencyUtil.setInitialDependency(true);
                dependencyUtil
                    .getVisibilityCriteriaByAttId(
                        layoutGeneration
                            .attrIdToVisibleCriteriaArray);
                dependencyUtil
                    .getMandatoryCriteriaByAttId(
                        layoutGeneration
                            .attrIdToMandatoryCriteriaArray);
                dependencyUtil
                    .getValueCriteriaByAttId(
                        layoutGeneration
                            .attrIdToValueCriteriaArray);
                dependencyUtil
                    .getVisibilityBySectionId(
                        layoutGeneration
                            .sectionIdToVisibleCriteriaArray);
            }
            // Reference data is applied on every inflated pass. When the bundle carries the
            // dependent keys, it has already been applied once above, so it runs twice.
            setReferenceObjectData();
        }
        return createCasesView;
    }


    /* (non-Javadoc)
     * @see com.velviza.common.ObjectCreate#setDuplicateOrConvertData()
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // Without a saved record to copy, the method returns null before the base class builds any
        // view.
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) {
            return null;
        }
        // Configuration is reloaded for this objectId. Unlike setDefaultData, the assignee choice
        // below does not look at the action type.
        caseConstants = CaseConstants.getInstance(this.objectId);
        ViewGroup duplicateCases = super.setDuplicateOrConvertData();
        ViewGroup caseStatusContainer = (ViewGroup) duplicateCases.findViewWithTag("caseStatus~container");
        ViewGroup caseTypeContainer = (ViewGroup) duplicateCases.findViewWithTag("caseType~container");
        ViewGroup casePriorityContainer = (ViewGroup) duplicateCases.findViewWithTag("casePriority~container");
        ViewGroup contractNameContainer = (ViewGroup) duplicateCases.findViewWithTag("contractName~container");
        ViewGroup pdfContainerField = (ViewGroup) duplicateCases.findViewWithTag("pdfTemplateName~container");
        ViewGroup assignedEmployeeSearchSelect = null;
        ImageView multipleAssignees = null;

        if (!"MULTIPLE".equals(caseConstants.getAssigneeType())) {
            assignedEmployeeSearchSelect = (ViewGroup) duplicateCases.findViewWithTag("assignedObjectRefName~container");
            if (assignedEmployeeSearchSelect == null) {
                assignedEmployeeSearchSelect = (ViewGroup) duplicateCases.findViewWithTag("assignees~container");
            }
        }
        else {
            multipleAssignees = (ImageView) duplicateCases.findViewWithTag("assignedTo");
            if (multipleAssignees == null) {
                multipleAssignees = (ImageView) duplicateCases.findViewWithTag("assignedObjectRefName");
            }
            if (multipleAssignees == null) {
                multipleAssignees = (ImageView) duplicateCases.findViewWithTag("assignees");
            }
        }
        ViewGroup slaContainer = (ViewGroup) duplicateCases.findViewWithTag("slaName~container");
        ViewGroup caseCustomerContainer = (ViewGroup) duplicateCases.findViewWithTag("caseCustomer~container");
        ViewGroup caseContactContainer = (ViewGroup) duplicateCases.findViewWithTag("caseContact~container");
        ViewGroup caseItemContainer = (ViewGroup) duplicateCases.findViewWithTag("caseItem~container");
        ViewGroup caseProjectContainer = (ViewGroup) duplicateCases.findViewWithTag("caseProject~container");
        ViewGroup caseSourceContainer = (ViewGroup) duplicateCases.findViewWithTag("caseSourceName~container");
        ViewGroup contractStatusContainer = (ViewGroup) duplicateCases.findViewWithTag("contractStatus~container");
        ViewGroup contractTypeContainer = (ViewGroup) duplicateCases.findViewWithTag("contractType~container");


        // The status id is read from "caseStatusId", falling back to "statusId"; optString yields
        // "" for a missing key, so the trim is safe. getUpdatedSetting can map an id and name that
        // were renamed in settings to a current id. Status is set from the full status list only
        // when both id and name are non-empty; otherwise the default from that list is used.
        if (caseStatusContainer != null) {
            AppCommonUtil.updateSelectListValues(caseStatusContainer, renderHelper.getCaseStatusesEnabled());
            String caseStatusId = indexObject.optString("caseStatusId");
            if ("".equals(caseStatusId.trim())) {
                caseStatusId = indexObject.optString("statusId");
            }
            String caseStatusName = indexObject.optString("caseStatus");
            String updatedId = commonUtil.getUpdatedSetting(caseStatusId, caseStatusName, renderHelper.getCaseStatuses());
            if (!"".equals(caseStatusId) && !"".equals(caseStatusName)) {
                if (updatedId != null) {
                    DataPopulation.populateSelectField(caseStatusContainer, renderHelper.getCaseStatuses(), updatedId, false);
                }
                else {
                    DataPopulation.populateSelectField(caseStatusContainer, renderHelper.getCaseStatuses(), caseStatusId, false);
                }
            }
            else {
                commonUtil.setDefaultValueToSelectField(caseStatusContainer, renderHelper.getCaseStatuses());
            }
        }

        // Assignee chips are restored from the record. This runs after the status select is filled
        // and before the type and priority selects.
        if (multipleAssignees != null) {
            multipleAssignee(indexObject, multipleAssignees, actionType);
        }

        // Type and priority have no empty check: the updated id is used if getUpdatedSetting
        // returns one, otherwise the raw saved id, even if it is "".
        if (caseTypeContainer != null) {
            String caseTypeId = indexObject
                .optString("caseTypeId");
            String caseType = indexObject.optString("caseType");
            String updatedId = commonUtil.getUpdatedSetting(caseTypeId, caseType, renderHelper.getCaseTypes());
            if (updatedId != null) {
                DataPopulation.populateSelectField(caseTypeContainer, renderHelper.getCaseTypes(), updatedId, false);
            }
            else {
                DataPopulation.populateSelectField(caseTypeContainer, renderHelper.getCaseTypes(), caseTypeId, false);
            }
        }

        if (casePriorityContainer != null) {
            String casePriorityId = indexObject.optString("casePriorityId");
            String casePriority = indexObject.optString("casePriority");
            String updatedId = commonUtil.getUpdatedSetting(casePriorityId, casePriority, renderHelper.getCasePriorities());
            if (updatedId != null) {
                DataPopulation.populateSelectField(casePriorityContainer, renderHelper.getCasePriorities(), updatedId, false);
            }
            else {
                DataPopulation.populateSelectField(casePriorityContainer, renderHelper.getCasePriorities(), casePriorityId, false);
            }
        }
        // Here casePriority holds the source id and casePriorityId holds the source name, so
        // getUpdatedSetting receives id then name, as for the other selects. The fallback passes
        // true as the last flag, unlike the other selects.
        if (caseSourceContainer != null) {
            String casePriorityId = indexObject.optString("caseSourceName");
            String casePriority = indexObject.optString("caseSourceId");
            String updatedId = commonUtil.getUpdatedSetting(casePriority, casePriorityId, renderHelper.getCaseSourceList());
            if (updatedId != null) {
                DataPopulation.populateSelectField(caseSourceContainer, renderHelper.getCaseSourceList(), updatedId, false);
            }
            else {
                DataPopulation.populateSelectField(caseSourceContainer, renderHelper.getCaseSourceList(), casePriority, true);
            }
        }

        // Contract status and type are restored only when the record names a contract, which keeps
        // them consistent with the contract shown in the search-select.
        if (contractNameContainer != null) {
            String contractId = indexObject.optString("contractId");
            String contractName = indexObject
                .optString("contractName");
            if (contractName != null && !"".equals(contractName.trim())) {
                DataPopulation
                    .updateSearchSelectValue(contractNameContainer, contractName, contractId, null);
                if (contractStatusContainer != null) {
                    String value = indexObject.optString("contractStatus");
                    String key = indexObject.optString("contractStatusId");
                    String id = commonUtil.getUpdatedSetting(key, value, renderHelper.getContractStatuesList());
                    if (id != null) {
                        DataPopulation.populateSelectField(contractStatusContainer, renderHelper.getContractStatuesList(), id, false);
                    }
                    else {
                        DataPopulation.populateSelectField(contractStatusContainer, renderHelper.getContractStatuesList(), key, false);
                    }
                }
                if (contractTypeContainer != null) {
                    String contractTypevalue = indexObject.optString("contractType");
                    String contractTypekey = indexObject.optString("contractTypeId");
                    String contractTypeId = commonUtil.getUpdatedSetting(contractTypekey, contractTypevalue, renderHelper.getContractTypeList());
                    if (contractTypeId != null) {
                        DataPopulation.populateSelectField(contractTypeContainer, renderHelper.getContractTypeList(), contractTypeId, false);
                    }
                    else {
                        DataPopulation.populateSelectField(contractTypeContainer, renderHelper.getContractTypeList(), contractTypekey, false);
                    }
                }
            }
        }
        // The PDF select is filled from the saved template only. If neither an updated id nor a
        // non-empty saved id exists, no template is selected; objectCreate and objectEdit pick a
        // default at save time instead.
        if (pdfContainerField != null) {
            AppCommonUtil.updateSelectListValues(pdfContainerField, renderHelper.getPdfTemplatesList());
            String pdfTempId = indexObject.optString("pdfTemplateId");
            String pdfTempName = indexObject.optString("pdfTemplateName");
            String updatedId = commonUtil.getUpdatedSetting(pdfTempId, pdfTempName, renderHelper.getPdfTemplatesList());
            if (updatedId != null) {
                DataPopulation.populateSelectField(pdfContainerField, renderHelper.getPdfTemplatesList(), updatedId, false);
            }
            else if (pdfTempId != null && !"".equals(pdfTempId)) {
                DataPopulation.populateSelectField(pdfContainerField, renderHelper.getPdfTemplatesList(), pdfTempId, false);
            }
        }
        // The saved SLA is restored only when a priority field exists. For each SLA setting whose
        // dependent id equals the saved slaId, the enabled list is scanned for an entry whose id
        // is that slaId, which is then written as tag and text. For example, slaId "12" restores
        // the enabled entry with id "12" only if some setting has dependent id "12". The option
        // list is refreshed afterwards whether or not anything matched.
        if (slaContainer != null) {
            if (casePriorityContainer != null) {
                TextView slaValue = (TextView) slaContainer.findViewById(R.id.tv_value);
                ImageView slaRemove = (ImageView) slaContainer.findViewById(R.id.iv_remove);
                List<DropDown> slaSettingList = renderHelper.getCaseSlaList();
                List<DropDown> slaList = renderHelper.getCasesSlaEnabledList();
                String slaId = indexObject.optString("slaId");
                indexObject.optString("slaName");

                if (slaSettingList != null) {
                    for (DropDown dropDown : slaSettingList) {
                        if (slaId.equals(dropDown.getDependentId())) {
                            for (DropDown slaDropDown : slaList) {
                                String dropDownId = slaDropDown.getId();
                                if (dropDownId != null && dropDownId.equals(slaId)) {
                                    slaValue.setTag(slaDropDown);
                                    slaValue.setText(slaDropDown.getName());
                                    slaRemove.setImageResource(R.drawable.ic_action_next_item);
                                    slaRemove.setClickable(false);
                                }
                            }
                        }
                    }
                }
                AppCommonUtil.updateSelectListValues(slaContainer, renderHelper.getCasesSlaEnabledList());
            }

        }
        // For a custom conversion with multiple assignees, one chip is built from the record's
        // flat assignee fields. The name falls back from "assignedObjectRefName" to "assignees",
        // and the chip is added only when the name, ref id and object id are all non-empty.
        if (multipleAssignees != null && isCustomConversion) {

            assignedToContainer = (ViewGroup) duplicateCases.findViewWithTag("assignedTo~valueContainer");
            if (assignedToContainer == null) {
                assignedToContainer = (ViewGroup) duplicateCases.findViewWithTag("assignedObjectRefName~valueContainer");
            }
            if (assignedToContainer == null) {
                assignedToContainer = (ViewGroup) duplicateCases.findViewWithTag("assignees~valueContainer");
            }
            if (assignedToContainer != null) {
                Resources resources = context.getResources();
                DropDown assignedEmployee = new DropDown();
                String assignedEmployeeName = indexObject.optString("assignedObjectRefName");
                if ("".equals(assignedEmployeeName)) {
                    assignedEmployeeName = indexObject.optString("assignees");
                }
                String assignedEmployeeId = indexObject.optString("assignedObjectRefId");
                String assignedObjectId = indexObject.optString("assignedObjectId");
                if (!"".equals(assignedEmployeeName) && !"".equals(assignedEmployeeId) && !"".equals(assignedObjectId)) {
                    assignedEmployee.setName(assignedEmployeeName);
                    assignedEmployee.setId(assignedEmployeeId);
                    assignedEmployee.setDependentId(assignedObjectId);
                    assignedEmployee.setChecked(true);

                    String assignedDrawable = "employee";

                    // The chip icon defaults to "employee". If the object id has an app name in
                    // objectIdToAppNameMap, that name is lower-cased and passed through
                    // replaceOneCharacter with a space and an underscore to form the drawable
                    // name. A null map value becomes "".
                    if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap
                        .containsKey(String.valueOf(assignedObjectId))) {
                        String appName = commonUtil.objectIdToAppNameMap
                            .get(String.valueOf(assignedObjectId));
                        if (commonUtil.objectIdToAppNameMap
                            .get(String.valueOf(assignedObjectId)) == null) {
                            appName = "";
                        }
                        assignedDrawable = commonUtil.replaceOneCharacter(
                            appName.toLowerCase(Locale.getDefault()), " ", "_");


                    }
                    // getIdentifier returns 0 when no drawable has that name, and that 0 is what
                    // reaches updateAttendeesAndAssociations.
                    int id = resources.getIdentifier(assignedDrawable, "drawable", context.getPackageName());
                    commonUtil.updateAttendeesAndAssociations(context, assignedEmployee, assignedToContainer, id, true, this, "Assigned To", null, false, false);

                }
            }
        }
        // The single assignee takes the saved name, with the "assignees" fallback only for custom
        // conversions. If the name is blank, the default assignee is set instead. Either way, the
        // remove icon is turned into an unclickable arrow when it exists.
        if (assignedEmployeeSearchSelect != null) {
            String assignedEmployeeName = indexObject.optString("assignedObjectRefName");
            if ("".equals(assignedEmployeeName) && isCustomConversion) {
                assignedEmployeeName = indexObject.optString("assignees");
            }
            String assignedEmployeeId = indexObject.optString("assignedObjectRefId");
            String assignedObjectId = indexObject.optString("assignedObjectId");
            if (assignedEmployeeName != null
                && !"".equals(assignedEmployeeName.trim())) {
                DataPopulation
                    .updateSearchSelectValue(assignedEmployeeSearchSelect,
                        assignedEmployeeName,
                        assignedEmployeeId, assignedObjectId);
            }
            else {
                commonUtil.setAssociateValue(
                    assignedEmployeeSearchSelect, true, objectId);
            }
            ImageView removeValue = (ImageView) assignedEmployeeSearchSelect
                .findViewById(R.id.iv_remove);
            if (removeValue != null) {
                removeValue
                    .setImageResource(R.drawable.ic_action_next_item);
                removeValue.setClickable(false);
            }

        }
        // Customer, contact, item and project search-selects are each filled only when the saved
        // name is non-blank. A record with an id but a blank name leaves the field empty.
        if (caseCustomerContainer != null) {
            String customerName = indexObject.optString("caseCustomer");
            String customerId = indexObject.optString("caseCustomerId");

            if (customerName != null
                && !"".equals(customerName.trim())) {
                DataPopulation
                    .updateSearchSelectValue(caseCustomerContainer,
                        customerName,
                        customerId, null);
            }
        }
        if (caseContactContainer != null) {
            String contactName = indexObject.optString("caseContact");
            String contactId = indexObject.optString("caseContactId");

            if (contactName != null
                && !"".equals(contactName.trim())) {
                DataPopulation.updateSearchSelectValue(
                    caseContactContainer, contactName,
                    contactId, null);
            }
        }
        if (caseItemContainer != null) {
            String caseItemName = indexObject.optString("caseItem");
            String caseItemId = indexObject.optString("caseItemId");

            if (caseItemName != null
                && !"".equals(caseItemName.trim())) {
                DataPopulation.updateSearchSelectValue(
                    caseItemContainer, caseItemName,
                    caseItemId, null);
            }
        }
        if (caseProjectContainer != null) {
            String caseProjectName = indexObject.optString("caseProject");
            String caseProjectId = indexObject.optString("caseProjectId");

            if (caseProjectName != null
                && !"".equals(caseProjectName.trim())) {
                DataPopulation
                    .updateSearchSelectValue(caseProjectContainer,
                        caseProjectName,
                        caseProjectId, null);
            }
        }
        // Case number settings and the watcher are applied after the copy. Reference data is
        // reapplied only for custom conversions.
        setCaseConfiguration();
        if (isCustomConversion) {
            setReferenceObjectData();
        }
        // The same dependency sequence as setDefaultData is applied, here against the duplicated
        // view and the saved record.
        if (layoutGeneration != null) {
            DependencyUtil dependencyUtil = new DependencyUtil(context,
                    duplicateCases,
                layoutGeneration.attributeIdToTagName,
                layoutGeneration.attrIdToAttribute,
                layoutGeneration.drivingAttrIdToAttrId,
                layoutGeneration
                    .drivingAttrIdToValueAttrId,
                false, actionType);
            if (this.objectId != 0) {
                dependencyUtil.setObjectDetail(this.objectId, indexObject, actionType);
            }
            dependencyUtil.setInitialDependency(true);
            dependencyUtil
                .getVisibilityCriteriaByAttId(layoutGeneration
                    .attrIdToVisibleCriteriaArray);
            dependencyUtil
                .getMandatoryCriteriaByAttId(layoutGeneration
                    .attrIdToMandatoryCriteriaArray);
            dependencyUtil
                .getValueCriteriaByAttId(layoutGeneration
                    .attrIdToValueCriteriaArray);
            dependencyUtil
                .getVisibilityBySectionId(layoutGeneration
                    .sectionIdToVisibleCriteriaArray);
        }
        return duplicateCases;
    }


    /**
     * Multiple assignee.
     *
     * @param jsonObject the json object
     * @param textview the textview
     * @param actionType the action type
     */
    private void multipleAssignee(JSONObject jsonObject,
            final ImageView textview, String actionType) {
        // A null button skips everything, including the click listener. The value container is
        // searched under the same three tags, in the same order, as the button.
        if (textview != null) {
            assignedToContainer = (ViewGroup) pageContainer
                .findViewWithTag("assignedTo~valueContainer");
            // Falls back to the other value container tags when "assignedTo" is absent.
            if (assignedToContainer == null) {
                assignedToContainer = (ViewGroup) pageContainer
                    .findViewWithTag("assignedObjectRefName~valueContainer");
                if (assignedToContainer == null) {
                    assignedToContainer = (ViewGroup) pageContainer
                        .findViewWithTag("assignees~valueContainer");
                }
            }
                // On Create, chips are added only when the helper's default-assignee flag is "Y".
                // Otherwise the container starts empty.
                if ("Create".equals(actionType)) {
                    DropDown assignedEmployee = new DropDown();
                    if (userData != null) {
                        employeeId = userData.getEmployeeId();
                        employeeName = userData.getEmployeeName();
                    }
                    if ("Y".equals(renderHelper.isDefaultAssignee())) {
                        JSONArray assignees = caseConstants.getAssignees();
                        if (assignees != null && assignees.length() > 0) {
                            try {
                                // Each configured assignee becomes a chip from objectRefId,
                                // objectRefName and objectId. An object id of "91" gets the teams
                                // drawable, and any other gets the employee drawable. A
                                // JSONException stops the loop, and chips already added stay.
                                for (int index = 0; index < assignees.length(); index++) {
                                    assignedEmployee = new DropDown();
                                    JSONObject assignee = assignees
                                        .getJSONObject(index);
                                    assignedEmployee.setId(assignee
                                        .optString("objectRefId"));
                                    assignedEmployee.setName(assignee
                                        .optString("objectRefName"));
                                    String objectId = assignee.optString("objectId");
                                    assignedEmployee.setDependentId(objectId);
                                    int drawableId = R.drawable.employee; 
                                    if ("91".equals(objectId)) {
                                        drawableId = R.drawable.teams;
                                    }
                                    commonUtil.updateAttendeesAndAssociations(
                                        context, assignedEmployee,
                                        assignedToContainer, drawableId,
                                        true, null,
                                        "Assigned To", null, false, false);
                                }
                            }
                            catch (JSONException e) {
                                Log.d("CasesCreate:", "multipleAssignee: " + e.getMessage());
                            }

                        }
                        else {
                            // With no configured assignees, the current employee becomes the only
                            // chip, with dependent id "8". That id is empty if userData was null.
                            assignedEmployee.setId(employeeId);
                            assignedEmployee.setDependentId("8");
                            assignedEmployee.setName(employeeName);
                            commonUtil
                                .updateAttendeesAndAssociations(context,
                                    assignedEmployee, assignedToContainer,
                                    R.drawable.employee, true, null, "Assigned To", null, false, false);
                        }
                    }
                }
                // The Edit, Duplicate and both spellings of custom conversion restore chips. An
                // "assignees" array wins; otherwise the record's flat assignedObject* fields give
                // one chip. The progress overlay is removed only when no JSONException occurs.
                if ("Edit".equals(actionType)
                        || "Duplicate".equals(actionType)
                        || "CustomConversion".equals(actionType)
                        || "custom_conversion".equals(actionType)) {
                    JSONArray assignees = null;
                    try {
                        if (jsonObject!= null && jsonObject.has("assignees")) {
                            assignees = jsonObject.getJSONArray("assignees");
                        }
                        if (assignees != null) {
                            for (int index = 0; index < assignees.length(); index++) {
                                JSONObject assignee = assignees
                                    .getJSONObject(index);
                                populateMultipleAssigneeValues(assignee,
                                    "objectId", "objectRefId", "objectRefName");
                            }
                        }
                        else if (jsonObject != null) {
                            populateMultipleAssigneeValues(jsonObject,
                                "assignedObjectId", "assignedObjectRefId",
                                "assignedObjectRefName");
                        }
                        ProgressOverlay.removeProgress();
                    }
                    catch (JSONException e) {
                        Log.d("CaseCreate", "setDuplicateOrConvertData: " + e.getMessage());
                    }
                }

            // Tapping the button opens the assignee picker into the right-hand container on the
            // back stack, bound to the same value container. Offline, a confirmation is shown
            // instead.
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commonUtil.isConnectingToInternet()) {
                        AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
                        attendeesAndAssociation.initAttendeesAndAssociation(
                            assignedToContainer, "Assigned To", CaseCreate.this, null, objectId);
                        Bundle bundle = new Bundle();
                        bundle.putString("Tags", "Assigned To");
                        attendeesAndAssociation.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager()
                            .beginTransaction();
                        commonUtil.hideFragment(getFragmentManager(),
                            transaction);
                        transaction.add(R.id.fl_right_container,
                            attendeesAndAssociation,
                            "AttendeesAssociation");
                        transaction.addToBackStack("AttendeesAssociation");
                        transaction.commit();
                    }
                    else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });

        }
    }
    /**
     * Populate multiple assignee values.
     *
     * @param multipleAssignee the multiple assignee
     * @param row1 the row1
     * @param row2 the row2
     * @param row3 the row3
     */
    public void populateMultipleAssigneeValues(
            JSONObject multipleAssignee,
            String row1, String row2, String row3) {
        // row1, row2 and row3 are the keys for the object id, ref id and name in the given JSON.
        // For example, ("objectId", "objectRefId", "objectRefName") reads an entry of an assignees
        // array. The name is trimmed, the chip is marked checked, and this form is passed as the
        // callback, unlike the Create chips, which pass null.
        Resources resources = context.getResources();
        DropDown attendee  = new DropDown();
        attendee.setName(multipleAssignee
            .optString(row3).trim());
        attendee
            .setId(multipleAssignee
                .optString(row2));
        String objectId = multipleAssignee
            .optString(row1);
        attendee.setDependentId(objectId);
        attendee.setChecked(true);

        String drawableName = "employee";

        // The icon is chosen as in the conversion path: "employee" unless the object id maps to an
        // app name, which is lower-cased and run through replaceOneCharacter. If no drawable has
        // the resulting name, getIdentifier gives 0.
        if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap
            .containsKey(String.valueOf(objectId))) {
            String appName = commonUtil.objectIdToAppNameMap
                .get(String.valueOf(objectId));
            if (commonUtil.objectIdToAppNameMap
                .get(String.valueOf(objectId)) == null) {
                appName = "";
            }
            drawableName = commonUtil.replaceOneCharacter(
                appName.toLowerCase(Locale.getDefault()), " ", "_");


        }
        int id = resources.getIdentifier(drawableName,
            "drawable", context.getPackageName());
        commonUtil.updateAttendeesAndAssociations(context, attendee,
            assignedToContainer, id, true, this, "Assigned To", null, false, false);

    }
    /* (non-Javadoc)
     * @see com.velviza.common.ObjectCreate#handleSearchSelectClickEvent(android.view.ViewGroup, java.lang.String, boolean)
     */
    @Override
    public void handleSearchSelectClickEvent(final ViewGroup pageContainer, final String analyticsScreenName, final boolean isCreateAction) {
        // The base handlers are wired first. Setting a listener on a view replaces any earlier
        // one, so the case-specific handlers below take over any value container the base class
        // also wired.
        super.handleSearchSelectClickEvent(pageContainer, analyticsScreenName, isCreateAction);
        ViewGroup caseItemContainer = (ViewGroup) pageContainer.findViewWithTag("caseItem~container");
        ViewGroup caseCustomerContainer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
        ViewGroup caseContactContainer = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");
        ViewGroup caseProjectContainer = (ViewGroup) pageContainer.findViewWithTag("caseProject~container");
        ViewGroup createdByContainer = (ViewGroup) pageContainer.findViewWithTag("createdByName~container");
        ViewGroup lastUpdatedByContainer = (ViewGroup) pageContainer.findViewWithTag("lastUpdatedByName~container");
        ViewGroup contractSearchSelector = (ViewGroup) pageContainer
            .findViewWithTag("contractName~container");
        // commonUtil is created if missing, because every listener below calls it when clicked.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
        // The item and project pickers open a CommonSearchSelect titled "Select Item" or "Select
        // Project" with creation disabled. onObjectSelect uses the same titles to find which field
        // to fill.
        if (caseItemContainer != null) {
            ViewGroup itemContainer = (ViewGroup) caseItemContainer
                .findViewById(R.id.rl_value_container);
            itemContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        commonSearchSelect.initCommonSearchSelect(
                            CaseCreate.this, "Select Item",
                            false);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage appptivoHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonSearchSelect.setArguments(bundle);
                        appptivoHomePage.switchFragment(
                            commonSearchSelect, objectId
                                + "_CommonSearchSelect");
                    }
                    else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
        if (caseProjectContainer != null) {
            ViewGroup projectContainer = (ViewGroup) caseProjectContainer
                .findViewById(R.id.rl_value_container);
            projectContainer
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (commonUtil.isConnectingToInternet()) {
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            commonSearchSelect.initCommonSearchSelect(CaseCreate.this, "Select Project", false);
                            Bundle bundle = new Bundle();
                            VelvizaHomePage appptivoHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(context,
                                view);
                            bundle.putString("analytics_screenName", analyticsScreenName);
                            commonSearchSelect.setArguments(bundle);
                            appptivoHomePage.switchFragment(commonSearchSelect, objectId + "_CommonSearchSelect");
                        }
                        else {
                            commonUtil.showConfirmation(view);
                        }
                    }
                });
        }
        // Created-by and last-updated-by pickers exist only in advanced search. They open SalesRep
        // with "CreateModify~Created" or "CreateModify~Updated", which onObjectSelect matches to
        // choose the target field.
        if (createdByContainer != null && "AdvancedSearch".equals(actionType)) {
            ViewGroup searchContainer = (ViewGroup) createdByContainer
                .findViewById(R.id.rl_value_container);
            searchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Fragment salesRep = new SalesRep(CaseCreate.this, "CreateModify~Created");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage activity = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        String messageOne = context.getResources().getString(R.string.settings_message_employee);
                        bundle.putString("settingsMessage", messageOne);
                        salesRep.setArguments(bundle);
                        activity.switchFragment(salesRep, objectId + "_SalesRep");
                    }
                    else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        if (lastUpdatedByContainer != null && "AdvancedSearch".equals(actionType)) {
            ViewGroup searchContainer = (ViewGroup) lastUpdatedByContainer
                .findViewById(R.id.rl_value_container);
            searchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commonUtil.isConnectingToInternet()) {
                        Fragment salesRep = new SalesRep(CaseCreate.this, "CreateModify~Updated");
                        Bundle bundle = new Bundle();
                        VelvizaHomePage activity = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, v);
                        String messageOne = context.getResources().getString(R.string.settings_message_employee);
                        bundle.putString("settingsMessage", messageOne);
                        salesRep.setArguments(bundle);
                        activity.switchFragment(salesRep, objectId + "_SalesRep");
                    }
                    else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });
        }
        // The saved customer is captured once, when the listeners are set up. Only a non-empty
        // "caseCustomerId" produces it, and it is used later if the form has no customer field.
        if (caseContactContainer != null) {
            JSONObject caseObject = getIndexObject();
            final boolean allowCreate = isAllowCreate(caseContactContainer);
            final ViewGroup contactContainer = (ViewGroup) caseContactContainer
                .findViewById(R.id.rl_value_container);
            TextView tvContactCustomer = null;
            DropDown customer = null;
            if (caseCustomerContainer != null) {
                tvContactCustomer = (TextView) caseCustomerContainer
                    .findViewById(R.id.tv_value);
            }
            // Prefill for the edit case: the id comes from "caseCustomerId" and the name from
            // "caseCustomer".
            if (caseObject != null) {
                String customerName = caseObject
                    .optString("caseCustomer");
                String customerId = caseObject
                    .optString("caseCustomerId");
                if (customerId != null && !"".equals(customerId)) {
                    customer = new DropDown();
                    customer.setId(customerId);
                    customer.setName(customerName);
                }

            }
            final TextView tvCustomerValue = tvContactCustomer;
            final DropDown customerDetail = customer;
            contactContainer
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view1) {
                        if (commonUtil.isConnectingToInternet()) {
                            Bundle bundle = new Bundle();
                            VelvizaHomePage appptivoHomePage = (VelvizaHomePage) context;
                            AppCommonUtil.hideSoftKeyboard(
                                context, view1);
                            String searchTitle = "";
                            DropDown contactSearchSelectContactObj = null;
                            // The picker title decides which contacts are searched. With a
                            // non-blank customer field during a create action, the customer's
                            // DropDown tag gives "Customer Contacts_<id>_<name>", for example
                            // "Customer Contacts_42_Acme" for id 42 and name Acme. In Edit with no
                            // customer field, the captured record customer gives the same pattern.
                            // In every other case the title is "Contacts".
                            if (tvCustomerValue != null
                                && !"".equals(tvCustomerValue
                                .getText().toString()
                                .trim()) && isCreateAction) {
                                contactSearchSelectContactObj = (DropDown) tvCustomerValue
                                    .getTag();

                                searchTitle = "Customer Contacts"
                                    + "_"
                                    + contactSearchSelectContactObj
                                    .getId()
                                    + "_"
                                    + contactSearchSelectContactObj
                                    .getName();
                            }
                            else if (tvCustomerValue == null
                                && "Edit"
                                .equals(actionType)
                                && customerDetail != null && isCreateAction) {
                                searchTitle = "Customer Contacts"
                                    + "_"
                                    + customerDetail
                                    .getId()
                                    + "_"
                                    + customerDetail
                                    .getName();
                            }
                            else {
                                searchTitle = "Contacts";
                            }
                            // Creating a new contact from the picker follows isAllowCreate for the
                            // field, except in advanced search, where it is disabled.
                            boolean isAllow = allowCreate;
                            if ("AdvancedSearch"
                                .equals(actionType)) {
                                isAllow = false;
                            }
                            CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                            commonSearchSelect
                                .initCommonSearchSelect(
                                    CaseCreate.this,
                                    searchTitle,
                                    isAllow, pageContainer);
                            // Dependent reference keys go into the bundle only when the customer
                            // came from the live field, not from the saved record.
                            if (contactSearchSelectContactObj != null) {
                                bundle.putString("dependentObjectRefId",
                                    contactSearchSelectContactObj
                                        .getId());
                                bundle.putString(
                                    "dependentObjectRefName",
                                    contactSearchSelectContactObj
                                        .getName());
                            }
                            bundle.putString("analytics_screenName", analyticsScreenName);
                            commonSearchSelect
                                .setArguments(bundle);
                            appptivoHomePage.switchFragment(
                                commonSearchSelect,
                                "CasesCommonSearchSelect");
                        }
                        else {
                            commonUtil.showConfirmation(view1);
                        }

                    }
                });
        }
        // The contract picker creates a fresh AppCommonUtil on each click. Its fragment is
        // switched in under a tag built from the projects object constant, not from this objectId.
        if (contractSearchSelector != null) {
            ViewGroup searchContainer = (ViewGroup) contractSearchSelector
                .findViewById(R.id.rl_value_container);
            searchContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    commonUtil = new AppCommonUtil(context);
                    if (commonUtil.isConnectingToInternet()) {
                        CommonSearchSelect commonSearchSelect = new CommonSearchSelect();
                        commonSearchSelect
                            .initCommonSearchSelect(CaseCreate.this,
                                "Select Contract", false, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage appptivoHomePage = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context, view);
                        bundle.putString("analytics_screenName", analyticsScreenName);
                        commonSearchSelect.setArguments(bundle);
                        appptivoHomePage.switchFragment(commonSearchSelect, AppConstants.OBJECT_PROJECTS + "_CommonSearchSelect");

                    }
                    else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });
        }
    }

    @Override
    public void onObjectSelect(String selectedId, String selectedName,
            String selectedFrom, String newCustomer, boolean isCreate, String data,
            ViewGroup pageContainer) {
        // The base handling runs first. The latest newCustomer flag is stored for the customer
        // TextWatcher, and the page container is replaced only when a non-null one is passed.
        super.onObjectSelect(selectedId, selectedName, selectedFrom,
            newCustomer, isCreate, data, pageContainer);
        ViewGroup searchSelectContainer = null;
        this.newCustomer = newCustomer;
        if (pageContainer != null) {
            this.pageContainer = pageContainer;
        }
        // The selectedFrom title chosen when the picker opened selects the field. Any title
        // containing "Customer Contacts" maps to the contact field, so the id and name suffix do
        // not matter.
        if ("Select Item".equals(selectedFrom)) {
            searchSelectContainer = (ViewGroup) this.pageContainer.findViewWithTag("caseItem~container");
        }
        else if ("Select Project".equals(selectedFrom)) {
            searchSelectContainer = (ViewGroup) this.pageContainer.findViewWithTag("caseProject~container");
        }
        else if ("Contacts".equals(selectedFrom)
            || selectedFrom.contains("Customer Contacts")) {
            searchSelectContainer = (ViewGroup) this.pageContainer.findViewWithTag("caseContact~container");
        }
        else if ("Select Contract".equals(selectedFrom)) {
            searchSelectContainer = (ViewGroup) this.pageContainer.findViewWithTag("contractName~container");
            // For a chosen contract outside advanced search, the contract's number, type, status
            // and value are copied from the picker's data first.
            if (!"AdvancedSearch".equals(actionType)) {
                populateContractSection(data);
            }
        }
        // After the value is written, the field's tag is cut at the first "~" to get the attribute
        // name. For example, "caseItem~container" gives "caseItem", which is passed with the
        // picker data to setReferenceAppFieldValue. The tag must be a String containing no null.
        if (searchSelectContainer != null) {
            DataPopulation.updateSearchSelectValue(searchSelectContainer,
                selectedName, selectedId, null);
            //AF handling
            String tagName  = ((String) searchSelectContainer.getTag()).split("~")[0];
            commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField,
                    data, tagName, this.pageContainer, selectedId, null, false, actionType, layoutGeneration, objectId);
        }
        // Employee picks arrive as "<name>~~<extra>". The first part is shown and the second is
        // passed as the fourth argument, for example "A~~B" shows "A". A name without "~~" splits
        // into one part and is ignored.
        if ("CreateModify~Created".equals(selectedFrom)
            || "CreateModify~Updated".equals(selectedFrom)) {
            ViewGroup createdByContainer = null;
            ViewGroup updateByContainer = null;
            if ("CreateModify~Created".contains(selectedFrom)) {
                createdByContainer = (ViewGroup) this.pageContainer.findViewWithTag("createdByName~container");
            }
            else if ("CreateModify~Updated".equals(selectedFrom)) {
                updateByContainer = (ViewGroup) this.pageContainer.findViewWithTag("lastUpdatedByName~container");
            }
            if (createdByContainer != null) {
                String[] values = selectedName.split("~~");
                if (values.length > 1) {
                    DataPopulation.updateSearchSelectValue(createdByContainer, values[0], selectedId, values[1]);
                }
            }
            else if (updateByContainer != null) {
                String[] values = selectedName.split("~~");
                if (values.length > 1) {
                    DataPopulation.updateSearchSelectValue(updateByContainer, values[0], selectedId, values[1]);
                }
            }
        }
    }
    /* (non-Javadoc)
     * @see com.velviza.common.ObjectCreate#objectCreate(java.lang.String, boolean)
     */
    @Override
    public JSONObject objectCreate(String actionType, boolean isDuplication) {
        // Nothing is sent when case number validation fails, because that check has already shown
        // an alert. The method returns null on every path, and the save result arrives later
        // through onHttpResponse.
        if (checkCaseConfiguration()) {
            try {
                JSONObject indexObject = super.retrieveData(actionType);
                if (indexObject != null) {

                    //Auto generate case Number.
                    if (renderHelper.isCaseNumberAutoGenerate()) {
                        indexObject.put("caseNumber", "Auto generated number");
                    }

                    // A missing need-by date is copied from "dateResolved" when that key is
                    // present, and is left out otherwise.
                    if (!indexObject.has("needByDate")) {
                        if (indexObject.has("dateResolved")) {
                            indexObject.put("needByDate",
                                indexObject.optString("dateResolved"));
                        }
                    }

                    // Pdf template selecting default pdf template if no pdf is selected.
                    String pdfTemplateId = indexObject.optString("pdfTemplateId");
                    String pdfTemplateName = indexObject.optString("pdfTemplateName");
                    // With no template chosen, the first template is used unless a non-empty
                    // default id matches a later one. For example, templates [A id "1", B id "2"]
                    // with default "2" pick B, and with default "" pick A. With an empty or null
                    // list, both keys stay empty.
                    if ("".equals(pdfTemplateId) && "".equals(pdfTemplateName)) {
                        List<DropDown> pdfTemplateList = renderHelper.getPdfTemplatesList();
                        String defaultPdfTemplate = renderHelper.getDefaultPdfTemplate();
                        DropDown pdfTemplate = null;
                        if (pdfTemplateList != null && pdfTemplateList.size() > 0) {
                            pdfTemplate = pdfTemplateList.get(0);
                            if (defaultPdfTemplate != null && !"".equals(defaultPdfTemplate)) {
                                for (DropDown pdfTemplateListObj : pdfTemplateList) {
                                    if (pdfTemplateListObj.getId().equals(defaultPdfTemplate)) {
                                        pdfTemplate = pdfTemplateListObj;
                                        break;
                                    }
                                }
                            }
                            indexObject.put("pdfTemplateName", pdfTemplate.getName());
                            indexObject.put("pdfTemplateId", pdfTemplate.getId());
                        }
                    }

                    // The params field is rebuilt on every save. "caseData" is serialized here, so
                    // keys added to indexObject afterwards do not appear in this parameter.
                    params = new ConnectionList();
                    params.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                    params.add(new VelvizaNameValuePair("caseData",
                        String.valueOf(indexObject)));
                    params.add(new VelvizaNameValuePair("appId", String
                        .valueOf(objectId)));
                    params.add(new VelvizaNameValuePair("fromObjectId",""));
                    params.add(new VelvizaNameValuePair("fromObjectRefId", ""));
                    // Custom conversions add the conversion code and source ids from the bundle,
                    // with "0" when absent. fromObjectId must parse as a long. The ids put into
                    // indexObject reach the duplicate-check payload built in casesDuplication,
                    // which serializes indexObject again.
                    if (actionType.equals("CustomConversion")) {
                        params.add(new VelvizaNameValuePair("conversionCode", caseConstants.getConversionCode()));
                        Bundle bundle = getArguments();
                        if (bundle != null) {
                            String fromObjectId = bundle.getString("fromObjectId", "0");
                            params.add(new VelvizaNameValuePair("conversionFromObjectId", fromObjectId));
                            String fromObjectRefId = bundle.getString("fromObjectRefId", "0");
                            RenderHelper projectRenderHelper = AppUtil.getRenderHelperInstance(Long.parseLong(fromObjectId), context, null);
                            if (projectRenderHelper != null) {
                                indexObject.put(projectRenderHelper.getObjectRefIdKey(), fromObjectRefId);
                            }
                            indexObject.put("objectRefId", fromObjectRefId);
                            indexObject.put("fromObjectId", fromObjectId);
                            indexObject.put("fromObjectRefId", fromObjectRefId);
                            params.add(new VelvizaNameValuePair("conversionFromObjectRefId", fromObjectRefId));
                        }
                    }
                    // User data is fetched again if initialization left it null, since its
                    // employee name is always sent.
                    if (userData == null) {
                        userData = DefaultConstants.getDefaultConstantsInstance()
                                .getUserData();
                    }
                    params.add(new VelvizaNameValuePair("employeeName",userData.getEmployeeName()));
                    CasesAPIServiceFactory casesAPIServiceFactory = (CasesAPIServiceFactory) apiService;
                    // Create-type actions from the 360 view go straight to create and skip the
                    // duplicate check. Other create-type actions pass through casesDuplication,
                    // and any other action type creates directly.
                    if ("Create".equals(actionType) || "LeadConvert".equals(actionType)
                            || "Duplicate".equals(actionType) || "LeadCustomConvert".equals(actionType) || "CustomConversion".equals(actionType)) {
                        if (isFromThreeSixty) {
                            casesAPIServiceFactory.createObjectById(context, params, this, tagName, objectId);
                        }
                        else {
                            casesDuplication(indexObject, actionType, isDuplication);
                        }
                    }
                    else {
                        casesAPIServiceFactory.createObjectById(context, params, this, tagName, objectId);
                    }

                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Objects update.
     *
     * @param actionType the action type
     * @param isDuplication
     */
    @Override
    public JSONObject objectEdit(String actionType, boolean isDuplication) {
        // The base class returns the edited fields or null, and null sends nothing. The address
        // and custom-attribute flags are true only when those arrays are present and non-empty.
        JSONObject indexObject = super.objectEdit(actionType, isDuplication);
        JSONArray attributeArray = null;
        if (indexObject != null) {
            params = new ConnectionList();
            boolean isAddressUpdate = false;
            boolean isCustomUpdate = false;
            if (indexObject.has("addresses")) {
                JSONArray addressArray = indexObject.optJSONArray("addresses");
                if (addressArray.length() > 0) {
                    isAddressUpdate = true;
                }
            }
            if (indexObject.has("customAttributes")) {
                JSONArray customAttributesArray = indexObject
                    .optJSONArray("customAttributes");
                if (customAttributesArray.length() > 0) {
                    isCustomUpdate = true;
                }
            }


            // indexData holds the original record as JSON text. Its case id goes into both the
            // request and the payload ("caseId" and "id"), together with the creation and update
            // dates. The "caseId" parameter is added only when indexData is non-empty.
            if (this.indexData != null && !"".equals(this.indexData)) {
                try {
                    JSONObject jsonObject = new JSONObject(this.indexData);
                    params.add(new VelvizaNameValuePair("caseId",
                            jsonObject.optString("caseId")));
                    indexObject.put("caseId",
                        jsonObject.optString("caseId"));
                    indexObject.put("id",
                        jsonObject.optString("caseId"));
                    indexObject.put("objectId", String.valueOf(objectId));
                    indexObject.put("creationDate",
                        jsonObject.optString("creationDate"));
                    indexObject.put("lastUpdateDate",
                        jsonObject.optString("lastUpdateDate"));

                    // The case number and the status trio are copied from the original only when
                    // the form sent none of them. The status trio is copied only when the original
                    // has all three keys.
                    if (!indexObject.has("caseNumber")) {
                        if (jsonObject.has("caseNumber")) {
                            indexObject.put("caseNumber",
                                jsonObject.optString("caseNumber"));
                        }
                    }
                    if (!indexObject.has("caseStatus")
                            && !indexObject.has("caseStatusId")
                            && !indexObject.has("caseStatusCode")) {
                        if (jsonObject.has("caseStatus")
                                && jsonObject.has("caseStatusId")
                                && jsonObject.has("caseStatusCode")) {
                            indexObject.put("caseStatus", jsonObject.optString("caseStatus"));
                            indexObject.put("caseStatusId", jsonObject.optString("caseStatusId"));
                            indexObject.put("caseStatusCode", jsonObject.optString("caseStatusCode"));
                        }
                    }

                    JSONArray removeLabels = commonUtil.retrieveRemovedTags(removedList);
                    if (removeLabels.length() > 0) {
                        indexObject.put("removeLabels", removeLabels);
                    }
                    if (jsonObject.has("signType")) {
                        indexObject.put("signType", jsonObject.optString("signType", ""));
                    }
                    String casePriorityValue = null;
                    String casePriorityId = null;
                    // The priority pair is removed and put back with the same values, so only the
                    // keys' order in the object changes. If only one of the two keys is present,
                    // the pair is left as it is.
                    if (indexObject.has("casePriority")
                            && indexObject.has("casePriorityId")) {
                        casePriorityId = indexObject.optString("casePriorityId");
                        casePriorityValue = indexObject.optString("casePriority");
                        indexObject.remove("casePriority");
                        indexObject.remove("casePriorityId");
                        indexObject.put("casePriority", casePriorityValue);
                        indexObject.put("casePriorityId", casePriorityId);
                    }
                    if (!indexObject.has("needByDate")) {
                        if (indexObject.has("dateResolved")) {
                            indexObject.put("needByDate", indexObject.optString("dateResolved"));
                        }
                    }

                    // Pdf template selecting default pdf template if no pdf is selected.
                    String pdfTemplateId = indexObject.optString("pdfTemplateId");
                    String pdfTemplateName = indexObject.optString("pdfTemplateName");
                    if ("".equals(pdfTemplateId) && "".equals(pdfTemplateName)) {
                        List<DropDown> pdfTemplateList = renderHelper.getPdfTemplatesList();
                        String defaultPdfTemplate = renderHelper.getDefaultPdfTemplate();
                        DropDown pdfTemplate = null;
                        if (pdfTemplateList != null && pdfTemplateList.size() > 0) {
                            pdfTemplate = pdfTemplateList.get(0);
                            if (defaultPdfTemplate != null && !"".equals(defaultPdfTemplate)) {
                                for (DropDown pdfTemplatesList1 : pdfTemplateList) {
                                    if (pdfTemplatesList1.getId().equals(defaultPdfTemplate)) {
                                        pdfTemplate = pdfTemplatesList1;
                                        break;
                                    }
                                }
                            }
                            indexObject.put("pdfTemplateName", pdfTemplate.getName());
                            indexObject.put("pdfTemplateId", pdfTemplate.getId());
                        }
                    }
                }
                catch (JSONException e) {
                    Log.d("CaseCreate", "objectEdit : "
                        + e.getLocalizedMessage());
                }
            }
            // "attributeName" lists every key of the final payload, including ones copied from the
            // original record above.
            attributeArray = indexObject.names();
            params.add(new VelvizaNameValuePair("caseData",
                    indexObject.toString()));
            params.add(new VelvizaNameValuePair("attributeName",
                    attributeArray.toString()));
            params.add(new VelvizaNameValuePair("appId",
                    String.valueOf(objectId)));
            params.add(new VelvizaNameValuePair("isAddressUpdate",
                    String.valueOf(isAddressUpdate)));
            params.add(new VelvizaNameValuePair("isCustomAttributesUpdate",
                    String.valueOf(isCustomUpdate)));
            params.add(new VelvizaNameValuePair("sessionKey",VelvizaGlobalConfigData.getSessionKey()));
            // Duplicate checking and the final update or create both go through casesDuplication,
            // using the params field filled here.
            casesDuplication(indexObject, actionType, isDuplication);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.velviza.common.ObjectCreate#getAdvancedSearchParams()
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // The result is null if the form yields no data. The form's "data" and "multiSelectData"
        // objects are read without a null check.
        ConnectionList params = null;
        JSONObject jsonObject = retrieveData("AdvancedSearch");
        if (jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject multipleObject = jsonObject.optJSONObject("multiSelectData");
            params = new ConnectionList();
            // Each date range becomes a start and an end parameter. A missing key sends a null
            // value because of the null fallback.
            params.add(new VelvizaNameValuePair("needByStartDate", data.optString("needByDate", null)));
            params.add(new VelvizaNameValuePair("needByEndDate", data.optString("needByDateTo", null)));
            params.add(new VelvizaNameValuePair("resolvedStartDate", data.optString("dateResolved", null)));
            params.add(new VelvizaNameValuePair("resolvedEndDate", data.optString("dateResolvedTo", null)));
            params.add(new VelvizaNameValuePair("followupStartDate", data.optString("followUpDate", null)));
            params.add(new VelvizaNameValuePair("followupEndDate", data.optString("followUpDateTo", null)));
            if (data.has("contractValueFrom")) {
                params.add(new VelvizaNameValuePair("contractValueFrom", data.optString("contractValueFrom", null)));
            }
            if (data.has("contractValueTo")) {
                params.add(new VelvizaNameValuePair("contractValueTo", data.optString("contractValueTo", null)));
            }

            // The date keys are removed from "data" after being copied, so they are not sent again
            // inside "searchData".
            data.remove("needByDate");
            data.remove("needByDateTo");
            data.remove("dateResolved");
            data.remove("dateResolvedTo");
            data.remove("followUpDate");
            data.remove("followUpDateTo");
            // Every key and value pair from each map in the configured date-retrieval list is
            // added as its own parameter, in list order.
            if (caseConstants.getCaseDateRetrivel() != null
                && caseConstants.getCaseDateRetrivel().size() > 0) {
                for (int index = 0; index < caseConstants.getCaseDateRetrivel().size(); index++) {
                    Map<String, String> dateRetrivalObjString = caseConstants.getCaseDateRetrivel().get(index);
                    for (String key : dateRetrivalObjString.keySet()) {
                        String value = dateRetrivalObjString.get(key);
                        params.add(new VelvizaNameValuePair(key, value));
                    }
                }
            }
            params.add(new VelvizaNameValuePair("searchData", data.toString()));
            params.add(new VelvizaNameValuePair("multiSelectData", multipleObject.toString()));
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
        }
        return params;
    }

    /**
     * Sets the case configuration.
     */
    private void setCaseConfiguration() {

        // Case number handling: with auto-generation, the field shows a fixed hint and is
        // disabled, and its text is cleared except in Edit. Otherwise, only when a label exists,
        // the field is cleared except in Edit, hinted with the label, and made editable and
        // focusable.
        TextView caseNumberValue = (TextView) pageContainer.findViewWithTag("caseNumber");
        TextView casenumberLabel = (TextView) pageContainer.findViewWithTag("caseNumber~label");
        ViewGroup caseCustomer = (ViewGroup) pageContainer.findViewWithTag("caseCustomer~container");
        ViewGroup caseContact = (ViewGroup) pageContainer.findViewWithTag("caseContact~container");

        if (caseNumberValue != null) {
            if (renderHelper.isCaseNumberAutoGenerate()) {
                caseNumberValue.setHint("Auto generated number");
                if (!"Edit".equals(actionType)) {
                    caseNumberValue.setText("");
                }
                caseNumberValue.setEnabled(false);
                caseNumberValue.setFocusable(false);
            }
            else {
                if (casenumberLabel != null) {
                    if (!"Edit".equals(actionType)) {
                        caseNumberValue.setText("");
                    }
                    caseNumberValue.setHint(casenumberLabel.getText().toString().trim());
                    caseNumberValue.clearFocus();
                    caseNumberValue.setEnabled(true);
                    caseNumberValue.setFocusable(true);
                    caseNumberValue.setFocusableInTouchMode(true);
                }
            }

        }
        // When both fields exist, a non-blank customer change clears the contact value, its tag
        // and its remove action, but only while newCustomer is "N". Each call adds another watcher
        // to the same customer view.
        if (caseCustomer != null && caseContact != null) {
            final TextView tvCustomerValue = (TextView) caseCustomer
                .findViewById(R.id.tv_value);
            final TextView tvContactValue = (TextView) caseContact
                .findViewById(R.id.tv_value);
            final ImageView ivContactRemove = (ImageView) caseContact
                .findViewById(R.id.iv_remove);
            tvCustomerValue.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (!"".equals(tvCustomerValue.getText()
                            .toString().trim())) {
                        if ("N".equals(newCustomer)) {
                            tvContactValue.setText("");
                            tvContactValue.setTag(null);
                            ivContactRemove.setImageResource(R.drawable.ic_action_next_item);
                            ivContactRemove.setClickable(false);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
    }
    /**
     * Check case configuration.
     *
     * @return true, if successful
     */
    private boolean checkCaseConfiguration() {

        TextView caseNumberValue = (TextView) pageContainer
            .findViewWithTag("caseNumber");
        ViewGroup caseNumberContainer = (ViewGroup) pageContainer
            .findViewWithTag("caseNumber~container");

        if (caseNumberContainer != null) {
            TextView caseNumberLabel = (TextView) caseNumberContainer
                .findViewById(R.id.tv_label);
            if (caseNumberValue != null
                && caseNumberValue.getText().toString().trim()
                .isEmpty()
                && !renderHelper.isCaseNumberAutoGenerate()) {
                AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                alertDialogUtil.alertDialogBuilder(context, "Alert",
                    "Please enter "
                        + caseNumberLabel.getText().toString()
                        .toLowerCase(Locale.getDefault())
                        .trim() + ".",
                    1, this, "MandatoryCheck", 0,
                    caseNumberValue);
                return false;
            }
        }

        return true;
    }
    /**
     * Cases duplication.
     *
     * @param jsonObject the json object
     * @param actionType the action type
     */
    private void casesDuplication(JSONObject jsonObject, String actionType, boolean isDuplication) {
        // The duplicate check runs only when rules are "true", no check is in progress and the
        // caller is not already saving a confirmed duplicate. isDuplicateCheck is set so the next
        // call skips it. The check posts its own local parameter list with the case JSON, and the
        // "DuplicateRule" reply is handled in onHttpResponse.
        String isDuplicationRulesEnabled = caseConstants.getDuplicationRulesEnabled();
        if ("true".equals(isDuplicationRulesEnabled) && !isDuplicateCheck && !isDuplication) {
            isDuplicateCheck = true;
            ConnectionList params = new ConnectionList();
            params.add(new VelvizaNameValuePair("caseData", 
                    String.valueOf(jsonObject)));
            params.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
            params.add(new VelvizaNameValuePair("b", String.valueOf(2)));
            params.add(new VelvizaNameValuePair("objectId", String.valueOf(objectId)));
            commonUtil.executeHttpCall(context, "dao/v6/cases?a=getAllDuplicateCases",
                params, this, "post", "DuplicateRule", false, true);

        }
        else {
            // Without a check, the saved params field is sent right away: update for Edit, create
            // for every other action.
            CasesAPIServiceFactory caseAPIServiceFactory = (CasesAPIServiceFactory) apiService;
            if ("Edit".equals(actionType)) {
                caseAPIServiceFactory.updateObjectById(context, params, this, tagName, objectId);
            }
            else {
                caseAPIServiceFactory.createObjectById(context, params, this, tagName, objectId);
            }
        }
    }

    @Override
    public void onHttpResponse(String response, String requestString)
            throws JSONException, ParseException {
        // The base handling runs first. Blank replies, "Settings Updated", and replies that arrive
        // while the fragment is not visible are ignored.
        super.onHttpResponse(response, requestString);
        if (response != null && !"".equals(response.trim()) 
                && !"Settings Updated".equals(response) && isVisible()) {

            if ("ObjectCreate".equals(requestString)) {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.optString("status");
                // Any status other than "fail" or "Number already exists" counts as success. Both
                // failure statuses lead to the alert at the end.
                if (!"fail".equals(status) && !"Number already exists".equals(status)) {
                    JSONObject casesJson = null;
                    if (jsonObject.has("csCase")) {
                        casesJson = jsonObject.optJSONObject("csCase");
                    }
                    // The normal success path updates the last fetched date, shows a toast, marks
                    // the form created and finds the calling fragment by its "fragmentName" tag. A
                    // duplicate passes the new record back through that fragment's arguments and
                    // pops; other actions set refresh flags and open the new record through
                    // onAppClick.
                    if (casesJson != null && !isFromThreeSixty && !"AddCase".equals(actionType)) {
                        Bundle bundle = this.getArguments();
                        String previousFragTag = bundle.getString("fragmentName", null);
                        AppUtil.updateLastFechedDate(context, objectId);
                        Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                        isCreated = true;
                        Fragment previousFragReference = null;
                        if (previousFragTag != null
                                && !"".equals(previousFragTag)) {
                            FragmentManager fm = getFragmentManager();
                            previousFragReference = fm.findFragmentByTag(previousFragTag);
                        }
                        List<String > jsonObjectList = new ArrayList<String >();
                        jsonObjectList.add(casesJson.toString());
                        if ("Duplicate".equals(actionType)) {
                            if (previousFragReference != null
                                    && previousFragReference.getArguments() != null) {
                                Bundle notifyBund = previousFragReference.getArguments();
                                notifyBund.putBoolean("isRefresh", true);
                                notifyBund.putBoolean("isDuplicated", true);
                                notifyBund.putStringArrayList("editedIndexData", (ArrayList<String>) jsonObjectList);
                            }
                            getFragmentManager().popBackStackImmediate();
                        }
                        else {

                            if (previousFragReference != null
                                    && previousFragReference.getArguments() != null) {
                                Bundle notifyBund = previousFragReference.getArguments();
                                notifyBund.putBoolean("isRefresh", true);
                                notifyBund.putBoolean("isCreate", true);
                            }
                            onAppClick(jsonObjectList, objectId);
                        }
                        ProgressOverlay.removeProgress();
                    }
                    else if (isFromThreeSixty) {
                        Toast.makeText(context, renderHelper.getSingularAppName() + " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();
                    }
                    else if ("AddCase".equals(actionType)) {
                        Bundle bundle = this.getArguments();
                        String previousFragTag = bundle.getString("fragmentName", null);
                        if (previousFragTag != null
                                && !"".equals(previousFragTag)) {
                            FragmentManager fm = getFragmentManager();
                            Fragment previousFragReference = fm.findFragmentByTag(previousFragTag);
                            if (casesJson != null) {
                                previousFragReference.getArguments().putString("caseId", casesJson.optString("id"));
                                previousFragReference.getArguments().putString("casesNumber", casesJson.optString("caseNumber"));
                                previousFragReference.getArguments().putString("objectType", "Case");
                                previousFragReference.getArguments().putString("caseObject", casesJson.toString());
                            }
                        }
                        getFragmentManager().popBackStackImmediate();
                        ProgressOverlay.removeProgress();

                    }

                    // Custom conversions also mark the caller for a refresh, in addition to the
                    // branches above.
                    if ("CustomConversion".equals(actionType)) {
                        Bundle bundle = this.getArguments();
                        String previousFragTag = bundle.getString("fragmentName", null);
                        if (previousFragTag != null
                                && !"".equals(previousFragTag)) {
                            FragmentManager fm = getFragmentManager();
                            Fragment previousFragReference = fm.findFragmentByTag(previousFragTag);
                            if (previousFragReference != null) {
                                previousFragReference.getArguments().putBoolean("isRefresh", true);
                                previousFragReference.getArguments().putBoolean("refresh_page", true);
                            }
                        }
                    }
                }
                else {

                    AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
                    alertDialogUtil
                        .alertDialogBuilder(
                            context,
                            "Error",
                            renderHelper.getSingularAppName() + " number already exist." , 1,
                            this, "createFail", 0, null);
                }
            }
            else if ("DuplicateRule".equals(requestString)) {
                // The response is keyed by object id, and each value holds countOfRecords and a
                // data array. When no key has records (an empty object too), the check below then
                // saves with the params field.
                List<Fragment> duplicateListFragments  = new LinkedList<Fragment>();
                List<String> responseMessageArray  = new LinkedList<String>();
                JSONObject duplicateJsonObject = new JSONObject(response);
                JSONArray duplicateListArray = null;
                // Each key is an object id, and its value holds "countOfRecords" and a "data"
                // array. Keys with records each add one DuplicationList tab, and the pager is
                // rebuilt with all tabs so far. For example, counts 2, 0 and 3 give two tabs, and
                // the final header reads "5 duplicate records found.".
                Iterator<String> objectIterator = duplicateJsonObject.keys();
                if (objectIterator != null && objectIterator.hasNext()) {
                    int totalRecords = 0;
                    while (objectIterator.hasNext()) {
                        String objectKey = objectIterator.next();
                        JSONObject duplicateObject = duplicateJsonObject.optJSONObject(objectKey);
                        int countOfRecords = duplicateObject.optInt("countOfRecords");
                        totalRecords = totalRecords + countOfRecords;
                        duplicateListArray = duplicateObject
                            .optJSONArray("data");
                        // Keys with a count of 0 add no tab.
                        if (countOfRecords > 0) {
                            Bundle bun = new Bundle();
                            bun.putString("isDuplication", String.valueOf(duplicateListArray));
                            bun.putString("appObjectId", String.valueOf(objectKey));
                            bun.putString("actualObjectId", String.valueOf(objectId));
                            bun.putString("actionType", String.valueOf(actionType));

                            // The tab label is the app name mapped for the key, followed by the
                            // count, such as "<app name> (3)".
                            String appName = AppConstants.objectIdToAppName
                                .get(String.valueOf(objectKey))
                                .concat(" (")
                                .concat(String.valueOf(countOfRecords))
                                .concat(")");
                            if (dupplicationFragment != null) {
                                draggablePanel.removeAllViews();
                            }
                            // Clearing the flag lets a later save run the duplicate check again.
                            // The duplicate list receives the params field, which holds the create
                            // or update request.
                            isDuplicateCheck = false;
                            dupplicationFragment = new DuplicationList();
                            String duplicationRule = CaseConstants.getInstance(objectId).getDuplicationRule();
                            dupplicationFragment.init(draggablePanel, params,
                                this, duplicationRule);
                            dupplicationFragment.setArguments(bun);
                            ViewPagerForDuplicationLists viewPagerFragment = new ViewPagerForDuplicationLists();
                            duplicateListFragments.add(dupplicationFragment);
                            responseMessageArray.add(appName);
                            viewPagerFragment.setDuplicateListFragments(duplicateListFragments, responseMessageArray, String.valueOf(totalRecords)
                                .concat(" duplicate records found."));
                            draggablePanel.setTopFragment(viewPagerFragment);
                            draggablePanel.setVisibility(View.VISIBLE);
                            initializeFragments();
                            draggablePanel.maximize();
                            ProgressOverlay.removeProgress();
                        }
                    }

                }
                // With no duplicates, the save proceeds with the params field: update for Edit,
                // create otherwise.
                if (duplicateListFragments.isEmpty()) {
                    CasesAPIServiceFactory caseAPIServiceFactory = (CasesAPIServiceFactory) apiService;
                    if (!"Edit".equals(actionType)) {
                        caseAPIServiceFactory.createObjectById(context, params, this, tagName, objectId);
                    }
                    else {
                        caseAPIServiceFactory.updateObjectById(context, params, this, tagName, objectId);
                    }
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onHiddenChanged(boolean)
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the form becomes visible again before a successful save, the action bar title is
        // restored: the record name with "Edit <singular name>" for Edit, otherwise "Create
        // <singular name>".
        if (!hidden && !isCreated) {
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if (velvizaHomePage != null) {
                if ("Edit".equals(actionType)) {
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                }
                else {
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * Method to populate contract section information.
     * @param contractData 
     */
    private void populateContractSection(String contractData) {
        // contractData is the picker's JSON for the chosen contract. A parse failure is logged and
        // no field is filled. Type and status use the "statusId" and "statusName" keys and are set
        // only for non-blank names, while number and value are written as they are.
        if (contractData != null) {
            try {
                JSONObject contractObject = new JSONObject(contractData);
                ViewGroup contractNumberContainer = (ViewGroup) pageContainer
                        .findViewWithTag("contractNumber~container");
                ViewGroup contractTypeContainer = (ViewGroup) pageContainer.findViewWithTag("contractType~container");
                ViewGroup contractStatusContainer = (ViewGroup) pageContainer.findViewWithTag("contractStatus~container");
                ViewGroup contractValueContainer = (ViewGroup) pageContainer.findViewWithTag("contractValue~container");
                if (contractNumberContainer != null) {
                    EditText contractNumber = (EditText) contractNumberContainer.findViewById(R.id.et_value);
                    contractNumber.setText(contractObject.optString("contractNumber"));
                }
                if (contractTypeContainer != null) {
                    String contractTypeId = contractObject.optString("contractTypeId");
                    String contractTypeName = contractObject.optString("contractType");
                    if (contractTypeName != null && !"".equals(contractTypeName.trim())) {
                        DataPopulation.updateSearchSelectValue(contractTypeContainer, contractTypeName, contractTypeId, null);
                    }

                }
                if (contractStatusContainer != null) {
                    String contractStatusId = contractObject.optString("statusId");
                    String contractStatusName = contractObject.optString("statusName");
                    if (contractStatusName != null && !"".equals(contractStatusName.trim())) {
                        DataPopulation.updateSearchSelectValue(contractStatusContainer, contractStatusName, contractStatusId, null);
                    }

                }
                if (contractValueContainer != null) {
                    EditText contractValue = (EditText) contractValueContainer.findViewById(R.id.et_value);
                    contractValue.setText(contractObject.optString("contractValue"));
                }
            }
            catch (JSONException ex) {
                Log.d("ProjectCreate:", "populateContactSection: " + ex.getMessage());
            }
        }
    }
}
