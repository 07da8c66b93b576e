/*
 * Builds and submits the work order form on top of FinancialAppCreate, in create, edit, duplicate,
 * three conversion modes and advanced search. setDefaultData prepares a blank form and
 * setDuplicateOrConvertData fills one from the saved index object. objectCreate or objectEdit then
 * check the number field and post the collected JSON. Replies come back through onHttpResponse,
 * keyed by a header string, and several requests chain through it: an edit loads the work order by
 * id, then its customer, whose reply refills the service address spinner and selects the saved
 * location. Discount and tax totals are recomputed by walking the item and service line sections
 * and writing per-line and header fields. Approver, assignee container, last selection and address
 * list live in fields shared by all these calls.
 */
package com.velviza.workorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.velviza.apptivobase.R;
import com.velviza.apptivobase.VelvizaHomePage;
import com.velviza.apptivobase.data.Attribute;
import com.velviza.apptivobase.data.DefaultConstants;
import com.velviza.apptivobase.data.DropDown;
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AlertDialogUtil;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.apputil.AttendeesAndAssociation;
import com.velviza.apputil.CommonSearchSelect;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.apputil.SalesRep;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.common.RenderHelper;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.DependencyUtil;
import com.velviza.httpmanager.ConnectionList;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.layoutgeneration.DataPopulation;
import com.velviza.layoutgeneration.DataRetrieval;
import com.velviza.layoutgeneration.LayoutGeneration;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the work order create, edit, duplicate and convert layouts and does the
 * corresponding actions
 */
public class WorkOrderCreate extends FinancialAppCreate {

    /**
     * Approver identity shared across the form: object type id, record id and display name.
     * setApproverName, the "ApprovarDetails" reply and setDuplicateOrConvertData all overwrite
     * these three fields. Whichever ran last decides the approver field's text and its
     * "refId||objectId" tag, so the order in which those replies arrive matters.
     */
    private String approverObjectId;
    private String approverObjectRefId;
    private String approverRefName;
    /**
     * Work-order settings reader. Several methods assign a fresh WorkOrderHelper to this field
     * before reading settings: setDuplicateOrConvertData, setDefaultData, taxAmountCalculation and
     * discountCalculation. Later reads in the same flow go through whichever instance was assigned
     * last. Only initObjectCreate passes the helper to setRenderHelper.
     */
    private WorkOrderHelper renderHelper;
    /**
     * Singleton read for the assignee type, the configured default assignees, the status list and
     * the conversion code sent with custom conversions. The value "MULTIPLE" for the assignee type
     * switches the form to chip-style assignees opened from an icon.
     */
    WorkOrderConstants workOrderConstants;
    List<Section> sectionList = null;
    /**
     * Starts true and nothing in this class assigns it again. The tests on it in
     * updateWorkOrderNumberSetting therefore always pass, and the outcome there depends only on
     * the action type and on auto-numbering.
     */
    private boolean isWorkOrderEditable = true;
    /**
     * Built in initObjectCreate for the work-order object id. In this class it only attaches
     * discount behaviour to the header discount spinner and value field, in setDefaultData and
     * setDuplicateOrConvertData.
     */
    private StandardCalculation standardCalculation;

    /**
     * Id and display name from the most recent onObjectSelect call. updateCustomerDetails and its
     * price-list fallback request read them, so both depend on a selection having happened first.
     * onAlertResponse also reuses the last stored selection when it applies a customer.
     */
    private String objectName;
    private String refId;
    /**
     * The service addresses shown in the service location spinner.
     */

    private List<DropDown> serviceAddressesList = new ArrayList<>();
    /**
     * Current user's employee id and name, refreshed from userData inside multipleAssignee. They
     * become the single default assignee chip, with dependent id "8", when no configured assignees
     * exist. If userData is null they keep their empty-string defaults and the chip has an empty
     * id and name.
     */
    private String employeeId = "";
    private String employeeName = "";
    /**
     * User profile captured only after super.initObjectCreate returns. multipleAssignee
     * null-checks it before copying the employee id and name.
     */
    UserData userData = null;
    /**
     * Value container that receives assignee chips. multipleAssignee looks it up under three tag
     * names, and the custom-conversion branch of setDuplicateOrConvertData may set it again.
     * populateMultipleAssigneeValues and the picker's click listener both write into whatever it
     * holds at that moment.
     */
    private ViewGroup assignedToContainer;

    /**
     * Sets up shared state in a fixed order. First the helper is created and registered, the
     * work-order object id is put into the caller's bundle and tagName is read from it. Then the
     * utilities and calculation helper are created, and only after that does
     * super.initObjectCreate run with the same bundle. standardCalculation is built from whatever
     * layoutGeneration holds at that moment, and userData is read after the parent returns.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager supportFragmentManager, Bundle bundle) {
        this.renderHelper = new WorkOrderHelper(context);
        this.setRenderHelper(renderHelper);
        // Written into the same Bundle object the parent receives a few lines below. putLong
        // replaces any objectId the caller stored, so the parent always sees the work-order object
        // id.
        bundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
        tagName = bundle.getString("tagName",null);
        this.commonUtil = new AppCommonUtil(context);
        this.sectionList = sections;
        workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        standardCalculation = new StandardCalculation(AppConstants.OBJECT_WORKODERS,layoutGeneration);
        super.initObjectCreate(context, supportFragmentManager, bundle);
        this.userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
    }

    /**
     * Fills the form from the saved index object for Edit, Duplicate, WorkOrderConvert,
     * CaseConvert and CustomConversion. It returns null without touching the view when there is no
     * index object. Otherwise the parent fills the generic fields first, and this method then sets
     * the work-order fields, pairs line rows with saved lines by position, recomputes discount and
     * tax, and applies field dependencies. Some values arrive later, through requests whose
     * replies land in onHttpResponse.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // A fresh helper replaces the field, and every renderHelper read in the rest of this
        // method goes through this instance.
        renderHelper = new WorkOrderHelper(context);
        // Checked before calling the parent, so a missing index object skips all population,
        // including super.setDuplicateOrConvertData.
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) {
            return null;
        }
        // Every tag lookup below searches inside the container the parent returned. A field absent
        // from the layout yields null and its block is skipped, so layouts can omit any of these
        // fields.
        ViewGroup container = super.setDuplicateOrConvertData();

        TextView workOrderNumberEditText = (TextView) container.findViewWithTag("workOrderNumber");
        View workOrderNumberView = container.findViewWithTag("workOrderNumber~view");
        ViewGroup statusContainer = (ViewGroup) container.findViewWithTag("statusName~container");

        ViewGroup templateContainer = (ViewGroup) container.findViewWithTag("templateName~container");

        ViewGroup currencyContainer = (ViewGroup) container.findViewWithTag("currencyCode~container");
        ViewGroup itemServiceContainer = (ViewGroup) container.findViewWithTag("itemServiceName~container");
        ViewGroup approverNameContainer = (ViewGroup) container.findViewWithTag("approverObjectRefName~container");
        ViewGroup caseNumberContainer = (ViewGroup) container.findViewWithTag("caseNumber~container");
        ViewGroup customerNameContainer = (ViewGroup) container.findViewWithTag("customerName~container");
        ViewGroup contactNameContainer = (ViewGroup) container.findViewWithTag("contactName~container");
        // At most one of these two is set by the branch below: the single-assignee container when
        // the assignee type is not "MULTIPLE", or the picker icon when it is. The
        // assigneeNameContainer above is looked up in both cases and handled separately further
        // down.
        ViewGroup assigneeContainer = null;
        ViewGroup assigneeNameContainer = (ViewGroup) container.findViewWithTag("assigneeObjectRefName~container");
        ImageView assignedToIcon = null;
        ViewGroup severityNameContainer = (ViewGroup) container.findViewWithTag("severityName~container");
        ViewGroup problemCodeNameContainer = (ViewGroup) container.findViewWithTag("problemCodeName~container");
        ViewGroup urgencyNameContainer = (ViewGroup) container.findViewWithTag("urgencyName~container");
        ViewGroup resolutionCodeContainer = (ViewGroup) container.findViewWithTag("resolutionCode~container");
        ViewGroup discountTypeContainer = (ViewGroup) container.findViewWithTag("discountType~container");
        ViewGroup taxCodeContainer = (ViewGroup) container.findViewWithTag("taxCode~container");
        ViewGroup taxAmountContainer = (ViewGroup) container.findViewWithTag("taxAmount~container");
        ViewGroup serviceStartTime = (ViewGroup) container.findViewWithTag("serviceStartTime~container");
        ViewGroup serviceEndTime = (ViewGroup) container.findViewWithTag("serviceEndTime~container");
        ViewGroup salesOrderNumberContainer = (ViewGroup) container.findViewWithTag("salesOrderNumber~container");
        ViewGroup respondedByContainer = (ViewGroup) container.findViewWithTag("respondedBy~container");
        ViewGroup workOrderNumberContainer = (ViewGroup) container.findViewWithTag("workOrderNumber~container");
        ViewGroup reportedDateContainer = (ViewGroup) container.findViewWithTag("reportedDate~container");
        ViewGroup problemDescriptionContainer = (ViewGroup) container.findViewWithTag("problemDescription~container");
        ViewGroup priceListContainer = (ViewGroup) container.findViewWithTag("priceListName~container");

        TextView workOrderNumber = null;
        String taxCodeLevel;

        // The single-assignee field may be tagged "assigneeObjectRefName" or "assignees", so the
        // second tag is tried when the first is absent.
        if(!"MULTIPLE".equals(workOrderConstants.getAssigneeType())) {
            assigneeContainer = (ViewGroup) container.findViewWithTag("assigneeObjectRefName~container");
            if (assigneeContainer == null) {
                assigneeContainer = (ViewGroup) container.findViewWithTag("assignees~container");
            }
        } else {
            // Multiple assignees use an icon that opens the picker. Three tag names are tried in
            // turn because the layout may name the field "assignedTo", "assigneeObjectRefName" or
            // "assignees".
            assignedToIcon = (ImageView) container.findViewWithTag("assignedTo");
            if (assignedToIcon == null) {
                assignedToIcon = (ImageView) container.findViewWithTag("assigneeObjectRefName");
                if (assignedToIcon == null) {
                    assignedToIcon = (ImageView) container.findViewWithTag("assignees");
                }
            }
        }


        // Passes the field actionType, so multipleAssignee chooses between default assignees and
        // saved ones from the current mode. That call also installs the picker's click listener on
        // the icon.
        if(assignedToIcon != null){
            multipleAssignee(indexObject, assignedToIcon, actionType);
        }

        // Custom conversions also copy the source record's single assignee into the chip
        // container. The name falls back from "assigneeObjectRefName" to "assignees". A chip is
        // added only when both that name and assigneeObjectId are non-empty.
        if(assignedToIcon != null && isCustomConversion) {
            assignedToContainer = (ViewGroup) container.findViewWithTag("assigneeTo~valueContainer");
            if(assignedToContainer == null) {
                assignedToContainer = (ViewGroup) container.findViewWithTag("assigneeObjectRefName~valueContainer");
            }
            if(assignedToContainer == null) {
                assignedToContainer = (ViewGroup) container.findViewWithTag("assignees~valueContainer");
            }
            if(assignedToContainer != null) {
                DropDown dropDown = new DropDown();
                String assigneeObjRefName = indexObject.optString("assigneeObjectRefName");
                if("".equals(assigneeObjRefName)) {
                    assigneeObjRefName = indexObject.optString("assignees");
                }
                String assigneeObjectId = indexObject.optString("assigneeObjectId");
                if(!"".equals(assigneeObjRefName) && !"".equals(assigneeObjectId) &&!"".equals(assigneeObjectId)) {
                    dropDown.setName(assigneeObjRefName);
                    dropDown.setId(indexObject.optString("assigneeObjectRefId"));
                    dropDown.setDependentId(assigneeObjectId);
                    dropDown.setChecked(true);
                    String appClasses = "";
                    // The chip icon comes from the app name mapped to the assignee's object id.
                    // The name is lower-cased, its spaces are replaced by underscores and it is
                    // looked up as a drawable, so an app name "Field Teams" would be looked up as
                    // "field_teams". Unmapped ids fall back to "employee".
                    if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(assigneeObjectId))) {
                        appClasses = commonUtil.objectIdToAppNameMap.get(String.valueOf(assigneeObjectId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(assigneeObjectId)) : "";
                        appClasses = commonUtil.replaceOneCharacter(appClasses.toLowerCase(Locale.getDefault()), " ", "_");
                    } else {
                        appClasses = "employee";
                    }
                    // Passes this fragment as the listener, as populateMultipleAssigneeValues
                    // does. The default chips created in multipleAssignee pass null instead.
                    commonUtil.updateAttendeesAndAssociations(context, dropDown, assignedToContainer, context.getResources().getIdentifier(appClasses,
                            "drawable", context.getPackageName()), true, this, "Assigned To", null, false, false);
                }
            }
        }

        // Single-assignee case. A saved name fills the search-select with its ref id and object
        // id. A blank name, after the custom-conversion fallback to "assignees", hands the field
        // to setAssociateValue instead.
        if (assigneeContainer != null) {
            String assigneeObjectRefName = indexObject.optString("assigneeObjectRefName");
            if("".equals(assigneeObjectRefName) && isCustomConversion) {
                assigneeObjectRefName = indexObject.optString("assignees");
            }
            if (assigneeObjectRefName != null && !"".equals(assigneeObjectRefName.trim())) {
                DataPopulation.updateSearchSelectValue(assigneeContainer, assigneeObjectRefName, indexObject.optString("assigneeObjectRefId"), indexObject.optString("assigneeObjectId"));
            } else {
                commonUtil.setAssociateValue(assigneeContainer, false, objectId);
            }
            // The clear icon is swapped for the forward arrow and made non-clickable. The user
            // then changes the assignee by reopening the picker rather than clearing the field, a
            // pattern that recurs for other search-select fields in this class.
            ImageView removeIcon = (ImageView) assigneeContainer.findViewById(R.id.iv_remove);
            if (removeIcon != null) {
                removeIcon.setImageResource(R.drawable.ic_action_next_item);
                removeIcon.setClickable(false);
            }
        }

        // Only the label of the number container is taken here. The value view, this label and the
        // required marker go to updateWorkOrderNumberSetting, which skips its label branches when
        // the label is null.
        if (workOrderNumberContainer != null) {
            workOrderNumber = (TextView) workOrderNumberContainer.findViewById(R.id.tv_label);
        }
        // Taxation level stored on the record, compared below against "HeaderLevel", "LineLevel"
        // and "NoTax". It drives header and per-line tax visibility. The "NoTax" block may switch
        // it to "LineLevel" before the line loop reads it.
        taxCodeLevel = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_WORKODERS);

        updateWorkOrderNumberSetting(workOrderNumberEditText,workOrderNumber,workOrderNumberView);

        // Rebuilds the start time as "hh:mm AM/PM" from the separately stored hour, minute and
        // meridian parts. With hour "0", minute "5" and meridian "1" the steps give "00", "05",
        // "PM", then hour "12", so the field shows "12:05 PM". Missing keys become empty strings,
        // which leave the time unbuilt.
        if (serviceStartTime != null) {
            TextView serviceStartTimeView = (TextView) serviceStartTime.findViewById(R.id.tv_value);
            String startServiceHour;
            String startServiceMinute;
            String startServiceMeridian;
            if (indexObject.has("startServiceHour")) {
                startServiceHour = indexObject.optString("startServiceHour");
            } else {
                startServiceHour = "";
            }
            if (indexObject.has("startServiceMinute")) {
                startServiceMinute = indexObject.optString("startServiceMinute");
            } else {
                startServiceMinute = "";
            }
            if (indexObject.has("startServiceMeridian")) {
                startServiceMeridian = indexObject.optString("startServiceMeridian");
            } else {
                startServiceMeridian = "";
            }
            String startServiceTime = null;
            // An English-locale format with pattern "00" pads to two digits, so "7", parsed as
            // 7.0, becomes "07". The English locale keeps the output in ASCII digits whatever the
            // device locale.
            DecimalFormat decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.ENGLISH);
            decimalFormat.applyPattern("00");
            if(!"".equals(startServiceHour)) {
                startServiceHour = decimalFormat.format(Double.parseDouble(startServiceHour));
            }
            if (!"".equals(startServiceMinute)) {
                startServiceMinute = decimalFormat.format(Double.parseDouble(startServiceMinute));
            }
            // Meridian is stored as a flag: "1" maps to PM and "0" to AM. Any other non-empty
            // value is kept as is and still counts as present in the completeness check below.
            if("1".equals(startServiceMeridian)) {
                startServiceMeridian = "PM";
            } else if("0".equals(startServiceMeridian)) {
                startServiceMeridian = "AM";
            }
            // Hour zero is shown as 12 in either meridian: PM gives 0 + 12 and AM gives 12 - 0,
            // both "12". The AM test cannot fire after the PM one because the meridian differs.
            if("PM".equals(startServiceMeridian) && !"".equals(startServiceHour) && Integer.parseInt(startServiceHour) == 0) {
                startServiceHour = String.valueOf(Integer.parseInt(startServiceHour) + 12);
            }
            if("AM".equals(startServiceMeridian) && !"".equals(startServiceHour) && Integer.parseInt(startServiceHour) == 0) {
                startServiceHour = String.valueOf(12 - Integer.parseInt(startServiceHour));
            }
            // The composed time is used only when hour, minute and meridian are all non-empty. A
            // partial set leaves startServiceTime null, which lets the timestamp fallback below
            // run.
            if (startServiceHour != null && !"".equals(startServiceHour) && startServiceMinute != null && !"".equals(startServiceMinute) && startServiceMeridian != null && !"".equals(startServiceMeridian)) {
                startServiceTime = startServiceHour + ":" + startServiceMinute + " " + startServiceMeridian;
            }
            // Fallback when the parts are missing. If serviceStartTime matches "MMM dd, yyyy
            // hh:mm:ss a", it is re-printed as "hh:mm a", both with English month and meridian
            // names. A parse failure is only logged and leaves the field untouched.
            if ((startServiceTime == null || (startServiceTime != null && "".equals(startServiceTime))) && AppUtil.isValidDate(indexObject.optString("serviceStartTime"), "MMM dd, yyyy hh:mm:ss a")) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    SimpleDateFormat inputDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
                    Date date = inputDateFormat.parse(indexObject.optString("serviceStartTime"));
                    startServiceTime = simpleDateFormat.format(date);
                } catch (ParseException exception) {
                    Log.d("loadIndexObject", "setStandardFieldDetails: " + exception.getMessage());
                }
            }
            // Custom conversion overrides both paths above and shows the raw serviceStartTime
            // string from the source record unchanged. An empty value leaves the field as it was.
            if ("CustomConversion".equals(actionType)) {
                startServiceTime = indexObject.optString("serviceStartTime");
            }
            if (startServiceTime != null && !"".equals(startServiceTime)) {
                serviceStartTimeView.setText(startServiceTime);
            }
        }
        // Same reconstruction as the start time, applied to the end-time parts and to the
        // serviceEndTime fallback. The worked example in the start-time block applies here too.
        if (serviceEndTime != null) {
            TextView serviceEndTimeView = (TextView) serviceEndTime.findViewById(R.id.tv_value);
            String endServiceHour;
            String endServiceMinute;
            String endServiceMeridian;
            if (indexObject.has("endServiceHour")) {
                endServiceHour = indexObject.optString("endServiceHour");
            } else {
                endServiceHour = "";
            }
            if (indexObject.has("endServiceMinute")) {
                endServiceMinute = indexObject.optString("endServiceMinute");
            } else {
                endServiceMinute = "";
            }
            if (indexObject.has("endServiceMeridian")) {
                endServiceMeridian = indexObject.optString("endServiceMeridian");
            } else {
                endServiceMeridian = "";
            }
            String endServiceTime = null;
            DecimalFormat decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.ENGLISH);
            decimalFormat.applyPattern("00");
            if(!"".equals(endServiceHour)) {
                endServiceHour = decimalFormat.format(Double.parseDouble(endServiceHour));
            }
            if (!"".equals(endServiceMinute)) {
                endServiceMinute = decimalFormat.format(Double.parseDouble(endServiceMinute));
            }
            if("1".equals(endServiceMeridian)) {
                endServiceMeridian = "PM";
            } else if("0".equals(endServiceMeridian)) {
                endServiceMeridian = "AM";
            }
            if("PM".equals(endServiceMeridian) && !"".equals(endServiceHour) && Integer.parseInt(endServiceHour) == 0) {
                endServiceHour = String.valueOf(Integer.parseInt(endServiceHour) + 12);
            }
            if("AM".equals(endServiceMeridian) && !"".equals(endServiceHour) && Integer.parseInt(endServiceHour) == 0) {
                endServiceHour = String.valueOf(12 - Integer.parseInt(endServiceHour));
            }
            if (endServiceHour != null && !"".equals(endServiceHour) && endServiceMinute != null && !"".equals(endServiceMinute) && endServiceMeridian != null && !"".equals(endServiceMeridian)) {
                endServiceTime = endServiceHour + ":" + endServiceMinute + " " + endServiceMeridian;
            }
            if ((endServiceTime == null || (endServiceTime != null && "".equals(endServiceTime))) && AppUtil.isValidDate(indexObject.optString("serviceEndTime"), "MMM dd, yyyy hh:mm:ss a")) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    SimpleDateFormat inputDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
                    Date date = inputDateFormat.parse(indexObject.optString("serviceEndTime"));
                    endServiceTime = simpleDateFormat.format(date);
                } catch (ParseException exception) {
                    Log.d("loadIndexObject", "setStandardFieldDetails: " + exception.getMessage());
                }
            }
            if ("CustomConversion".equals(actionType)) {
                endServiceTime = indexObject.optString("serviceEndTime");
            }
            if (endServiceTime != null && !"".equals(endServiceTime)) {
                serviceEndTimeView.setText(endServiceTime);
            }
        }

        // Restores the saved approver into the text field and the shared approver fields. The text
        // and the "refId||objectId" tag are set only when name, ref id and object id are all
        // present. The three shared fields, however, are overwritten even when some are empty. The
        // container is hidden when approvals are turned off.
        if (approverNameContainer != null) {
            EditText approverName = (EditText) approverNameContainer.findViewById(R.id.et_value);
            if (approverName != null) {
                approverObjectId = indexObject.optString("approverObjectId");
                approverObjectRefId = indexObject.optString("approverObjectRefId");
                approverRefName = indexObject.optString("approverObjectRefName");
                if (!"".equals(approverRefName) && !"".equals(approverObjectRefId) && !"".equals(approverObjectId)) {
                    approverName.setText(approverRefName);
                    approverName.setTag(approverObjectRefId + "||" + approverObjectId);
                }
            }
            if("N".equals(renderHelper.getApproverEnabled())) {
                approverNameContainer.setVisibility(View.GONE);
            }
        }
        // Sales order keeps its id as the search-select value and gets no dependent id.
        if (salesOrderNumberContainer != null) {
            String salesOrderNumber = indexObject.optString("salesOrderNumber");
            if (salesOrderNumber != null && !"".equals(salesOrderNumber.trim())) {
                DataPopulation.updateSearchSelectValue(salesOrderNumberContainer, salesOrderNumber, indexObject.optString("salesOrderId"), null);
            }
        }

        // Customer is restored from the index object. For WorkOrderConvert and custom conversions
        // the customer is also fetched under the "getCustomerByIdConvert" header. That reply
        // refills the service addresses, re-sets the customer field with its price list id and
        // makes the customer the approver.
        if (customerNameContainer != null) {
            String customerName = indexObject.optString("customerName");
            String customerId = indexObject.optString("customerId");
            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(customerNameContainer, customerName, customerId, null);
            }
            if (customerId != null && !"".equals(customerId.trim()) && ("WorkOrderConvert".equals(actionType) || isCustomConversion)) {
                getCustomerById(customerId, "getCustomerByIdConvert");
            }
        }

        // Custom conversion loads service addresses straight from the source record's "addresses"
        // array. It does this without the setDefaultAddress reset that the reply handlers do
        // first, so entries already in the list stay in front.
        if (actionType.equals("CustomConversion")) {
            updateAddressDetails(indexObject);
        }

        // Conversions start a fresh work order. With approvals on and the "EMPLOYEE_MANAGER" type,
        // the current user's manager is requested; with approvals off, the approver field is
        // hidden. The reported date becomes today's date unless a custom conversion brings its
        // own, the time fields get a format hint, and the single assignee is reset.
        if("WorkOrderConvert".equals(actionType) || isCustomConversion){
                if("Y".equals(renderHelper.getApproverEnabled())) {
                    if("EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())) {
                        getApprovarById(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId());
                    }
                } else {
                    if(approverNameContainer != null) {
                        approverNameContainer.setVisibility(View.GONE);
                    }
                }
                if (reportedDateContainer != null) {
                    TextView reportedDate = (TextView) reportedDateContainer.findViewById(R.id.tv_value);
                    reportedDate.setText(commonUtil.getCurrentDate());
                    // For custom conversions a non-empty source reportedDate replaces today's
                    // date, after getDateWithValidDateFormat converts it.
                    if (isCustomConversion && !"".equals(indexObject.optString("reportedDate"))) {
                        reportedDate.setText(commonUtil.getDateWithValidDateFormat(indexObject.optString("reportedDate")));
                    }
                }
                if (serviceStartTime != null) {
                    TextView serviceStartTimeView = (TextView) serviceStartTime.findViewById(R.id.tv_value);
                    serviceStartTimeView.setHint(R.string.time_format);
                }
                if (serviceEndTime != null) {
                    TextView serviceEndTimeView = (TextView) serviceEndTime.findViewById(R.id.tv_value);
                    serviceEndTimeView.setHint(R.string.time_format);
                }

                // Runs after the single-assignee block near the start of this method. For
                // conversions, this setAssociateValue call and the arrow icon are therefore what
                // the assignee field ends up with.
                if (assigneeContainer != null) {
                    commonUtil.setAssociateValue(assigneeContainer, false, objectId);
                    ImageView removeIcon = (ImageView) assigneeContainer.findViewById(R.id.iv_remove);
                    removeIcon.setImageResource(R.drawable.ic_action_next_item);
                    removeIcon.setClickable(false);
                }
        } else {
            // Edit resets the service address list to its "Select One" placeholder. The real
            // addresses are appended later by the "getEditCustomerById" reply that the
            // getWorkOrderById request leads to.
            if("Edit".equals(actionType)) {
                setDefaultAddress();
            }
        }

        // The contact is restored only when the saved record also has a customerName key. For
        // WorkOrderConvert the contact is fetched too, and its "getContactById" reply makes the
        // contact the approver when the approver type is "CUSTOMER_MANAGER".
        if (contactNameContainer != null) {
            String contactId = indexObject.optString("contactId");
            String contactName = indexObject.optString("contactName");
            if (contactName != null && !"".equals(contactName.trim()) && indexObject.has("customerName")) {
                DataPopulation.updateSearchSelectValue(contactNameContainer, contactName, contactId, null);
            }
            if (contactId != null && !"".equals(contactId.trim()) && "WorkOrderConvert".equals(actionType)) {
                getContactById(contactId);
            }
        }

        // Restore pattern shared by severity, urgency, problem code and resolution code.
        // getUpdatedSetting receives the saved id, the saved name and the configured list. Its
        // non-null result becomes the selection; a null result makes the raw saved id the
        // selection instead.
        if (severityNameContainer != null) {
            String severityId = indexObject.optString("severityId");

            String selectedseveritynames = commonUtil.getUpdatedSetting(severityId,indexObject.optString("severityName"),renderHelper.getSeveritiesList());

            if(selectedseveritynames != null) {
                DataPopulation.populateSelectField(severityNameContainer, renderHelper.getSeveritiesList(),selectedseveritynames, true);
            } else {
                DataPopulation.populateSelectField(severityNameContainer, renderHelper.getSeveritiesList(), severityId, true);
            }
        }

        if (urgencyNameContainer != null) {
            String urgencyId = indexObject.optString("urgencyId");

            String selectedurgencynames = commonUtil.getUpdatedSetting(urgencyId,indexObject.optString("urgencyName"),renderHelper.getUrgenciesList());

            if(selectedurgencynames != null) {
                DataPopulation.populateSelectField(urgencyNameContainer, renderHelper.getUrgenciesList(), selectedurgencynames, true);
            } else {
                DataPopulation.populateSelectField(urgencyNameContainer, renderHelper.getUrgenciesList(), urgencyId, true);
            }
        }

        if (problemCodeNameContainer != null) {
            String problemCodeId = indexObject.optString("problemCodeId");

            String selectedproblemcodenames = commonUtil.getUpdatedSetting(problemCodeId,indexObject.optString("problemCodeName"),renderHelper.getProblemCodesList());

            if(selectedproblemcodenames != null) {
                DataPopulation.populateSelectField(problemCodeNameContainer, renderHelper.getProblemCodesList(), selectedproblemcodenames, true);
            } else {
                DataPopulation.populateSelectField(problemCodeNameContainer, renderHelper.getProblemCodesList(), problemCodeId, true);
            }
        }

        if (resolutionCodeContainer != null) {
            String resolutionCodeId = indexObject.optString("resolutionCodeId");
            String selectedresolutioncodenames = commonUtil.getUpdatedSetting(resolutionCodeId,indexObject.optString("resolutionCode"),renderHelper.getResolutionCodesList());

            if(selectedresolutioncodenames != null) {
                DataPopulation.populateSelectField(resolutionCodeContainer, renderHelper.getResolutionCodesList(),selectedresolutioncodenames, true);
            } else {
                DataPopulation.populateSelectField(resolutionCodeContainer, renderHelper.getResolutionCodesList(),resolutionCodeId, true);
            }
        }

        // Second pass over the single assignee, skipped for "MULTIPLE" assignees. For CaseConvert
        // with every assignee key empty, the case's own fields are used: an "assignedType" of
        // "employee" gives object id "8" and any other value "91". Name and id then come from
        // assignedToName and assignedToId.
        if (assigneeNameContainer != null && !"MULTIPLE".equals(workOrderConstants.getAssigneeType())) {
            String assigneeObjectRefId = indexObject.optString("assigneeObjectRefId");
            String assigneeObjectRefName = indexObject.optString("assigneeObjectRefName");
            String assigneeObjectId = indexObject.optString("assigneeObjectId");
            if(("".equals(assigneeObjectId)) && ("".equals(assigneeObjectRefId)) && ("".equals(assigneeObjectRefName)) && ("CaseConvert".equals(actionType))) {
                if(indexObject.has("assignedType")) {
                    assigneeObjectId = "employee".equals(indexObject.optString("assignedType")) ? "8" : "91";
                }
                assigneeObjectRefName = indexObject.optString("assignedToName");
                assigneeObjectRefId = indexObject.optString("assignedToId");
            }
            // A blank name leaves the field as set earlier, but the clear icon below is still
            // swapped for the arrow.
            if (assigneeObjectRefName != null && !"".equals(assigneeObjectRefName)) {
                DataPopulation.updateSearchSelectValue(assigneeNameContainer, assigneeObjectRefName, assigneeObjectRefId, assigneeObjectId);
            }
            ImageView removeIcon = (ImageView) assigneeNameContainer.findViewById(R.id.iv_remove);
            removeIcon.setImageResource(R.drawable.ic_action_next_item);
            removeIcon.setClickable(false);
        }

        // Responded-by keeps both the record id and its object id, like the assignee.
        if (respondedByContainer != null) {
            String respondedBy = indexObject.optString("respondedBy");
            if (respondedBy != null && !"".equals(respondedBy)) {
                DataPopulation.updateSearchSelectValue(respondedByContainer, respondedBy, indexObject.optString("respondedById"), indexObject.optString("respondedByObjectId"));
            }
        }

        // CaseConvert reads the item under the source's key names "itemName" and "itemServicedId"
        // instead of itemServiceName and itemServiceId.
        if (itemServiceContainer != null) {
            String itemServiceName = indexObject.optString("itemServiceName");
            String itemServiceId = indexObject.optString("itemServiceId");
            if("CaseConvert".equals(actionType)){
                itemServiceName = indexObject.optString("itemName");
                itemServiceId = indexObject.optString("itemServicedId");
            }

            if (itemServiceName != null && !"".equals(itemServiceName)) {
                DataPopulation.updateSearchSelectValue(itemServiceContainer, itemServiceName, itemServiceId, null);
            }
        }

        if (caseNumberContainer != null) {
            String caseNumber = indexObject.optString("caseNumber");
            if (caseNumber != null && !"".equals(caseNumber)) {
                DataPopulation.updateSearchSelectValue(caseNumberContainer, caseNumber, indexObject.optString("caseId"), null);
            }
        }

        // WorkOrderConvert and CaseConvert load the status list and select the default status.
        // Other modes, CustomConversion included, restore the saved status first by the
        // getUpdatedSetting result, then by the raw status id. They fall back to the default only
        // when the saved id is empty.
        if (statusContainer != null) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            if ("WorkOrderConvert".equals(actionType) || "CaseConvert".equals(actionType)) {
                AppCommonUtil.updateSelectListValues(statusContainer, workOrderConstants.getStatuses());
                commonUtil.setDefaultValueToSelectField(statusContainer, workOrderConstants.getStatuses());
            } else {
                String statusId = indexObject.optString("statusId");

                String statusNames = commonUtil.getUpdatedSetting(statusId,indexObject.optString("statusName"),workOrderConstants.getStatuses());


                if(statusNames != null) {
                    DataPopulation.populateSelectFieldForAllStatus(statusContainer, workOrderConstants.getStatuses(), statusNames, false);
                } else if (!"".equals(statusId)) {
                    DataPopulation.populateSelectFieldForAllStatus(statusContainer, workOrderConstants.getStatuses(), statusId, false);
                } else {
                    commonUtil.setDefaultValueToSelectField(statusContainer, workOrderConstants.getStatuses());
                }
            }
        }

        // The template list is reloaded first. The saved template is then selected in the same
        // order as the status: getUpdatedSetting result, then raw template id. A record with no
        // template id gets the configured default template.
        if (templateContainer != null) {
            AppCommonUtil.updateSelectListValues(templateContainer, renderHelper.getPdfTemplatesList());
            String templateId = indexObject.optString("templateId");
            String selectedtemplatenames = commonUtil.getUpdatedSetting(templateId,indexObject.optString("templateName"),renderHelper.getPdfTemplatesList());



            if(selectedtemplatenames != null) {
                DataPopulation.populateSelectField(templateContainer, renderHelper.getPdfTemplatesList(), selectedtemplatenames, false);
            }
            else if (!"".equals(templateId)) {
                DataPopulation.populateSelectField(templateContainer, renderHelper.getPdfTemplatesList(), templateId, false);
            } else {
                DataPopulation.populateSelectField(templateContainer, renderHelper.getPdfTemplatesList(), renderHelper.getDefaultPdfTemplate(), false);
            }
        }

        // Builds the currency choices from the configured list. Outside CustomConversion, the
        // saved code is appended when it is missing from that list, so an edited record keeps a
        // currency that is no longer configured. A saved "CAD" with a configured "USD" and "EUR"
        // gives the choices USD, EUR, CAD, and CAD is selected.
        if (currencyContainer != null) {
            String currencyCodeValue = indexObject.optString("currencyCode");
            List<DropDown> currencyListValues = new ArrayList<>();
            List<String> currencyNameList = new ArrayList<>();
            currencyListValues.addAll(renderHelper.getCurrencyList());
            for (DropDown currency : renderHelper.getCurrencyList()) {
                currencyNameList.add(currency.getName());
            }
            if (!"".equals(currencyCodeValue.trim())) {
                if (!currencyNameList.contains(currencyCodeValue) && !"CustomConversion".equals(actionType)) {
                    DropDown dropDown = new DropDown();
                    dropDown.setId(currencyCodeValue);
                    dropDown.setName(currencyCodeValue);
                    currencyListValues.add(dropDown);
                }
            }
            AppCommonUtil.updateSelectListValues(currencyContainer, currencyListValues);

            TextView field = (TextView) currencyContainer.findViewById(R.id.tv_value);
            ImageView iv_remove = (ImageView) currencyContainer.findViewById(R.id.iv_remove);
            // Selecting a currency also disables its remove icon. The loop does not break, so if
            // two entries shared a name the later one would be the one selected.
            if (currencyCodeValue != null && !"".equals(currencyCodeValue.trim())) {
                for (int i = 0; i < currencyListValues.size(); i++) {
                    DropDown listValuesObject = currencyListValues.get(i);
                    if (currencyCodeValue.equals(listValuesObject.getName())) {
                        field.setTag(listValuesObject);
                        field.setText(listValuesObject.getName());
                        iv_remove.setClickable(false);
                        iv_remove.setEnabled(false);
                    }
                }
            } else if("Y".equals(renderHelper.getIsMultiCurrency())) {
                List<DropDown> defaultList = renderHelper.getCurrencyList();
                for (int i = 0; i < defaultList.size(); i++) {
                    DropDown listValuesObject = defaultList.get(i);
                    if (DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode().equals(listValuesObject.getName())) {
                        field.setTag(listValuesObject);
                        field.setText(listValuesObject.getName());
                        iv_remove.setClickable(false);
                        iv_remove.setEnabled(false);
                    }
                }
            } else {
                commonUtil.setDefaultValueToSelectField(currencyContainer, currencyListValues);
            }

        }

        // Every mode other than the three conversions reaches this request. Its "getWorkOrderById"
        // reply requests the customer again under "getEditCustomerById". That second reply reloads
        // the service addresses and selects the saved service location.
        if(!"WorkOrderConvert".equals(actionType) && !"CaseConvert".equals(actionType) && !"CustomConversion".equals(actionType)){
            getWorkOrderById(indexObject.optString("id"));
        }

        // CaseConvert and custom conversions copy what the source record provides: the manager
        // approver, the description in whichever editor the layout uses, and the customer, whose
        // fetch fills the addresses.
        if ("CaseConvert".equals(actionType) || isCustomConversion) {
            if("Y".equals(renderHelper.getApproverEnabled())) {
                if (approverNameContainer != null && "EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())) {
                    getApprovarById(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId());
                }
            }
            // The description field may be a plain EditText or a RichEditor, depending on the
            // layout; either one receives the same text.
            if (indexObject.has("description") && problemDescriptionContainer != null) {
                String description = indexObject.optString("description");
                if(problemDescriptionContainer.findViewById(R.id.et_value) instanceof EditText) {
                    ((EditText) problemDescriptionContainer.findViewById(R.id.et_value)).setText(description);
                } else if (problemDescriptionContainer.findViewById(R.id.et_value) instanceof RichEditor) {
                    ((RichEditor) problemDescriptionContainer.findViewById(R.id.et_value)).setText(description);
                }
            }
            if(indexObject.has("customerName")) {
                String customerId = indexObject.optString("customerId");
                if(customerId != null && !"".equals(customerId)){
                    getCustomerById(customerId, "getCustomerById");
                }
                // Applies when the source has a contactEmailAddresses key and approvals are on.
                // The contact becomes the approver if it has at least one email and a contactId
                // key; otherwise the customer does. setApproverName acts only for the
                // "CUSTOMER_MANAGER" approver type.
                if(indexObject.has("contactEmailAddresses")) {
                    JSONArray contactEmailAddresses = indexObject.optJSONArray("contactEmailAddresses");
                    if("Y".equals(renderHelper.getApproverEnabled()) && approverNameContainer != null) {
                        if (contactEmailAddresses != null && contactEmailAddresses.length() > 0 && indexObject.has("contactId")) {
                            setApproverName(approverNameContainer, indexObject, "contact");
                        } else {
                            setApproverName(approverNameContainer, indexObject, "customer");
                        }
                    }
                }
            } else {
                // A source without a customerName key gets its address data cleared instead.
                commonUtil.clearAddressData(container, context, objectId);
            }
        }

        // Header tax code handling for Edit, WorkOrderConvert and custom conversions; Duplicate
        // and CaseConvert skip it. A header-level record shows its saved tax code, or hides the
        // field when none is saved and taxation is "NO_TAX". A "NoTax" record follows the current
        // settings, and "LINE_LEVEL" settings switch taxCodeLevel to "LineLevel" so the line loop
        // shows per-line tax codes.
        if("Edit".equals(actionType) || "WorkOrderConvert".equals(actionType) || isCustomConversion) {
                if("HeaderLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
                    String taxId = indexObject.optString("taxId");
                    String taxCode = indexObject.optString("taxCode");
                    JSONObject taxesRateListObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
                    // A tax id missing from the config map counts as a single tax ("N"). The same
                    // default is used for line tax codes below.
                    String isMultiTax = taxesRateListObject != null ? taxesRateListObject.optString("isMultiTax") : "N";
                    if (taxCode != null && !"".equals(taxCode.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxCode, taxId, taxesRateListObject, isMultiTax);
                    }  else if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                        taxCodeContainer.setVisibility(View.GONE);
                    }
                }

                if("NoTax".equals(taxCodeLevel) && taxCodeContainer != null) {
                    if("NO_TAX".equals(renderHelper.getTaxationType())) {
                        taxCodeContainer.setVisibility(View.GONE);
                    } else if ("HEADER_LEVEL".equals(renderHelper.getTaxationLevel())){
                        taxCodeContainer.setVisibility(View.VISIBLE);
                    } else if ("LINE_LEVEL".equals(renderHelper.getTaxationLevel())) {
                        taxCodeContainer.setVisibility(View.GONE);
                        taxCodeLevel =  "LineLevel";
                    }
                }

                if("LineLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
                    taxCodeContainer.setVisibility(View.GONE);
                }

        }

        // Set when any item line is a configurable bill of materials with selected components. It
        // triggers the reference-field replacement call at the end in every mode except Edit.
        boolean isContainConfigurableItem = false;
        if (sections != null) {
            // Running sum of every line's saved lineTax, across item and service sections. It
            // becomes the header tax amount when taxes are line-level.
            Double previousTaxValue = 0.00;
            for (Section section : sections) {
                // Sections that getLimitedSectionByObjectId reports as hidden for this mode and
                // record are skipped entirely, so their lines are neither filled nor counted in
                // previousTaxValue.
                boolean visibleSection = AppUtil.getLimitedSectionByObjectId(context, AppConstants.OBJECT_WORKODERS, section.getId(),
                        actionType, section.getType(), indexObject, "", "");
                if (section != null) {
                    if (visibleSection) {
                        ViewGroup sectionContainerView = (ViewGroup) section.getSectionContainer();
                        if(section.getSectionType() != null) {
                            if ("table".equals(section.getSectionType())) {
                                String lineType = section.getLineType();
                                if (lineType != null) {
                                    if ("itemList".equals(lineType) && sectionContainerView != null) {
                                        // A failing line stops filling the rest of this section
                                        try {
                                            for (int i = 0; i < sectionContainerView.getChildCount(); i++) {
                                                ViewGroup sectionContent = (ViewGroup) sectionContainerView.getChildAt(i);
                                                // Rows are matched to saved lines by position: the
                                                // i-th row view takes the i-th element of the
                                                // itemList array. A missing array, or a row without
                                                // a matching element, throws and lands in the catch
                                                // below.
                                                JSONObject lineObject = indexObject.optJSONArray(lineType).getJSONObject(i);
                                                if (sectionContent != null) {
                                                    if (sectionContent instanceof LinearLayout) {
                                                        Object lineId = sectionContent.getTag();
                                                        if (lineId != null && lineId instanceof String) {
                                                            // Per-line fields are tagged
                                                            // "<field>~container~<rowId>", where rowId is the
                                                            // row view's String tag. A row whose tag is not a
                                                            // String is skipped.
                                                            ViewGroup lineTypeItemNameContainer = (ViewGroup) container.findViewWithTag("itemName~container~" + lineId);
                                                            ViewGroup itemImageContainer = (ViewGroup) container.findViewWithTag("itemImage~container~" + lineId);
                                                            Spinner discountSpinner = (Spinner) sectionContent.findViewWithTag("discountType");
                                                            EditText discountValue = (EditText) sectionContent.findViewWithTag("discountValue");
                                                            String taxId = lineObject.optString("taxId");
                                                            // The image URL is read only when the row has an
                                                            // image field. Its presence later decides which
                                                            // updateSearchSelectValue overload fills the item
                                                            // name.
                                                            String itemImageURL = itemImageContainer != null ? lineObject.optString("itemImage") : "";
                                                            if (itemImageContainer != null) {
                                                                DataPopulation.updateItemImageValue(itemImageContainer, itemImageURL, context);
                                                            }
                                                            if (lineTypeItemNameContainer != null) {
                                                                String itemId = lineObject.optString("itemId");
                                                                String itemName = lineObject.optString("itemName");
                                                                String salesRepCommissionAmount = lineObject.optString("salesRepCommissionAmount");
                                                                if (itemId != null && !"".equals(itemId)) {
                                                                    if (itemName != null && !"".equals(itemName)) {
                                                                        // Non-custom modes fill the item with its
                                                                        // salesRepCommissionAmount as the dependent value.
                                                                        // Custom conversions pass the whole line object and
                                                                        // no dependent id instead. In both cases the item is
                                                                        // filled only when its id and its name are both
                                                                        // present.
                                                                        if (!isCustomConversion) {
                                                                            if (itemImageURL != null && !"".equals(itemImageURL)) {
                                                                                DataPopulation.updateSearchSelectValue(lineTypeItemNameContainer, itemName, itemId, salesRepCommissionAmount, itemImageURL);
                                                                            } else {
                                                                                DataPopulation.updateSearchSelectValue(lineTypeItemNameContainer, itemName, itemId, salesRepCommissionAmount);
                                                                            }
                                                                        } else if (isCustomConversion) {
                                                                            if (itemImageURL != null && !"".equals(itemImageURL)) {
                                                                                DataPopulation.updateSearchSelectValues(lineTypeItemNameContainer, itemName, itemId, null, lineObject, itemImageURL);
                                                                            } else {
                                                                                DataPopulation.updateSearchSelectValues(lineTypeItemNameContainer, itemName, itemId, null, lineObject);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                // Runs for every row that has an item field, even
                                                                // when the item was not filled.
                                                                ImageView removeIcon = (ImageView) lineTypeItemNameContainer.findViewById(R.id.iv_remove);
                                                                removeIcon.setImageResource(R.drawable.ic_action_next_item);
                                                                removeIcon.setClickable(false);
                                                            }
                                                            ViewGroup lineTypeItemAmountContainer = (ViewGroup) container.findViewWithTag("itemAmount~container~" + lineId);
                                                            if (lineTypeItemAmountContainer != null) {
                                                                EditText itemAmount = (EditText) lineTypeItemAmountContainer.findViewById(R.id.et_value);
                                                                TextView amountLabel = (TextView) lineTypeItemAmountContainer.findViewById(R.id.tv_label);
                                                                String amount = lineObject.optString("amount");
                                                                // Empty or "." amounts become 0.0 before parsing.
                                                                // The value is then printed with the scale stored on
                                                                // the label's tag, so "12.5" with scale "2" shows
                                                                // "12.50".
                                                                if ("".equals(amount) || ".".equals(amount)) {
                                                                    amount = "0.0";
                                                                }
                                                                // convertExponentialToBigDecimalString turns the
                                                                // parsed double back into a plain string, which is
                                                                // parsed once more for the scaled format.
                                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                                String scale = (String) amountLabel.getTag(R.string.scale_tag);
                                                                itemAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(amount)));
                                                            }

                                                            ViewGroup unitPriceContainer = (ViewGroup) container.findViewWithTag("unitPrice~container~" + lineId);
                                                            if(unitPriceContainer != null) {
                                                                EditText itemAmount = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                                TextView amountLabel = (TextView) unitPriceContainer.findViewById(R.id.tv_label);
                                                                String scale = (String) amountLabel.getTag(R.string.scale_tag);
                                                                // Custom conversions re-format the unit price
                                                                // already in the field to the label's scale, with
                                                                // empty or "." counted as 0.0. Other modes leave the
                                                                // unit price untouched here.
                                                                if(isCustomConversion) {
                                                                    String amount = itemAmount.getText().toString();
                                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                                        amount = "0.0";
                                                                    }
                                                                    itemAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(amount)));
                                                                }
                                                            }
                                                            // A configurable bill of materials with selected
                                                            // components stores a DropDown on the row's
                                                            // "tv_bom~<rowId>" view. The DropDown carries the
                                                            // item id, the selected components and the whole
                                                            // line, and the row sets isContainConfigurableItem.
                                                            JSONArray objectArray = lineObject.optJSONArray("selectedItems");
                                                            if ("Configurable".equals(lineObject.optString("billsOfMaterialType")) && objectArray != null && objectArray.length() > 0) {
                                                                if (container != null) {
                                                                    TextView viewBom = (TextView) container.findViewWithTag("tv_bom~" + lineId);
                                                                    if (viewBom != null) {
                                                                        DropDown dropDown = new DropDown();
                                                                        dropDown.setId(lineObject.optString("itemId"));
                                                                        dropDown.setObjectArray(lineObject.optJSONArray("selectedItems"));
                                                                        dropDown.setJsonObject(lineObject);
                                                                        viewBom.setTag(R.string.configurable_item_dropdown, dropDown);
                                                                        isContainConfigurableItem = true;
                                                                    }
                                                                }
                                                            }

                                                            //Bind the price list of the line item
                                                            ViewGroup itemPriceListNameContainer = (ViewGroup) container.findViewWithTag("itemPriceListName~container~" + lineId);
                                                            // The line price list is shown only when the
                                                            // record's price level is neither "HEADER_LEVEL" nor
                                                            // "NO_PRICING", and is filled only when both id and
                                                            // name are saved. The header price list further down
                                                            // uses the opposite rule, with "LINE_LEVEL".
                                                            if(itemPriceListNameContainer != null) {
                                                                String linePriceLevel = commonUtil.getPriceLevel(indexObject,context,objectId);
                                                                if(!"HEADER_LEVEL".equals(linePriceLevel) && !"NO_PRICING".equals(linePriceLevel)) {
                                                                    String priceListId = lineObject.optString("itemPriceListId");
                                                                    String priceListName = lineObject.optString("itemPriceListName");
                                                                    if (priceListId != null && !"".equals(priceListId)) {
                                                                        if (priceListName != null && !"".equals(priceListName)) {
                                                                            DataPopulation.updateSearchSelectValue(itemPriceListNameContainer, priceListName, priceListId, null);
                                                                        }
                                                                    }
                                                                } else {
                                                                    itemPriceListNameContainer.setVisibility(View.GONE);
                                                                }
                                                            }
                                                            // The discount type is selected by matching the
                                                            // saved string against each spinner item with
                                                            // equals. If nothing matches, the spinner keeps its
                                                            // current selection.
                                                            if (discountSpinner != null) {
                                                                String discountType = lineObject.optString("discountType");
                                                                for (int i1 = 0; i1 < discountSpinner.getAdapter().getCount(); i1++) {
                                                                    if (discountType.equals(discountSpinner.getItemAtPosition(i1))) {
                                                                        discountSpinner.setSelection(i1);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // The discount value is shown with two decimals
                                                            // whatever the field's scale, so "5" becomes "5.00".
                                                            // An empty value is written as empty.
                                                            if (discountValue != null) {
                                                                String discValue = lineObject.optString("discountValue");
                                                                if (!"".equals(discValue)) {
                                                                    discValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discValue));
                                                                }
                                                                discountValue.setText(discValue);
                                                            }
                                                            // The line tax code is shown only for line-level
                                                            // taxation, and each row's saved lineTax is added to
                                                            // previousTaxValue; an empty lineTax adds nothing.
                                                            // Two lines with lineTax "3.50" and "1.25" give a
                                                            // header tax of 4.75. Other levels hide the row's
                                                            // tax field.
                                                            ViewGroup taxContainer = (ViewGroup) container.findViewWithTag("taxCode~container~" + lineId);
                                                            if (taxContainer != null) {
                                                                if ("LineLevel".equals(taxCodeLevel)) {
                                                                    taxContainer.setVisibility(View.VISIBLE);
                                                                    String taxCode = lineObject.optString("taxCode");
                                                                    JSONObject taxesRateListObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
                                                                    String isMultiTax = taxesRateListObject != null ? taxesRateListObject.optString("isMultiTax") : "N";
                                                                    if (taxCode != null && !"".equals(taxCode.trim())) {
                                                                        DataPopulation.updateSearchSelectTaxValue(taxContainer, taxCode, taxId, taxesRateListObject, isMultiTax);
                                                                    } else if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                                                                        taxContainer.setVisibility(View.GONE);
                                                                    }
                                                                    String lineTax = lineObject.optString("lineTax");
                                                                    if("".equals(lineTax)) {
                                                                        previousTaxValue = previousTaxValue + 0.00;
                                                                    } else {
                                                                        double taxValue = Double.parseDouble(lineTax.trim());
                                                                        previousTaxValue = previousTaxValue + taxValue;
                                                                    }
                                                                } else {
                                                                    taxContainer.setVisibility(View.GONE);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // Runs once per item section after all its rows are
                                            // filled. It sits inside the same try, so a failing
                                            // row skips it.
                                            subTotalCalculation(sections);
                                        } catch (Exception exception) {
                                            Log.d("WorkOrderCreate", "setDuplicateOrConvertData: " + exception.getMessage());
                                        }
                                    } else if (lineType != null && "serviceList".equals(lineType) && sectionContainerView != null) {
                                        // A failing line stops filling the rest of this section
                                        try {
                                            // Service lines use the same position-based pairing of
                                            // row views with the serviceList array as item lines,
                                            // and a failure ends the section in the same way.
                                            for (int i = 0; i < sectionContainerView.getChildCount(); i++) {
                                                ViewGroup sectionContent = (ViewGroup) sectionContainerView.getChildAt(i);
                                                JSONObject lineObject = indexObject.optJSONArray(lineType).getJSONObject(i);
                                                if (sectionContent != null) {
                                                    if (sectionContent instanceof LinearLayout) {
                                                        Object lineId = sectionContent.getTag();
                                                        if (lineId != null && lineId instanceof String) {
                                                            ViewGroup taxContainer = (ViewGroup) container.findViewWithTag("taxCode~container~" + lineId);
                                                            ViewGroup lineTypeServiceNameContainer = (ViewGroup) container.findViewWithTag("itemName~container~" + lineId);
                                                            ViewGroup serviceQuantityContainer = (ViewGroup) container.findViewWithTag("quantity~container~" + lineId);
                                                            ViewGroup unitPriceContainer = (ViewGroup) container.findViewWithTag("unitPrice~container~" + lineId);
                                                            Spinner discountSpinner = (Spinner) sectionContent.findViewWithTag("discountType");
                                                            EditText discountValue = (EditText) sectionContent.findViewWithTag("discountValue");
                                                            // The service name's tag is
                                                            // "lineId||objectRefId||objectRefName" and is set
                                                            // only when all three are present. objectRefId and
                                                            // objectRefName fall back to the serviceTaskId and
                                                            // serviceTaskName keys when empty.
                                                            if (lineTypeServiceNameContainer != null) {
                                                                EditText serviceName = (EditText) lineTypeServiceNameContainer.findViewById(R.id.et_value);
                                                                String serviceTaskId = lineObject.optString("id", "");
                                                                String objectRefId = lineObject.optString("objectRefId", "");
                                                                if("".equals(objectRefId)){
                                                                    objectRefId = lineObject.optString("serviceTaskId", "");
                                                                }
                                                                String objectRefName = lineObject.optString("objectRefName", "");
                                                                if("".equals(objectRefName)){
                                                                    objectRefName = lineObject.optString("serviceTaskName", "");
                                                                }
                                                                if (!"".equals(serviceTaskId) && !"".equals(objectRefId) && !"".equals(objectRefName)) {
                                                                    serviceName.setTag(serviceTaskId + "||" + objectRefId + "||" + objectRefName);
                                                                }
                                                                if (lineObject.has("serviceTaskName")) {
                                                                    serviceName.setText(lineObject.optString("serviceTaskName"));
                                                                }
                                                            }
                                                            String taxId = lineObject.optString("taxId");
                                                            if (taxContainer != null) {
                                                                // CaseConvert leaves the service tax container
                                                                // untouched and adds nothing to previousTaxValue.
                                                                // Other modes show the line tax and sum it as for
                                                                // items, but hide the container for non-line-level
                                                                // taxes.
                                                                if(!"CaseConvert".equals(actionType)){
                                                                    if ("LineLevel".equals(taxCodeLevel)) {
                                                                        taxContainer.setVisibility(View.VISIBLE);
                                                                        String taxCode = lineObject.optString("taxCode");
                                                                        JSONObject taxesRateListObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
                                                                        String isMultiTax = taxesRateListObject != null ? taxesRateListObject.optString("isMultiTax") : "N";
                                                                        if (taxCode != null) {
                                                                            if (!"".equals(taxCode.trim())) {
                                                                                DataPopulation.updateSearchSelectTaxValue(taxContainer, taxCode, taxId, taxesRateListObject, isMultiTax);
                                                                            }
                                                                        }
                                                                        String lineTax = lineObject.optString("lineTax");
                                                                        if("".equals(lineTax)) {
                                                                            previousTaxValue = previousTaxValue + 0.00;
                                                                        } else {
                                                                            double taxValue = Double.parseDouble(lineTax.trim());
                                                                            previousTaxValue = previousTaxValue + taxValue;
                                                                        }
                                                                    } else {
                                                                        taxContainer.setVisibility(View.GONE);
                                                                    }
                                                                }
                                                            }

                                                            if(serviceQuantityContainer != null) {
                                                                // CaseConvert takes the quantity from
                                                                // serviceTaskHours and formats it with the quantity
                                                                // attribute's scale. An empty scale becomes "2", so
                                                                // "1.5" hours shows "1.50". Other modes do not touch
                                                                // the quantity here.
                                                                if ("CaseConvert".equals(actionType)) {
                                                                    String quantity = lineObject.optString("serviceTaskHours");
                                                                    if ("".equals(quantity) || ".".equals(quantity)) {
                                                                        quantity = "0";
                                                                    }
                                                                    EditText itemQuantity = (EditText) serviceQuantityContainer.findViewById(R.id.et_value);
                                                                    TextView quantityLabel = (TextView) serviceQuantityContainer.findViewById(R.id.tv_label);
                                                                    Attribute serviceQuantityAttribute = (Attribute) quantityLabel.getTag(R.string.attribute_tag);
                                                                    if(serviceQuantityAttribute != null) {
                                                                        String scale = serviceQuantityAttribute.getScale();
                                                                        if (scale != null && "".equals(scale)) {
                                                                            scale = "2";
                                                                        }
                                                                        itemQuantity.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(quantity)));
                                                                    }
                                                                }
                                                            }

                                                            ViewGroup serviceAmountContainer = (ViewGroup) container.findViewWithTag("serviceAmount~container~" + lineId);
                                                            if (serviceAmountContainer != null) {
                                                                EditText serviceAmount = (EditText) serviceAmountContainer.findViewById(R.id.et_value);
                                                                TextView amountLabel = (TextView) serviceAmountContainer.findViewById(R.id.tv_label);
                                                                String amount = lineObject.optString("amount");
                                                                // The service amount comes from serviceTaskAmount
                                                                // for CaseConvert and from amount otherwise. It is
                                                                // then blank-defaulted and scale-formatted like item
                                                                // amounts.
                                                                if("CaseConvert".equals(actionType)) {
                                                                    amount = lineObject.optString("serviceTaskAmount");
                                                                }
                                                                if ("".equals(amount) || ".".equals(amount)) {
                                                                    amount = "0.0";
                                                                }
                                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                                String scale = (String) amountLabel.getTag(R.string.scale_tag);
                                                                serviceAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(amount)));
                                                            }
                                                            if(unitPriceContainer != null){
                                                                // The unit price is rewritten only for CaseConvert,
                                                                // from serviceTaskRate, and for custom conversions,
                                                                // which re-format the value already in the field.
                                                                // Empty or "." becomes 0.0 before formatting.
                                                                if("CaseConvert".equals(actionType) || isCustomConversion) {
                                                                    EditText serviceAmount = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                                    TextView amountLabel = (TextView) unitPriceContainer.findViewById(R.id.tv_label);
                                                                    String amount = lineObject.optString("serviceTaskRate");
                                                                    if(isCustomConversion) {
                                                                        amount = serviceAmount.getText().toString();
                                                                    }
                                                                    String scale = (String) amountLabel.getTag(R.string.scale_tag);
                                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                                        amount = "0.0";
                                                                    }
                                                                    serviceAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(amount)));
                                                                }
                                                            }

                                                            // Service discount type and value are restored
                                                            // exactly as for item lines: the type by exact text
                                                            // match, the value with two decimals.
                                                            if (discountSpinner != null) {
                                                                String discountType = lineObject.optString("discountType");
                                                                for (int i1 = 0; i1 < discountSpinner.getAdapter().getCount(); i1++) {
                                                                    if (discountType.equals(discountSpinner.getItemAtPosition(i1))) {
                                                                        discountSpinner.setSelection(i1);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            if (discountValue != null) {
                                                                String discValue = lineObject.optString("discountValue");
                                                                if (!"".equals(discValue)) {
                                                                    discValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discValue));
                                                                }
                                                                discountValue.setText(discValue);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            subTotalCalculation(sections);
                                        } catch (Exception exception) {
                                            Log.d("WorkOrderCreate", "setDuplicateOrConvertData: " + exception.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Runs only when the section list is non-null, after all sections are done. Line and
            // header discount amounts are recomputed from the restored values first, then
            // currency-dependent fields are reset.
            discountCalculation(sections, layoutGeneration);
            resetCurrencyFieldVal(context, objectId, sections, false);
            // Line-level tax makes the header tax amount the summed previousTaxValue. Without a
            // scale tag the value is written with Double's own formatting, so 4.75 shows "4.75"
            // but 4 shows "4.0"; with scale "2" both get two decimals. The subtotal is
            // recalculated afterwards.
            if("LineLevel".equals(taxCodeLevel)){
                if(taxAmountContainer != null) {
                    EditText taxAmountValue = (EditText)taxAmountContainer.findViewById(R.id.et_value);
                    TextView taxAmountLabel = (TextView)taxAmountContainer.findViewById(R.id.tv_label);
                    if(taxAmountValue != null){
                        String taxScale = taxAmountLabel != null ? (String) taxAmountLabel.getTag(R.string.scale_tag) : null;
                        if(taxScale == null || "".equals(taxScale)) {
                            taxAmountValue.setText(String.valueOf(previousTaxValue));
                        } else {
                            taxAmountValue.setText(String.format(Locale.ENGLISH, "%." + taxScale + "f", previousTaxValue));
                        }
                    }
                }
                subTotalCalculation(sections);
            }
            else if("HeaderLevel".equals(taxCodeLevel)){
                // Header-level tax copies the saved taxAmount string as is, without scale
                // formatting, then recalculates the subtotal.
                if(taxAmountContainer != null) {
                    EditText taxAmountValue = (EditText)taxAmountContainer.findViewById(R.id.et_value);
                    if(taxAmountValue != null){
                        taxAmountValue.setText(indexObject.optString("taxAmount"));
                    }
                }
                subTotalCalculation(sections);
            }

            // Header discounts only. setDiscountAction is called with the index object before the
            // saved type and value are written into the spinner and value field. The type is
            // matched by exact text, and the value gets two decimals.
            if("HEADER_LEVEL".equals(commonUtil.getDiscountLevel(indexObject,context,objectId)) && discountTypeContainer != null) {
                EditText discountValue = (EditText) discountTypeContainer.findViewById(R.id.et_value);
                Spinner discountSpinner = (Spinner) discountTypeContainer.findViewWithTag("discountType");
                if (discountSpinner != null && discountValue != null) {
                    standardCalculation.setDiscountAction(discountSpinner, discountValue, actionType, context, sections, indexObject, tagName, null);
                }
                if (discountSpinner != null) {
                    String discountType = indexObject.optString("discountType");
                    for (int i = 0; i < discountSpinner.getAdapter().getCount(); i++) {
                        if (discountType.equals(discountSpinner.getItemAtPosition(i))) {
                            discountSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                if (discountValue != null) {
                    String discValue = indexObject.optString("discountValue");
                    if (!"".equals(discValue)) {
                        discValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discValue));
                    }
                    discountValue.setText(discValue);
                }
            }
        }

        // The header price list is shown unless pricing is line-level or off, and is filled only
        // when a name is saved. This is the counterpart of the line price-list rule above.
        String priceLevel = commonUtil.getPriceLevel(indexObject,context,objectId);
        if(priceListContainer != null) {
            if(!"LINE_LEVEL".equals(priceLevel) && !"NO_PRICING".equals(priceLevel)) {
                String priceListName = indexObject.optString("priceListName");
                if (priceListName != null && !"".equals(priceListName.trim())) {
                    DataPopulation.updateSearchSelectValue(priceListContainer, priceListName, indexObject.optString("priceListId"), null);
                }
            } else {
                priceListContainer.setVisibility(View.GONE);
            }
        }

        // WorkOrderConvert and custom conversions then run setReferenceObjectData.
        if((isCustomConversion || "WorkOrderConvert".equals(this.actionType))) {
            setReferenceObjectData();
        }

        // Re-evaluates field dependencies over the filled form. The object detail is set first
        // when an object id exists, and the initial-dependency flag is raised. Visibility,
        // mandatory, value and section-visibility criteria are then applied in that order.
        if(layoutGeneration != null) {
            DependencyUtil dependentFields = new DependencyUtil(context, container, layoutGeneration.attributeIdToTagName, layoutGeneration.attrIdToAttribute, layoutGeneration.drivingAttrIdToAttrId, layoutGeneration.drivingAttrIdToValueAttrId, false, actionType);
            if(objectId != 0) {
                dependentFields.setObjectDetail(objectId, indexObject, actionType);
            }
            dependentFields.setInitialDependency(true);
            dependentFields.getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
            dependentFields.getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
            dependentFields.getValueCriteriaByAttId(layoutGeneration.attrIdToValueCriteriaArray);
            dependentFields.getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);
        }
        // Outside Edit, a configurable BOM line triggers getAppByIdToReplaceReferenceFieldInBOM
        // for work orders.
        if(!"Edit".equals(actionType) && isContainConfigurableItem) {
            getAppByIdToReplaceReferenceFieldInBOM(AppConstants.OBJECT_WORKODERS);
        }
        return container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ConnectionList getAdvancedSearchParams() {
        // retrieveData("AdvancedSearch") supplies the form values under "data" and the
        // multi-select choices under "multiSelectData". A null result makes this method return
        // null, with no request parameters.
        JSONObject advancedSearchObject = retrieveData("AdvancedSearch");
        ConnectionList connectionList = null;
        if (advancedSearchObject != null) {
            JSONObject advancedSearchParams = advancedSearchObject
                    .optJSONObject("data");
            String responseDate = advancedSearchParams
                    .optString("responseDate");
            String responseDateTo = advancedSearchParams
                    .optString("responseDateTo");
            String reportedDate = advancedSearchParams
                    .optString("reportedDate");
            String reportedDateTo = advancedSearchParams
                    .optString("reportedDateTo");
            String serviceDate = advancedSearchParams
                    .optString("serviceDate");
            String serviceDateTo = advancedSearchParams
                    .optString("serviceDateTo");
            String shippingAndHandling = advancedSearchParams
                    .optString("shippingAndHandlingFrom");
            JSONObject multiSelectObject = advancedSearchObject
                    .optJSONObject("multiSelectData");
            JSONArray discountTypeIdsArray = multiSelectObject
                    .optJSONArray("discountIds");
            JSONArray pdfTemplateIdsArray = multiSelectObject
                    .optJSONArray("templateIds");
            JSONArray currencyCodeIdArray = multiSelectObject
                    .optJSONArray("currencyCodes");
            try {

                // Non-empty start dates are copied to keys with a "From" suffix. The original keys
                // are removed further down whether filled or not, so
                // {"reportedDate":"A","reportedDateTo":""} ends up as {"reportedDateFrom":"A"}.
                if (!"".equals(responseDate)) {
                    advancedSearchParams.put("responseDateFrom", responseDate);

                }
                if (!"".equals(serviceDate)) {
                    advancedSearchParams.put("serviceDateFrom", serviceDate);

                }
                if (!"".equals(reportedDate)) {
                    advancedSearchParams.put("reportedDateFrom", reportedDate);

                }
                // Multi-select choices move into the search data under the request's names:
                // discountIds becomes discountTypeIds, templateIds becomes pdfTemplateIds and
                // currencyCodes becomes currencyCodeIds.
                advancedSearchParams.put("discountTypeIds",
                        discountTypeIdsArray);
                advancedSearchParams.put("pdfTemplateIds", pdfTemplateIdsArray);
                advancedSearchParams
                        .put("currencyCodeIds", currencyCodeIdArray);

                // Empty upper date bounds and an empty shipping-and-handling lower bound are
                // removed rather than sent as empty strings.
                if ("".equals(shippingAndHandling)) {
                    advancedSearchParams.remove("shippingAndHandlingFrom");
                }
                if ("".equals(serviceDateTo)) {
                    advancedSearchParams.remove("serviceDateTo");
                }
                if ("".equals(reportedDateTo)) {
                    advancedSearchParams.remove("reportedDateTo");
                }
                if ("".equals(responseDateTo)) {
                    advancedSearchParams.remove("responseDateTo");
                }

                // The original date keys, the multi-select source keys, statusId and priceListName
                // are removed on every call, so only the renamed and non-empty keys remain in the
                // search data.
                advancedSearchParams.remove("responseDate");
                advancedSearchParams.remove("serviceDate");
                advancedSearchParams.remove("reportedDate");
                advancedSearchParams.remove("discountIds");
                advancedSearchParams.remove("templateIds");
                advancedSearchParams.remove("currencyCodes");
                advancedSearchParams.remove("statusId");
                advancedSearchParams.remove("priceListName");

            } catch (JSONException e) {
                Log.d("WorkOrderCreate", "getAdvancedSearchParams: " + e.getMessage());

            }
            // The connection list is built even if a JSON step threw, carrying the search data in
            // whatever state it had reached. It is sent as a single "searchData" parameter.
            connectionList = new ConnectionList();
            connectionList.add(new VelvizaNameValuePair("searchData",
                    advancedSearchParams.toString()));
        }
        return connectionList;
    }

    /**
     * Prepares the form for a new work order or for advanced search. The parent builds the default
     * view, then the select lists are loaded. When defaultData is true, defaults are chosen:
     * status, template, assignee, currency, number-field rules and field dependencies. Arguments
     * can prefill the service date and times, an assignee and a customer.
     */
    @Override
    public ViewGroup setDefaultData(boolean defaultData) {
        // A new helper replaces the field before any setting is read, as in
        // setDuplicateOrConvertData.
        renderHelper = new WorkOrderHelper(context);
        ViewGroup pageContainer = super.setDefaultData(defaultData);
        TextView workOrderNumberValue = pageContainer
                .findViewWithTag("workOrderNumber");
        ViewGroup workOrderNumberAttrLayout = pageContainer
                .findViewWithTag("workOrderNumber~container");
        View lineViewForWorkOrder = pageContainer
                .findViewWithTag("workOrderNumber~view");
        ViewGroup statusAttrLayout = pageContainer
                .findViewWithTag("statusName~container");
        ViewGroup currencyAttrLayout = pageContainer
                .findViewWithTag("currencyCode~container");
        ViewGroup pdfTemplateAttrLayout = pageContainer
                .findViewWithTag("templateName~container");
        ViewGroup approverAttrLayout = pageContainer
                .findViewWithTag("approverObjectRefName~container");

        ViewGroup discountAttrLayout = pageContainer
                .findViewWithTag("discountType~container");

        ViewGroup severityAttrLayout = pageContainer
                .findViewWithTag("severityName~container");
        ViewGroup problemCodeAttrLayout = pageContainer
                .findViewWithTag("problemCodeName~container");
        ViewGroup urgencyAttrLayout = pageContainer
                .findViewWithTag("urgencyName~container");
        ViewGroup resolutionCodeAttrLayout = pageContainer
                .findViewWithTag("resolutionCode~container");
        ViewGroup serviceDateAttrLayout = pageContainer
                .findViewWithTag("serviceDate~container");
        ViewGroup startTimeAttrLayout = pageContainer
                .findViewWithTag("serviceStartTime~container");
        ViewGroup endTimeAttrLayout = pageContainer
                .findViewWithTag("serviceEndTime~container");
        ViewGroup customerAttrLayout = pageContainer
                .findViewWithTag("customerName~container");
        ViewGroup taxCodeAttrLayout = pageContainer
                .findViewWithTag("taxCode~container");
        ViewGroup assigneeLayout = pageContainer
                .findViewWithTag("assigneeObjectRefName~container");

        ImageView assigneeImageView = null;
        // Advanced search always uses the single-assignee field, even when the assignee type is
        // "MULTIPLE". The single-assignee container is looked up again under both of its tag
        // names.
        if ("MULTIPLE".equals(workOrderConstants.getAssigneeType())
                && !"AdvancedSearch".equals(actionType)) {
            assigneeImageView = pageContainer.findViewWithTag("assignedTo");
            if (assigneeImageView == null) {
                assigneeImageView = pageContainer
                        .findViewWithTag("assigneeObjectRefName");
                if (assigneeImageView == null) {
                    assigneeImageView = pageContainer.findViewWithTag("assignees");

                }
            }
        } else {
            assigneeLayout = pageContainer
                    .findViewWithTag("assigneeObjectRefName~container");
            if (assigneeLayout == null) {
                assigneeLayout = pageContainer.findViewWithTag("assignees~container");
            }
        }
        if (assigneeImageView != null) {
            multipleAssignee(null, assigneeImageView, actionType);
        }
        TextView serviceDateTextView = null;
        TextView startTimeValueTextView = null;
        TextView endTimeValueTextView = null;
        if (serviceDateAttrLayout != null) {
            serviceDateTextView = serviceDateAttrLayout
                    .findViewById(R.id.tv_value);

        }
        if (startTimeAttrLayout != null) {
            startTimeValueTextView = startTimeAttrLayout
                    .findViewById(R.id.tv_value);

        }
        if (endTimeAttrLayout != null) {
            endTimeValueTextView = endTimeAttrLayout
                    .findViewById(R.id.tv_value);
        }
        // Start and end times arrive as milliseconds in the arguments. Both keys must be present
        // for setStartAndEndTime to fill the service date and the start and end time fields.
        Bundle selectedDateArguments = getArguments();
        if (selectedDateArguments != null
                && selectedDateArguments
                        .containsKey("startTimeInMilliseconds")
                && selectedDateArguments.containsKey("endTimeInMilliseconds")) {
            commonUtil.setStartAndEndTime(selectedDateArguments
                    .getLong("startTimeInMilliseconds"), selectedDateArguments
                    .getLong("endTimeInMilliseconds"), serviceDateTextView,
                    startTimeValueTextView, null, endTimeValueTextView);
        }

        // Approval with the "EMPLOYEE_MANAGER" type requests the current user's manager, and the
        // "ApprovarDetails" reply fills the approver field. With approvals off, or in advanced
        // search, the approver field is hidden instead.
        if ("Y".equals(renderHelper.getApproverEnabled())
                && !"AdvancedSearch".equals(actionType)) {
            if ("EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())) {
                getApprovarById(DefaultConstants.getDefaultConstantsInstance()
                        .getUserData().getEmployeeId());
            }
        } else if (approverAttrLayout != null) {
            approverAttrLayout.setVisibility(View.GONE);
        }

        if (currencyAttrLayout != null) {
            AppCommonUtil.updateSelectListValues(currencyAttrLayout,
                    renderHelper.getCurrencyList());
        }
        // Address data is cleared for new records only; advanced search keeps its address fields
        // as built.
        if (!"AdvancedSearch".equals(actionType)) {
            commonUtil.clearAddressData(pageContainer, context, objectId);
        }
        // The status, severity, problem code, urgency and template lists are loaded in every mode.
        // Choosing default values is left to the defaultData block.
        if (statusAttrLayout != null) {

            AppCommonUtil.updateSelectListValues(statusAttrLayout, WorkOrderConstants.getWorkOrderConstantsInstance().getStatuses());
        }
        if (severityAttrLayout != null) {
            AppCommonUtil.updateSelectListValues(severityAttrLayout, renderHelper.getSeveritiesList());
        }
        if (problemCodeAttrLayout != null) {
            AppCommonUtil.updateSelectListValues(problemCodeAttrLayout,
                    renderHelper.getProblemCodesList());
        }
        if (urgencyAttrLayout != null) {
            AppCommonUtil.updateSelectListValues(urgencyAttrLayout,
                    renderHelper.getUrgenciesList());
        }

        if (pdfTemplateAttrLayout != null) {
            AppCommonUtil.updateSelectListValues(pdfTemplateAttrLayout,
                    renderHelper.getPdfTemplatesList());
        }
        // The resolution-code list is loaded only for advanced search.
        if (resolutionCodeAttrLayout != null
                && "AdvancedSearch".equals(actionType)) {
            AppCommonUtil.updateSelectListValues(resolutionCodeAttrLayout,
                    renderHelper.getResolutionCodesList());
        }
        // The header discount spinner and value are linked through standardCalculation with no
        // index object, as for a record that has no saved discount.
        if (discountAttrLayout != null) {
            EditText discountValue = discountAttrLayout
                    .findViewById(R.id.et_value);

            Spinner discountTypeSpinner = discountAttrLayout
                    .findViewWithTag("discountType");
            if (discountTypeSpinner != null && discountValue != null) {
                standardCalculation.setDiscountAction(discountTypeSpinner,
                        discountValue, actionType, context, sections, null,
                        tagName, null);
            }
        }
        // Defaults below apply only when the caller asks for default data. The customer prefill
        // and the tax-code default after this block run either way.
        if (defaultData) {
            if (statusAttrLayout != null) {
                WorkOrderConstants workOrderConstants = WorkOrderConstants
                        .getWorkOrderConstantsInstance();
                commonUtil.setDefaultValueToSelectField(statusAttrLayout,
                        workOrderConstants.getStatuses());
            }
            if (pdfTemplateAttrLayout != null) {
                DataPopulation
                        .populateSelectField(pdfTemplateAttrLayout,
                                renderHelper.getPdfTemplatesList(),
                                renderHelper.getDefaultPdfTemplate(), false);

            }
            // A preselected assignee arrives as a JSON string in the "assigneeObject" argument,
            // with keys id, objectId and refName. It fills the field and its DropDown tag and
            // keeps the clear icon active. Without it the field goes through setAssociateValue,
            // with the arrow icon and no clear action. Malformed JSON is only logged.
            if (assigneeLayout != null && !"MULTIPLE".equals(workOrderConstants.getAssigneeType())) {
                if (selectedDateArguments != null
                        && selectedDateArguments.containsKey("assigneeObject")) {
                    try {
                        String selectedAssigneeObjectString = selectedDateArguments
                                .getString("assigneeObject");

                        JSONObject assigneeJsonObject = new JSONObject(
                                selectedAssigneeObjectString);
                        TextView assigneeValue = assigneeLayout
                                .findViewById(R.id.tv_value);

                        ImageView removeAssignee = assigneeLayout
                                .findViewById(R.id.iv_remove);
                        DropDown selectedAssignee = new DropDown();
                        selectedAssignee.setId(assigneeJsonObject
                                .optString("id"));
                        selectedAssignee.setDependentId(assigneeJsonObject
                                .optString("objectId"));
                        selectedAssignee.setName(assigneeJsonObject
                                .optString("refName"));
                        assigneeValue.setText(assigneeJsonObject
                                .optString("refName"));
                        assigneeValue.setTag(selectedAssignee);
                        removeAssignee.setClickable(true);
                        removeAssignee
                                .setImageResource(R.drawable.ic_action_remove);
                    } catch (JSONException e) {
                        Log.d("WorkOrderCreate::", "setDefaultData: "
                                + e.getMessage());
                    }
                } else {
                    commonUtil.setAssociateValue(assigneeLayout, false,
                            objectId);
                    ImageView removeAssignee = assigneeLayout
                            .findViewById(R.id.iv_remove);
                    removeAssignee
                            .setImageResource(R.drawable.ic_action_next_item);
                    removeAssignee.setClickable(false);
                }
            }
            if (currencyAttrLayout != null) {

                TextView currencyValueSpinner = currencyAttrLayout
                        .findViewById(R.id.tv_value);

                ImageView currencyRemoveImage = currencyAttrLayout
                        .findViewById(R.id.iv_remove);

                // Multi-currency selects the entry named by the user's currency code and locks its
                // remove icon; single-currency uses the list default.
                if ("Y".equals(renderHelper.getIsMultiCurrency())) {
                    List<DropDown> currencyList = renderHelper
                            .getCurrencyList();

                    for (int index = 0; index < currencyList.size(); index++) {
                        DropDown dropDownValue = currencyList.get(index);
                        if (DefaultConstants.getDefaultConstantsInstance()
                                .getUserData().getCurrencyCode()
                                .equals(dropDownValue.getName())) {
                            currencyValueSpinner.setTag(dropDownValue);
                            currencyValueSpinner.setText(dropDownValue
                                    .getName());
                            currencyRemoveImage.setClickable(false);
                            currencyRemoveImage.setEnabled(false);
                        }
                    }
                } else {
                    List<DropDown> currencyList = renderHelper
                            .getCurrencyList();
                    commonUtil.setDefaultValueToSelectField(currencyAttrLayout,
                            currencyList);
                }
            }
            // Number-field rules, meaning the required marker, the auto-number hint and
            // editability, are applied only on the default-data path here.
            if (workOrderNumberAttrLayout != null) {

                TextView workOrderHint = workOrderNumberAttrLayout
                        .findViewById(R.id.tv_label);

                updateWorkOrderNumberSetting(workOrderNumberValue,
                        workOrderHint, lineViewForWorkOrder);
            }
            // Same dependency sequence as in setDuplicateOrConvertData, driven here by the
            // inherited indexObject field.
            if (layoutGeneration != null) {
                DependencyUtil dependencyUtil = new DependencyUtil(context,
                        pageContainer,
                        layoutGeneration.attributeIdToTagName,
                        layoutGeneration.attrIdToAttribute,
                        layoutGeneration.drivingAttrIdToAttrId,
                        layoutGeneration.drivingAttrIdToValueAttrId,
                        false, actionType);

                if (objectId != 0) {
                    dependencyUtil.setObjectDetail(objectId, indexObject,
                            actionType);
                }
                dependencyUtil.setInitialDependency(true);
                dependencyUtil
                        .getVisibilityCriteriaByAttId(layoutGeneration.attrIdToVisibleCriteriaArray);
                dependencyUtil
                        .getMandatoryCriteriaByAttId(layoutGeneration.attrIdToMandatoryCriteriaArray);
                dependencyUtil.getValueCriteriaByAttId(layoutGeneration
                        .attrIdToValueCriteriaArray);
                dependencyUtil
                        .getVisibilityBySectionId(layoutGeneration.sectionIdToVisibleCriteriaArray);

            }
        }
        // Runs when the arguments carry dependentObjectRefId and dependentObjectRefName. The
        // customer field is filled and the customer is fetched so its addresses load. With
        // approvals on, the customer becomes the approver when the type is "CUSTOMER_MANAGER", and
        // setReferenceObjectData runs last.
        Bundle preFilledBundle = getArguments();
        if (preFilledBundle != null
                && preFilledBundle.containsKey("dependentObjectRefId")
                && preFilledBundle.containsKey("dependentObjectRefName")) {
            String dependentObjectRefName = preFilledBundle.getString(
                    "dependentObjectRefName");
            String dependentObjectRefId = preFilledBundle.getString(
                    "dependentObjectRefId");
            if (dependentObjectRefName != null
                    && !"".equals(dependentObjectRefName.trim())) {
                DataPopulation.updateSearchSelectValue(customerAttrLayout,
                        dependentObjectRefName, dependentObjectRefId, null);
            }
            getCustomerById(dependentObjectRefId, "getCustomerById");
            if ("Y".equals(renderHelper.getApproverEnabled())
                    && approverAttrLayout != null) {
                if (dependentObjectRefId != null
                        && !"".equals(dependentObjectRefId)) {
                    JSONObject customerObject = new JSONObject();
                    try {
                        customerObject.put("customerName",
                                dependentObjectRefName);
                        customerObject.put("customerId", dependentObjectRefId);
                        // The object id comes from the customers constant, because the arguments
                        // carry only the customer's id and name.
                        customerObject.put("objectId",
                                AppConstants.OBJECT_CUSTOMERS.toString());
                        setApproverName(approverAttrLayout, customerObject,
                                "customer");
                    } catch (JSONException e) {
                        Log.d("WorkOrderCreate", "setDefaultData: " + e.getMessage());
                    }
                }
            }
            setReferenceObjectData();

        }
        // The tax code default is applied last, after every other field, and whatever the
        // defaultData flag.
        commonUtil.setDefaultValueInTaxCode(taxCodeAttrLayout);
        return pageContainer;
    }

    /**
     * Set the multiple assignees for the Work order.
     * 
     * @param workOrderJsonObject
     *            - JSON Object of the Work Order
     * @param assigneeImageView
     *            - ImageView that opens the assignee picker
     * @param actionType
     *            - Type of operation
     */
    private void multipleAssignee(JSONObject workOrderJsonObject,
            ImageView assigneeImageView, String actionType) {
        // Fills the assignee chip container and wires the picker. Create adds the configured
        // default assignees, or the current user when none are configured. Edit, Duplicate and the
        // conversions add the record's saved "assignees". When there are none, the two convert
        // modes add the Create defaults, and Edit, Duplicate and the custom conversions add the
        // record's single assignee fields.
        if (assigneeImageView != null) {
            // The chip container is searched from the inherited pageContainer, not from the icon
            // passed in. The tags tried are "assigneeTo~valueContainer",
            // "assigneeObjectRefName~valueContainer" and "assignees~valueContainer".
            assignedToContainer = pageContainer
                    .findViewWithTag("assigneeTo~valueContainer");
            if(assignedToContainer == null) {
                assignedToContainer = pageContainer.findViewWithTag("assigneeObjectRefName~valueContainer");
                if (assignedToContainer == null) {
                    assignedToContainer = pageContainer.findViewWithTag("assignees~valueContainer");

                }
            }
                if ("Create".equals(actionType)) {
                    DropDown dropDownValue = new DropDown();

                    if (userData != null) {
                        employeeId = userData.getEmployeeId();
                        employeeName = userData.getEmployeeName();
                    }
                    // Configured defaults come from workOrderConstants. Each entry's objectRefId,
                    // objectRefName and objectId become the chip's id, name and dependent id.
                    JSONArray assigneesArray = workOrderConstants.getAssignees();
                    if (assigneesArray != null && assigneesArray.length() > 0) {
                        try {
                            for (int i = 0; i < assigneesArray.length(); i++) {
                                DropDown assignee = new DropDown();
                                JSONObject assigneeJsonObject = assigneesArray.getJSONObject(i);
                                assignee.setId(assigneeJsonObject.optString("objectRefId"));
                                assignee.setName(assigneeJsonObject.optString("objectRefName"));
                                String dependentId = assigneeJsonObject.optString("objectId");
                                assignee.setDependentId(dependentId);
                                // Configured assignees with dependent id "91" get the teams icon,
                                // and all others the employee icon.
                                int defaultRes = "91".equals(dependentId) ? R.drawable.teams : R.drawable.employee;
                                commonUtil.updateAttendeesAndAssociations(context, assignee, assignedToContainer, defaultRes, true, null, "Assigned To", null, false, false);
                            }
                        } catch (JSONException e) {
                            // A malformed entry stops the loop, so the chips before it stay and
                            // the ones after it are not added.
                            Log.d("WorkOrderCreate:", "multipleAssignee: " + e.getMessage());
                        }
                    }else {
                        // The fallback chip for the current user uses dependent id "8". If
                        // userData was null, the chip has an empty id and name.
                        dropDownValue.setId(employeeId);
                        dropDownValue.setDependentId("8");
                        dropDownValue.setName(employeeName);
                        commonUtil.updateAttendeesAndAssociations(context, dropDownValue, assignedToContainer, R.drawable.employee, true,
                                null, "Assigned To", null, false, false);
                    }

                } if ("Edit".equals(actionType) || "Duplicate".equals(actionType) || "CustomConversion".equals(actionType) || "custom_conversion".equals(actionType)
                        || "WorkOrderConvert".equals(actionType) || "CaseConvert".equals(actionType) ) {
                    // This test is a separate if, not an else-if, but "Create" is not in its list,
                    // so Create runs only the block above. Both custom-conversion spellings,
                    // "CustomConversion" and "custom_conversion", are accepted.
                    try {

                        JSONArray assignees = null;
                        // assignees is read only when the key exists. getJSONArray throws if the
                        // value is not an array, which skips the remaining chips and the progress
                        // removal below.
                        if(workOrderJsonObject !=null && workOrderJsonObject.has("assignees")) {
                            assignees = workOrderJsonObject.getJSONArray("assignees");
                        }
                        if(assignees != null && assignees.length() > 0) {
                            for (int index = 0; index < assignees.length(); index ++) {
                                JSONObject assigneeObject = assignees.getJSONObject(index);
                                populateMultipleAssigneeValues(assigneeObject, "objectId", "objectRefId", "objectRefName");
                            }
                        }else {
                            // Only the two convert modes fall back to the Create defaults, because
                            // a converted source has no work-order assignees of its own.
                            if ("WorkOrderConvert".equals(actionType) || "CaseConvert".equals(actionType)) {
                                DropDown dropDownValue = new DropDown();

                                if (userData != null) {
                                    employeeId = userData.getEmployeeId();
                                    employeeName = userData.getEmployeeName();
                                }
                                JSONArray assigneesArray = workOrderConstants.getAssignees();
                                if (assigneesArray != null && assigneesArray.length() > 0) {
                                    try {
                                        for (int i = 0; i < assigneesArray.length(); i++) {
                                            DropDown assignee = new DropDown();
                                            JSONObject assigneeJsonObject = assigneesArray.getJSONObject(i);
                                            assignee.setId(assigneeJsonObject.optString("objectRefId"));
                                            assignee.setName(assigneeJsonObject.optString("objectRefName"));
                                            String dependentId = assigneeJsonObject.optString("objectId");
                                            assignee.setDependentId(dependentId);
                                            int defaultRes = "91".equals(dependentId) ? R.drawable.teams : R.drawable.employee;
                                            commonUtil.updateAttendeesAndAssociations(context, assignee, assignedToContainer, defaultRes, true, null, "Assigned To", null, false, false);
                                        }
                                    } catch (JSONException e) {
                                        Log.d("WorkOrderCreate:", "multipleAssignee: " + e.getMessage());
                                    }
                                } else {
                                    dropDownValue.setId(employeeId);
                                    dropDownValue.setDependentId("8");
                                    dropDownValue.setName(employeeName);
                                    commonUtil.updateAttendeesAndAssociations(context, dropDownValue, assignedToContainer,
                                            R.drawable.employee, true,
                                            null, "Assigned To", null, false, false);
                                }
                            }
                            // Edit, Duplicate and both custom-conversion spellings fall back to
                            // the record's single assignee fields when it has no assignees array.
                            // populateMultipleAssigneeValues is called even when those fields are
                            // blank.
                            if (("Edit".equals(actionType) || "Duplicate".equals(actionType) || "CustomConversion".equals(actionType) || "custom_conversion".equals(actionType))
                                    && workOrderJsonObject != null) {
                                populateMultipleAssigneeValues(workOrderJsonObject, "assigneeObjectId", 
                                                    "assigneeObjectRefId", "assigneeObjectRefName");
                            }
                        }
                        // The progress overlay is removed only on this path, after saved or
                        // default assignees have been added.
                        ProgressOverlay.removeProgress();
                    } catch (JSONException jsonException) {
                        Log.d("WorkOrderCreate", "setDuplicateOrConvertData: " + jsonException.getMessage());
                    }
                }
            // The listener is attached on every call, replacing the previous one. Offline taps
            // show the connection confirmation instead of opening the picker.
            assigneeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commonUtil.isConnectingToInternet()) {
                        // The picker receives the chip container, this fragment and the object id.
                        // It is added over the right-hand container under back-stack name
                        // "AttendeesAssociation", so Back pops it and returns to this form.
                        AttendeesAndAssociation attendeesAndAssociation = new AttendeesAndAssociation();
                        attendeesAndAssociation.initAttendeesAndAssociation(assignedToContainer, "Assigned To",
                                WorkOrderCreate.this, null, objectId);
                        Bundle args = new Bundle();
                        args.putString("Tags", "Assigned To");
                        attendeesAndAssociation.setArguments(args);
                        FragmentTransaction trans = getFragmentManager().beginTransaction();
                        commonUtil.hideFragment(getFragmentManager(), trans);
                        trans.add(R.id.fl_right_container, attendeesAndAssociation, "AttendeesAssociation");
                        trans.addToBackStack("AttendeesAssociation");
                        trans.commit();
                    } else {
                        commonUtil.showConfirmation(view);
                    }
                }
            });

        }
    }

    /**
     * Adds one checked chip from a JSON object whose key names are passed in. The same code
     * thereby serves saved "assignees" entries (objectId, objectRefId, objectRefName) and the
     * record's single assignee fields (assigneeObjectId, assigneeObjectRefId,
     * assigneeObjectRefName).
     */
    private void populateMultipleAssigneeValues(JSONObject assigneeObject, String dependentIdKey, 
                                                String objectRefIdKey, String objectRefNameKey) {
        Resources resources = context.getResources();
        DropDown assigneesObject = new DropDown();
        // Only the name is trimmed; the id and dependent id are used as stored.
        assigneesObject.setName(assigneeObject.optString(objectRefNameKey).trim());
        assigneesObject.setId(assigneeObject.optString(objectRefIdKey));
        String objectDependentId = assigneeObject.optString(dependentIdKey);
        assigneesObject.setDependentId(objectDependentId);

        assigneesObject.setChecked(true);
        String iconName;
        // The icon name is the app name for the dependent id, lower-cased with spaces replaced by
        // underscores, or "employee" when the map is empty or lacks the id. getIdentifier returns
        // 0 when no drawable has that name.
        if(commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(objectDependentId))) {
            iconName = commonUtil.objectIdToAppNameMap.get(String.valueOf(objectDependentId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(objectDependentId)) : "";
            iconName = iconName.toLowerCase(Locale.getDefault());
            iconName = commonUtil.replaceOneCharacter(iconName, " ", "_");

        } else {
            iconName = "employee";
        }
        int defaultRes = resources.getIdentifier(iconName, "drawable", context.getPackageName());

        commonUtil.updateAttendeesAndAssociations(context, assigneesObject, assignedToContainer, defaultRes, true, this, "Assigned To", null, false, false);

    }


    /**
     * Runs after the parent wires its search-select fields and sets the click handling of six
     * work-order fields: responded by, case, sales order, item service, customer and contact. Each
     * opens a picker only when online and otherwise shows the connection confirmation. The picker
     * titles match the cases onObjectSelect switches on.
     */
    @Override
    public void handleSearchSelectClickEvent(ViewGroup container, String analyticsScreenName, boolean isAllowEdit) {
        super.handleSearchSelectClickEvent(container, analyticsScreenName, isAllowEdit);
        // Captured by the listeners below. isAllowEdit, kept as isCreate, gates the
        // customer-dependent sales order and contact searches.
        final String analytic= analyticsScreenName;
        final boolean isCreate= isAllowEdit;
        final ViewGroup pageContainer = container;
        ViewGroup vgCustomerName =  (ViewGroup)container.findViewWithTag("customerName~container");
        ViewGroup vgContactName =  (ViewGroup)container.findViewWithTag("contactName~container");
        ViewGroup vgCaseId =  (ViewGroup)container.findViewWithTag("caseNumber~container");
        ViewGroup vgSalesOrderId =  (ViewGroup)container.findViewWithTag("salesOrderNumber~container");
        ViewGroup vgSales =  (ViewGroup)container.findViewWithTag("itemServiceName~container");
        ViewGroup vgRespondedBy =  (ViewGroup)container.findViewWithTag("respondedBy~container");
        
        if(commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }

        // Responded-by opens the SalesRep picker through the home activity's switchFragment, with
        // tag "<objectId>_SalesRep". onObjectSelect's "Sales Rep" case later splits the picked
        // objectName on "~~" into name and dependent id.
        if(null != vgRespondedBy ) {
            ViewGroup vgRespondedByValueContainer = (ViewGroup)vgRespondedBy.findViewById(R.id.rl_value_container);
            vgRespondedByValueContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if(commonUtil.isConnectingToInternet()){

                        Fragment salesRepFragment = new SalesRep(WorkOrderCreate.this, "Sales Rep");
                        Bundle salesRepParams = new Bundle();
                        // Assumes the hosting activity is VelvizaHomePage, since every picker here
                        // is opened through its switchFragment.
                        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

                        AppCommonUtil.hideSoftKeyboard(context,v);
                        salesRepParams.putString("analytics_screenName", analytic);
                        salesRepParams.putString("settingsMessage",context.getResources().getString(R.string.settings_message_teams));
                        salesRepFragment.setArguments(salesRepParams);
                        String fragmentTag = objectId +"_SalesRep";
                        velvizaHomePageActivity.switchFragment(salesRepFragment,fragmentTag);
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });  
        }


        // The case picker opens under the title "Select Case" and does not allow adding records.
        if(vgCaseId != null) {
            ViewGroup vgCustomerValueContainer = (ViewGroup)vgCaseId.findViewById(R.id.rl_value_container);
            vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect common = new CommonSearchSelect();
                        common.initCommonSearchSelect(WorkOrderCreate.this, "Select Case", false, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

                        AppCommonUtil.hideSoftKeyboard(context,v);
                        bundle.putString("analytics_screenName", analytic);
                        common.setArguments(bundle);
                        String fragmentTag = objectId +"_CommonSearchSelect";
                        velvizaHomePageActivity.switchFragment(common, fragmentTag);
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                } 

            }); 
        }

        // The sales order picker depends on the customer field. With a customer chosen and editing
        // allowed, it searches that customer's sales orders under "WorkOrder Customer
        // SalesOrder_<id>_<name>" with dependent arguments. With no customer, or in advanced
        // search, it opens the plain "Select SalesOrder" search. In any other case the tap does
        // nothing.
        if(vgSalesOrderId != null) {
            JSONObject indexObject = getIndexObject();
            TextView tvCustomerValue = null;
            if(vgCustomerName != null) {
                tvCustomerValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
            }
            if(null != indexObject){
                String customerName = indexObject.optString("customerName");
                String customerId = indexObject.optString("customerId");
                if(null != customerId && !("".equals(customerId))){
                    DropDown  customerDropDown = new DropDown();
                    customerDropDown.setId(customerId);
                    customerDropDown.setName(customerName);
                }	
            }

            final  TextView  tvCustomerValue1 = tvCustomerValue;

            ViewGroup vgCustomerValueContainer = (ViewGroup)vgSalesOrderId.findViewById(R.id.rl_value_container);
            vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect common;
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

                        AppCommonUtil.hideSoftKeyboard(context,v);
                        String searchTitle = null;
                        // The customer's DropDown is read from the field tag. The text check
                        // covers an empty field, and a non-empty text is taken to come with a
                        // DropDown tag.
                        if(tvCustomerValue1 != null && !("".equals(tvCustomerValue1.getText().toString().trim())) && isCreate){
                            DropDown toDropDown = (DropDown)tvCustomerValue1.getTag();
                            searchTitle  = "WorkOrder Customer SalesOrder_"+toDropDown.getId()+"_"+toDropDown.getName();
                            bundle.putString("dependentObjectRefId", toDropDown.getId());
                            bundle.putString("dependentObjectRefName", toDropDown.getName());
                            common = new CommonSearchSelect();
                            common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, false, pageContainer);
                        } else if("AdvancedSearch".equals(actionType) || (tvCustomerValue1!=null && "".equals(tvCustomerValue1.getText().toString()))){
                            searchTitle = "Select SalesOrder";
                            common = new CommonSearchSelect();
                            common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, false, pageContainer);
                        } else {
                            return;
                        }
                        bundle.putString("analytics_screenName", analytic);
                        common.setArguments(bundle);
                        // This picker is switched in under the plain "CommonSearchSelect" tag,
                        // while the case and item pickers prefix it with the object id.
                        String fragmentTag = "CommonSearchSelect";
                        velvizaHomePageActivity.switchFragment(common, fragmentTag);
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                } 

            }); 
        }

        // The item-service picker opens under "Select items". Its selection fills the
        // itemServiceName field through onObjectSelect.
        if(vgSales != null) {
            ViewGroup vgCustomerValueContainer = (ViewGroup)vgSales.findViewById(R.id.rl_value_container);
            vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect common = new CommonSearchSelect();
                        common.initCommonSearchSelect(WorkOrderCreate.this, "Select items", false, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;

                        AppCommonUtil.hideSoftKeyboard(context,v);
                        bundle.putString("analytics_screenName", analytic);
                        common.setArguments(bundle);
                        String fragmentTag = objectId +"_CommonSearchSelect";
                        velvizaHomePageActivity.switchFragment(common, fragmentTag);
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            }); 
        }

        // The customer picker allows adding a new customer when isAllowCreate permits it, but
        // never in advanced search. Opening it clears the contact field's value and tag at once,
        // so the contact is emptied even if the user backs out without choosing a customer.
        if(vgCustomerName != null) {
            ViewGroup vgCustomerValueContainer = (ViewGroup)vgCustomerName.findViewById(R.id.rl_value_container);
            final  ViewGroup vgContactContainer =  (ViewGroup)container.findViewWithTag("contactName~container");
            boolean allowCreate = isAllowCreate(vgCustomerName);
            vgCustomerValueContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    if(commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect common = new CommonSearchSelect();
                        boolean isAllowAdd = 	allowCreate;
                        if("AdvancedSearch".equals(actionType)){
                            isAllowAdd = false;
                        }
                        String title = "Select CustomerName";
                        common.initCommonSearchSelect(WorkOrderCreate.this, title, isAllowAdd, pageContainer);
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;
                        AppCommonUtil.hideSoftKeyboard(context,v);
                        bundle.putString("analytics_screenName", analytic);
                        common.setArguments(bundle);
                        // The fragment tag uses the work-order object constant rather than the
                        // objectId field.
                        String fragmentTag = AppConstants.OBJECT_WORKODERS +"_CommonSearchSelect";
                        velvizaHomePageActivity.switchFragment(common, fragmentTag);
                        
                        if(vgContactContainer != null) {
                            ViewGroup vgContactValueContainer = (ViewGroup)vgContactContainer.findViewById(R.id.rl_value_container);
                            TextView tvEstimateOwnerName = (TextView) vgContactValueContainer.findViewById(R.id.tv_value);
                            ImageView ivEstimateOwnerDelete = (ImageView) vgContactValueContainer.findViewById(R.id.iv_remove);
                            tvEstimateOwnerName.setTag(null);
                            tvEstimateOwnerName.setText("");
                            ivEstimateOwnerDelete.setImageResource(R.drawable.ic_action_next_item);
                        
                        }
                    } else {
                        commonUtil.showConfirmation(v);
                    }
                }
            });  
        }


        // With a customer chosen and editing allowed, the contact picker searches that customer's
        // contacts under "WorkOrder Customer Contacts_<id>_<name>". In advanced search it opens a
        // plain "Contacts" search and passes false as its third argument. Otherwise the tap does
        // nothing. Both titles contain "Contacts", which onObjectSelect folds into one case.
        if(vgContactName != null) {
            JSONObject indexObject = getIndexObject();
            ViewGroup vgContactValueContainer = (ViewGroup)vgContactName.findViewById(R.id.rl_value_container);
            TextView tvCustomerValue = null;
            if(vgCustomerName != null) {
                tvCustomerValue = (TextView)vgCustomerName.findViewById(R.id.tv_value);
            }
            if(indexObject != null  ){
                String customerName = indexObject.optString("customerName");
                String customerId = indexObject.optString("customerId");
                if(null != customerId && !("".equals(customerId))){
                    DropDown  customerDropDown = new DropDown();
                    customerDropDown.setId(customerId);
                    customerDropDown.setName(customerName);
                }	
            }
            final  TextView  tvCustomerValue1 = tvCustomerValue;


            vgContactValueContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    boolean showSearch = true;
                    if("AdvancedSearch".equals(actionType)){
                        showSearch = false;
                    }

                    if(commonUtil == null) {
                        commonUtil = new AppCommonUtil(context);
                    }
                    if(commonUtil.isConnectingToInternet()){
                        CommonSearchSelect common;
                        Bundle bundle = new Bundle();
                        VelvizaHomePage velvizaHomePageActivity = (VelvizaHomePage) context;
                        String searchTitle =null;
                        AppCommonUtil.hideSoftKeyboard(context,v);
                        if(tvCustomerValue1 != null && !("".equals(tvCustomerValue1.getText().toString().trim())) && isCreate) {
                            DropDown toDropDown = (DropDown)tvCustomerValue1.getTag();
                            searchTitle  = "WorkOrder Customer Contacts_"+toDropDown.getId()+"_"+toDropDown.getName();
                            bundle.putString("dependentObjectRefId", toDropDown.getId());
                            bundle.putString("dependentObjectRefName", toDropDown.getName());
                            common = new CommonSearchSelect();
                            common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, showSearch, pageContainer);
                        } else if("AdvancedSearch".equals(actionType)){
                            searchTitle = "Contacts";
                            common = new CommonSearchSelect();
                            common.initCommonSearchSelect(WorkOrderCreate.this, searchTitle, showSearch, pageContainer);
                        } else {
                            return;
                        }
                        bundle.putString("analytics_screenName", analytic);
                        common.setArguments(bundle);
                        String fragmentTag = "CommonSearchSelect";
                        velvizaHomePageActivity.switchFragment(common, fragmentTag);
                    } else {

                        // Offline, a confirmation is shown and the contact field keeps taking
                        // clicks, so the picker can be opened once the connection is back.
                        v.setClickable(true);
                        commonUtil.showConfirmation(v);


                    }
                }
            }); 
        }

        if(commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }
    }
    /**
     * Sends an update for an existing work order. The update is posted only when the saved index
     * data exists, the number check passed and the parent returned edit data. Server-side fields
     * are copied from the saved record, a date-only service date gets all-day times, and a missing
     * template gets the default one. The method returns null on every path.
     */
    @Override
    public JSONObject objectEdit(String editAction, boolean allowEdit) {
         
    // Evaluated before super.objectEdit, so the empty-number alert appears even when the parent
    // produces nothing to send.
    boolean showConfig = checkWorkOrderNumberConfiguration();
        JSONObject accountEditObj = super.objectEdit(editAction,allowEdit);
        /**
         * Getting the index response saved in create class and setting up the necessary data to update the work order details.
         */
        if(indexData != null && !("".equals(indexData)) && showConfig && accountEditObj != null) {
            try {
                JSONObject indexObject = new JSONObject(indexData);
                // These keys come from the saved record rather than the form, so the update keeps
                // the record's id, status, firm, creator and workflow state. The optional keys are
                // copied only when the saved record has them.
                accountEditObj.put("id", indexObject.optString("id"));
                accountEditObj.put("objectStatus",indexObject.optString("objectStatus"));
                accountEditObj.put("firmId",indexObject.optString("firmId"));
                accountEditObj.put("createdBy",indexObject.optString("createdBy"));
                accountEditObj.put("createdByName",indexObject.optString("createdByName"));
                if(indexObject.has("documentId")) {
                    accountEditObj.put("documentId",indexObject.optString("documentId"));
                }
                if(indexObject.has("parentWorkOrderId")) {
                    accountEditObj.put("parentWorkOrderId",indexObject.optString("parentWorkOrderId"));
                }
                if(indexObject.has("scheduledStatus")) {
                    accountEditObj.put("scheduledStatus",indexObject.optString("scheduledStatus"));
                }
                if(indexObject.has("previousStatusId")) {
                    accountEditObj.put("previousStatusId",indexObject.optString("previousStatusId"));
                }
                if(indexObject.has("previousStatus")) {
                    accountEditObj.put("previousStatus",indexObject.optString("previousStatus"));
                }
                if(indexObject.has("signType")) {
                    accountEditObj.put("signType",indexObject.optString("signType", ""));
                }
                // A layout without start or end time fields still sends times derived from the
                // service date: "12:00 AM" for the start and "11:59 PM" for the end. With neither
                // field present, the order is also flagged as an all-day event.
                String serviceDate =  accountEditObj.optString("serviceDate");
                if(pageContainer != null) {
                    if(serviceDate != null && !"".equals(serviceDate)) {
                    ViewGroup vgServieceStartDate = (ViewGroup)pageContainer.findViewWithTag("serviceStartTime~container");
                    ViewGroup vgServieceEndDate = (ViewGroup)pageContainer.findViewWithTag("serviceEndTime~container");
                    if(vgServieceStartDate == null) {
                        setStartEndTime(accountEditObj, "12:00 AM", serviceDate,"serviceStartTime");
                    }
                    if(vgServieceEndDate == null) {
                        setStartEndTime(accountEditObj, "11:59 PM", serviceDate,"serviceEndTime");
                    }
                    
                    if(vgServieceStartDate == null && vgServieceEndDate == null) {
                        accountEditObj.put("allDayEvent","Y");
                    }
                    }
                    
                    // Runs only when pageContainer is set. A record with neither template id nor
                    // name gets the configured default template, or the first listed template when
                    // no default is set or none matches.
                    String templateId = accountEditObj.optString("templateId");
                    String templateName = accountEditObj.optString("templateName");
                    if("".equals(templateId) && "".equals(templateName)){
                        List<DropDown> templates  = renderHelper.getPdfTemplatesList();
                        String defaultId = renderHelper.getDefaultPdfTemplate(); 
                        if(templates != null && templates.size() > 0) {
                            DropDown template = templates.get(0);
                            if(defaultId != null && !"".equals(defaultId)){
                                for(int index =0; index < templates.size(); index++) {
                                    DropDown dropValue = templates.get(index);
                                    if(dropValue.getId().equals(defaultId)){
                                        template = dropValue;
                                        break;
                                    }
                                }
                            }
                            accountEditObj.put("templateName", template.getName());
                            accountEditObj.put("templateId", template.getId());
                        }
                    }
                    
                }
                
                // The whole edit object travels as one "workOrderData" parameter alongside the
                // session key. updateObject receives this fragment and a null header.
                ConnectionList connectionsList = new ConnectionList();		
                connectionsList.add( new VelvizaNameValuePair("workOrderData",String.valueOf(accountEditObj)));
                connectionsList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
                apiService.updateObject(context, connectionsList, this, null);
            } catch (JSONException e) {
                Log.d("WorkOrder","objectEdit: " + e.getMessage());
            }
        }
        return null;
    }
    
    /**
     * Re-applies quantity, unit price and currency for one item row from an item JSON string,
     * leaving name and tax alone. The multi-currency flag is false, so the price's currency label
     * shows the user's currency. The scale override is true, so the quantity is rewritten whenever
     * the row has quantity, price and amount fields. Bad JSON is only logged.
     */
    public void populateItemPriceQuantity(String itemObject, String itemSeqId,ViewGroup currentView, String defaultCurrencyFormat) {
        ViewGroup vgItemQuantity =  null;
        ViewGroup vgItemUnitPrice =  null;
        ViewGroup vgItemAmount =  null;
        
          vgItemQuantity =  (ViewGroup)currentView.findViewWithTag("quantity~container~"+itemSeqId);
          vgItemUnitPrice =  (ViewGroup)currentView.findViewWithTag("unitPrice~container~"+itemSeqId);
          vgItemAmount =  (ViewGroup)currentView.findViewWithTag("itemAmount~container~"+itemSeqId);
          
          JSONObject itemInfo;
            try {
                
                    itemInfo = new JSONObject(itemObject);
                    setItemAmountPrice(vgItemQuantity,vgItemUnitPrice,vgItemAmount,itemInfo,false,defaultCurrencyFormat,true);
                    
            
                
            } catch (JSONException e) {
                Log.d("WorkorderCreate::","populateItemPriceQuantity: "+e.getMessage());
            }
    }
    
    /**
     * Fills one item row after an item is picked: image, name, code, price list, tax code,
     * quantity, price and note. It then resets currency fields and recomputes the subtotal.
     * checkContents is passed on as the multi-currency flag, and isItemModuleEnable both enables
     * the tax-code reset and forces the quantity rewrite in setItemAmountPrice.
     */
    public void populateItemValue(String itemId, String itemObject, String itemSeqId,ViewGroup currentView,List<Section> dataObjectList, String defaultCurrencyFormat,boolean isFocusNext,boolean checkContents,final boolean isItemModuleEnable) {
        
        ViewGroup vgItemName;
        ViewGroup vgItemCode;
        ViewGroup vgItemQuantity =  null;
        ViewGroup vgItemUnitPrice =  null;
        ViewGroup vgItemAmount =  null;
        ViewGroup vgTaxCode =  null;
        ViewGroup vgItemNote =  null;
        ViewGroup vgPriceListName = null;
        ViewGroup vgItemImage = null;

        vgItemName =  (ViewGroup)currentView.findViewWithTag("itemName~container~"+itemSeqId);
        vgItemCode =  (ViewGroup)currentView.findViewWithTag("itemCode~container~"+itemSeqId);
        vgItemQuantity =  (ViewGroup)currentView.findViewWithTag("quantity~container~"+itemSeqId);
        vgItemUnitPrice =  (ViewGroup)currentView.findViewWithTag("unitPrice~container~"+itemSeqId);
        vgItemAmount =  (ViewGroup)currentView.findViewWithTag("itemAmount~container~"+itemSeqId);
        vgTaxCode =  (ViewGroup)currentView.findViewWithTag("taxCode~container~"+itemSeqId);
        vgItemNote =  (ViewGroup)currentView.findViewWithTag("itemNote~container~"+itemSeqId);
        vgPriceListName =  (ViewGroup)currentView.findViewWithTag("itemPriceListName~container~"+itemSeqId);
        vgItemImage =  (ViewGroup)currentView.findViewWithTag("itemImage~container~"+itemSeqId);

        try {
            
            JSONObject itemInfo = new JSONObject(itemObject);
             String itemName = itemInfo.optString("itemName");
             String itemCode = itemInfo.optString("itemCode");
             String rate = itemInfo.optString("salesRepCommissionAmount");
             String taxCodeId = itemInfo.optString("taxCodeId");
             String itemDescription= itemInfo.optString("description");
             String imageUrl = "";

             // Image URL order: the first element of "images" (its httpsUrl, else its itemImage),
             // then top-level httpsUrl, then top-level itemImage. When images has a first element
             // lacking both keys, the URL becomes null without trying the top-level keys.
             if (itemInfo.has("images") && itemInfo.optJSONArray("images")!=null && itemInfo.optJSONArray("images").length() > 0){
                 JSONObject jsonImageObject = itemInfo.optJSONArray("images").optJSONObject(0);
                 if (jsonImageObject != null)
                 {
                    if(jsonImageObject.has("httpsUrl")) {
                        imageUrl = jsonImageObject.optString("httpsUrl");

                    }else if(jsonImageObject.has("itemImage")) {
                        imageUrl = jsonImageObject.optString("itemImage");

                    }
                     else {
                        imageUrl = null;
                    }

                 }else
                 {
                     imageUrl = null;
                 }
             }
            else if(itemInfo.has("httpsUrl")) {
                imageUrl = itemInfo.optString("httpsUrl");

            }else if(itemInfo.has("itemImage")) {
                imageUrl = itemInfo.optString("itemImage");

            }
            else {
                imageUrl = null;
            }

             // A null or blank URL goes to updateDefaultItemImageValue instead of leaving the
             // previous row image in place.
             if (vgItemImage != null) {
                 if(imageUrl != null && !"".equals(imageUrl.trim())) {
                     DataPopulation.updateItemImageValue(vgItemImage, imageUrl,context);
                 }
                 else {
                     DataPopulation.updateDefaultItemImageValue(vgItemImage, imageUrl);
                 }
             }

            // The item's salesRepCommissionAmount is passed as the dependent value, together with
            // the image URL. The clear icon becomes a non-clickable arrow.
            if(vgItemName != null) {
                DataPopulation.updateSearchSelectValue(vgItemName,itemName,itemId, rate, imageUrl);

                  ImageView ivItemDelete =  (ImageView)vgItemName.findViewById(R.id.iv_remove);
                  ivItemDelete.setImageResource(R.drawable.ic_action_next_item);
                  ivItemDelete.setClickable(false);
           } 
            
            if(vgItemCode != null) {
                  EditText tvItemCodeValue = (EditText)vgItemCode.findViewById(R.id.et_value);
                  tvItemCodeValue.setText(itemCode);
            }

            // When the row's price list field is visible and the item carries priceListItems, the
            // entry whose itemId equals the picked item id is selected; with several matches the
            // last one wins. Otherwise the price list field is cleared and shows the picker arrow.
            JSONArray priceListItemsArray = itemInfo.optJSONArray("priceListItems");

            if(vgPriceListName != null ) {
                if(priceListItemsArray != null && priceListItemsArray.length() > 0 && vgPriceListName.getVisibility() == View.VISIBLE ) {
                    for(int priceListiTemindex =0; priceListiTemindex < priceListItemsArray.length(); priceListiTemindex++){
                        JSONObject priceListJsonObject = priceListItemsArray.optJSONObject(priceListiTemindex);
                        String tempItemId = priceListJsonObject.optString("itemId");
                        if(tempItemId.equals(itemId)){
                            String priceListId  = priceListJsonObject.optString("priceListId");
                            DataPopulation.updateSearchSelectValue(vgPriceListName,priceListJsonObject.optString("priceListName"), priceListId, null);
                        }
                    }
                } else {
                    TextView tvPriceListName = (TextView)vgPriceListName.findViewById(R.id.tv_value);
                    ImageView ivPriceListDelete =  (ImageView)vgPriceListName.findViewById(R.id.iv_remove);
                    tvPriceListName.setText("");
                    tvPriceListName.setTag(null);
                    ivPriceListDelete.setImageResource(R.drawable.ic_action_next_item);
                }
            }

            // When the item module is on, the tax code is cleared first. The item's tax is then
            // applied only if the config map has a tax code for it and the taxation allows it: a
            // single-rate tax under "SINGLE_TAX", or any tax under "MULTI_TAX". A rejected tax
            // leaves the field empty; an item with no known tax code gets the default tax code.
            if(isItemModuleEnable && vgTaxCode != null) {
                TextView tvItemTaxCodeValue = (TextView)vgTaxCode.findViewById(R.id.tv_value);
                ImageView ivTaxCodeDelete =  (ImageView)vgTaxCode.findViewById(R.id.iv_remove);
                ivTaxCodeDelete.setImageResource(R.drawable.ic_action_next_item);
                tvItemTaxCodeValue.setText("");
                tvItemTaxCodeValue.setTag(null);
                JSONObject taxesIdToTaxesRateJsonObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                String isMultiTax = "N";
                String taxCode  = "";
                if(taxesIdToTaxesRateJsonObj != null) {
                     isMultiTax = taxesIdToTaxesRateJsonObj.optString("isMultiTax");
                     taxCode   = taxesIdToTaxesRateJsonObj.optString("taxCode");
                }

                if(taxCode != null && !"".equals(taxCode.trim())) {
                    if(("N".equals(isMultiTax) && "SINGLE_TAX".equals(renderHelper.getTaxationType()))
                            || "MULTI_TAX".equals(renderHelper.getTaxationType())) {
                        DataPopulation.updateSearchSelectTaxValue(vgTaxCode, taxCode, taxCodeId,taxesIdToTaxesRateJsonObj,isMultiTax);
                    }
                } else {
                    commonUtil.setDefaultValueInTaxCode(vgTaxCode);
                }
            }

            setItemAmountPrice(vgItemQuantity,vgItemUnitPrice,vgItemAmount,itemInfo,checkContents,defaultCurrencyFormat,isItemModuleEnable);

            // The note shows the item description in whichever editor the layout uses, and is
            // hidden when the description is empty.
            if(vgItemNote != null) {
                if(vgItemNote.findViewById(R.id.et_value) instanceof EditText) {
                    EditText tvItemDescriptionValue = (EditText)vgItemNote.findViewById(R.id.et_value);
                    if(tvItemDescriptionValue != null) {
                        tvItemDescriptionValue.setText(itemDescription);
                    }
                } else {
                    RichEditor tvItemDescriptionValue = (RichEditor)vgItemNote.findViewById(R.id.et_value);
                    if(tvItemDescriptionValue != null) {
                        tvItemDescriptionValue.setText(itemDescription);
                    }
                }
                if(!"".equals(itemDescription)){
                    vgItemNote.setVisibility(View.VISIBLE);
                } else {
                    vgItemNote.setVisibility(View.GONE);
                }
            }

            resetCurrencyFieldVal(context,objectId,dataObjectList,isFocusNext);
            subTotalCalculation(dataObjectList);
        
        } catch (JSONException e) {
            Log.d("EstimateCreate ::","populateItemValue ::"+e.getMessage());
        }
    }

    /**
     * Writes quantity, unit price and the price's currency label into one item row. Nothing
     * happens unless the quantity, price and amount containers all exist. isMultiCurrencyEnabled
     * picks where the currency label comes from, and isoverRideScale decides whether the quantity
     * field is rewritten.
     */
    public void setItemAmountPrice(ViewGroup quantity, ViewGroup itemPrice, ViewGroup itemAmount, JSONObject jsonObject, boolean isMultiCurrencyEnabled,
                                   String actionCode, boolean isoverRideScale) {
        if (quantity != null && itemPrice != null && itemAmount != null) {

            /* Use the saved quantity; if it is 0, fall back to the minimum order quantity, and then to 1. */
            double quantityNumber = jsonObject.optDouble("quantity", 0);
            if (quantityNumber == 0)
                quantityNumber = jsonObject.optDouble("minOrderQuantity", 0);

            // The quantity text is the number in plain notation with trailing zeros stripped, so
            // 2.50 becomes "2.5" and 3.0 becomes "3". A zero after both fallbacks gives "1".
            String qtyValue = "1";
            if (quantityNumber != 0) {
                qtyValue = BigDecimal.valueOf(quantityNumber).stripTrailingZeros().toPlainString();
            }

            // The price comes from itemPrice, else unitPrice. For a configurable bill of
            // materials, a non-blank itemAmount replaces both.
            String priceValue = jsonObject.optString("itemPrice");
            if (priceValue == null || priceValue.isEmpty()) {
                priceValue = jsonObject.optString("unitPrice");
            }

            String billsOfMaterialType = jsonObject.optString("billsOfMaterialType");

            /* Item Amount from the Kit Item */
            if ("Configurable".equals(billsOfMaterialType)) {
                String itemAmountSpecified = jsonObject.optString("itemAmount");
                if (!"".equals(itemAmountSpecified.trim())) {
                    priceValue = jsonObject.optString("itemAmount");
                }
            }

            EditText quantityEditText = (EditText) quantity.findViewById(R.id.et_value);

            // With isoverRideScale the computed quantity is written. Without it, a positive saved
            // quantity leaves the field as it is, and a zero one writes "1.0".
            if (isoverRideScale) {
                commonUtil.setValueWithScale(quantity, quantityEditText, qtyValue);
            } else if (quantityNumber > 0) {

            } else {
                commonUtil.setValueWithScale(quantity, quantityEditText, "1.0");
            }

            EditText itemPriceEditText = (EditText) itemPrice.findViewById(R.id.et_value);
            TextView itemPriceLabelView = (TextView) itemPrice.findViewById(R.id.tv_label);
            TextView itemPriceCurrencyView = (TextView) itemPrice.findViewById(R.id.tv_currency);
            String scaleObjectItemPrice = (String) itemPriceLabelView.getTag(R.string.scale_tag);

            // Empty or "." prices become 0.0. The field's max length is set from the price
            // string's length, and the value is printed with the label's scale tag, so "12.5" at
            // scale "2" shows "12.50".
            if (("").equals(priceValue) || ".".equals(priceValue)) {
                priceValue = "0.0";
            }

            commonUtil.setMaxLength(String.valueOf(priceValue.length()), itemPriceEditText);

            itemPriceEditText.setText(String.format(Locale.ENGLISH, "%." + scaleObjectItemPrice + "f", Double.parseDouble(priceValue)));

            // Multi-currency shows the form's selected currency code next to the price; otherwise
            // the label shows the user's default currency code.
            if (isMultiCurrencyEnabled) {
                ViewGroup currencyCodeContainer = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
                if (currencyCodeContainer != null) {
                    TextView currencyCodeLabelTextView = (TextView) currencyCodeContainer.findViewById(R.id.tv_value);
                    String currencyName = currencyCodeLabelTextView.getText().toString();
                    itemPriceCurrencyView.setText(currencyName);
                }
            } else {
                itemPriceCurrencyView.setText(DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode());
            }

            EditText itemAmountEditText = (EditText) itemAmount.findViewById(R.id.et_value);

            TextView itemAmountLabelView = (TextView) itemAmount.findViewById(R.id.tv_label);
            String scaleTagObjectItemAmount = (String) itemAmountLabelView.getTag(R.string.scale_tag);

            quantityEditText.getText().toString().trim();
            itemPriceEditText.getText().toString().trim();

        }
    }

    /**
     * Creates a work order from the form data. Nothing is sent if the number check fails or
     * retrieveData returns null. The payload gets an auto-number placeholder, all-day times when
     * time fields are absent, its source object ids, conversion parameters for custom conversions
     * and a default template. It is posted under the "CreateWorkOrder" header, and the method
     * returns null on every path.
     */
    @Override
    public JSONObject objectCreate(String actionName, boolean isListEdit) {
        if(checkWorkOrderNumberConfiguration()){
            try {
                JSONObject jsonObject = super.retrieveData(actionName);
                if (jsonObject != null) {

                    ConnectionList connectionList = new ConnectionList();

                    if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                        // Placeholder sent in place of a number when auto-numbering is on. It is
                        // the same text updateWorkOrderNumberSetting uses as the field hint.
                        jsonObject.put("workOrderNumber", "Auto generated number");
                    }

                    // fromObjectId defaults to the work-order object id. The convert, case-convert
                    // and invoice paths below override it, and custom conversion replaces it again
                    // further down.
                    String fromObjectId = String.valueOf(AppConstants.OBJECT_WORKODERS);

                    String startDateEnd = jsonObject.optString("serviceDate");
                    if (this.pageContainer != null && startDateEnd != null && !"".equals(startDateEnd)) {
                        ViewGroup serviceStartTimeView = (ViewGroup) this.pageContainer.findViewWithTag("serviceStartTime~container");
                        ViewGroup serviceEndTimeView = (ViewGroup) this.pageContainer.findViewWithTag("serviceEndTime~container");
                        if (serviceStartTimeView == null){
                            setStartEndTime(jsonObject, "12:00 AM", startDateEnd, "serviceStartTime");
                        }
                        if (serviceEndTimeView == null) {
                            setStartEndTime(jsonObject, "11:59 PM", startDateEnd, "serviceEndTime");
                        }
                        if (serviceStartTimeView == null && serviceEndTimeView == null) {
                            jsonObject.put("allDayEvent", "Y");
                        }
                    }
                    // WorkOrderConvert records the source record's id from the saved index data
                    // and takes fromObjectId from the "fromObjectId" argument, which may be null.
                    if ("WorkOrderConvert".equals(actionName)) {
                        if (indexData != null && !"".equals(indexData)) {
                            JSONObject estimateObject = new JSONObject(indexData);
                            String estimateId = estimateObject.optString("id");
                            jsonObject.put("fromObjectRefId", estimateId);
                        }
                        Bundle data = getArguments();
                        fromObjectId = data.getString("fromObjectId", null);

                    } else if ("CaseConvert".equals(actionName) && getArguments() != null) {
                        // CaseConvert takes both the source object id and its ref id from the
                        // arguments; either may be null if absent.
                        Bundle data = getArguments();
                        String caseObjectRefId = data.getString("fromObjectRefId", null);
                        fromObjectId = data.getString("fromObjectId", null);
                        jsonObject.put("fromObjectRefId", caseObjectRefId);

                    } else if (isFromThreeSixty && (Long.parseLong(getArguments().getString("dependentId")) == AppConstants.OBJECT_INVOICE.longValue())) {
                        fromObjectId = getArguments().getString("dependentId", String.valueOf(AppConstants.OBJECT_WORKODERS));
                        String fromObjectRefId = getArguments().getString("invoiceId", "");
                        jsonObject.put("fromObjectRefId", fromObjectRefId);
                    }
                    jsonObject.put("fromObjectId", fromObjectId);
                    // Custom conversion adds conversionCode and the source ids as separate
                    // parameters. The source ref id is also written under the source object's own
                    // ref-id key, taken from its RenderHelper, and under fromObjectRefId. These
                    // values replace the fromObjectId set just above, and missing arguments
                    // default to "0".
                    if (actionName.equals("CustomConversion")) {
                        connectionList.add(new VelvizaNameValuePair("conversionCode",
                                workOrderConstants.getConversionCode()));
                        Bundle data = getArguments();
                        if (data != null) {
                            String sourceComponentId = data.getString(
                                    "fromObjectId", "0");
                            connectionList.add(new VelvizaNameValuePair(
                                    "conversionFromObjectId", sourceComponentId));
                            String sourceComponentRefId = data.getString(
                                    "fromObjectRefId", "0");
                            RenderHelper sourcDef = AppUtil.getRenderHelperInstance(Long.parseLong(sourceComponentId), context, null);
                            if (sourcDef != null) {
                                jsonObject.put(sourcDef.getObjectRefIdKey(), sourceComponentRefId);
                            }
                            jsonObject.put("fromObjectRefId", sourceComponentRefId);
                            jsonObject.put("fromObjectId", sourceComponentId);
                            connectionList.add(new VelvizaNameValuePair(
                                    "conversionFromObjectRefId",
                                    sourceComponentRefId));
                        }
                    }
                    // Same default-template rule as in objectEdit: the configured default, else
                    // the first listed template, applied only when both id and name are empty.
                    String pdfTemplateId = jsonObject.optString("templateId");
                    String pdfTemplateName = jsonObject.optString("templateName");
                    if("".equals(pdfTemplateId) && "".equals(pdfTemplateName)){
                        List<DropDown> pdftemplateList = renderHelper.getPdfTemplatesList();
                        String defaultTemplateId = renderHelper.getDefaultPdfTemplate();
                        if(pdftemplateList != null && pdftemplateList.size() > 0){

                            DropDown saveDropDownItem = pdftemplateList.get(0);

                            if(defaultTemplateId != null && !"".equals(defaultTemplateId)){
                                for(int index = 0; index < pdftemplateList.size(); index++){
                                    DropDown dropDownItem = pdftemplateList.get(index);
                                    if(dropDownItem.getId().equals(defaultTemplateId)){
                                        saveDropDownItem = dropDownItem;
                                        break;
                                    }
                                }
                            }
                            jsonObject.put("templateName", saveDropDownItem.getName());
                            jsonObject.put("templateId", saveDropDownItem.getId());
                        }
                    }
                    connectionList.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    // The whole payload travels as the "idxWorkOrder" parameter, and the reply
                    // comes back to onHttpResponse under "CreateWorkOrder".
                    connectionList.add(new VelvizaNameValuePair("idxWorkOrder", String.valueOf(jsonObject)));
                    apiService.createObject(context, connectionList, this, "CreateWorkOrder");
                }
            } catch (Exception e) {
                Log.d("WorkOrder", "objectCreate: "+e.getMessage());
            }

        }
        return null;
    }


    /**
     * Adds a time of day to a payload that has a date-only service date. The date plus time is
     * parsed with the user's date format followed by " hh:mm a". It is written as a UTC
     * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" timestamp, along with the display time and its hour, minute
     * and meridian parts under either the start keys or the end keys.
     */
    public void setStartEndTime(JSONObject data, String startServiceTime, String startDateEnd, String startorEndServiceKey){

        String serviceTime = startDateEnd + " " + startServiceTime;
        String dateFormat = DefaultConstants.getDefaultConstantsInstance().getUserData().getDateFormat();
        SimpleDateFormat dateFormatTimeTask = new SimpleDateFormat(dateFormat + " hh:mm a", Locale.ENGLISH);

        SimpleDateFormat dateFormatTaskGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        // The time must have the shape "h:mm AM", with one space and one colon. startMinute holds
        // the part before the colon and startSeconds the part after it; they are stored under the
        // hour and minute keys. "11:59 PM" gives "11", "59", "1", and "12:00 AM" gives "00", "00",
        // "0".
        String[] startTimesplit = startServiceTime.split(" ");
        String startTime = startTimesplit[0];
        String startMeridian = startTimesplit[1].equalsIgnoreCase("AM") ? "0" : "1";
        String[] startDuration = startTime.split(":");
        String startMinute = startDuration[0];
        // Hour "12" is stored as "00", matching the display code, which turns hour zero back into
        // 12.
        startMinute = "12".equals(startMinute) ? "00" : startMinute;
        String startSeconds = startDuration[1];

        try {
            Date startDate = dateFormatTimeTask.parse(serviceTime);
            // Parsing uses the device's default time zone while the output is in UTC, so the
            // stored timestamp carries the device's offset.
            dateFormatTaskGet.setTimeZone(TimeZone.getTimeZone("UTC"));
            String startDateStr = dateFormatTaskGet.format(startDate);

            // Any key other than "serviceStartTime" or "serviceEndTime" leaves the payload
            // unchanged. A parse or JSON error is only logged.
            if ("serviceStartTime".equals(startorEndServiceKey)) {

                data.put("startTime", startServiceTime);
                data.put("serviceStartTime", startDateStr);
                data.put("startServiceMeridian", startMeridian);
                data.put("startServiceMinute", startSeconds);
                data.put("startServiceHour", startMinute);
            } else if ("serviceEndTime".equals(startorEndServiceKey)) {

                data.put("endTime", startServiceTime);
                data.put("serviceEndTime", startDateStr);
                data.put("endServiceMeridian", startMeridian);
                data.put("endServiceMinute", startSeconds);
                data.put("endServiceHour", startMinute);
            }

        } catch (ParseException | JSONException e) {
            Log.d("WorkOrderCreate", "setStartEndTime: "+ e.getMessage());
        }
    }

    /**
     * Returns false and shows an alert when the number field is empty and auto-numbering is off.
     * For a label "Work Order Number" the message reads "Please enter work order number.". Layouts
     * without the number container or its value view pass. objectCreate and objectEdit both call
     * it before sending.
     */
    private boolean checkWorkOrderNumberConfiguration(){
        TextView workOrderNumberTextView = (TextView) pageContainer.findViewWithTag("workOrderNumber");
        ViewGroup workOrderNumberContainer = (ViewGroup) pageContainer.findViewWithTag("workOrderNumber~container");
        if(workOrderNumberContainer != null){
            TextView labelView = (TextView) workOrderNumberContainer.findViewById(R.id.tv_label);
            if (workOrderNumberTextView != null) {
                String workOrderNumber = workOrderNumberTextView.getText().toString().trim();
                boolean isAutoGenerate = "Y".equals(renderHelper.getIsAutoGenerate());
                if(workOrderNumber.isEmpty() && !isAutoGenerate){
                    AlertDialogUtil dialogUtil = new AlertDialogUtil();
                    dialogUtil.alertDialogBuilder(context, "Alert", "Please enter " + labelView.getText().toString().toLowerCase(Locale.getDefault()).trim() + ".", 1, this, "MandatoryCheck",0, workOrderNumberTextView);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles a pick from one of the search pickers. The parent runs first, then the selection is
     * stored and the action name is folded. The matching field is filled and its reference-app
     * fields updated. Customer picks go through updateCustomerDetails only when
     * isUpdateCustomerDetail is set, and contact and sales-order picks also recompute the
     * approver.
     */
    @Override
    public void onObjectSelect(String refId, String objectName,
                               String selectAction, String workOrderRefName, boolean isNoCustomer,
                               String tag, ViewGroup parentView) {
        String objectType = selectAction;
        super.onObjectSelect(refId, objectName, selectAction, workOrderRefName, isNoCustomer, tag,
                parentView);
        if (parentView != null) {
            // A non-null parentView replaces pageContainer, which every later lookup in this class
            // uses.
            this.pageContainer = parentView;
        }
        // A dependent title such as "WorkOrder Customer Contacts_<id>_<name>" and the plain
        // "Contacts" title land in the same case. Sales-order titles are folded to "SalesOrder" in
        // the same way.
        if (selectAction.contains("Contacts")) {
            objectType = "Contacts";
        }
        if (objectType.contains("SalesOrder")) {
            objectType = "SalesOrder";
        }
        // Stored before the switch because updateCustomerDetails, reached from the customer case,
        // reads refId and objectName.
        this.refId = refId;
        this.objectName = objectName;
        ViewGroup otherAppViewGroup = null;
        switch (objectType) {

            case "Select items":
                otherAppViewGroup = (ViewGroup) this.pageContainer
                        .findViewWithTag("itemServiceName~container");
                break;

            // Customer picks update nothing else here unless isUpdateCustomerDetail is true.
            // onAlertResponse also reaches updateCustomerDetails on a positive
            // "customerValidation" answer, and it uses the selection stored above.
            case "Select CustomerName":
                if(isUpdateCustomerDetail){
                    updateCustomerDetails();
                }
                break;

            // A picked contact with at least one email address becomes the approver. Without one,
            // updateCustomerValue makes the customer the approver. Both steps are skipped in
            // advanced search, with approvals off, or when objectDetail is null.
            case "Contacts":
                otherAppViewGroup = (ViewGroup) this.pageContainer
                        .findViewWithTag("contactName~container");
                ViewGroup approverViewGroup = (ViewGroup) this.pageContainer
                        .findViewWithTag("approverObjectRefName~container");
                if (objectDetail != null) {
                    JSONArray emailAddresses = objectDetail.optJSONArray("emailAddresses");
                    boolean isApproverEnabled = "Y".equals(renderHelper.getApproverEnabled());
                    boolean isAdvancedSearch = "AdvancedSearch".equals(actionType);

                    if (isApproverEnabled && !isAdvancedSearch) {
                        if (emailAddresses != null && emailAddresses.length() > 0)
                            setApproverName(approverViewGroup, objectDetail, "contact");
                        else
                            updateCustomerValue(context, "selectContact");
                    }
                }
                break;

            case "Select Case":
                otherAppViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("caseNumber~container");
                break;

            case "SalesOrder":
                otherAppViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("salesOrderNumber~container");
                // Only the plain "Select SalesOrder" pick outside advanced search also sets the
                // customer. The customer comes from appCrmAccount's accountId, accountName and
                // objectId when present, else from customerId and customerName with the customers
                // object id. The address list is emptied, the customer is fetched to reload
                // addresses, and it becomes the approver.
                if(objectDetail != null) {
                    if ("Select SalesOrder".equals(selectAction) && !"AdvancedSearch".equals(actionType)) {
                        String customerId = "";
                        String customerName = "";
                        String customerObjectId;

                        JSONObject customerObj = objectDetail.optJSONObject("appCrmAccount");
                        if (customerObj != null) {
                            customerId = customerObj.optString("accountId");
                            customerName = customerObj.optString("accountName");
                            customerObjectId = customerObj.optString("objectId");
                        }else{
                            customerId = objectDetail.optString("customerId");
                            customerName = objectDetail.optString("customerName");
                            customerObjectId = String.valueOf(AppConstants.OBJECT_CUSTOMERS);
                        }
                        ViewGroup customerContainer = (ViewGroup) this.pageContainer.findViewWithTag("customerName~container");

                        serviceAddressesList.clear();
                        getCustomerById(customerId, "getCustomerById");
                        DataPopulation.updateSearchSelectValue(customerContainer, customerName, customerId,
                                null);

                        ViewGroup customerApproverViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("approverObjectRefName~container");
                        JSONObject customerObject = new JSONObject();
                        try {
                            customerObject.put("customerName", customerName);
                            customerObject.put("customerId", customerId);
                            customerObject.put("objectId",customerObjectId);
                            setApproverName(customerApproverViewGroup, customerObject, "customer");
                        } catch (JSONException e) {
                            Log.d("WorkOrderCreate", "onObjectSelect: "+e.getMessage());
                        }

                    }
                }
                break;

            case "Sales Rep":
                otherAppViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("respondedBy~container");
                break;
        }
        // Sales Rep names arrive as "name~~dependentId" and are split; other pickers fill the
        // field with the name and ref id only. The reference-field name is the container tag
        // before the first "~", so "contactName~container" gives "contactName".
        if (otherAppViewGroup != null && !"Select CustomerName".equals(objectType)) {
            if ("Sales Rep".equals(objectType)){
                String[] value = objectName.split("~~");
                DataPopulation.updateSearchSelectValue(otherAppViewGroup, value[0], refId, value[1]);
            }else {
                DataPopulation.updateSearchSelectValue(otherAppViewGroup, objectName, refId,
                        null);
            }
            String fieldName = ((String) otherAppViewGroup.getTag()).split("~")[0];
            if (fieldName != null) {
                commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField, tag,
                        fieldName, this.pageContainer, refId, null, false,
                        actionType, layoutGeneration, objectId);
            }
        }
        // An assigned employee whose manager approves: load that employee's manager as approver
        if ("Assigned To".equals(objectType) && "Y".equals(renderHelper.getApproverEnabled())
                && !"AdvancedSearch".equals(actionType) && "EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())
                && "8".equals(objectName.split("~~")[1])) {
            getApprovarById(refId);
        }
    }

    /**
     * Applies a newly chosen customer, using refId, objectName and the inherited objectDetail from
     * the last selection. Outside advanced search it sets the approver, clears the sales order,
     * rebuilds the address list, sets or requests the price list and requests item prices. In
     * every mode it then fills the customer field and its reference fields.
     */
    private void updateCustomerDetails(){
        ViewGroup customerViewGroup = (ViewGroup) pageContainer
                .findViewWithTag("customerName~container");
        ViewGroup approverViewGroup = (ViewGroup) this.pageContainer
                .findViewWithTag("approverObjectRefName~container");
        boolean isAdvancedSearch = "AdvancedSearch".equals(actionType);
        String priceListId = "";
        if (!isAdvancedSearch) {
            serviceAddressesList.clear();
            boolean isApproverEnabled = "Y".equals(renderHelper.getApproverEnabled());
            if (isApproverEnabled){
                setApproverName(approverViewGroup, objectDetail, "customer");
            }

            // The sales order is cleared first. setDefaultAddress then empties the list to its
            // placeholder before updateAddressDetails appends the new customer's addresses, which
            // selects the first real address.
            resetSaleOrder();
            setDefaultAddress();
            updateAddressDetails(objectDetail);

            ViewGroup priceListViewGroup = (ViewGroup) this.pageContainer.findViewWithTag("priceListName~container");
            String priceListName = objectDetail.optString("priceListName");
            priceListId = objectDetail.optString("priceListId");

            // The price list is set only when its field is visible. It is taken from the customer
            // detail when both id and name are present. Otherwise the field is cleared and the
            // customer is requested again under "customerByCustomerId", whose reply fills the
            // price list.
            if(priceListViewGroup != null && priceListViewGroup.getVisibility() == View.VISIBLE){
                if (priceListId != null && !"".equals(priceListId) && priceListName != null && !"".equals(priceListName)) {
                    DataPopulation.updateSearchSelectValue(priceListViewGroup, priceListName,
                            priceListId, null);
                } else {

                    TextView priceListLabelView = (TextView)priceListViewGroup.findViewById(R.id.tv_value);
                    ImageView imageView = (ImageView) priceListViewGroup.findViewById(R.id.iv_remove);

                    priceListLabelView.setText("");
                    priceListLabelView.setTag(null);
                    imageView.setImageResource(R.drawable.ic_action_next_item);

                    ConnectionList connectionList = new ConnectionList();
                    connectionList.add(new VelvizaNameValuePair("customerId", refId));
                    connectionList.add(new VelvizaNameValuePair("sessionKey",
                            VelvizaGlobalConfigData.getSessionKey()));
                    commonUtil.executeHttpCall(context,
                            "dao/v6/customers?a=getCustomerByCustomerId",
                            connectionList,this, "get",
                            "customerByCustomerId",false);
                }
            }
            // Item prices are requested with the price list id read from the customer detail. That
            // id is empty when the detail has none, even if the fallback request above fills the
            // field later.
            setItemPriceList(refId, priceListId);
        }

        if(customerViewGroup != null) {
            // The price list id is passed as the customer field's dependent value; in advanced
            // search it stays empty. The reference-field name is the container tag before its
            // first "~".
            DataPopulation.updateSearchSelectValue(customerViewGroup, objectName, refId,
                    priceListId);
            String tag = ((String) customerViewGroup.getTag()).split("~")[0];
            commonUtil.setReferenceAppFieldValue(layoutGeneration.referenceAppField,
                    objectDetail.toString(), tag, this.pageContainer, refId, null, false, actionType,layoutGeneration,objectId);
        }
    }

    /**
     * Fills the approver field from a contact or customer JSON, only for the "CUSTOMER_MANAGER"
     * approver type. The third parameter holds the kind string "contact" or "customer", not an
     * object id. A contact's name is contactName or else "firstName lastName", with the contacts
     * object id. A customer supplies its own name, id and object id.
     */
    private void setApproverName(ViewGroup approverViewGroup, JSONObject jsonObject, String objectId){
        String approverType = renderHelper.getApproverType();
        if("CUSTOMER_MANAGER".equals(approverType) && approverViewGroup != null){
            EditText approverEditText = (EditText) approverViewGroup.findViewById(R.id.et_value);
            if (approverEditText != null && jsonObject != null) {
                if ("contact".equals(objectId)) {
                    if(jsonObject.has("contactName")) {
                        approverRefName = jsonObject.optString("contactName");
                    }else {
                        approverRefName = jsonObject.optString("firstName") + " " + jsonObject.optString("lastName");
                    }
                    approverObjectRefId = jsonObject.optString("contactId");
                    approverObjectId = String.valueOf(AppConstants.OBJECT_CONTACTS);
                } else if ("customer".equals(objectId)) {
                    approverRefName = jsonObject.optString("customerName");
                    approverObjectRefId = jsonObject.optString("customerId");
                    approverObjectId = jsonObject.optString("objectId");
                }
                approverEditText.setText(approverRefName);
                // The "refId||objectId" tag is written only when both ids are non-empty. The text
                // is written in every case, even when empty.
                if (approverObjectRefId != null && approverObjectId != null && !"".equals(approverObjectRefId) && !"".equals(approverObjectId)) {
                    approverEditText.setTag(approverObjectRefId + "||" + approverObjectId);
                }
            }
        }
    }

    /**
     * Applies the number field rules. A mandatory number shows the required marker outside
     * advanced search; otherwise the label turns black. Auto-numbering shows the "Auto generated
     * number" hint, clears the field outside Edit and disables it outside advanced search. Manual
     * numbering uses the label as hint, clears the field outside Edit, disables it in Edit and
     * enables it otherwise.
     */
    private void updateWorkOrderNumberSetting(TextView workOrderNumberValue, TextView labelView, View requiredImage){

        if(labelView != null && jsonToView.isWorkOrderNumberMandatory() && !"AdvancedSearch".equals(actionType)){
            requiredImage.setVisibility(View.VISIBLE);
        }else if(labelView != null){
            labelView.setTextColor(Color.BLACK);
        }

        if(workOrderNumberValue != null) {
            if ("Y".equals(renderHelper.getIsAutoGenerate())) {
                workOrderNumberValue.setHint("Auto generated number");
                if (isWorkOrderEditable && !"Edit".equals(actionType)) {
                    workOrderNumberValue.setText("");
                }
                if(!"AdvancedSearch".equals(actionType)) {
                    workOrderNumberValue.setEnabled(false);
                    workOrderNumberValue.setFocusable(false);
                }
            }else if(labelView != null) {
                if (isWorkOrderEditable  && !"Edit".equals(actionType)) {
                    workOrderNumberValue.setText("");
                }
                workOrderNumberValue.setHint(labelView.getText().toString());
                if (isWorkOrderEditable) {
                    if ("Edit".equals(actionType)) {
                        workOrderNumberValue.clearFocus();
                        workOrderNumberValue.setEnabled(false);
                        workOrderNumberValue.setFocusable(false);
                        workOrderNumberValue.setFocusableInTouchMode(false);
                    }else {
                        workOrderNumberValue.clearFocus();
                        workOrderNumberValue.setEnabled(true);
                        workOrderNumberValue.setFocusable(true);
                        workOrderNumberValue.setFocusableInTouchMode(true);
                    }
                }
            }
        }
    }
    /**
     * When the form becomes visible again before a create has succeeded, the action bar title is
     * reset for the mode. Edit shows "Edit <app>" with the record name, the two convert modes show
     * "Create <app> from <source>", and any other mode shows "Create <app>". The source name falls
     * back to "Estimate" or "Case" when no singular name is configured.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && !isCreated){
            VelvizaHomePage velvizaHomePage = (VelvizaHomePage) getActivity();
            if(velvizaHomePage != null){
                if("Edit".equals(actionType)){
                    velvizaHomePage.updateActionBarDetails(objectRefName, "Edit " + renderHelper.getSingularAppName());
                }else if("WorkOrderConvert".equals(actionType)){
                    String appName =  AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) : "Estimate";
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " from " + appName, null);
                }else if("CaseConvert".equals(actionType)){
                    // CaseConvert names its source from the "fromObjectId" argument, so the title
                    // follows whichever object the case conversion came from.
                    String fromObject = getArguments().getString("fromObjectId", null);
                    String appName;
                    if(fromObject != null && !"".equals(fromObject) && AppCommonUtil.getSingularAppName(fromObject) != null){
                        appName =  AppCommonUtil.getSingularAppName(fromObject);
                    }else {
                        appName = "Case";
                    }
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName() + " from " + appName, null);

                }else{
                    velvizaHomePage.updateActionBarDetails("Create " + renderHelper.getSingularAppName(), null);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onHttpResponse(final String responseString, final String header) throws JSONException, ParseException {
        // Dispatches replies by header after the parent has seen them. Empty replies and the
        // "Settings Updated" reply are ignored. Every other reply, whatever its header, ends with
        // the progress overlay removed.
        super.onHttpResponse(responseString, header);
        if(responseString != null && !"".equals(responseString.trim()) && !("Settings Updated").equals(responseString)) {
            if ("CreateWorkOrder".equals(header)) {
                JSONObject jsonObject = new JSONObject(responseString);
                String status = jsonObject.optString("status");
                // A "FAILURE" status is reported with the same "number already exists" message as
                // the explicit duplicate-number status, and nothing else happens.
                if ("FAILURE".equals(status) || "Number already exists".equals(status)) {
                    new AlertDialogUtil().alertDialogBuilder(context, "Error", renderHelper.getSingularAppName() + " number already exists.",
                            1, this, "createFail", 0, null);
                } else {
                    // The created record is the "data" object when present, otherwise the whole
                    // reply.
                    JSONObject dataObject;
                    if (jsonObject.has("data")) {
                        dataObject = jsonObject.optJSONObject("data");
                    } else {
                        dataObject = jsonObject;
                    }
                    // isCreated stops onHiddenChanged from retitling the action bar once the work
                    // order exists.
                    isCreated = true;
                    String fragmentName = getArguments().getString("fragmentName", null);
                    AppUtil.updateLastFechedDate(context, AppConstants.OBJECT_WORKODERS);
                    if (dataObject != null) {

                        if (("WorkOrderConvert").equals(actionType)) {
                            String estConversion = context.getResources().getString(R.string.estimate_string);
                            String estimateString = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_ESTIMATES)) : estConversion;
                            Toast.makeText(context, estimateString + " " + getString(R.string.converted_string) + " to " + renderHelper.getSingularAppName() + ".", Toast.LENGTH_LONG).show();
                        } else if(("CaseConvert").equals(actionType)) {
                            String caseConversion = context.getResources().getString(R.string._case);
                            String caseString = AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_CASES)) != null ? AppCommonUtil.getSingularAppName(String.valueOf(AppConstants.OBJECT_CASES)) : caseConversion;
                            Toast.makeText(context, caseString + " " + getString(R.string.converted_string) + " " + getString(R.string.to) + " " + renderHelper.getSingularAppName() + ".",
                                    Toast.LENGTH_LONG).show();
                        }

                        else {
                            // The plain create toast uses the fragment's getString, which throws
                            // IllegalStateException when the fragment is detached. The fallback
                            // then retries through the activity, but only while the fragment is
                            // still added.
                            try {
                                Toast.makeText(context, renderHelper.getSingularAppName() +
                                        " " + getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                            }
                            catch(IllegalStateException e) {
                                if(isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(), renderHelper.getSingularAppName() +
                                            " " + getActivity().getString(R.string.created) + ".", Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        // With a calling fragment name, and isFromThreeSixty unset, that fragment
                        // is flagged to refresh, and also to reload the page for the two convert
                        // modes. onAppClick then receives the new record as a one-element list.
                        // With isFromThreeSixty set, the form is popped off the back stack
                        // instead.
                        if (fragmentName != null && !"".equals(fragmentName) && !isFromThreeSixty) {
                            Fragment targetFragment = getFragmentManager().findFragmentByTag(fragmentName);
                            List<String> object = new ArrayList<>();
                            if (targetFragment != null && targetFragment.getArguments() != null) {
                                targetFragment.getArguments().putBoolean("isRefresh", true);
                                if (("WorkOrderConvert").equals(actionType) || ("CaseConvert").equals(actionType)) {
                                    targetFragment.getArguments().putBoolean("refresh_page", true);
                                }
                                targetFragment.getArguments().putBoolean("isCreate", true);
                            }
                            object.add(dataObject.toString());
                            onAppClick(object, AppConstants.OBJECT_WORKODERS);
                        } else if (isFromThreeSixty) {
                            getFragmentManager().popBackStackImmediate();
                            ProgressOverlay.removeProgress();
                        }
                        // Custom conversion additionally sets both refresh flags on the calling
                        // fragment.
                        if (("CustomConversion").equals(actionType) && fragmentName != null && !"".equals(fragmentName)) {
                            Fragment targetFragment = getFragmentManager().findFragmentByTag(fragmentName);
                            if (targetFragment != null) {
                                targetFragment.getArguments().putBoolean("isRefresh", true);
                                targetFragment.getArguments().putBoolean("refresh_page", true);
                            }
                        }
                    }
                }
            } else if ("getCustomerById".equals(header)) {
                // Customer reply: the address list is reset to its placeholder and the customer's
                // addresses are appended, which selects the first real address.
                JSONObject jsonObject = new JSONObject(responseString);
                setDefaultAddress();
                updateAddressDetails(jsonObject);

            } else if ("getCustomerByIdConvert".equals(header)) {
                // The convert variant also re-fills the customer field with its price list id and
                // makes the customer the approver. For custom conversions whose source has no
                // priceListId, the header price list is taken from the customer when pricing is
                // header-level.
                JSONObject jsonObject = new JSONObject(responseString);
                setDefaultAddress();
                updateAddressDetails(jsonObject);
                ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
                DataPopulation.updateSearchSelectValue(customerContainer,
                        jsonObject.optString("customerName"), jsonObject.optString("customerId"), jsonObject.optString("priceListId"));
                ViewGroup approverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
                if (approverObjectRefName != null) {
                    setApproverName(approverObjectRefName, jsonObject, "customer");
                }
                if (actionType != null && (("CustomConversion").equals(actionType) || isCustomConversion)&& (indexObject == null || ("").equals(indexObject.optString("priceListId").trim()))) {
                    String priceLevel = commonUtil.getPriceLevel(indexObject, context,objectId);
                    ViewGroup container = pageContainer.findViewWithTag("priceListName~container");
                    if (container != null) {
                        if (("HEADER_LEVEL").equals(priceLevel)) {
                            String priceListName = jsonObject.optString("priceListName");
                            String priceListId = jsonObject.optString("priceListId");
                            if (priceListId != null && !"".equals(priceListId.trim()) && priceListName != null && !"".equals(priceListName.trim())) {
                                DataPopulation.updateSearchSelectValue(container, priceListName, priceListId, null);
                            }
                        }
                    }
                }

            } else if ("getContactById".equals(header)) {
                // Contact reply makes the contact the approver, subject to the "CUSTOMER_MANAGER"
                // rule in setApproverName.
                JSONObject jsonObject = new JSONObject(responseString);
                ViewGroup approverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
                if (approverObjectRefName != null) {
                    setApproverName(approverObjectRefName, jsonObject, "contact");
                }

            } else if ("getWorkOrderById".equals(header)) {
                // First step of the edit chain: the work order reply's customerId triggers the
                // customer fetch under "getEditCustomerById".
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject.has("customerId")) {
                    getCustomerById(dataObject.optString("customerId"), "getEditCustomerById");
                }
            } else if ("getEditCustomerById".equals(header)) {
                // Second step of the edit chain. The customer's addresses are appended and the
                // saved service location is selected from the index object. This branch does not
                // reset the list, so it builds on the placeholder that Edit put there earlier.
                JSONObject jsonObject = new JSONObject(responseString);
                updateAddressDetails(jsonObject);
                populateSpinnerFields(getIndexObject());
                ViewGroup customerContainer = pageContainer.findViewWithTag("customerName~container");
                DataPopulation.updateSearchSelectValue(customerContainer,
                        jsonObject.optString("customerName"), jsonObject.optString("customerId"), jsonObject.optString("priceListId"));

            }else if ("ApprovarDetails".equals(header)) {
                // The manager reply's name and id, with object id "8", become the approver. The
                // text is set even when the tag is not.
                ViewGroup approverObjectRefName = pageContainer.findViewWithTag("approverObjectRefName~container");
                JSONObject jsonObject = new JSONObject(responseString);
                if (approverObjectRefName != null) {
                    EditText et_value = approverObjectRefName.findViewById(R.id.et_value);
                    if (et_value != null) {
                        if (DefaultConstants.getDefaultConstantsInstance() != null) {

                               approverRefName = jsonObject.optString("name");
                                approverObjectRefId = jsonObject.optString("id");
                                approverObjectId = "8";

                            et_value.setText(approverRefName );

                            if (approverObjectRefId != null && approverObjectId != null
                                    && !("").equals(approverObjectRefId) && !("").equals(approverObjectId)) {

                                et_value.setTag(approverObjectRefId + "||" + approverObjectId);
                            }

                        }
                    }

                }
            }
            else if ("customerPriceList".equals(header)) {
                // Price-list reply for item lines: the prices are applied to the "itemList" rows
                // and the subtotal is recalculated.
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject dataObject = jsonObject.optJSONObject("data");
                commonUtil.populateItemPrice(dataObject, sections, objectId, actionType, pageContainer, "itemList");
                subTotalCalculation(sections);
            } else if ("customerByCustomerId".equals(header)) {
                // Reply to the fallback request in updateCustomerDetails; it fills the header
                // price list with the customer's price list.
                ViewGroup priceContainer = pageContainer.findViewWithTag("priceListName~container");
                JSONObject jsonObject = new JSONObject(responseString);
                String priceListId = jsonObject.optString("priceListId");
                DataPopulation.updateSearchSelectValue(priceContainer, jsonObject.optString("priceListName"), priceListId, null);
            }
            ProgressOverlay.removeProgress();
        }
    }

    /**
     * Selects the service location address of the edited work order in the spinner.
     *
     * @param jsonObject The JSONObject representing the edited work order.
     */
    public void populateSpinnerFields(JSONObject jsonObject) {
        // Selects the saved service location. The same comma-joined text that updateAddressDetails
        // uses for entry names is built and compared with each entry's name. Index 0 is selected
        // first, so when nothing matches the placeholder stays selected.
        if (jsonObject != null && jsonObject.length() != 0) {
            Spinner billAddressSpinner = pageContainer.findViewWithTag("service Location Address");
            if (billAddressSpinner != null) {
                JSONObject billAddressObject = jsonObject.optJSONObject("serviceLocationAddress");
                StringBuilder addressBuffer = setAddressFields(billAddressObject);
                billAddressSpinner.setSelection(0);
                for (int i = 0; i < billAddressSpinner.getAdapter().getCount(); i++) {
                    DropDown dropDown = (DropDown) billAddressSpinner.getItemAtPosition(i);
                    if (addressBuffer.toString().equals(dropDown.getName())) {
                        billAddressSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Populates the spinner with address data.
     *
     * @param jsonObject The JSONObject containing the addresses data.
     */
    public void updateAddressDetails(JSONObject jsonObject) {
        // Appends each address in "addresses" to serviceAddressesList with its id, joined text and
        // JSON, then installs a new adapter over the whole list. It never clears the list itself,
        // which is why the reply handlers call setDefaultAddress first. With more than one entry,
        // index 1 is selected, the first address after the placeholder; otherwise index 0.
        if (jsonObject != null) {
            JSONArray addressArray = jsonObject.optJSONArray("addresses");
            JSONObject addressObject;
            if (addressArray != null && addressArray.length() > 0) {
                for (int i = 0; i < addressArray.length(); i++) {
                    addressObject = addressArray.optJSONObject(i);
                    if (addressObject != null) {
                        String addressId = addressObject.optString("addressId");
                        StringBuilder addressBuffer = setAddressFields(addressObject);
                        DropDown drDown = new DropDown();
                        drDown.setId(addressId);
                        drDown.setName(addressBuffer.toString());
                        drDown.setJsonObject(addressObject);
                        serviceAddressesList.add(drDown);
                    }
                }
            }
            Spinner serviceAddressSpinner = pageContainer.findViewWithTag("service Location Address");
            if (serviceAddressSpinner != null) {
                serviceAddressSpinner.setAdapter(new AppCommonUtil.FillDropDownData(context, android.R.layout.simple_spinner_item, serviceAddressesList));
                if (serviceAddressesList != null && serviceAddressesList.size() > 1) {
                    serviceAddressSpinner.setSelection(1);
                } else if (serviceAddressesList != null) {
                    serviceAddressSpinner.setSelection(0);
                }
            }

        }
    }

    /**
     * Sets the default address when populating the spinner.
     */
    public void setDefaultAddress() {
        // Resets the list to a single "Select One" entry. The spinner shows it only after the next
        // updateAddressDetails installs an adapter.
        serviceAddressesList.clear();
        DropDown drDown = new DropDown();
        drDown.setName("Select One");
        serviceAddressesList.add(drDown);
    }

    /**
     * Builds a comma-separated address text from the address fields.
     *
     * @param addressObject The JSONObject that has the address data.
     */
    private StringBuilder setAddressFields(JSONObject addressObject) {
        StringBuilder addressBuffer = new StringBuilder();
        if (addressObject != null) {
            String addressLine1Obj = addressObject.optString("addressLine1");
            String addressLine2Obj = addressObject.optString("addressLine2");
            String city = addressObject.optString("city");
            String county = addressObject.optString("county");
            String state = addressObject.optString("state");
            String countryName = addressObject.optString("countryName");
            String postalCode = addressObject.optString("zipCode");

            if (!"".equals(addressLine1Obj)) {
                addressBuffer.append(addressLine1Obj);
            }
            if (!"".equals(addressLine2Obj)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(addressLine2Obj);
            }
            if (!"".equals(city)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(city);
            }
            if (!"".equals(county)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(county);
            }
            if (!"".equals(state)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(state);
            }
            if (!"".equals(countryName)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(countryName);
            }
            if (!"".equals(postalCode)) {
                if (addressBuffer.length() != 0) {
                    addressBuffer.append(",");
                }
                addressBuffer.append(postalCode);
            }
        }
        return addressBuffer;
    }

    /**
     * Make a call to fetch the Customer Details for the given customer id.
     *
     * @param customerId The Customer Id.
     * @param actionName The header the response is delivered with.
     */
    public void getCustomerById(String customerId, final String actionName) {
        // Requests the customer by id. actionName is the header its reply arrives under, and
        // onHttpResponse treats "getCustomerById", "getCustomerByIdConvert" and
        // "getEditCustomerById" differently.
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("customerId", customerId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/customers?a=getById", connectionList, this, "get",
                actionName, false);
    }

    public void getContactById(String contactId) {
        // Requests a contact by id; the reply arrives as "getContactById" and can make the contact
        // the approver.
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("contactId", contactId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/contacts?a=getById", connectionList, this, "get",
                "getContactById", false);
    }

    public void getApprovarById(String employeeId) {
        // Requests approver details for an employee id. The reply arrives as "ApprovarDetails" and
        // overwrites the shared approver fields.
        final ConnectionList connectionList = new ConnectionList();
        connectionList.add(new VelvizaNameValuePair("employeeId", employeeId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getApproverDetails",
                connectionList, this, "get", "ApprovarDetails", false);
    }

    /**
     * Recomputes per-line tax and the header tax total from the amounts on screen. Level and type
     * come from the settings for Create and CaseConvert, and from the saved record for Edit,
     * CustomConversion and WorkOrderConvert; other modes compute nothing. Each line amount is
     * reduced by its discount, taxed, and written to the line's tax field; the total goes to
     * "taxAmount~container".
     */
    public void taxAmountCalculation(Context context, List<Section> sectionsList, JSONObject taxCodeObj, String disFunction, LayoutGeneration layoutGeneration) {
        if (null == commonUtil) {
            commonUtil = new AppCommonUtil(context);
        }
        ViewGroup discountTypeContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container");

        Double taxAmount = 0.0d;
        String taxationLevel;
        String discountLevel;

        String taxTypeLevel = "";
        String taxType = "";

        // A fresh helper is assigned before settings are read, as in the other calculation
        // methods.
        renderHelper = new WorkOrderHelper(context);
        String currencyCode = DefaultConstants.getDefaultConstantsInstance().getUserData().getCurrencyCode();


        if ("Create".equals(disFunction) || "CaseConvert".equals(disFunction)) {
            taxationLevel = renderHelper.getTaxationLevel();
            taxType = renderHelper.getTaxationType();
            discountLevel = renderHelper.getDiscountLevel();

        } else if ("Edit".equals(disFunction) || "CustomConversion".equals(disFunction) || "WorkOrderConvert".equals(disFunction)) {
            if (null != taxCodeObj) {
                commonUtil = new AppCommonUtil(context);
                taxTypeLevel = commonUtil.taxCodeLevel(taxCodeObj, AppConstants.OBJECT_WORKODERS);


                discountLevel = commonUtil.getDiscountLevel(taxCodeObj, context, AppConstants.OBJECT_WORKODERS);

                if (null != taxTypeLevel) {
                    // A header-level record takes its tax type from the saved tax id. A
                    // "SINGLE_TAX" result is widened to the configured taxation type unless that
                    // is "NO_TAX", so such a record under "MULTI_TAX" settings follows the
                    // multi-tax branch.
                    if ("HeaderLevel".equals(taxTypeLevel)) {
                        String taxId = taxCodeObj.optString("taxId");
                        taxType = commonUtil.setTaxationType(taxId, AppConstants.OBJECT_WORKODERS);
                        if ("SINGLE_TAX".equals(taxType)) {
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())) {
                                taxType = renderHelper.getTaxationType();
                            }
                        }
                        taxationLevel = "HEADER_LEVEL";
                    } else if ("LineLevel".equals(taxTypeLevel)) {

                        // A line-level record takes its type from the saved lines through
                        // getLineTaxType, with the same widening to the configured type.
                        taxType = commonUtil.getLineTaxType(taxCodeObj, AppConstants.OBJECT_WORKODERS);

                        if ("SINGLE_TAX".equals(taxType)) {
                            if (!"NO_TAX".equals(renderHelper.getTaxationType())) {
                                taxType = renderHelper.getTaxationType();
                            }
                        }
                        taxationLevel = "LINE_LEVEL";
                    } else if ("NoTax".equals(taxTypeLevel)) {
                        taxType = renderHelper.getTaxationType();
                        taxationLevel = renderHelper.getTaxationLevel();
                    } else {
                        taxationLevel = "";
                        taxType = "";
                    }
                } else {
                    taxType = "";
                    taxationLevel = "";
                }
            } else {
                taxType = "";
                taxationLevel = "";
                discountLevel = "";
            }
        } else {
            taxType = "";
            taxationLevel = "";
            discountLevel = "";
        }

        // The subtotal is read once, from its field. Only the proportional header Fixed discount
        // in the line-level branches uses it, and empty or "." counts as 0.
        ViewGroup subtotalContainer = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
        double subTotal = 0.0d;
        if (null != subtotalContainer) {
            EditText subTotalText = subtotalContainer.findViewById(R.id.et_value);
            if (null != subTotalText) {
                String subTotalAmount = subTotalText.getText().toString();
                subTotalAmount = "".equals(subTotalAmount) || ".".equals(subTotalAmount) ? "0" : subTotalAmount;
                subTotal = Double.parseDouble(subTotalAmount);
            }
        }

        // Header-level single tax taxes every line with the header tax code's rate, read from the
        // DropDown on the header tax code value.
        if ("HEADER_LEVEL".equals(taxationLevel) && ("SINGLE_TAX".equals(taxType))) {
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            // Line tags differ by line type: service lines use
                                            // serviceAmount and serviceTax, item lines use
                                            // itemAmount and itemTax. The discount type container
                                            // follows the same "discountType~container~<rowId>"
                                            // pattern for both.
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            // Lines without both an amount container and a tax
                                            // container are skipped and contribute nothing to the
                                            // total.
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    // discountValue starts as the line amount and, after
                                                    // the discount step, holds the amount to be taxed.
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    // Header-level discounts read the page's first
                                                    // "discountType" spinner, and line-level ones read
                                                    // the row's own.
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    // A "%" discount subtracts that percentage of the
                                                    // line, so 200 at 10% is taxed on 180. A header
                                                    // "Fixed" discount is split evenly over the counted
                                                    // rows: 30 over three rows takes 10 from each line.
                                                    // A line-level Fixed discount subtracts the row's
                                                    // own value.
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        object = 0.0D;
                                                        // getNoOfRows walks every line section again for
                                                        // each row, so the split uses the row count at the
                                                        // time of this call.
                                                        int taxRows = getNoOfRows(sectionsList);
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            String discountAmount = getDiscountAmount(discountValue, discountTypeContainer);
                                                            if (taxRows >= 1) {
                                                                object = AppUtil.parseDouble(discountAmount) / taxRows;
                                                            }
                                                        } else {
                                                            object = AppUtil.parseDouble(getDiscountAmount(discountValue, discountContainer));
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - (Double) object;
                                                        discountValue = String.valueOf(itemTotal);
                                                    }


                                                    // The tax rate comes from the header tax code's
                                                    // DropDown: getTypeCode gives "PERCENTAGE" or
                                                    // "FIXED", and getType gives the rate, with an empty
                                                    // rate treated as 0.
                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");

                                                    TextView valueTxt = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxValue = dropDown.getTypeCode();
                                                            String type = dropDown.getType();
                                                            if ("".equals(type)) {
                                                                type = "0.0";
                                                            }

                                                            // A percentage tax adds to both the line and the
                                                            // running total, so 180 at 5% adds 9. A fixed tax
                                                            // applies only to positive amounts and is converted
                                                            // to the form's currency. It replaces the running
                                                            // total rather than adding to it, so the header
                                                            // total carries one fixed amount while each line
                                                            // field shows it in full.
                                                            if ("PERCENTAGE".equals(taxValue)) {
                                                                double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                taxAmount = taxAmount + tax;
                                                                itemAmount = itemAmount + tax;
                                                            } else if ("FIXED".equals(taxValue)) {
                                                                if (Double.parseDouble(discountValue) > 0) {
                                                                    double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                    taxAmount = tax;
                                                                    itemAmount = itemAmount + tax;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The line's tax field gets the unformatted double,
                                                // such as "9.0", and that field's dependencies are
                                                // re-run.
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, null, layoutGeneration);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("LINE_LEVEL".equals(taxationLevel) && "SINGLE_TAX".equals(taxType)) {
            // Line-level single tax taxes each row with its own tax code from
            // "taxCode~container~<rowId>". Fixed taxes add to the total for every row that has a
            // positive amount.
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = (EditText) viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = (EditText) taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = (TextView) taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        // In the line-level branches a header Fixed discount
                                                        // is spread by each line's share of the subtotal
                                                        // instead of evenly. With a subtotal of 400, a 100
                                                        // line under a header discount of 40 is taxed on 90.
                                                        // A zero subtotal leaves the line undiscounted.
                                                        // Line-level Fixed discounts subtract the row's
                                                        // value directly.
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            // Header discount is spread over the lines in proportion to the subtotal
                                                            Double discountAmount = subTotal != 0 ? (Double) AppUtil.parseDouble(discountValue) - AppUtil.parseDouble(discountValue) / subTotal * AppUtil.parseDouble((String) object) : AppUtil.parseDouble(discountValue);
                                                            discountValue = String.valueOf(discountAmount);
                                                        } else {
                                                            discountValue = String.valueOf(AppUtil.parseDouble(discountValue) - AppUtil.parseDouble((String) object));
                                                        }
                                                    }


                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + attr);

                                                    TextView valueTxt = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = (TextView) taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxValue = dropDown.getTypeCode();
                                                            String type = dropDown.getType();
                                                            if ("".equals(type)) {
                                                                type = "0.0";
                                                            }

                                                            if ("PERCENTAGE".equals(taxValue)) {
                                                                double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                taxAmount = taxAmount + tax;
                                                                itemAmount = itemAmount + tax;
                                                            } else if ("FIXED".equals(taxValue)) {
                                                                if (Double.parseDouble(discountValue) > 0) {
                                                                    double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                    taxAmount = taxAmount + tax;
                                                                    itemAmount = itemAmount + tax;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    // The row id is passed to the dependency call here,
                                                    // unlike the header branches, which pass null.
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, attr, layoutGeneration);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("HEADER_LEVEL".equals(taxationLevel) && ("MULTI_TAX".equals(taxType))) {
            // Header-level multi tax uses the header tax code, which may be a single rate or a tax
            // group. A single rate, marked by subject "N", is applied as in the header single-tax
            // branch. A group lists member tax ids in getObjectArray and is applied as "FLAT" or
            // "STACKED" according to getTypeCode, with each member's rate and type read from the
            // config map.
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = (EditText) viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = (EditText) taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = (TextView) taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        // Header Fixed discounts are split evenly over the
                                                        // counted rows here, as in the header single-tax
                                                        // branch.
                                                        object = 0.0D;
                                                        int taxRows = getNoOfRows(sectionsList);
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            String discountAmount = getDiscountAmount(discountValue, discountTypeContainer);
                                                            if (taxRows >= 1) {
                                                                object = AppUtil.parseDouble(discountAmount) / taxRows;
                                                            }
                                                        } else {
                                                            object = AppUtil.parseDouble(getDiscountAmount(discountValue, discountContainer));
                                                        }
                                                        itemTotal = AppUtil.parseDouble(discountValue) - (Double) object;
                                                        discountValue = String.valueOf(itemTotal);
                                                    }
                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container");
                                                    TextView valueTxt = null;
                                                    JSONArray taxCodeList = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = (TextView) taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxType1 = dropDown.getTypeCode();
                                                            taxCodeList = dropDown.getObjectArray();
                                                            String isTaxGroup = dropDown.getSubject();

                                                            if ("N".equalsIgnoreCase(isTaxGroup)) {
                                                                String taxValue = dropDown.getTypeCode();
                                                                String type = dropDown.getType();

                                                                if ("PERCENTAGE".equals(taxValue)) {
                                                                    double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                    taxAmount = taxAmount + tax;
                                                                    itemAmount = itemAmount + tax;
                                                                } else if ("FIXED".equals(taxValue)) {
                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                        double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                        taxAmount = tax;
                                                                        itemAmount = itemAmount + tax;
                                                                    }
                                                                }
                                                            } else {

                                                                Double taxRate;
                                                                // In a FLAT group every member applies to the same
                                                                // discounted amount, so 100 with 10% and 5% members
                                                                // gives 15. Fixed members are divided by the row
                                                                // count before conversion, so a fixed 6 over three
                                                                // rows adds 2 per line.
                                                                if (null != taxCodeList && taxCodeList.length() > 0) {
                                                                    if ("FLAT".equals(taxType1)) {
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            String taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null
                                                                                    && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = Double.parseDouble(discountValue) * (Double.parseDouble(taxAmountValue) / 100);
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    int taxRows = getNoOfRows(sectionsList);
                                                                                    if (taxRows >= 1) {
                                                                                        taxAmountValue = String.valueOf(Double.parseDouble(taxAmountValue) / taxRows);
                                                                                    }
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if ("STACKED".equals(taxType1)) {
                                                                        String taxCodeId;

                                                                        // In a STACKED group each percentage member applies
                                                                        // to the amount including earlier members' tax: 100
                                                                        // with 10% then 5% gives 10, then 5.5, 15.5 in all.
                                                                        // Fixed members, divided by the row count and
                                                                        // converted, are added to that running amount as
                                                                        // well.
                                                                        double amount = Double.parseDouble(discountValue);
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            // The existing comment's proportional spread works
                                                                            // like this: with a subtotal of 500, a line of 200
                                                                            // and a header Fixed discount of 50, the line is
                                                                            // taxed on 200 - 200 / 500 * 50 = 180. The spread
                                                                            // depends on subTotal read at the top. If subTotal
                                                                            // is 0, the line is taxed on its whole amount.
                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = (Double.parseDouble(taxAmountValue) / 100) * amount;
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    amount = amount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    int taxRows = getNoOfRows(sectionsList);
                                                                                    if (taxRows >= 1) {
                                                                                        taxAmountValue = String.valueOf(Double.parseDouble(taxAmountValue) / taxRows);
                                                                                    }
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        amount = amount + taxRate;
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, null, layoutGeneration);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ("LINE_LEVEL".equals(taxationLevel) && ("MULTI_TAX".equals(taxType))) {
            // Line-level multi tax applies each row's own tax code, single rate or group, as in
            // the header multi-tax branch. Fixed amounts are not divided by the row count here,
            // and header Fixed discounts are spread by subtotal share.
            List<Section> sections = getLineSection(sectionsList);
            if (null != sections && sections.size() > 0) {
                ViewGroup viewGroup = null;
                String attr = null;
                ViewGroup discountContainer = null;
                ViewGroup taxCodeContainer = null;

                for (int sectionsCount = 0; sectionsCount < sections.size(); sectionsCount++) {
                    Section section = sections.get(sectionsCount);
                    if (null != section) {
                        ViewGroup sectionContainer = (ViewGroup) section.getSectionContainer();
                        if (null != sectionContainer) {
                            int count = sectionContainer.getChildCount();
                            for (int i = 0; i < count; i++) {//To get all the lineItems
                                View view = sectionContainer.getChildAt(i);
                                if (null != view) {
                                    if (view instanceof LinearLayout) {
                                        attr = (String) view.getTag();
                                        if (null != attr) {
                                            if ("serviceList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("serviceAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("serviceTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);

                                            } else if ("itemList".equals(section.getLineType())) {
                                                viewGroup = (ViewGroup) pageContainer.findViewWithTag("itemAmount~container~" + attr);
                                                taxCodeContainer = (ViewGroup) pageContainer.findViewWithTag("itemTax~container~" + attr);
                                                discountContainer = (ViewGroup) pageContainer.findViewWithTag("discountType~container~" + attr);
                                            }
                                            if (null != viewGroup && null != taxCodeContainer) {
                                                EditText amtEdtText = (EditText) viewGroup.findViewById(R.id.et_value);
                                                EditText taxEdtText = (EditText) taxCodeContainer.findViewById(R.id.et_value);
                                                TextView textView = (TextView) taxCodeContainer.findViewById(R.id.tv_label);

                                                double itemAmount = 0d;
                                                if (null != amtEdtText) {
                                                    String discountValue = amtEdtText.getText().toString().trim();
                                                    Spinner spinnerObj = null;
                                                    String discountType = "";
                                                    if ("HEADER_LEVEL".equals(discountLevel)) {
                                                        spinnerObj = (Spinner) pageContainer.findViewWithTag("discountType");
                                                    } else {
                                                        if (null != discountContainer) {
                                                            spinnerObj = (Spinner) discountContainer.findViewWithTag("discountType");
                                                        }
                                                    }
                                                    if (null != spinnerObj) {
                                                        discountType = spinnerObj.getSelectedItem().toString();
                                                    }
                                                    if ("".equals(discountValue)) {
                                                        discountValue = "0.00";
                                                    }
                                                    double itemTotal = Double.parseDouble(discountValue);
                                                    discountValue = AppCommonUtil.convertExponentialToBigDecimalString(itemTotal);
                                                    Object object = null;
                                                    if ("%".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("".equals(object)) {
                                                            object = "0.00";
                                                        }
                                                        itemTotal = Double.parseDouble(discountValue) - Double.parseDouble((String) object);
                                                        discountValue = String.valueOf(itemTotal);
                                                    } else if ("Fixed".equals(discountType)) {
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            object = getDiscountAmount(discountValue, discountTypeContainer);
                                                        } else {
                                                            object = getDiscountAmount(discountValue, discountContainer);
                                                        }
                                                        if ("HEADER_LEVEL".equals(discountLevel)) {
                                                            // Header discount is spread over the lines in proportion to the subtotal
                                                            Double discountAmount = subTotal != 0 ? (Double) AppUtil.parseDouble(discountValue) - AppUtil.parseDouble(discountValue) / subTotal * AppUtil.parseDouble((String) object) : AppUtil.parseDouble(discountValue);
                                                            discountValue = String.valueOf(discountAmount);
                                                        } else {
                                                            discountValue = String.valueOf(AppUtil.parseDouble(discountValue) - AppUtil.parseDouble((String) object));
                                                        }
                                                    }

                                                    ViewGroup taxContainer = (ViewGroup) pageContainer.findViewWithTag("taxCode~container~" + attr);
                                                    TextView valueTxt = null;
                                                    if (null != taxContainer) {
                                                        valueTxt = (TextView) taxContainer.findViewById(R.id.tv_value);
                                                    }
                                                    if (null != valueTxt) {
                                                        Object taxObject = valueTxt.getTag();
                                                        if (taxObject != null && taxObject instanceof DropDown) {
                                                            DropDown dropDown = (DropDown) taxObject;
                                                            String taxType1 = dropDown.getTypeCode();
                                                            JSONArray taxCodeList = dropDown.getObjectArray();
                                                            String isTaxGroup = dropDown.getSubject();
                                                            if ("N".equalsIgnoreCase(isTaxGroup)) {
                                                                String taxValue = dropDown.getTypeCode();
                                                                String type = dropDown.getType();
                                                                if ("PERCENTAGE".equals(taxValue)) {
                                                                    double tax = Double.parseDouble(discountValue) * (Double.parseDouble(type) / 100);
                                                                    taxAmount = taxAmount + tax;
                                                                    itemAmount = itemAmount + tax;
                                                                } else if ("FIXED".equals(taxValue)) {
                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                        double tax = currencyConversion(Double.parseDouble(type), currencyCode);
                                                                        taxAmount = taxAmount + tax;
                                                                        itemAmount = itemAmount + tax;
                                                                    }
                                                                }
                                                            } else {

                                                                Double taxRate;
                                                                if (null != taxCodeList && taxCodeList.length() > 0) {
                                                                    if ("FLAT".equals(taxType1)) {
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            String taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = Double.parseDouble(discountValue) * (Double.parseDouble(taxAmountValue) / 100);
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    } else if ("STACKED".equals(taxType1)) {
                                                                        String taxCodeId;

                                                                        double amount = Double.parseDouble(discountValue);
                                                                        for (int localTaxCount = 0; localTaxCount < taxCodeList.length(); localTaxCount++) {
                                                                            taxCodeId = taxCodeList.optString(localTaxCount);

                                                                            if (WorkOrderConfigData.taxesIdToTaxesRateObject != null && WorkOrderConfigData.taxesIdToTaxesRateObject.size() > 0) {
                                                                                JSONObject taxObj = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxCodeId);
                                                                                String taxRateType = taxObj.optString("taxRateType");
                                                                                String taxAmountValue = taxObj.optString("taxRateValue");
                                                                                if ("PERCENTAGE".equals(taxRateType)) {
                                                                                    taxRate = (Double.parseDouble(taxAmountValue) / 100) * amount;
                                                                                    taxAmount = taxAmount + taxRate;
                                                                                    amount = amount + taxRate;
                                                                                    itemAmount = itemAmount + taxRate;
                                                                                } else if ("FIXED".equals(taxRateType)) {
                                                                                    if (Double.parseDouble(discountValue) > 0) {
                                                                                        taxRate = currencyConversion(Double.parseDouble(taxAmountValue), currencyCode);
                                                                                        amount = amount + taxRate;
                                                                                        taxAmount = taxAmount + taxRate;
                                                                                        itemAmount = itemAmount + taxRate;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (null != taxEdtText) {
                                                    taxEdtText.setText(String.valueOf(itemAmount));
                                                    commonUtil.callIndividualDependency(textView, actionType, pageContainer, attr, layoutGeneration);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The header total is formatted with the tax amount label's scale, so 9 at scale "2"
        // becomes "9.00", and the field's dependencies re-run. This happens even when no branch
        // above ran, which writes zero.
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("taxAmount~container");
        if (null != viewGroup) {
            EditText valueTxt = (EditText) viewGroup.findViewById(R.id.et_value);
            TextView textView = (TextView) viewGroup.findViewById(R.id.tv_label);
            String label = (String) textView.getTag(R.string.scale_tag);
            if (null != valueTxt) {
                valueTxt.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + label + "f", taxAmount)));
                commonUtil.callIndividualDependency(textView, actionType, pageContainer, null, layoutGeneration);
            }
        }
    }


    /**
     * Loads the tax code choices. "SINGLE_TAX" gives the single-rate taxes. "MULTI_TAX" gives
     * single-rate followed by multi-rate, or an empty list if either is null. Any other type
     * leaves the list unchanged.
     */
    public void setTaxCode(ViewGroup viewGroup, String taxType) {
        if ("SINGLE_TAX".equals(taxType) && viewGroup != null) {
            AppCommonUtil
                    .updateSelectListValues(viewGroup, renderHelper.getSingleRateTaxesList());
        } else if ("MULTI_TAX".equals(taxType) && viewGroup != null) {
            List<DropDown> taxList = new ArrayList<DropDown>();
            List<DropDown> singleTaxList = renderHelper.getSingleRateTaxesList();
            List<DropDown> multiTaxList = renderHelper.getMultiRateTaxesList();
            if (singleTaxList != null && multiTaxList != null) {
                taxList.addAll(singleTaxList);
                taxList.addAll(multiTaxList);
            }
            AppCommonUtil.updateSelectListValues(viewGroup, taxList);

        }
    }

    /**
     * Returns the list of line sections in work order.
     *
     * @param sectionList - list of section.
     * @return - list of line section.
     */
    public List<Section> getLineSection(List<Section> sectionList) {
        // Only two tables qualify: a "serviceList" table with id "service_line_section" and an
        // "itemList" table with id "item_line_section". Any other table section is left out of the
        // discount, tax and row-count walks that use this list.
        List<Section> lineSections = new ArrayList<Section>();
        if (sectionList != null) {
            int size = sectionList.size();
            for (int i = 0; i < size; i++) {
                Section section = sectionList.get(i);
                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = section.getLineType();
                    if (lineType != null && section.getId() != null &&
                            ("serviceList".equals(lineType) && "service_line_section".equals(section.getId()) ||
                            "itemList".equals(lineType) && "item_line_section".equals(section.getId()))) {
                        lineSections.add(section);
                    }
                }
            }
        }

        return lineSections;
    }


    /**
     * Get the row count while  rendering the line sections.
     *
     * @param sectionList - list of section, which includes all table and  non table sections.
     * @return - row count.
     */
    public int getNoOfRows(List<Section> sectionList) {

        // Counts the rows in both line sections that have an amount field with a value view. Empty
        // rows count too, so header Fixed discounts and fixed group taxes are divided over all
        // rows, filled or not.
        ViewGroup viewGroup;
        EditText editText;
        int row = 0;
        List<Section> lineSectionList;
        Section section;
        ViewGroup amountViews = null;
        lineSectionList = getLineSection(sectionList);

        if (lineSectionList != null && lineSectionList.size() > 0) {
            for (int i = 0; i < lineSectionList.size(); i++) {
                section = lineSectionList.get(i);
                if (section != null) {
                    viewGroup = (ViewGroup) section.getSectionContainer();
                    if (viewGroup != null) {
                        int lineSize = viewGroup.getChildCount();
                        for (int j = 0; j < lineSize; j++) {
                            View lineRowLayout = viewGroup.getChildAt(j);

                            if (lineRowLayout != null && lineRowLayout instanceof LinearLayout) {

                                String rowId = (String) lineRowLayout.getTag();
                                if (rowId != null) {
                                    if ("serviceList".equals(section.getLineType())) {
                                        amountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("serviceAmount~container~" + rowId);
                                    } else if ("itemList".equals(section.getLineType())) {
                                        amountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("itemAmount~container~" + rowId);
                                    }
                                    if (amountViews != null) {
                                        editText = (EditText) amountViews.findViewById(R.id.et_value);

                                        if (editText != null) {
                                            row++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return row;
    }

    /**
     * Get discount amount based on dicsount type and value.
     *
     * @param amount         - discountable amount other than discount amount.
     * @param discountViews. - view which holds the discount type,discount value  and discount amount.
     * @return - discount amount.
     */
    public String getDiscountAmount(String amount, ViewGroup discountViews) {
        // Returns "0.0" when the spinner or the value field is missing. A null container falls
        // back to the whole page, where findViewWithTag returns the first "discountType" and
        // "discountValue" views. An amount "250" with "%" and value "8" gives 20. "Fixed" returns
        // the entered value unchanged, whatever the amount.
        String discountAmount = "0.0";
        String tempDiscountAmount = "0.0";
        if (discountViews == null) {
            discountViews = pageContainer;
        }
        if (discountViews != null) {

            Spinner discountListSpinner = (Spinner) discountViews
                    .findViewWithTag("discountType");

            EditText discountEditText = (EditText) discountViews
                    .findViewWithTag("discountValue");

            // Empty or "." amounts and values count as zero; both are parsed with
            // AppUtil.parseDouble.
            amount = "".equals(amount) || ".".equals(amount) ? "0.0" : amount;
            amount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(amount));

            if (discountListSpinner != null && discountEditText != null) {
                String selectedType = discountListSpinner.getSelectedItem()
                        .toString();
                String discountValue = discountEditText.getText().toString();
                discountValue = "".equals(discountValue) || ".".equals(discountValue) ? "0.0"
                        : discountValue;
                if ("%".equals(selectedType)) {
                    tempDiscountAmount = String.valueOf(AppUtil.parseDouble(amount) * (AppUtil.parseDouble(discountValue) / 100));

                } else if ("Fixed".equals(selectedType)) {
                    tempDiscountAmount = discountValue;
                }
                tempDiscountAmount = AppCommonUtil.convertExponentialToBigDecimalString(AppUtil.parseDouble(tempDiscountAmount));
                discountAmount = tempDiscountAmount;
            }
        }
        return discountAmount;
    }

    public void workOrderLineLevelCalculation(ViewGroup actionBarView, String fieldName, List<Section> sectionList) {

    }

    public void subTotalCalculation(List<Section> sectionList) {

    }

    public void totalAmountCalculation() {

    }

    /**
     * Calculate the discount for work order and it's line.
     */
    public void discountCalculation(List<Section> sectionList, LayoutGeneration layoutGeneration1) {
        // Writes each line's discount into its itemDiscount or serviceDiscount field, and the
        // total discount into "discountAmount~container". Each line discount is computed from the
        // line amount with the header discount settings when discounts are header-level, else with
        // the row's own. The level comes from the settings for Create and CaseConvert and from the
        // helper's index object otherwise.
        if (commonUtil == null) {
            commonUtil = new AppCommonUtil(context);
        }

        ViewGroup discountViews = (ViewGroup) pageContainer.findViewWithTag("discountType~container");

        renderHelper = new WorkOrderHelper(context);

        List<Section> lineSectionList;
        Section section;
        ViewGroup lineDvs = null;
        ViewGroup lineDiscountViews = null;
        ViewGroup lineDiscountTypeViews = null;
        Double discountAmount = 0.0;
        EditText discountEditText;
        double discuntedAmount = 0;
        String discounType = "";
        lineSectionList = getLineSection(sectionList);
        String discountScale;
        if (lineSectionList != null && lineSectionList.size() > 0) {

            for (int i = 0; i < lineSectionList.size(); i++) {
                section = lineSectionList.get(i);
                if (section != null) {
                    ViewGroup viewGroup = (ViewGroup) section.getSectionContainer();
                    if (viewGroup != null) {

                        int lineSize = viewGroup.getChildCount();

                        for (int j = 0; j < lineSize; j++) {
                            View lineRowLayout = viewGroup.getChildAt(j);

                            if (lineRowLayout != null && lineRowLayout instanceof LinearLayout) {
                                String rowId = (String) lineRowLayout.getTag();
                                if (rowId != null) {
                                    if ("serviceList".equals(section.getLineType())) {
                                        lineDvs = (ViewGroup) pageContainer
                                                .findViewWithTag("serviceAmount~container~" + rowId);
                                        lineDiscountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("serviceDiscount~container~" + rowId);
                                        lineDiscountTypeViews = (ViewGroup) pageContainer
                                                .findViewWithTag("discountType~container~" + rowId);
                                    } else if ("itemList".equals(section.getLineType())) {
                                        lineDvs = (ViewGroup) pageContainer
                                                .findViewWithTag("itemAmount~container~" + rowId);
                                        lineDiscountViews = (ViewGroup) pageContainer
                                                .findViewWithTag("itemDiscount~container~" + rowId);
                                        lineDiscountTypeViews = (ViewGroup) pageContainer
                                                .findViewWithTag("discountType~container~" + rowId);
                                    }
                                    // Rows lacking an amount container or a discount container are
                                    // skipped and add nothing to the total.
                                    if (lineDvs != null && lineDiscountViews != null) {
                                        EditText lineQuantityEditText = (EditText) lineDvs
                                                .findViewById(R.id.et_value);

                                        discountEditText = (EditText) lineDiscountViews
                                                .findViewById(R.id.et_value);
                                        TextView labelTextView = (TextView) lineDiscountViews
                                                .findViewById(R.id.tv_label);
                                        discountScale = (String) labelTextView
                                                .getTag(R.string.scale_tag);

                                        if (lineQuantityEditText != null) {
                                            String amount = lineQuantityEditText.getText().toString().trim();
                                            Spinner discountListSpinner;

                                            if ("Create".equals(actionType) || "CaseConvert".equals(actionType)) {
                                                if ("HEADER_LEVEL".equals(renderHelper.getDiscountLevel())) {
                                                    amount = getDiscountAmount(amount, discountViews);
                                                    discountListSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                } else {
                                                    amount = getDiscountAmount(amount, lineDiscountTypeViews);
                                                    if (lineDiscountTypeViews != null) {
                                                        discountListSpinner = (Spinner) lineDiscountTypeViews.findViewWithTag("discountType");
                                                    } else {
                                                        discountListSpinner = null;
                                                    }
                                                }
                                            } else {
                                                // Reached when the context or the utility is
                                                // missing: the context is taken from getContext and
                                                // the utility rebuilt before the discount level is
                                                // read.
                                                if (commonUtil == null || context == null) {
                                                    context = getContext();
                                                    commonUtil = new AppCommonUtil(context);
                                                }

                                                boolean isHeaderLevelDiscount = "HEADER_LEVEL".equals(commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_WORKODERS));
                                                if (isHeaderLevelDiscount) {
                                                    amount = getDiscountAmount(amount, discountViews);
                                                    discountListSpinner = (Spinner) pageContainer.findViewWithTag("discountType");
                                                } else {
                                                    amount = getDiscountAmount(amount, lineDiscountTypeViews);
                                                    if (lineDiscountTypeViews != null) {
                                                        discountListSpinner = (Spinner) lineDiscountTypeViews.findViewWithTag("discountType");
                                                    } else {
                                                        discountListSpinner = null;
                                                    }
                                                }
                                            }
                                            if (discountListSpinner != null) {
                                                discounType = discountListSpinner.getSelectedItem()
                                                        .toString();
                                            } else {
                                                discounType = "";
                                            }
                                            // "%" discounts add up across lines. A line-level
                                            // "Fixed" discount adds up too, but a header "Fixed"
                                            // discount is the same value on every line, so the
                                            // total is set to it rather than summed. Three lines
                                            // under a header Fixed 50 each show 50 and the total
                                            // is 50. Lines of 200 and 100 under a header 10% show
                                            // 20 and 10, for a total of 30.
                                            if ("%".equals(discounType)) {
                                                discuntedAmount = discountAmount + Double.parseDouble(amount);
                                                discountAmount = discuntedAmount;


                                            } else if ("Fixed".equals(discounType)) {
                                                String discountLevel = "Create".equals(actionType) || "CaseConvert".equals(actionType)?renderHelper.getDiscountLevel():commonUtil.getDiscountLevel(renderHelper.getIndexObject(), context, AppConstants.OBJECT_WORKODERS);
                                                if("LINE_LEVEL".equals(discountLevel)) {
                                                    discuntedAmount = discountAmount + AppUtil.parseDouble(amount);
                                                    discountAmount = discuntedAmount;
                                                }else{
                                                    discuntedAmount = AppUtil.parseDouble(amount);
                                                    discountAmount = discuntedAmount;
                                                }

                                            }
                                            // Each line field shows its own discount formatted
                                            // with that field's scale; a null or empty scale means
                                            // 0 decimals.
                                            double discuntedAmont = AppUtil.parseDouble(amount);

                                            discountScale = "".equals(discountScale) || discountScale == null ? "0" : discountScale;
                                            discountEditText.setText((String.format(Locale.ENGLISH, "%." + discountScale + "f",
                                                    discuntedAmont)));
                                            commonUtil.callIndividualDependency(labelTextView,
                                                    actionType, pageContainer, rowId, layoutGeneration1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The header total uses the discount amount label's scale, and the field's dependencies
        // are re-run afterwards.
        ViewGroup discountAmountViews = (ViewGroup) pageContainer.findViewWithTag("discountAmount~container");

        if (discountAmountViews != null) {
            EditText discountAmountEditText = (EditText) discountAmountViews
                    .findViewById(R.id.et_value);
            TextView labelTextView = (TextView) discountAmountViews
                    .findViewById(R.id.tv_label);
            discountScale = (String) labelTextView
                    .getTag(R.string.scale_tag);

            if (discountAmountEditText != null) {
                discountAmountEditText.setText(String.valueOf(String.format(Locale.ENGLISH, "%." + discountScale + "f",
                        discountAmount)));
                commonUtil.callIndividualDependency(labelTextView,
                        actionType, pageContainer, null, layoutGeneration1);
            }
        }
    }

    /**
     * Validates the header discount before recalculating. A percentage above 100, such as "100.5",
     * or a fixed value above the subtotal is reset to "0". Both recalculations then run whenever
     * the spinner and value field exist, discount first and tax second.
     */
    public void setDiscountValue() {
        Spinner discountTypeSpinner = (Spinner) pageContainer.findViewWithTag("discountType");

        EditText discountValueEditText = (EditText) pageContainer.findViewWithTag("discountValue");
        if (discountTypeSpinner != null && discountValueEditText != null) {
            String discountType = discountTypeSpinner.getSelectedItem().toString();
            String discountValue = discountValueEditText.getText().toString();

            if ("%".equals(discountType)) {
                discountValue = "".equals(discountValue) || ".".equals(discountValue) ? "0" : discountValue;

                if (!"".equals(discountValue) && Double.parseDouble(discountValue) > 100.0) {
                    discountValueEditText.setText("0");
                }
            } else if ("Fixed".equals(discountType)) {
                ViewGroup subTotalView = (ViewGroup) pageContainer.findViewWithTag("subTotal~container");
                if (subTotalView != null) {
                    EditText subTotalEditText = (EditText) subTotalView.findViewById(R.id.et_value);

                    if (subTotalEditText != null) {
                        String subTotalValue = subTotalEditText.getText().toString();
                        subTotalValue = "".equals(subTotalValue) ? "0" : subTotalValue;

                        discountValue = "".equals(discountValue) || ".".equals(discountValue) ? "0" : discountValue;

                        if (!"".equals(discountValue) && Double.parseDouble(discountValue) > Double.parseDouble(subTotalValue)) {
                            discountValueEditText.setText("0");
                        }
                    }
                }

            }
            discountCalculation(sections, layoutGeneration);
            taxAmountCalculation(context, sections, renderHelper.getIndexObject(), actionType, layoutGeneration);
        }

    }

    /**
     * Recalculation order after an amount changes: subtotal, then line and header discounts, then
     * taxes. Taxes come last because they read the subtotal field for proportional header
     * discounts.
     */
    public void resetAmountFields(Context context, List<Section> sectionList, String actionType) {
        subTotalCalculation(sectionList);
        discountCalculation(sectionList,layoutGeneration);
        taxAmountCalculation(context, sectionList, renderHelper.getIndexObject(), actionType, layoutGeneration);
    }

    /**
     * Returns unit price times quantity as a plain-notation string, counting empty or "." inputs
     * as zero. "12.5" and "4" give 50; a null argument returns "0.00".
     */
    public String lineCalculation(String unitPrice, String quantity) {
        String subTotal = "0.00";
        if (unitPrice != null && quantity != null) {
            unitPrice = "".equals(unitPrice) || ".".equals(unitPrice) ? "0.00" : unitPrice;
            quantity = ".".equals(quantity) || "".equals(quantity) ? "0.00" : quantity;
            double subTotalDouble = Double.parseDouble(unitPrice) * Double.parseDouble(quantity);
            subTotal = AppCommonUtil.convertExponentialToBigDecimalString(subTotalDouble);
        }
        return subTotal;
    }

    /**
     * Empties the approver text and its "refId||objectId" tag and re-runs that field's
     * dependencies. The shared approver fields keep their previous values.
     */
    public void clearApproverField(String fieldName) {
        ViewGroup parentView = (ViewGroup) pageContainer.findViewWithTag("approverObjectRefName~container");
        if (parentView != null) {
            TextView labelTextView = (TextView) parentView.findViewById(R.id.tv_label);
            EditText valueEditText = (EditText) parentView.findViewById(R.id.et_value);
            if (valueEditText != null) {
                valueEditText.setText("");
                valueEditText.setTag(null);
                Attribute attribute = (Attribute) labelTextView.getTag(R.string.attribute_tag);
                if (layoutGeneration != null) {
                    layoutGeneration.setIndividualDependency(fieldName, pageContainer, attribute, null);
                }
            }
        }
    }

    /**
     * Makes the customer on the form the approver, using the DropDown on the customer field, for
     * the "CUSTOMER_MANAGER" type. With "clearContact" it also re-fetches the customer, which
     * reloads addresses. An empty customer field yields a blank name and id. The passed context
     * replaces the fragment's, and the utility is rebuilt from it.
     */
    public void updateCustomerValue(Context context, String refType) {

        this.context = context;
        commonUtil = new AppCommonUtil(context);

        ViewGroup viewGroupCustomerName = (ViewGroup) pageContainer.findViewWithTag("customerName~container");
        TextView customeNameTextView;
        String customerName = "";
        String customerId = "";
        if (viewGroupCustomerName != null) {
            customeNameTextView = (TextView) viewGroupCustomerName.findViewById(R.id.tv_value);
            if (customeNameTextView != null && customeNameTextView.getTag() != null) {
                Object customeObj = customeNameTextView.getTag();
                if (customeObj instanceof DropDown) {
                    DropDown dropDown = (DropDown) customeObj;
                    customerId = dropDown.getId();
                    customerName = dropDown.getName();
                }
            }
        }

        if (customerId != null && !"".equals(customerId) && "clearContact".equals(refType)) {
            getCustomerById(customerId, "getCustomerById");
        }
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("approverObjectRefName~container");
        JSONObject changedContactJsonObj = new JSONObject();
        try {
            changedContactJsonObj.put("customerName", customerName);
            changedContactJsonObj.put("customerId", customerId);
            changedContactJsonObj.put("objectId", String.valueOf(AppConstants.OBJECT_CUSTOMERS));
            setApproverName(viewGroup, changedContactJsonObj, "customer");

        } catch (JSONException e) {
            Log.d("WorkOrderCreate", "onObjectSelect: " + e.getMessage());
        }

    }

    /**
     * Checks that the work order has at least one service or item; if neither is present, an alert
     * is shown to the user.
     */
    public boolean isServiceItemPresent(JSONObject workOrderObj) {
        // A null object passes. Otherwise both the "itemList" and "serviceList" arrays are
        // expected, since their lengths are read directly. The check fails, with an alert, only
        // when both are empty.
        if(workOrderObj !=null){
        JSONArray itemArray = workOrderObj.optJSONArray("itemList");
        JSONArray serviceArray = workOrderObj.optJSONArray("serviceList");
        if (itemArray.length() == 0 && serviceArray.length() == 0) {
            AlertDialogUtil alertDialogUtil = new AlertDialogUtil();
            View cancelButtonStr = null;
            alertDialogUtil.alertDialogBuilder(context, "Alert", "Please add atleast one service/item.",
                    1, this, "MandatoryCheck", 0,
                    cancelButtonStr);
            return false;
        }
    }
        return true;
    }

    /**
     * Starts the edit chain; the "getWorkOrderById" reply triggers the customer fetch that reloads
     * addresses.
     */
    public void getWorkOrderById(String itemId){
        ConnectionList connectionList = new ConnectionList();
        connectionList.add(new  VelvizaNameValuePair("workOrderId",itemId));
        connectionList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

        commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getById", connectionList,
                this, "get", "getWorkOrderById", false);
    }

    /**
     * Clears the sales order field's value and tag and restores the picker arrow, so the field
     * reads as unselected.
     */
    public void resetSaleOrder(){
        ViewGroup viewGroup = (ViewGroup) pageContainer.findViewWithTag("salesOrderNumber~container");
        if(viewGroup!=null){
            ViewGroup singleSelectView = (ViewGroup)viewGroup.findViewById(R.id.rl_value_container);
            TextView  textView = (TextView) singleSelectView.findViewById(R.id.tv_value);
            ImageView imageView = (ImageView) singleSelectView.findViewById(R.id.iv_remove);
            textView.setTag(null);
            textView.setText("");
            imageView.setImageResource(R.drawable.ic_action_next_item);

        }
    }


    /**
     * Asks the server for customer-specific item prices. The whole form is serialised in "copyRow"
     * mode and sent only when it has item lines. It goes with the customer, the price list and the
     * form's currency, or the user's currency when the form has no currency field. The
     * "customerPriceList" reply applies the prices.
     */
    public void setItemPriceList(String accountId, String priceListId) {
        DataRetrieval dt = new DataRetrieval();
        JSONObject dataJsonObj = null;
        try {
            DefaultConstants defConst = DefaultConstants
                    .getDefaultConstantsInstance();

            String defaultCurrencyCode = defConst.getUserData().getCurrencyCode();
            dataJsonObj = dt.getJsonData(pageContainer,
                    sections, context, objectId, actionType,
                    false, null,"copyRow");

            JSONArray itemJsonArray;
            itemJsonArray = dataJsonObj.optJSONArray("itemList");
            if (itemJsonArray != null && itemJsonArray.length() > 0) {

                String currencyCode = defaultCurrencyCode;
                ViewGroup currencyCodevg = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");

                if (currencyCodevg != null) {
                    TextView currencyCodeValueTx = (TextView) currencyCodevg.findViewById(R.id.tv_value);
                    currencyCode = currencyCodeValueTx.getText().toString();
                }

                ConnectionList connList = new ConnectionList();

                connList.add(new VelvizaNameValuePair("customerId",
                        accountId));
                connList.add(new VelvizaNameValuePair("priceListId",
                        priceListId));
                connList.add(new VelvizaNameValuePair(
                        "workOrderData", dataJsonObj.toString()));
                connList.add(new VelvizaNameValuePair("sessionKey",
                        VelvizaGlobalConfigData.getSessionKey()));
                connList.add(new VelvizaNameValuePair("updatedCurrencyCode",
                        currencyCode));

                commonUtil.executeHttpCall(context, "dao/v6/workorders?a=getCustomerCategoryPriceListByCustomerId", connList,
                        this, "post", "customerPriceList",false,true);
            }
        } catch (JSONException e) {
            Log.d("WorkOrderCreate", "renderCreateTableAttribute" + e.getLocalizedMessage());
        }
    }


    /**
     * Per-row variant driven by the caller's listener. It collects the "item_line_section" tables
     * but uses only the first. It requests a price for each of that table's item rows through
     * setItemPriceByRow, then recalculates the subtotal right away, before any reply. currencyCode
     * stays null when the given view has no currency field.
     */
    public void setItemPriceList(String accountId, String priceListId,
                                 List<Section> sectionListSb, OnHttpResponse onHttpResponse, Context context, ViewGroup viewGroup) {

        String currencyCode = null;
        ViewGroup currencyCodevg;
        TextView currencyCodeValueTx;
        List<Section> lineSectionList = null;
        Section section;

        if (sectionListSb != null) {
            lineSectionList = new ArrayList<Section>();
            for (int b = 0; b < sectionListSb.size(); b++) {
                section = sectionListSb.get(b);

                if (section != null && "table".equals(section.getSectionType())) {
                    String lineType = section.getLineType();
                    if (lineType != null && section.getId() != null &&
                            "itemList".equals(lineType) && "item_line_section".equals(section.getId())) {
                        lineSectionList.add(section);
                    }
                }
            }

            currencyCodevg = (ViewGroup) viewGroup.findViewWithTag("currencyCode~container");

            if (currencyCodevg != null) {
                currencyCodeValueTx = (TextView) currencyCodevg.findViewById(R.id.tv_value);
                currencyCode = currencyCodeValueTx.getText().toString();
            }

            if (lineSectionList.size() > 0) {
                int columnSize = 0;
                Section section1 = lineSectionList.get(columnSize);
                if (section1 != null) {
                    ViewGroup viewGroup1 = (ViewGroup) section1.getSectionContainer();
                    if (viewGroup1 != null) {
                        int lineSize = viewGroup1.getChildCount();
                        for (int j = 0; j < lineSize; j++) {
                            View lineRowLayout = viewGroup1.getChildAt(j);
                            if (lineRowLayout != null && lineRowLayout instanceof LinearLayout) {

                                String rowId = (String) lineRowLayout.getTag();
                                if (rowId != null && "itemList".equals(section1.getLineType())) {
                                    setItemPriceByRow(context, rowId, accountId, priceListId, currencyCode, onHttpResponse);
                                }
                            }
                        }
                        subTotalCalculation(sectionListSb);
                    }
                }
            }
        }
    }

    /**
     * Requests a price for one item row, skipping rows whose item text is empty or whose tag is
     * not a DropDown. Account and price list are sent only when non-empty, the invoice object id
     * goes as globalObjectId, and all item lines go along as {"items": [...]}. The reply header
     * "customerPriceListForBom~~<rowId>" carries the row id.
     */
    public void setItemPriceByRow(final Context context, final String rowId,
                                  final String accountId, final String priceListId, String currencyCode, OnHttpResponse onHttpResponse) {

        ViewGroup itemNameViewGroup = (ViewGroup) pageContainer.findViewWithTag("itemName~container~" + rowId);

        if (itemNameViewGroup != null) {
            TextView itemName = (TextView) itemNameViewGroup.findViewById(R.id.tv_value);

            if (itemName != null && !"".equals(itemName.getText().toString().trim())) {
                Object itemObj = itemName.getTag();
                if (itemObj instanceof DropDown) {
                    String productId = ((DropDown) itemObj).getId();
                    ConnectionList connList = new ConnectionList();

                    connList.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));

                    if (accountId != null && !"".equals(accountId)) {
                        connList.add(new VelvizaNameValuePair("accountId", accountId));
                    }

                    if (priceListId != null && !"".equals(priceListId)) {
                        connList.add(new VelvizaNameValuePair("priceListId", priceListId));
                    }

                    connList.add(new VelvizaNameValuePair("productId", productId));
                    connList.add(new VelvizaNameValuePair("updatedCurrencyCode", currencyCode));
                    connList.add(new VelvizaNameValuePair("globalObjectId", String.valueOf(AppConstants.OBJECT_INVOICE)));

                    DataRetrieval dt = new  DataRetrieval();
                    try {
                        JSONObject itemDataJsonObj = dt.getJsonData(pageContainer, sections, context,
                                objectId, actionType, false, tagName,"copyRow");
                        if(itemDataJsonObj != null) {
                            JSONArray jsonArray = itemDataJsonObj.optJSONArray("itemList");
                            if(jsonArray != null && jsonArray.length() > 0) {

                                JSONObject itemsJsonObj = new JSONObject();
                                itemsJsonObj.put("items", jsonArray);
                                connList.add(new VelvizaNameValuePair("items", String.valueOf(itemsJsonObj)));
                            }
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }

                    commonUtil.executeHttpCall(context, "dao/invoiceweb?a=getCustomerCategoryPriceListByCustomerId", connList,
                            onHttpResponse, "post", "customerPriceListForBom~~" + rowId, false,true);

                }
            }
        }
    }

    /**
     * Converts an amount between the user's base currency and the form's selected currency, using
     * the two rate maps held in the common content. Without both maps the amount is returned
     * unchanged. A code missing from a map makes optDouble return NaN, which then spreads into the
     * result.
     */
    public double currencyConversion(double unitPrice, String currencyCode) {

        double tempunitPrice = 0.0D;

        DefaultConstants defaultConstantsValues = DefaultConstants
                .getDefaultConstantsInstance();
        String defBaseCurrencyCode = defaultConstantsValues.getUserData().getCurrencyCode();
        String currencyMapStr = defaultConstantsValues.getAppCommonContent();
        JSONObject selectedCurrencyToBaseCurrencyMapObj = null;
        JSONObject baseCurrencyToSelectedCurrencyMapObj = null;

        if (currencyMapStr != null && !"".equals(currencyMapStr)) {
            try {
                selectedCurrencyToBaseCurrencyMapObj = new JSONObject(
                        currencyMapStr);
                baseCurrencyToSelectedCurrencyMapObj = selectedCurrencyToBaseCurrencyMapObj
                        .optJSONObject("baseCurrencyToSelectedCurrencyMap");
                selectedCurrencyToBaseCurrencyMapObj = selectedCurrencyToBaseCurrencyMapObj
                        .optJSONObject("selectedCurrencyToBaseCurrencyMap");
            } catch (JSONException e) {
                Log.d("AppcommonUtil", "resetAmountFieldVal : "
                        + e.getLocalizedMessage());
            }
        }

        ViewGroup currencyCodeviewGroup = (ViewGroup) pageContainer.findViewWithTag("currencyCode~container");
        String currencyCodeStr = "";
        if (currencyCodeviewGroup != null) {
            TextView currencyCodeTextView = (TextView) currencyCodeviewGroup.findViewById(R.id.tv_value);
            currencyCodeStr = currencyCodeTextView.getText().toString();
        }

        if (selectedCurrencyToBaseCurrencyMapObj == null || baseCurrencyToSelectedCurrencyMapObj == null) {
            return unitPrice;
        }
        // From base to a non-base form currency, the amount is multiplied by baseToSelected for
        // the form currency: with base "USD", form "EUR" and EUR=0.9, 10 becomes 9. From a
        // non-base code to a base form, it uses selectedToBase for that code. When both are the
        // base, the amount is unchanged.
        if (currencyCode.equals(defBaseCurrencyCode) && !currencyCodeStr.equals(defBaseCurrencyCode)) {
            double newCurrencyStr = baseCurrencyToSelectedCurrencyMapObj
                    .optDouble(currencyCodeStr);
            unitPrice = unitPrice * newCurrencyStr;
        } else if (!currencyCode.equals(defBaseCurrencyCode) && currencyCodeStr.equals(defBaseCurrencyCode)) {
            double newCurrencyStr = selectedCurrencyToBaseCurrencyMapObj
                    .optDouble(currencyCode);
            unitPrice = unitPrice * newCurrencyStr;
        } else if (currencyCode.equals(defBaseCurrencyCode) || currencyCodeStr.equals(defBaseCurrencyCode)) {

        } else {
            // When neither code is the base, the amount passes through the base currency. It is
            // first multiplied by selectedToBase for currencyCode, then by baseToSelected for the
            // form currency.
            double newCurrencyStr = baseCurrencyToSelectedCurrencyMapObj
                    .optDouble(currencyCodeStr);
            double tempNewCurrencyStr = selectedCurrencyToBaseCurrencyMapObj
                    .optDouble(currencyCode);
            unitPrice = unitPrice * tempNewCurrencyStr;
            unitPrice = unitPrice * newCurrencyStr;
        }
        tempunitPrice = unitPrice;
        return tempunitPrice;
    }

    /**
     * Only a positive answer to the "customerValidation" alert acts here: it applies the last
     * selected customer through updateCustomerDetails. Other alert tags raised in this class,
     * "MandatoryCheck" and "createFail", lead to no action.
     */
    @Override
    public void onAlertResponse(int buttonClicked, String tag, View v) {
        if (buttonClicked == AlertDialog.BUTTON_POSITIVE && "customerValidation".equals(tag)) {
            updateCustomerDetails();
        }
    }
}
