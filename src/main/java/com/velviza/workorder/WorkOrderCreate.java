package com.velviza.workorder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.velviza.apptivobase.data.Section;
import com.velviza.apptivobase.data.UserData;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.AppConstants;
import com.velviza.apputil.AppUtil;
import com.velviza.calculation.StandardCalculation;
import com.velviza.common.FinancialAppCreate;
import com.velviza.configdata.WorkOrderConfigData;
import com.velviza.customviews.RichEditor;
import com.velviza.dependency.DependencyUtil;
import com.velviza.layoutgeneration.DataPopulation;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders the work order create, edit, duplicate and convert layouts and does the
 * corresponding actions
 */
public class WorkOrderCreate extends FinancialAppCreate {

    private String approverObjectId;
    private String approverObjectRefId;
    private String approverRefName;
    private WorkOrderHelper renderHelper;
    WorkOrderConstants workOrderConstants;
    List<Section> sectionList = null;
    private boolean isWorkOrderEditable = true;
    private StandardCalculation standardCalculation;

    private String objectName;
    private String refId;
    private List<DropDown> serviceAddressesList = new ArrayList<>();
    private String employeeId = "";
    private String employeeName = "";
    UserData userData = null;
    private ViewGroup assignedToContainer;

    /**
     * Order matters here: the work order object id is put into the bundle and the render helper
     * and calculation are set up before super.initObjectCreate runs, so the shared create logic
     * sees them. User data is read only after the superclass has initialised.
     */
    @Override
    public void initObjectCreate(Context context, FragmentManager supportFragmentManager, Bundle bundle) {
        this.renderHelper = new WorkOrderHelper(context);
        this.setRenderHelper(renderHelper);
        bundle.putLong("objectId", AppConstants.OBJECT_WORKODERS);
        tagName = bundle.getString("tagName",null);
        this.commonUtil = new AppCommonUtil(context);
        // Keeps the reference that sections holds at this moment, before super.initObjectCreate
        // runs.
        this.sectionList = sections;
        workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
        standardCalculation = new StandardCalculation(AppConstants.OBJECT_WORKODERS,layoutGeneration);
        super.initObjectCreate(context, supportFragmentManager, bundle);
        this.userData = DefaultConstants.getDefaultConstantsInstance().getUserData();
    }

    /**
     * Fills a freshly built create layout from the index object for edit, duplicate and the
     * convert actions ("WorkOrderConvert", "CaseConvert", "CustomConversion" and any run with
     * isCustomConversion set). It returns null when there is no index object. Otherwise it returns
     * the container built by the superclass, with standard fields, line items, totals and
     * dependency rules applied in that order.
     */
    @Override
    public ViewGroup setDuplicateOrConvertData() {
        // A new helper is built on every call, so the lists and settings read below (approver,
        // severities, templates, currencies, taxation) come from this instance.
        renderHelper = new WorkOrderHelper(context);
        JSONObject indexObject = getIndexObject();
        if (indexObject == null) {
            return null;
        }
        // Every tag lookup below searches this container, so the superclass must have built the
        // layout before any field can be filled.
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

        // The assignee field has two shapes. A single assignee uses a search-select container,
        // found under either of two tags. "MULTIPLE" uses an icon, found under any of three tags.
        // Only one of assigneeContainer and assignedToIcon can end up non-null.
        if(!"MULTIPLE".equals(workOrderConstants.getAssigneeType())) {
            assigneeContainer = (ViewGroup) container.findViewWithTag("assigneeObjectRefName~container");
            if (assigneeContainer == null) {
                assigneeContainer = (ViewGroup) container.findViewWithTag("assignees~container");
            }
        } else {
            assignedToIcon = (ImageView) container.findViewWithTag("assignedTo");
            if (assignedToIcon == null) {
                assignedToIcon = (ImageView) container.findViewWithTag("assigneeObjectRefName");
                if (assignedToIcon == null) {
                    assignedToIcon = (ImageView) container.findViewWithTag("assignees");
                }
            }
        }


        // Runs for every action type whenever the multiple-assignee icon exists, before the custom
        // conversion block below adds its own entry.
        if(assignedToIcon != null){
            multipleAssignee(indexObject, assignedToIcon, actionType);
        }

        // In a custom conversion, the source record's assignee is also added as a checked entry in
        // the assignee value container. The container tag is tried in three forms, like the icon.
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
                // A source without assigneeObjectRefName may carry the name under "assignees"
                // instead.
                String assigneeObjRefName = indexObject.optString("assigneeObjectRefName");
                if("".equals(assigneeObjRefName)) {
                    assigneeObjRefName = indexObject.optString("assignees");
                }
                String assigneeObjectId = indexObject.optString("assigneeObjectId");
                // The entry is added only when both the name and the assignee object id are
                // non-empty. The ref id is copied as given, even when empty.
                if(!"".equals(assigneeObjRefName) && !"".equals(assigneeObjectId) &&!"".equals(assigneeObjectId)) {
                    dropDown.setName(assigneeObjRefName);
                    dropDown.setId(indexObject.optString("assigneeObjectRefId"));
                    dropDown.setDependentId(assigneeObjectId);
                    dropDown.setChecked(true);
                    String appClasses = "";
                    // The entry's icon is a drawable named after the app that owns the assignee
                    // object id: the app name is lowercased, then passed through
                    // replaceOneCharacter with " " and "_". Any id not in the map uses the
                    // "employee" drawable. getIdentifier returns 0 when no drawable of that name
                    // exists.
                    if (commonUtil.objectIdToAppNameMap.size() != 0 && commonUtil.objectIdToAppNameMap.containsKey(String.valueOf(assigneeObjectId))) {
                        appClasses = commonUtil.objectIdToAppNameMap.get(String.valueOf(assigneeObjectId)) != null ? commonUtil.objectIdToAppNameMap.get(String.valueOf(assigneeObjectId)) : "";
                        appClasses = commonUtil.replaceOneCharacter(appClasses.toLowerCase(Locale.getDefault()), " ", "_");
                    } else {
                        appClasses = "employee";
                    }
                    commonUtil.updateAttendeesAndAssociations(context, dropDown, assignedToContainer, context.getResources().getIdentifier(appClasses,
                            "drawable", context.getPackageName()), true, this, "Assigned To", null, false, false);
                }
            }
        }

        // Single-assignee fill. Only custom conversion falls back to "assignees" for the name. A
        // blank name hands the field to setAssociateValue instead of leaving it empty.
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
            // The remove icon is swapped for the next-item icon and made unclickable, so the value
            // can be changed only by picking a new one, not cleared from here.
            ImageView removeIcon = (ImageView) assigneeContainer.findViewById(R.id.iv_remove);
            if (removeIcon != null) {
                removeIcon.setImageResource(R.drawable.ic_action_next_item);
                removeIcon.setClickable(false);
            }
        }

        if (workOrderNumberContainer != null) {
            workOrderNumber = (TextView) workOrderNumberContainer.findViewById(R.id.tv_label);
        }
        // The tax code level starts from the index object but can be switched to "LineLevel"
        // further down. That switch decides whether line tax fields are shown and whether their
        // taxes are summed into the tax amount.
        taxCodeLevel = commonUtil.taxCodeLevel(indexObject, AppConstants.OBJECT_WORKODERS);

        updateWorkOrderNumberSetting(workOrderNumberEditText,workOrderNumber,workOrderNumberView);

        // Start time display. The stored hour, minute and meridian parts win when all three are
        // present. Otherwise the full serviceStartTime timestamp is used. A custom conversion
        // always shows the raw serviceStartTime string.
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
            // Pattern "00" pads to two digits, e.g. "9" becomes "09" and "30" stays "30".
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale. Hour and minute
            // must parse as numbers; Double.parseDouble throws for anything else, and nothing here
            // catches it.
            DecimalFormat decimalFormat = (DecimalFormat)
                    NumberFormat.getNumberInstance(Locale.ENGLISH);
            decimalFormat.applyPattern("00");
            if(!"".equals(startServiceHour)) {
                startServiceHour = decimalFormat.format(Double.parseDouble(startServiceHour));
            }
            if (!"".equals(startServiceMinute)) {
                startServiceMinute = decimalFormat.format(Double.parseDouble(startServiceMinute));
            }
            // Meridian is stored as "1" for PM and "0" for AM. Any other value passes through
            // unchanged and is used as the suffix as it is.
            if("1".equals(startServiceMeridian)) {
                startServiceMeridian = "PM";
            } else if("0".equals(startServiceMeridian)) {
                startServiceMeridian = "AM";
            }
            // A stored hour of 0 is shown as 12 in both halves of the day. For example, hour "0",
            // minute "5" and meridian "1" give "12:05 PM". The result is a plain "12", so it needs
            // no further padding.
            if("PM".equals(startServiceMeridian) && !"".equals(startServiceHour) && Integer.parseInt(startServiceHour) == 0) {
                startServiceHour = String.valueOf(Integer.parseInt(startServiceHour) + 12);
            }
            if("AM".equals(startServiceMeridian) && !"".equals(startServiceHour) && Integer.parseInt(startServiceHour) == 0) {
                startServiceHour = String.valueOf(12 - Integer.parseInt(startServiceHour));
            }
            // The time string is built only when all three parts are non-empty. A missing part
            // leaves it null, which lets the timestamp fallback below take over.
            if (startServiceHour != null && !"".equals(startServiceHour) && startServiceMinute != null && !"".equals(startServiceMinute) && startServiceMeridian != null && !"".equals(startServiceMeridian)) {
                startServiceTime = startServiceHour + ":" + startServiceMinute + " " + startServiceMeridian;
            }
            // Fallback: a full timestamp in "MMM dd, yyyy hh:mm:ss a" is cut down to "hh:mm a",
            // e.g. a time part of "09:30:00 PM" shows as "09:30 PM". A parse failure is only
            // logged, and the field keeps its layout value.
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
            // This check uses the action type string, not the isCustomConversion flag. It
            // overrides both results above with the raw value, and an empty value leaves the view
            // untouched because of the check that follows.
            if ("CustomConversion".equals(actionType)) {
                startServiceTime = indexObject.optString("serviceStartTime");
            }
            if (startServiceTime != null && !"".equals(startServiceTime)) {
                serviceStartTimeView.setText(startServiceTime);
            }
        }
        // End time follows exactly the same rules as start time, using the endService* parts and
        // serviceEndTime.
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

        if (approverNameContainer != null) {
            EditText approverName = (EditText) approverNameContainer.findViewById(R.id.et_value);
            if (approverName != null) {
                approverObjectId = indexObject.optString("approverObjectId");
                approverObjectRefId = indexObject.optString("approverObjectRefId");
                approverRefName = indexObject.optString("approverObjectRefName");
                // The approver text and its "refId||objectId" tag are set together, and only when
                // name, ref id and object id are all non-empty. Elsewhere the tag is read back by
                // splitting on "||".
                if (!"".equals(approverRefName) && !"".equals(approverObjectRefId) && !"".equals(approverObjectId)) {
                    approverName.setText(approverRefName);
                    approverName.setTag(approverObjectRefId + "||" + approverObjectId);
                }
            }
            // An approver setting of "N" hides the field even when a value was copied into it.
            if("N".equals(renderHelper.getApproverEnabled())) {
                approverNameContainer.setVisibility(View.GONE);
            }
        }
        if (salesOrderNumberContainer != null) {
            String salesOrderNumber = indexObject.optString("salesOrderNumber");
            if (salesOrderNumber != null && !"".equals(salesOrderNumber.trim())) {
                DataPopulation.updateSearchSelectValue(salesOrderNumberContainer, salesOrderNumber, indexObject.optString("salesOrderId"), null);
            }
        }

        if (customerNameContainer != null) {
            String customerName = indexObject.optString("customerName");
            String customerId = indexObject.optString("customerId");
            if (customerName != null && !"".equals(customerName.trim())) {
                DataPopulation.updateSearchSelectValue(customerNameContainer, customerName, customerId, null);
            }
            // The full customer record is requested by id only in the convert flows. Edit and
            // duplicate keep just the name and id copied above.
            if (customerId != null && !"".equals(customerId.trim()) && ("WorkOrderConvert".equals(actionType) || isCustomConversion)) {
                getCustomerById(customerId, "getCustomerByIdConvert");
            }
        }

        // Address details are copied only when the action type string is exactly
        // "CustomConversion".
        if (actionType.equals("CustomConversion")) {
            updateAddressDetails(indexObject);
        }

        // Convert flows reset fields that belong to the new record and must not be copied from the
        // source. The approver becomes the current employee's manager when that approver type is
        // configured, and is hidden when approvals are off. The reported date becomes today,
        // except that a custom conversion keeps a non-empty source date in the app's date format.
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

                // This runs after the single-assignee fill above, so in convert flows any copied
                // assignee is replaced by the setAssociateValue value.
                if (assigneeContainer != null) {
                    commonUtil.setAssociateValue(assigneeContainer, false, objectId);
                    ImageView removeIcon = (ImageView) assigneeContainer.findViewById(R.id.iv_remove);
                    removeIcon.setImageResource(R.drawable.ic_action_next_item);
                    removeIcon.setClickable(false);
                }
        } else {
            // Only a plain edit loads the default address. Duplicate gets neither this nor the
            // convert resets.
            if("Edit".equals(actionType)) {
                setDefaultAddress();
            }
        }

        if (contactNameContainer != null) {
            String contactId = indexObject.optString("contactId");
            String contactName = indexObject.optString("contactName");
            // The contact is filled only when the index object also has a customerName key, so a
            // contact without a customer is not shown.
            if (contactName != null && !"".equals(contactName.trim()) && indexObject.has("customerName")) {
                DataPopulation.updateSearchSelectValue(contactNameContainer, contactName, contactId, null);
            }
            // Only "WorkOrderConvert" fetches the contact record. A custom conversion fetches the
            // customer but not the contact.
            if (contactId != null && !"".equals(contactId.trim()) && "WorkOrderConvert".equals(actionType)) {
                getContactById(contactId);
            }
        }

        if (severityNameContainer != null) {
            String severityId = indexObject.optString("severityId");

            // getUpdatedSetting resolves the saved selection against the current list using both
            // id and name. When it returns null, the raw id is used. Urgency, problem code and
            // resolution code below follow the same rule.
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

        // Runs after the earlier assignee fill and looks up the same tag, so for a single assignee
        // this block decides the final value.
        if (assigneeNameContainer != null && !"MULTIPLE".equals(workOrderConstants.getAssigneeType())) {
            String assigneeObjectRefId = indexObject.optString("assigneeObjectRefId");
            String assigneeObjectRefName = indexObject.optString("assigneeObjectRefName");
            String assigneeObjectId = indexObject.optString("assigneeObjectId");
            // A case being converted may carry its assignee under assignedToName and assignedToId.
            // Those are used only when all three work order assignee keys are empty.
            if(("".equals(assigneeObjectId)) && ("".equals(assigneeObjectRefId)) && ("".equals(assigneeObjectRefName)) && ("CaseConvert".equals(actionType))) {
                if(indexObject.has("assignedType")) {
                    // The object id is derived only when assignedType is present; "employee" maps
                    // to one id and every other type to the other. Without the key the object id
                    // stays empty.
                    assigneeObjectId = "employee".equals(indexObject.optString("assignedType")) ? "8" : "91";
                }
                assigneeObjectRefName = indexObject.optString("assignedToName");
                assigneeObjectRefId = indexObject.optString("assignedToId");
            }
            if (assigneeObjectRefName != null && !"".equals(assigneeObjectRefName)) {
                DataPopulation.updateSearchSelectValue(assigneeNameContainer, assigneeObjectRefName, assigneeObjectRefId, assigneeObjectId);
            }
            ImageView removeIcon = (ImageView) assigneeNameContainer.findViewById(R.id.iv_remove);
            removeIcon.setImageResource(R.drawable.ic_action_next_item);
            removeIcon.setClickable(false);
        }

        if (respondedByContainer != null) {
            String respondedBy = indexObject.optString("respondedBy");
            if (respondedBy != null && !"".equals(respondedBy)) {
                DataPopulation.updateSearchSelectValue(respondedByContainer, respondedBy, indexObject.optString("respondedById"), indexObject.optString("respondedByObjectId"));
            }
        }

        if (itemServiceContainer != null) {
            String itemServiceName = indexObject.optString("itemServiceName");
            String itemServiceId = indexObject.optString("itemServiceId");
            // Cases store the serviced item under itemName and itemServicedId, not under the work
            // order keys.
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

        if (statusContainer != null) {
            WorkOrderConstants workOrderConstants = WorkOrderConstants.getWorkOrderConstantsInstance();
            // Convert flows never copy the source status. The status list is refreshed and its
            // default value selected.
            if ("WorkOrderConvert".equals(actionType) || "CaseConvert".equals(actionType)) {
                AppCommonUtil.updateSelectListValues(statusContainer, workOrderConstants.getStatuses());
                commonUtil.setDefaultValueToSelectField(statusContainer, workOrderConstants.getStatuses());
            } else {
                String statusId = indexObject.optString("statusId");

                String statusNames = commonUtil.getUpdatedSetting(statusId,indexObject.optString("statusName"),workOrderConstants.getStatuses());


                // Selection order: the resolved status, then the raw status id, then the list
                // default when the id is empty.
                if(statusNames != null) {
                    DataPopulation.populateSelectFieldForAllStatus(statusContainer, workOrderConstants.getStatuses(), statusNames, false);
                } else if (!"".equals(statusId)) {
                    DataPopulation.populateSelectFieldForAllStatus(statusContainer, workOrderConstants.getStatuses(), statusId, false);
                } else {
                    commonUtil.setDefaultValueToSelectField(statusContainer, workOrderConstants.getStatuses());
                }
            }
        }

        if (templateContainer != null) {
            AppCommonUtil.updateSelectListValues(templateContainer, renderHelper.getPdfTemplatesList());
            String templateId = indexObject.optString("templateId");
            String selectedtemplatenames = commonUtil.getUpdatedSetting(templateId,indexObject.optString("templateName"),renderHelper.getPdfTemplatesList());



            // Selection order: the resolved template, then the raw template id, then the
            // configured default PDF template.
            if(selectedtemplatenames != null) {
                DataPopulation.populateSelectField(templateContainer, renderHelper.getPdfTemplatesList(), selectedtemplatenames, false);
            }
            else if (!"".equals(templateId)) {
                DataPopulation.populateSelectField(templateContainer, renderHelper.getPdfTemplatesList(), templateId, false);
            } else {
                DataPopulation.populateSelectField(templateContainer, renderHelper.getPdfTemplatesList(), renderHelper.getDefaultPdfTemplate(), false);
            }
        }

        if (currencyContainer != null) {
            String currencyCodeValue = indexObject.optString("currencyCode");
            List<DropDown> currencyListValues = new ArrayList<>();
            List<String> currencyNameList = new ArrayList<>();
            currencyListValues.addAll(renderHelper.getCurrencyList());
            for (DropDown currency : renderHelper.getCurrencyList()) {
                currencyNameList.add(currency.getName());
            }
            // A saved currency that is not in the configured list is added as an extra option, so
            // an existing record still shows its own currency. A custom conversion does not add
            // it.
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
            // Once a currency is set, the remove icon is disabled, so the currency can be changed
            // only by picking another value.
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

        // Edit and duplicate fetch the full work order by id. The convert flows skip this because
        // the index object comes from another record.
        if(!"WorkOrderConvert".equals(actionType) && !"CaseConvert".equals(actionType) && !"CustomConversion".equals(actionType)){
            getWorkOrderById(indexObject.optString("id"));
        }

        // A case or custom conversion copies the description into whichever editor the layout
        // uses, either a plain EditText or a RichEditor. Any other view type is left empty.
        if ("CaseConvert".equals(actionType) || isCustomConversion) {
            if("Y".equals(renderHelper.getApproverEnabled())) {
                if (approverNameContainer != null && "EMPLOYEE_MANAGER".equals(renderHelper.getApproverType())) {
                    getApprovarById(DefaultConstants.getDefaultConstantsInstance().getUserData().getEmployeeId());
                }
            }
            if (indexObject.has("description") && problemDescriptionContainer != null) {
                String description = indexObject.optString("description");
                if(problemDescriptionContainer.findViewById(R.id.et_value) instanceof EditText) {
                    ((EditText) problemDescriptionContainer.findViewById(R.id.et_value)).setText(description);
                } else if (problemDescriptionContainer.findViewById(R.id.et_value) instanceof RichEditor) {
                    ((RichEditor) problemDescriptionContainer.findViewById(R.id.et_value)).setText(description);
                }
            }
            // With a customer, the approver comes from the contact when the source has at least
            // one contact email and a contactId, and otherwise from the customer. Without a
            // customerName key, the address fields are cleared.
            if(indexObject.has("customerName")) {
                String customerId = indexObject.optString("customerId");
                if(customerId != null && !"".equals(customerId)){
                    getCustomerById(customerId, "getCustomerById");
                }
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
                commonUtil.clearAddressData(container, context, objectId);
            }
        }

        // Tax code handling runs only for edit and the convert flows, where the tax level can
        // differ from the current settings. Duplicate keeps the layout as built.
        if("Edit".equals(actionType) || "WorkOrderConvert".equals(actionType) || isCustomConversion) {
                if("HeaderLevel".equals(taxCodeLevel) && taxCodeContainer != null) {
                    String taxId = indexObject.optString("taxId");
                    String taxCode = indexObject.optString("taxCode");
                    JSONObject taxesRateListObject = WorkOrderConfigData.taxesIdToTaxesRateObject.get(taxId);
                    // A tax id with no rate entry is treated as a single tax, "N".
                    String isMultiTax = taxesRateListObject != null ? taxesRateListObject.optString("isMultiTax") : "N";
                    if (taxCode != null && !"".equals(taxCode.trim())) {
                        DataPopulation.updateSearchSelectTaxValue(taxCodeContainer, taxCode, taxId, taxesRateListObject, isMultiTax);
                    }  else if ("NO_TAX".equals(renderHelper.getTaxationType())) {
                        taxCodeContainer.setVisibility(View.GONE);
                    }
                }

                // A record saved with no tax takes its level from the current settings.
                // "LINE_LEVEL" hides the header field and switches taxCodeLevel to "LineLevel", so
                // the line loop below shows and sums the line taxes.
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

        // previousTaxValue adds up lineTax over every visible item and service line when the level
        // is "LineLevel". For example, lines with "1.50" and "2.25" give 3.75, which is written to
        // the tax amount as "3.75" after the loop.
        boolean isContainConfigurableItem = false;
        if (sections != null) {
            Double previousTaxValue = 0.00;
            for (Section section : sections) {
                // Sections hidden for this action type and record are skipped entirely, so their
                // lines neither fill nor add to the tax sum.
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
                                                // Rows match the index object's line array by
                                                // position: child i takes element i. A missing array
                                                // or fewer elements than rows throws here.
                                                JSONObject lineObject = indexObject.optJSONArray(lineType).getJSONObject(i);
                                                if (sectionContent != null) {
                                                    if (sectionContent instanceof LinearLayout) {
                                                        // Each row is tagged with its line id, and every
                                                        // field tag in that row ends with it, e.g.
                                                        // "itemName~container~" + lineId.
                                                        Object lineId = sectionContent.getTag();
                                                        if (lineId != null && lineId instanceof String) {
                                                            ViewGroup lineTypeItemNameContainer = (ViewGroup) container.findViewWithTag("itemName~container~" + lineId);
                                                            ViewGroup itemImageContainer = (ViewGroup) container.findViewWithTag("itemImage~container~" + lineId);
                                                            Spinner discountSpinner = (Spinner) sectionContent.findViewWithTag("discountType");
                                                            EditText discountValue = (EditText) sectionContent.findViewWithTag("discountValue");
                                                            String taxId = lineObject.optString("taxId");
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
                                                                        // A custom conversion passes the whole line object
                                                                        // so that more of the line can be copied. Other
                                                                        // actions pass only the sales rep commission amount,
                                                                        // plus the image URL when there is one.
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
                                                                ImageView removeIcon = (ImageView) lineTypeItemNameContainer.findViewById(R.id.iv_remove);
                                                                removeIcon.setImageResource(R.drawable.ic_action_next_item);
                                                                removeIcon.setClickable(false);
                                                            }
                                                            ViewGroup lineTypeItemAmountContainer = (ViewGroup) container.findViewWithTag("itemAmount~container~" + lineId);
                                                            if (lineTypeItemAmountContainer != null) {
                                                                EditText itemAmount = (EditText) lineTypeItemAmountContainer.findViewById(R.id.et_value);
                                                                TextView amountLabel = (TextView) lineTypeItemAmountContainer.findViewById(R.id.tv_label);
                                                                String amount = lineObject.optString("amount");
                                                                // An empty amount or a lone "." counts as zero.
                                                                if ("".equals(amount) || ".".equals(amount)) {
                                                                    amount = "0.0";
                                                                }
                                                                amount = AppCommonUtil.convertExponentialToBigDecimalString(Double.parseDouble(amount));
                                                                String scale = (String) amountLabel.getTag(R.string.scale_tag);
                                                                // The amount is shown with the decimal places stored
                                                                // on the label under scale_tag. For example, 1500.0
                                                                // with scale "2" shows "1500.00".
                                                                itemAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(amount)));
                                                            }

                                                            ViewGroup unitPriceContainer = (ViewGroup) container.findViewWithTag("unitPrice~container~" + lineId);
                                                            if(unitPriceContainer != null) {
                                                                EditText itemAmount = (EditText) unitPriceContainer.findViewById(R.id.et_value);
                                                                TextView amountLabel = (TextView) unitPriceContainer.findViewById(R.id.tv_label);
                                                                String scale = (String) amountLabel.getTag(R.string.scale_tag);
                                                                // Only a custom conversion reformats the unit price,
                                                                // and it uses the text already in the field, e.g.
                                                                // "12.5" with scale "2" becomes "12.50".
                                                                if(isCustomConversion) {
                                                                    String amount = itemAmount.getText().toString();
                                                                    if ("".equals(amount) || ".".equals(amount)) {
                                                                        amount = "0.0";
                                                                    }
                                                                    itemAmount.setText(String.format(Locale.ENGLISH, "%." + scale + "f", Double.parseDouble(amount)));
                                                                }
                                                            }
                                                            JSONArray objectArray = lineObject.optJSONArray("selectedItems");
                                                            // A configurable bill-of-materials line with
                                                            // selected items keeps its item id, selections and
                                                            // line on the view. It also sets the flag that
                                                            // triggers the reference lookup at the end of this
                                                            // method.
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
                                                            if(itemPriceListNameContainer != null) {
                                                                if(!"HEADER_LEVEL".equals(null) && !"NO_PRICING".equals(null)) {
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
                                                            if (discountSpinner != null) {
                                                                String discountType = lineObject.optString("discountType");
                                                                // The saved discount type is matched against the
                                                                // spinner items with String.equals. When nothing
                                                                // matches, the spinner keeps its current selection.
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
                                                                    // Line discount values are always shown with two
                                                                    // decimals, e.g. "5" becomes "5.00", whatever the
                                                                    // currency scale.
                                                                    discValue = String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(discValue));
                                                                }
                                                                discountValue.setText(discValue);
                                                            }
                                                            ViewGroup taxContainer = (ViewGroup) container.findViewWithTag("taxCode~container~" + lineId);
                                                            if (taxContainer != null) {
                                                                // The line tax field is shown only at line-level
                                                                // taxation. Only then is the line's tax added to
                                                                // previousTaxValue.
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
                                            subTotalCalculation(sections);
                                        } catch (Exception exception) {
                                            Log.d("WorkOrderCreate", "setDuplicateOrConvertData: " + exception.getMessage());
                                        }
                                    } else if (lineType != null && "serviceList".equals(lineType) && sectionContainerView != null) {
                                        // A failing line stops filling the rest of this section
                                        try {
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
                                                            if (lineTypeServiceNameContainer != null) {
                                                                EditText serviceName = (EditText) lineTypeServiceNameContainer.findViewById(R.id.et_value);
                                                                // The service field tag is
                                                                // "id||objectRefId||objectRefName" and is set only
                                                                // when all three are non-empty. Lines converted from
                                                                // a case carry serviceTaskId and serviceTaskName
                                                                // instead of the ref keys.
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
                                                                // A case conversion leaves service line tax fields
                                                                // as the layout built them and adds nothing to the
                                                                // tax sum.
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
                                                                // A case conversion takes quantity from
                                                                // serviceTaskHours, using the scale from the
                                                                // quantity attribute, with an empty scale treated as
                                                                // "2". For example, "1.5" hours show as "1.50".
                                                                // Without that attribute the quantity is not set.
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
                                                                // Case lines keep their amount under
                                                                // serviceTaskAmount.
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
                                                                // A case conversion takes the unit price from
                                                                // serviceTaskRate. A custom conversion reformats the
                                                                // value already in the field.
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
            // Order matters: discounts are applied and currency fields reset before the tax amount
            // is written. Each branch below then recalculates the subtotal, so totals include the
            // final tax.
            discountCalculation(sections, layoutGeneration);
            resetCurrencyFieldVal(context, objectId, sections, false);
            if("LineLevel".equals(taxCodeLevel)){
                if(taxAmountContainer != null) {
                    EditText taxAmountValue = (EditText)taxAmountContainer.findViewById(R.id.et_value);
                    if(taxAmountValue != null){
                        taxAmountValue.setText(String.valueOf(previousTaxValue));
                    }
                }
                subTotalCalculation(sections);
            }
            else if("HeaderLevel".equals(taxCodeLevel)){
                if(taxAmountContainer != null) {
                    EditText taxAmountValue = (EditText)taxAmountContainer.findViewById(R.id.et_value);
                    if(taxAmountValue != null){
                        // At header level the saved tax amount is copied as it is, without the
                        // line sum.
                        taxAmountValue.setText(indexObject.optString("taxAmount"));
                    }
                }
                subTotalCalculation(sections);
            }

            // For a header-level discount, the discount action is attached first. The saved type
            // and value are then applied, and values are shown with two decimals, e.g. "10"
            // becomes "10.00".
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

        String priceLevel = commonUtil.getPriceLevel(indexObject,context,objectId);
        if(priceListContainer != null) {
            // The header price list is shown only when pricing is neither line level nor off.
            // Otherwise the field is hidden, even if the record has a price list.
            if(!"LINE_LEVEL".equals(priceLevel) && !"NO_PRICING".equals(priceLevel)) {
                String priceListName = indexObject.optString("priceListName");
                if (priceListName != null && !"".equals(priceListName.trim())) {
                    DataPopulation.updateSearchSelectValue(priceListContainer, priceListName, indexObject.optString("priceListId"), null);
                }
            } else {
                priceListContainer.setVisibility(View.GONE);
            }
        }

        if((isCustomConversion || "WorkOrderConvert".equals(this.actionType))) {
            setReferenceObjectData();
        }

        // Dependency rules run last, so their visibility, mandatory and value criteria see the
        // fields already filled above. Object details are passed only when objectId is non-zero.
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
        // Configurable items found among the lines need their reference fields resolved, except in
        // edit.
        if(!"Edit".equals(actionType) && isContainConfigurableItem) {
            getAppByIdToReplaceReferenceFieldInBOM(AppConstants.OBJECT_WORKODERS);
        }
        return container;
    }
}
